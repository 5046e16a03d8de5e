/*
 * Turns a received frame back into a Message2 and reads reply payloads. decode strips the start
 * marks, undoes the escaping, checks the length and checksum, then reads the header fields. parse
 * decodes a reply's hex payload as JSON, and format renders a message for the log. All of this is
 * reached through the one shared CipherImpl instance.
 */
package codec.hex;

import app.net.codec.ProtocolConstants;
import app.net.message.IntPair;
import app.net.message.Message2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the frames that MessageCodec writes, and the server's replies (type 0x8001), whose payload
 * is the hex of {"type": the request's type, "code": the result code}.
 */
public final class MessageCipher {
    public static final CipherImpl instance = new CipherImpl();

    private MessageCipher() {
    }

    public static final class CipherImpl {
        private static final int ID_LENGTH = 20;

        private CipherImpl() {
        }

        /** Decodes one frame, both start marks included. */
        public Message2 decode(byte[] frame) {
            byte start = ProtocolConstants.Companion.getStartMark();
            byte escape = ProtocolConstants.Companion.getEndMark();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < frame.length; i++) {
                byte b = frame[i];
                // Start marks only frame the body, so every one is dropped wherever it appears.
                if (b == start) {
                    continue;
                }
                if (b == escape && i + 1 < frame.length) {
                    // An escape byte followed by 0x02 stands for a start mark; followed by
                    // anything else, it stands for an escape byte. An escape that is the frame's
                    // last byte is kept as it is.
                    out.write(frame[++i] == 0x02 ? start : escape);
                } else {
                    out.write(b);
                }
            }
            byte[] body = out.toByteArray();
            int idEnd = 5 + ID_LENGTH;
            // The shortest valid body is 28 bytes: 25 of header and session id, 2 of length and 1
            // of checksum.
            if (body.length < idEnd + 3) {
                throw new IllegalArgumentException("frame too short");
            }
            if (HexUtils.xorChecksum(HexUtils.copyRange(body, 0, body.length - 1)) != body[body.length - 1]) {
                throw new IllegalArgumentException("checksum mismatch");
            }
            // Example: a 4-byte payload has length bytes 0x00 0x04 and a body of 25 + 2 + 4 + 1 =
            // 32 bytes. The check then requires 25 + 2 + 4 = 31, the checksum's index.
            int payloadLength = ((body[idEnd] & 0xff) << 8) | (body[idEnd + 1] & 0xff);
            if (idEnd + 2 + payloadLength != body.length - 1) {
                throw new IllegalArgumentException("payload length mismatch");
            }
            Message2 message = new Message2();
            message.setVersion(body[0]);
            message.setFlag(body[1]);
            message.setMode(body[2]);
            message.setType(((body[3] & 0xff) << 8) | (body[4] & 0xff));
            message.setSessionId(HexUtils.parseSignedLong(new String(body, 5, ID_LENGTH, StandardCharsets.US_ASCII)));
            message.setLength(payloadLength);
            message.setPayload(new String(body, idEnd + 2, payloadLength, StandardCharsets.US_ASCII));
            return message;
        }

        /** The request type and the result code of a reply's payload. */
        public IntPair parse(String payload) {
            try {
                JSONObject reply = new JSONObject(HexCodec.instance.decode(payload));
                return new IntPair(reply.optInt("type"), reply.optInt("code"));
            } catch (JSONException e) {
                // Unparseable JSON gives type 0 and code 0, the same values optInt returns for
                // missing keys.
                return new IntPair(0, 0);
            }
        }

        /** A one-line view of a message for the log. */
        public String format(Message2 message) {
            return "type=" + String.format(ProtocolConstants.Companion.getHexFormat(), message.getType())
                    + " session=" + message.getSessionId()
                    + " length=" + message.getLength()
                    + " payload=" + message.getPayload();
        }
    }
}
