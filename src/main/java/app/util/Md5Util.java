/*
 * Computes MD5 digests as upper-case hex strings, either of a file read in 1024-byte chunks or of
 * a string's bytes. Both paths turn digest bytes into two hex digits per byte using HEX_DIGITS.
 */
package app.util;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Util {
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    
    /**
     * Prints the digest of a fixed path; if it fails, fileMd5 prints "error" and this prints an
     * empty line.
     */
    public static void main(String[] args) {

        String filePath = "/init.rc";
        System.out.println(fileMd5(filePath));
    }

    public static String fileMd5(String filePath) {
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(filePath);
            // read returns -1 at the end of the file, which ends the loop; only the len bytes
            // actually read go into the digest.
            while ((len = fis.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            fis.close();
            byte[] b = md.digest();

            String s = toHexString(b);

            return (!TextUtils.isEmpty(s)?s:"");
        } catch (Exception e) {
            System.out.println("error");
            return "";
        }
    }



    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // The high nibble comes first, so byte 0x3C gives "3C".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 用于获取一个String的md5值
     * @param str String
     * @return String
     */
    public static final String md5Hex(String str) {

        try {
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // across platforms.
            byte[] bytes = str.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes) ;
            byte[] updateBytes = messageDigest.digest() ;
            int len = updateBytes.length;
            char myChar[] = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte byte0 = updateBytes[i];
                myChar[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                myChar[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(myChar);
        } catch (Exception e) {
            return null;
        }
    }
}
