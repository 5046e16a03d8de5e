/*
 * Converts between raw bytes and standard Base64 text, using the 64-character alphabet and '='
 * padding. encode and encodeChars pack each 3-byte group into four 6-bit indices into the
 * alphabet, then pad a final 1- or 2-byte group; encodeChars can also insert CRLF after every 76
 * output characters. decode and decodeBytes first drop every character outside the alphabet and
 * '=', so line breaks are skipped. They then size the result from the trailing padding and unpack
 * each 4 characters into 3 bytes. Both decoders rely on DECODE_BYTES, which a static block fills
 * once when the class loads.
 */
package app.util;

import java.util.Arrays;

/**
 * Base64工具类
 */
public class Base64Codec {
    /**
     * Indexed by a 6-bit value, this gives the output character; encodeChars uses it.
     */
    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Reverse map over all 256 byte values: each alphabet character maps to its 6-bit value and
     * every other entry stays -1.
     */
    private static final int[] DECODE_TABLE = new int[256];
    static {
        Arrays.fill(DECODE_TABLE, -1);
        for(int i =0, iS = ALPHABET.length; i < iS; i++){
            DECODE_TABLE[ALPHABET[i]] = i;
        }
        // 61 is the code of '='; mapping it to 0 makes padding read as zero bits rather than as
        // -1.
        DECODE_TABLE[61] = 0;
    }
    /**
     * Same alphabet in byte form, because encode writes a byte array rather than chars.
     */
    private static final byte[] ENCODE_BYTES = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G',
            'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z', '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', '+', '/'
    };

    /**
     * Covers only the 128 ASCII codes, with -1 marking characters outside the alphabet;
     * isValidBase64Byte filters input with it before any lookup.
     */
    private static final byte[] DECODE_BYTES = new byte[128];
    static{
        for(int i=0; i<128; i++){
            DECODE_BYTES[i] = -1;
        }
        // 'A'-'Z' map to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61, matching each character's
        // position in ALPHABET.
        for(int i=65; i<91; i++){
            DECODE_BYTES[i] = (byte)(i-65);
        }
        for(int i=97; i<123; i++){
            DECODE_BYTES[i] = (byte)(i-97+26);
        }
        for(int i=48; i<58; i++){
            DECODE_BYTES[i] = (byte)(i-48+52);
        }
        DECODE_BYTES['+'] = 62;
        DECODE_BYTES['/'] = 63;
    }


    public static byte[] encode(byte[] arr){
        byte[] out;
        int remainder = arr.length % 3;
        // Each started group of 3 input bytes yields 4 output bytes: 3 bytes give 4, 4 bytes give
        // 8, and an empty array gives an empty result.
        out = new byte[remainder == 0 ? (arr.length * 4) / 3 : ((arr.length / 3) + 1) * 4];
        int fullLength = arr.length - remainder;
        int j = 0;
        int i = 0;
        while (i < fullLength) {
            // The & 255 stops negative bytes from sign-extending, so the three bytes fill exactly
            // 24 bits.
            int first = (arr[i] & 255) << 16;
            i++;
            int firstTwo = first | ((arr[i] & 255) << 8);
            i++;
            int bits = firstTwo | (arr[i] & 255);
            // Example "Man" (77, 97, 110): bits 0x4D616E split into 19, 22, 5 and 46, which give
            // "TWFu".
            int index0 = (bits >>> 18) & 63;
            out[j] = ENCODE_BYTES[index0];
            int pos1 = j + 1;
            int index1 = (bits >>> 12) & 63;
            out[pos1] = ENCODE_BYTES[index1];
            int pos2 = pos1 + 1;
            int index2 = (bits >>> 6) & 63;
            out[pos2] = ENCODE_BYTES[index2];
            out[pos2 + 1] = ENCODE_BYTES[bits & 63];
            i++;
            j = pos2 + 2;
        }
        // A leftover single byte needs two '=' characters and a leftover pair needs one; both are
        // written into the last 4 slots.
        switch (remainder) {
            case 1:
                byte lastByte = arr[arr.length - 1];
                // Example "M" (77): 77 >>> 2 = 19 gives 'T', and (77 << 4) & 63 = 16 gives 'Q', so
                // the result is "TQ==".
                int shifted = ((lastByte & 255) << 4) & 63;
                out[out.length - 4] = ENCODE_BYTES[(lastByte & 255) >>> 2];
                out[out.length - 3] = ENCODE_BYTES[shifted];
                out[out.length - 2] = 61;
                out[out.length - 1] = 61;
                break;
            case 2:
                byte high = arr[arr.length - 2];
                byte low = arr[arr.length - 1];
                // middle joins the low 4 bits of high with the top 4 bits of low; the & 63 below
                // keeps only those 6 bits.
                int middle = ((high & 255) << 4) | ((low & 255) >>> 4);
                out[out.length - 4] = ENCODE_BYTES[((high & 255) >>> 2) & 63];
                out[out.length - 3] = ENCODE_BYTES[middle & 63];
                out[out.length - 2] = ENCODE_BYTES[((low & 255) << 2) & 63];
                out[out.length - 1] = 61;
                break;
        }
        return out;
    }

    public static byte[] decode(String src) {
        // At least 4 characters must remain after stripping, or the charAt calls below throw.
        String data = stripInvalidChars(src);
        byte[] bytes;

        int originalLen;
        // A second-to-last '=' means the last group held one byte, so 8 characters ending in "=="
        // give 3 + 1 = 4 bytes.
        if (data.charAt(data.length() - 2) == '=') {//补两个等号
            originalLen = (data.length() / 4 - 1) * 3 + 1;
        } else if (data.charAt(data.length() - 1) == '=') {//补一个等号
            originalLen = (data.length() / 4 - 1) * 3 + 2;
        } else {
            originalLen = data.length() / 4 * 3;
        }
        bytes = new byte[originalLen];
        int index = 0, i = 0;
        // The loop stops before the final quartet because that quartet may hold padding; the
        // branches below decode it.
        while (i < data.length() - 4) {
            byte b1 = DECODE_BYTES[data.charAt(i)];
            byte b2 = DECODE_BYTES[data.charAt(i + 1)];
            byte b3 = DECODE_BYTES[data.charAt(i + 2)];
            byte b4 = DECODE_BYTES[data.charAt(i + 3)];
            // The byte casts drop the bits shifted past 8, so each output byte keeps only its own
            // part of the 24 bits.
            bytes[index] = (byte) (b1 << 2 | b2 >> 4);
            bytes[index + 1] = (byte) (b2 << 4 | b3 >> 2);
            bytes[index + 2] = (byte) (b3 << 6 | b4);
            i = i + 4;
            index = index + 3;
        }
        // Example "TQ==": 19 << 2 | 16 >> 4 = 77, which is 'M'.
        if (data.charAt(data.length() - 2) == '=') {
            byte b1 = DECODE_BYTES[data.charAt(data.length() - 4)];
            byte b2 = DECODE_BYTES[data.charAt(data.length() - 3)];
            bytes[bytes.length - 1] = (byte) (b1 << 2 | b2 >> 4);
        } else if (data.charAt(data.length() - 1) == '=') {
            byte b1 = DECODE_BYTES[data.charAt(data.length() - 4)];
            byte b2 = DECODE_BYTES[data.charAt(data.length() - 3)];
            byte b3 = DECODE_BYTES[data.charAt(data.length() - 2)];
            bytes[bytes.length - 2] = (byte) (b1 << 2 | b2 >> 4);
            bytes[bytes.length - 1] = (byte) (b3 >> 2 | b2 << 4);
        } else {
            byte b1 = DECODE_BYTES[data.charAt(data.length() - 4)];
            byte b2 = DECODE_BYTES[data.charAt(data.length() - 3)];
            byte b3 = DECODE_BYTES[data.charAt(data.length() - 2)];
            byte b4 = DECODE_BYTES[data.charAt(data.length() - 1)];
            bytes[bytes.length - 3] = (byte) (b1 << 2 | b2 >> 4);
            bytes[bytes.length - 2] = (byte) (b2 << 4 | b3 >> 2);
            bytes[bytes.length - 1] = (byte) (b3 << 6 | b4);
        }
        return bytes;
    }

    public static byte[] decodeBytes(byte[] src) {
        // Same algorithm as decode, but on bytes. Stripping also removes negative bytes, so every
        // DECODE_BYTES index below lands in 0-127.
        byte[] data = stripInvalid(src);
        byte[] bytes;
        //base64 n bytes->3/4n bytes ,if n%4!=0后面补=号,即3/4n+1, 3/4n+2

        int originalLen;
        if (data[(data.length - 2)] == '=') {//补两个等号
            originalLen = (data.length / 4 - 1) * 3 + 1;
        } else if (data[(data.length - 1)] == '=') {//补一个等号
            originalLen = (data.length / 4 - 1) * 3 + 2;
        } else {
            originalLen = data.length / 4 * 3;
        }
        bytes = new byte[originalLen];
        int index = 0, i = 0;
        while (i < data.length - 4) {
            byte b1 = DECODE_BYTES[data[i]];
            byte b2 = DECODE_BYTES[data[i + 1]];
            byte b3 = DECODE_BYTES[data[i + 2]];
            byte b4 = DECODE_BYTES[data[i + 3]];
            bytes[index] = (byte) (b1 << 2 | b2 >> 4);
            bytes[index + 1] = (byte) (b2 << 4 | b3 >> 2);
            bytes[index + 2] = (byte) (b3 << 6 | b4);
            i = i + 4;
            index = index + 3;
        }
        if (data[(data.length - 2)] == '=') {
            byte b1 = DECODE_BYTES[data[data.length - 4]];
            byte b2 = DECODE_BYTES[data[data.length - 3]];
            bytes[bytes.length - 1] = (byte) (b1 << 2 | b2 >> 4);
        } else if (data[(data.length - 1)] == '=') {
            byte b1 = DECODE_BYTES[data[data.length - 4]];
            byte b2 = DECODE_BYTES[data[data.length - 3]];
            byte b3 = DECODE_BYTES[data[data.length - 2]];
            bytes[bytes.length - 2] = (byte) (b1 << 2 | b2 >> 4);
            bytes[bytes.length - 1] = (byte) (b3 >> 2 | b2 << 4);
        } else {
            byte b1 = DECODE_BYTES[data[data.length - 4]];
            byte b2 = DECODE_BYTES[data[data.length - 3]];
            byte b3 = DECODE_BYTES[data[data.length - 2]];
            byte b4 = DECODE_BYTES[data[data.length - 1]];
            bytes[bytes.length - 3] = (byte) (b1 << 2 | b2 >> 4);
            bytes[bytes.length - 2] = (byte) (b2 << 4 | b3 >> 2);
            bytes[bytes.length - 1] = (byte) (b3 << 6 | b4);
        }
        return bytes;
    }

    /**
     * 去除所有无效字符.
     */
    private static byte[] stripInvalid(byte[] input) {
        // Copies the valid bytes forward into temp, then trims the copy to the count kept.
        byte[] temp = new byte[input.length];
        int index = 0;
        for (int i = 0; i < input.length; i++) {
            if (isValidBase64Byte(input[i])) {
                temp[index++] = input[i];
            }
        }
        byte[] raw = new byte[index];
        System.arraycopy(temp, 0, raw, 0, index);
        return raw;
    }

    private static String stripInvalidChars(String input) {
        StringBuffer buffer = new StringBuffer();
        int len = input.length();
        for (int i = 0; i < len; i++) {
            // Each char is narrowed to a byte before the test, which rejects characters above 127
            // that narrow to a negative value.
            if (isValidBase64Byte((byte)input.charAt(i))) {
                buffer.append(input.charAt(i));
            }
        }
        return buffer.toString();
    }

    /**
     * 编码为Base64字符数组, chunked为true时每76个字符插入换行.
     */
    public static final char[] encodeChars(byte[] input, boolean chunked) {
        int low = 0;
        // A null or empty input returns an empty array.
        int high = input == null ? 0 : input.length;
        if (high == 0) {
            return new char[0];
        }

        int c = high / 3 * 3;
        // << binds looser than +, so this is ((high - 1) / 3 + 1) * 4; for example, 4 bytes give 8
        // characters.
        int len = (high - 1) / 3 + 1 << 2;
        // Adds 2 characters for each CRLF: one per full 76-character line, but none after the last
        // line.
        int cbLen = len + (chunked ? ((len - 1) / 76 << 1) : 0);
        char[] cb = new char[cbLen];
        int s = low;
        int d = 0;
        int count = 0;


        while (s < c) {
            int n = (input[(s++)] & 0xFF) << 16 | (input[(s++)] & 0xFF) << 8 | input[(s++)] & 0xFF;

            cb[(d++)] = ALPHABET[(n >>> 18 & 0x3F)];
            cb[(d++)] = ALPHABET[(n >>> 12 & 0x3F)];
            cb[(d++)] = ALPHABET[(n >>> 6 & 0x3F)];
            cb[(d++)] = ALPHABET[(n & 0x3F)];

            // 19 groups of 4 make 76 characters per line; the d < cbLen - 2 test stops a CRLF from
            // being added after the final group.
            if ((chunked) &&
                    (++count == 19) && (d < cbLen - 2)) {
                cb[(d++)] = '\r';
                cb[(d++)] = '\n';
                count = 0;
            }
        }
        int b2 = high - c;
        if (b2 > 0) {
            // Packs the tail into 18 bits. For "M", n = 77 << 10 = 78848, which gives 'T' and 'Q'
            // followed by "==".
            int b0 = (input[c] & 0xFF) << 10;
            int b1 = b2 == 2 ? (input[(high - 1)] & 0xFF) << 2 : 0;
            int n = b0 | b1;
            // n is below 2^18, so shifting right by 12 already leaves a 6-bit index without a
            // mask.
            cb[(cbLen - 4)] = ALPHABET[(n >> 12)];
            cb[(cbLen - 3)] = ALPHABET[(n >>> 6 & 0x3F)];

            cb[(cbLen - 2)] = (b2 == 2 ? ALPHABET[(n & 0x3F)] : 61);
            cb[(cbLen - 1)] = 61;
        }
        return cb;
    }

    /**
     * Builds the string from encodeChars, so the same null, empty and chunking rules apply.
     */
    public static final String encodeToString(byte[] input, boolean chunked) {
        return new String(encodeChars(input, chunked));
    }


    /**
     * 判断是否为有效的Base64字符.
     */
    private static boolean isValidBase64Byte(byte base64) {
        char c = (char) base64;
        // '=' is accepted here even though DECODE_BYTES holds -1 for it, so padding survives
        // stripping.
        if (c == '=') {
            return true;
        } else if (c >= 0 && c < 128) {
            return DECODE_BYTES[c] != -1;
        } else {
            return false;
        }
    }
}
