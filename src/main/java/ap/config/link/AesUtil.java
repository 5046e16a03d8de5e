/*
 * AES helpers in CBC mode without cipher padding, using one process-wide key set through setKey,
 * plus hex and zero-padding utilities. encrypt zero-pads the input to a 16-byte multiple before
 * ciphering, and decrypt returns the raw plaintext blocks, so a caller strips the fill with
 * trimTrailingZeros. Both public crypto methods, like the private block methods under them, report
 * every failure by returning null rather than throwing.
 */
package ap.config.link;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * Shared by every caller in the process, so a setKey call changes the key for all later
     * encrypt and decrypt calls.
     */
    private static String key = "";

    private static byte[] decryptBlock(byte[] encrypted, String key) {
        if (key == null) {
            System.out.print("Key cann't be null");
            return null;
        }
        // The check counts characters, and the key's getBytes result serves as both the AES key
        // and the IV.
        if (key.length() != 16) {
            System.out.print("Key must be 16-byte");
            return null;
        }
        // NoPadding needs whole 16-byte blocks. For example, 20 bytes of input returns null here
        // instead of reaching the cipher.
        if (encrypted.length % 16 != 0) {
            System.out.print("encrypted string should be multiple of 16-byte");
            return null;
        }
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes());
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

            try {
                return cipher.doFinal(encrypted);
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    private static byte[] encryptBlock(byte[] bSrc, String key) {
        if (key == null) {
            System.out.print("Key cann't be null");
            return null;
        }
        if (key.length() != 16) {
            System.out.print("Key must be 16-byte");
            return null;
        }
        try {

            IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes());
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            return cipher.doFinal(bSrc);

        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * Hands over the exact decrypted blocks, including any zero fill that encrypt added.
     */
    public static byte[] decrypt(byte[] bytes) {
        if (bytes == null)
            return null;
        try {

            return decryptBlock(bytes, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte [] encrypt(byte[] bytes) {
        if (bytes == null)
            return null;
        try {
            // Makes the length a 16-byte multiple, so encryptBlock's NoPadding cipher never sees a
            // partial block.
            bytes = padToBlock(bytes,16);
            return encryptBlock(bytes, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns -1 for any character outside 0-9, a-f and A-F, which callers treat as invalid input.
     */
    private static byte hexCharToNibble(byte val) {
        if (val >= '0' && val <= '9') {
            return (byte) (val - '0');
        } else if (val >= 'a' && val <= 'f') {
            return (byte) ((val - 'a') + 10);
        } else if (val >= 'A' && val <= 'F') {
            return (byte) ((val - 'A') + 10);
        } else {
            return -1;
        }
    }

    private static int hexPairToByte(byte val1, byte val2) {
        byte nib1 = hexCharToNibble(val1);
        byte status = -1;

        if (nib1 == status) {
            return status;
        }

        byte nib2 = hexCharToNibble(val2);
        if (nib2 == status) {
            return status;
        }
        // The result is an int from 0 to 255, so "ff" gives 255 and stays distinct from the -1
        // error value.
        return nib1 << 4 | nib2;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            // A null input gives back this message text, not null.
            return "byteToHexString::input is null";
        }
        String xstring = "";

        for (int i = 0; i < bytes.length; ++i) {

            String str_byte;
            // Formatting a negative byte with %02x treats it as unsigned, so -1 prints as "ff".
            str_byte = String.format("%02x", bytes[i]);
            xstring = xstring + str_byte;
        }
        return xstring;
    }

    /**
     * Returns null when any character is not hex. For "abc": len is 2 and offset is 1, the first
     * pair is '0','a' giving 0x0a, then at i=1 the loop reads characters 1 and 2 ("bc") giving
     * 0xbc.
     */
    public static byte[] hexToBytes(String hex) {
        int i = 0;
        boolean odd_digits = (hex.length() % 2 == 1);
        int len = hex.length() / 2;
        int offset = 0;

        if (odd_digits) {
            len++;
            offset++;
        }
        byte[] bytes = new byte[len];
        // an odd-length string gets an implicit leading '0'
        int first = hexPairToByte((byte) ((odd_digits) ? '0' : hex.charAt(i++)),
                (byte) hex.charAt(i++));

        if (first == -1) {
            return null;
        }
        bytes[0] = (byte) first;

        // With an even length and offset 0, the loop starts at 0 and rewrites bytes[0] with the
        // same pair read above.
        for (i = offset; i < len; i++) {
            int val = hexPairToByte((byte) hex.charAt(i * 2 - offset),
                    (byte) hex.charAt(i * 2 - offset + 1));
            if (val == -1) {
                return null;
            }
            bytes[i] = (byte) val;
        }
        return bytes;
    }

    /**
     * Input that is already aligned comes back as the same array. Otherwise a 20-byte input grows
     * to ((20/16)+1)*16 = 32 bytes, with zeros after the data.
     */
    private static byte[] padToBlock(byte[] bSrc, int blockSize) {
        int length = bSrc.length;
        if (length % blockSize == 0)
            return bSrc;
        byte[] result = new byte[((length / blockSize) + 1) * blockSize];
        Arrays.fill(result, (byte) 0);
        System.arraycopy(bSrc, 0, result, 0, bSrc.length);
        return result;

    }

    public static void setKey(String key) {
        AesUtil.key = key;
    }

    /**
     * Reverses padToBlock's zero fill. Any real trailing zero bytes are dropped too, and an
     * all-zero array gives an empty array.
     */
    public static byte[] trimTrailingZeros(byte[] bytes) {
        if (bytes == null)
            return null;
        int index = bytes.length - 1;
        while (index>=0) {
            if (bytes[index] == 0x00) {
                index--;
            } else {
                break;
            }
        }
        byte[] result = new byte[index + 1];
        System.arraycopy(bytes, 0, result, 0, index + 1);
        return result;
    }
}
