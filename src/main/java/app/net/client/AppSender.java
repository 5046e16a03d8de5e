/*
 * Builds APP_MSG messages stamped with the session id given at construction and hands each one to
 * the Session through setHandler. Heartbeats use type 3 with an empty payload, while send takes a
 * caller-chosen type.
 */
package app.net.client;

import net.valsarex.Session;
import app.net.message.MessageKind;

import codec.hex.HexCodec;
import codec.hex.MessageCodec;

import org.jetbrains.annotations.NotNull;

public final class AppSender {
    private final Session client;
    private final long sessionId;

    public final void sendHeartbeat() {
        client.setHandler(MessageCodec.instance
                .create(3,
                        sessionId,
                        MessageKind.APP_MSG,
                        ""));;
    }

    /**
     * The text is hex-encoded with HexCodec before MessageCodec frames it.
     */
    public void send(int type, @NotNull String data) {
        client.setHandler(MessageCodec.instance
                .create(type,
                        sessionId,
                        MessageKind.APP_MSG,
                        HexCodec.instance.encode(data)));
    }

    public AppSender(@NotNull Session client, long sessionId) {
        this.client = client;
        this.sessionId = sessionId;
    }
}
