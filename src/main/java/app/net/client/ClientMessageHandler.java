/*
 * Handles MINA events for Message2 objects and forwards valid messages to one optional
 * MessageListener. messageReceived does work only when both the session and the message are
 * non-null and the message is a Message2. It builds diagnostic strings and shows a toast for a
 * type 0x8001 message whose parsed payload has a second value of 50011. It then calls dispatch,
 * which rejects a missing or non-positive type or session id with ProtocolException and
 * hex-decodes the payload. Both callbacks always finish by calling the adapter's own method.
 */
package app.net.client;

import app.hope.HopeClient;
import app.net.error.ErrorCode;
import app.net.exception.ProtocolException;
import app.net.listener.MessageListener;
import app.net.message.Message2;

import codec.hex.HexCodec;
import codec.hex.HexUtils;
import codec.hex.MessageCipher;
import codec.hex.MessageCodec;

import org.jetbrains.annotations.Nullable;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public final class ClientMessageHandler extends IoHandlerAdapter {

    private MessageListener listener;

    // Dispatch

    private final void dispatch(Message2 message) {
        // Message type

        Integer type = message.getType();

        // Type is checked before the session id, so a message that is bad in both raises MSG_IDER.
        if (type == null || type <= 0) {
            throw new ProtocolException(ErrorCode.MSG_IDER);
        }

        // Session ID

        Long sessionId = message.getSessionId();

        if (sessionId == null || sessionId <= 0) {
            throw new ProtocolException(ErrorCode.MSG_DEER);
        }

        // Message payload

        String payload = message.getPayload() != null ?
                HexCodec.instance.decode(message.getPayload()) : "";

        // Reading the field once into a local means a setListener(null) between the check and the
        // call cannot cause a null dereference.
        MessageListener listener = this.listener;

        if (listener != null) {
            listener.onMessage(sessionId, type, payload);
        }
    }

    @Override
    public void messageSent(@Nullable IoSession session, @Nullable Object message) throws Exception {
        if (message instanceof Message2) {
            MessageCipher.CipherImpl cipher = MessageCipher.instance;
            Message2 message2 = (Message2) message;
            String format = "客户端发送原始消息:" + cipher.format(message2);

            String str = "发送消息体:" + HexUtils.hexToString(message2.getPayload());
        }
        super.messageSent(session, message);
    }

    @Override
    public void messageReceived(@Nullable IoSession session, @Nullable Object message) throws Exception {
        if (session != null && message != null) {
            if (message instanceof Message2) {
                String format = "客户端接收的消息: " + Integer.toHexString(((Message2) message).getType());
                String str = "客户端接收的消息体: " + HexUtils.hexToString(((Message2) message).getPayload());
                String msg = "客户端接收的: " + HexUtils.bytesToHex(MessageCodec.instance.encode((Message2) message));
                int type = ((Message2) message).getType();
                // (1 << 15) + 1 = 32768 + 1 = 32769, which is 0x8001; only this type has its
                // payload parsed for the 50011 code.
                if (type == (1 << 15) + 1) {
                    MessageCipher.CipherImpl cipher = MessageCipher.instance;
                    String payLoad = ((Message2) message).getPayload();
                    if (cipher.parse(payLoad).getSecond() == 50011) {
                        HopeClient.showToast("tokenId失效，请重新登录");
                    }

                }
                // The token check runs before dispatch, so the toast still shows if dispatch then
                // throws.
                dispatch((Message2) message);
            }
        }
        super.messageReceived(session, message);
    }

    public final void setListener(@Nullable MessageListener listener) {
        this.listener = listener;
    }
}
