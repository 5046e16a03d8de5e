/*
 * Callback that receives a session id, a message type and the decoded payload text.
 */
package app.net.listener;

import org.jetbrains.annotations.NotNull;

public interface MessageListener {
    void onMessage(long sessionId, int type, @NotNull String payload);
}
