/*
 * Wraps a DES encrypt and decrypt Cipher pair, built once from a string key, and converts between
 * ciphertext bytes and lowercase hex text so results can travel as strings. encryptToHex turns the
 * string into UTF-8 bytes, encrypts them and hex-encodes the result; decryptFromHex reverses that
 * path. Both Cipher objects are per-instance state that every call reuses.
 */
package com.rich.czlylibary.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    //传说中的 des 算法
    private static String DEFAULT_KEY = "131654654";
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    public DesCipher()throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException{
        this(DEFAULT_KEY);

    }
    public DesCipher(String secretKey)throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        // The key string's default-charset bytes go through buildKey, so only its first eight
        // bytes affect the key.
        Key key = buildKey(secretKey.getBytes());
        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    //返回字节数组对应的十六进制字符串
    public static String bytesToHex(byte[] bytes) {
        int bcount = bytes.length;
        StringBuffer sb = new StringBuffer(bcount * 2);
        for (int b = 0; b < bcount; ++b) {
            int a = bytes[b];
            // Maps a signed byte into 0..255: byte -1 becomes 255 and prints as ff.
            while (a < 0) { a += 256; }
            // Pads single-digit values so every byte takes exactly two characters. For example, 10
            // prints as 0a, which lets hexToBytes split the text into pairs.
            if (a < 16) { sb.append("0"); }
            sb.append(Integer.toString(a, 16));
        }
        return sb.toString();
    }

    //给定一个十六进制的字符串，返回一个字节数组初始化的数据与字符串对应
    public static byte[] hexToBytes(String hex)
            throws UnsupportedEncodingException {
        byte[] bts = hex.getBytes("UTF-8");
        byte[] des = new byte[bts.length / 2];
        // Reads the text two characters at a time: "0aff" yields bytes 10 and -1 (0xff cast to
        // byte). With an odd-length string, the last pair runs past the end and throws.
        for (int i = 0; i < bts.length; i += 2) {
            String tmpS = new String(bts, i, 2);
            des[i / 2] = (byte) Integer.parseInt(tmpS, 16);
        }
        return des;
    }

    private Key buildKey(byte[] forKey) {
        // DES takes an 8-byte key: longer input is cut to its first eight bytes, and shorter input
        // is padded with zero bytes.
        byte[] key = new byte[8];
        for (int i = 0; i < forKey.length && i < key.length; i++) {
            key[i] = forKey[i];
        }
        return new SecretKeySpec(key, "DES");
    }


    //加密并转为字符串
    public String encryptToHex(String orig)throws UnsupportedEncodingException,
            BadPaddingException,IllegalBlockSizeException{
        byte[] utf8 = orig.getBytes("UTF-8");
        byte[] enc = encrypt(utf8);
        return bytesToHex(enc); // 这里转换成字符.
    }


    public byte[] encrypt(byte[] orig)throws BadPaddingException, IllegalBlockSizeException{

        return  encryptCipher.doFinal(orig);
    }
    //解密并转为字符串
    public String decryptFromHex(String orig)
            throws UnsupportedEncodingException,
            BadPaddingException,IllegalBlockSizeException{
        byte[] enc = hexToBytes(orig); // 字符转回字节数组
        byte[] utf8 = decrypt(enc);
        // The decrypted bytes are decoded with the platform default charset.
        return new String(utf8);
    }

    public byte[] decrypt(byte[] enc)throws BadPaddingException, IllegalBlockSizeException{
        return  decryptCipher.doFinal(enc);
    }




}
