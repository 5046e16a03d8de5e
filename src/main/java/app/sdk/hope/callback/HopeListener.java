/*
 * A single-method callback for pushed messages, giving each message's session id, numeric type and
 * text.
 */
package app.sdk.hope.callback;

/**
 * Receives the messages the server pushes over the TCP link (see MinaTcpManager).
 */
public interface HopeListener {
    void onMessage(long sessionId, int type, String content);
}
