/*
 * Creates Message2 objects filled with the protocol defaults and turns them into escaped,
 * checksummed frames for the link.
 */
package codec.hex;

import app.net.codec.ProtocolConstants;
import app.net.message.Message2;
import app.net.message.MessageKind;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds messages and writes them as frames:
 * startMark, escaped body, startMark. The body is version, message type flag, kind, type (2 bytes),
 * session id (HexUtils.formatId, 20 ASCII characters), payload length (2 bytes), the hex payload
 * in ASCII, and the xor checksum of all bytes before it. Inside the body a startMark byte is sent
 * as endMark 0x02 and an endMark byte as endMark 0x01.
 */
public final class MessageCodec {
    public static final MessageCodec instance = new MessageCodec();

    private MessageCodec() {
    }

    public Message2 create(int type, long sessionId, MessageKind kind, String payload) {
        Message2 message = new Message2();
        message.setVersion(ProtocolConstants.Companion.getVersion());
        message.setFlag(ProtocolConstants.Companion.getMsgType());
        message.setMode((byte) kind.ordinal());
        message.setType(type);
        message.setSessionId(sessionId);
        message.setPayload(payload == null ? "" : payload);
        // The length counts characters, which matches the byte count only for ASCII payloads;
        // encode recounts from the bytes anyway.
        message.setLength(message.getPayload().length());
        return message;
    }

    public byte[] encode(Message2 message) {
        // A null payload is sent as empty, which gives a length of zero.
        byte[] payload = (message.getPayload() == null ? "" : message.getPayload()).getBytes(StandardCharsets.US_ASCII);
        byte[] id = HexUtils.formatId(message.getSessionId()).getBytes(StandardCharsets.US_ASCII);
        int type = message.getType();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A null version falls back to the protocol version, and a null kind falls back to
        // APP_MSG.
        body.write(message.getVersion() == null ? ProtocolConstants.Companion.getVersion() : message.getVersion());
        body.write(message.getFlag());
        body.write(message.getMode() == null ? MessageKind.APP_MSG.ordinal() : message.getMode());
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so these two calls send
        // the type high byte first; for example, 0x8001 goes out as 0x80, then 0x01.
        body.write(type >> 8);
        body.write(type);
        body.write(id, 0, id.length);
        body.write(payload.length >> 8);
        body.write(payload.length);
        body.write(payload, 0, payload.length);
        // The checksum covers every body byte written so far and is computed before escaping,
        // which matches the check in MessageCipher.decode.
        byte[] unchecked = body.toByteArray();
        body.write(HexUtils.xorChecksum(unchecked));

        byte start = ProtocolConstants.Companion.getStartMark();
        byte escape = ProtocolConstants.Companion.getEndMark();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(start);
        for (byte b : body.toByteArray()) {
            // Escaping keeps start marks out of the body so the receiver can find the frame's
            // edges; each escaped byte becomes two.
            if (b == start || b == escape) {
                frame.write(escape);
                frame.write(b == start ? 0x02 : 0x01);
            } else {
                frame.write(b);
            }
        }
        frame.write(start);
        return frame.toByteArray();
    }
}
