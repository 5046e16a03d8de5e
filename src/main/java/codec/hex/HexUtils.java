/*
 * Byte and hex-string helpers used for protocol framing. byteToHex and bytesToHex produce
 * upper-case pairs, while hexToBytes and hexToString reverse them. Padding and prefix characters
 * come from ProtocolConstants. parseSignedLong reads a decimal number marked by the HexUpperA or
 * HexUpperF prefix as positive or negative, and formatId pads an id with the first character of
 * those same markers. Invalid input mostly raises NullPointerException rather than
 * IllegalArgumentException. The class holds no state.
 */
package codec.hex;

import app.net.codec.ProtocolConstants;

import java.util.List;

public class HexUtils {
    /**字节掩码*/
    public static final int BYTE_MASK = 0XFF;
    /**十六进制表示*/
    public static final String HEX_CHARS = "0123456789ABCDEF";

    /**
     * 私有工具类构造函数.
     */
    private HexUtils() {
    }

    /**
     * 单字节转十六进制字符串.
     *
     * @param value 待转换的byte数值
     *
     * @return 转换后的字符串
     */
    public static String byteToHex(final byte value) {

        String result = Integer.toHexString(value & BYTE_MASK);
        if(result.length() == 1){
            // Integer.toHexString gives a single digit for values below 16, so ProtocolConstants'
            // pad character is added to keep the result two characters wide.
            result = ProtocolConstants.Companion.getPadChar()+result;
        }
        return result.trim().toUpperCase();
    }

    /**
     * 安全地复制数组中的指定范围.
     *
     * @param source
     *            数据来源
     * @param start
     *            开始位置
     * @param end
     *            截至位置
     *
     * @return 复制后的数组
     */
    public static byte[] copyRangeChecked(final byte[] source, final int start, final int end) {
        // Negative or reversed indices also raise NullPointerException, not an index error.
        if (source == null || start < 0 || end < 0 || start > end) {
            throw new NullPointerException();
        }
        int length = end - start;
        if (length > source.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // end is inclusive, so start 2 and end 5 copy 4 bytes.
        length++;
        return copyRange(source, start, length);
    }

    /**
     * 安全地复制数组中的指定范围.
     */
    public static byte[] copyRange(final byte[] source, final int start, final int offset) {
        if (source == null || start < 0 || offset < 0) {
            throw new NullPointerException();
        }
        // This compares only offset with the array length; if start + offset runs past the end,
        // System.arraycopy throws instead.
        if (source.length < offset) {
            throw new ArrayIndexOutOfBoundsException();
        }
        byte[] result = new byte[offset];
        System.arraycopy(source, start, result, 0, offset);
        return result;
    }

    /**
     * 将数组中的各元素转换为十六进制字符串.
     *
     * @param data
     *            需要转换的数组
     *
     * @return 转换后的十六进制字符串
     */
    public static String bytesToHex(final byte[] data) {
        if (data == null) {
            throw new NullPointerException();
        }
        // Each byte adds two characters, so the initial capacity is half the final length.
        final StringBuffer buffer = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            buffer.append(byteToHex(data[i]));
        }

        return buffer.toString();
    }

