/*
 * A single shared instance that hands encoding and decoding to HexUtils' stringToHex and
 * hexToString.
 */
package codec.hex;

/**
 * Text to and from the upper-case hex form that message payloads travel in.
 */
public final class HexCodec {
    public static final HexCodec instance = new HexCodec();

    private HexCodec() {
    }

    public String encode(String text) {
        return HexUtils.stringToHex(text);
    }

    public String decode(String hex) {
        return HexUtils.hexToString(hex);
    }
}