    /**
     * 四个字节的byte数组转换成int.
     *
     * @param bytes byte数组
     *
     * @return 十进制数
     */
    public static int bytesToInt(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            throw new NullPointerException();
        }
        int addr = 0;
        // Reads the first four bytes in little-endian order: {1, 2, 0, 0} gives 1 + 2*256 = 513.
        // Arrays of 1 to 3 bytes fail with an index error.
        for (int i = 0; i < 4; i++) {
            addr += (bytes[i] & BYTE_MASK) << (8 * i);
        }
        return addr;
    }

    /**
     * 计算xor校验值.
     *
     * @param bytes 需要做xor校验的数组
     *
     * @return 校验结果
     */
    public static byte xorChecksum(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            throw new NullPointerException();
        }
        byte result = 0;
        // Starting from the first byte means a one-byte array returns that byte unchanged.
        result = bytes[0];
        for (int i = 1; i < bytes.length; i++) {
            result ^= bytes[i];
        }
        return result;
    }

    /**
     * 带符号长整型解析.
     *
     * @param source 需要解析的字符串
     *
     * @return 解析后的带符号长整形
     */
    public static long parseSignedLong(final String source) {
        if (source.isEmpty()) {
            throw new NullPointerException();
        }
        if (!source.startsWith(ProtocolConstants.Companion.getHexUpperA()) && !source.startsWith(ProtocolConstants.Companion.getHexUpperF())) {
            throw new IllegalArgumentException();
        }
        long num=0;
        String substr = source;
        if (substr.startsWith(ProtocolConstants.Companion.getHexUpperA())) {
            // replace removes every occurrence of the prefix, not just the leading one, before the
            // rest is parsed as decimal.
            substr = substr.replace(ProtocolConstants.Companion.getHexUpperA(), "");
            try {
                num = Long.parseLong(substr);
            } catch (NumberFormatException e) {
                // A parse failure is only printed, and num stays 0.
                e.printStackTrace();
            }
        }
        if (substr.startsWith(ProtocolConstants.Companion.getHexUpperF())) {
            substr = substr.replace(ProtocolConstants.Companion.getHexUpperF(), "");
            try {
                num = 0-Long.parseLong(substr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    /**
     * 优化为十进制的编号.
     *
     * @param source 需要转换的编号(十进制)
     *
     * @return 转换后的带符号长整形编号
     */
    public static String formatId(final Long source) {
        if (source == null || source == 0) {
            throw new NullPointerException();
        }
        String sb = source.toString();
        // Ids whose decimal text is shorter than the payload offset are rejected.
        if (sb.length() < ProtocolConstants.Companion.getPayloadOffset()) {
            throw new IllegalArgumentException("唯一编号长度不符！");
        }
        String temp;
        if (source > 0) {
            // Left-pads the digits to the checksum-offset width with the first character of the A
            // marker for positive ids; negative ids drop the minus sign and pad with the F marker.
            temp = String.format("%1$" +  ProtocolConstants.Companion.getChecksumOffset()+ "s", sb).replace(' ', ProtocolConstants.Companion.getHexUpperA().charAt(0));
        } else {
            temp = String.format("%1$" +  ProtocolConstants.Companion.getChecksumOffset()+ "s", sb.substring(1)).replace(' ', ProtocolConstants.Companion.getHexUpperF().charAt(0));
        }
        return temp;
    }


    private static int hexDigitValue(char c) {

        // Matching is case-insensitive, so 'a' and 'A' both give 10.
        int digit = HEX_CHARS.indexOf(Character.toUpperCase(c));
        if (digit == -1) {
            throw new NullPointerException();
        }
        return digit;
    }

    public static byte[] hexToBytes(String src) {
        char[] chars = src.toCharArray() ;
        byte[] writeBytes = new byte[chars.length / 2 ];
        int nIndex = 0;
        // Takes two characters per byte: "1aFF" gives {0x1A, 0xFF}. An odd length fails on the
        // last chars[i + 1].
        for(int i = 0 ;i< chars.length; i+=2){
            writeBytes[nIndex] = (byte)(hexDigitValue(chars[i]) << 4 | hexDigitValue(chars[i+1])) ;
            nIndex++;
        }
        return  writeBytes;
    }

    public static String hexToString(String hex) {
        char[] hexChars = hex.toCharArray();
        // An odd length silently drops the last character, because the byte count rounds down.
        byte[] bytes = new byte[hex.length() / 2]; // 每2个字符转成1个byte字节
        for (int i = 0; i < bytes.length; i++) {
            // Digits of either case are found; any other character gives indexOf -1 and a wrong
            // byte rather than an error.
            bytes[i] = (byte) (HEX_CHARS.indexOf(Character.toUpperCase(hexChars[i * 2])) * 16 + HEX_CHARS.indexOf(Character.toUpperCase(hexChars[i *2 + 1])) & 0xff);
        }
        // Bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

    public static byte[] toByteArray(List<Byte> list) {
        if (list == null)
            throw new NullPointerException();

        int count = list.size();
        byte[] outputArray = new byte[count];

        for (int i = 0; i < count; i++) {
            // Unboxing a null element throws NullPointerException.
            outputArray[i] = list.get(i);
        }

        return outputArray;
    }
    public static String stringToHex(String str)
    {
        char[] hexString = HEX_CHARS.toCharArray();
        //用于接收转换结果
        StringBuilder sb = new StringBuilder("");
        // Uses the platform default charset; each byte gives two upper-case digits, so "A" gives
        // "41".
        byte[] bs = str.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++)
        {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(hexString[bit]);
            bit = bs[i] & 0x0f;
            sb.append(hexString[bit]);
        }
        return sb.toString().trim();
    }

}
