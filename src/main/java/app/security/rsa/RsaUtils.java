/*
 * Encrypts text with a built-in RSA public key and supplies general RSA helpers for key-pair
 * generation, DER export of generated keys, and encryption or decryption with encoded keys.
 * encryptString turns the text into bytes, passes them with PUBLIC_KEY_BYTES to
 * encryptWithPublicKey, and returns Base64 text, or null on any failure. Both cipher methods build
 * a new KeyFactory and Cipher on each call, using the same RSA_TRANSFORMATION.
 */
package app.security.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    public static final String RSA_ALGORITHM = "RSA";

    /**
     * PKCS#1 v1.5 padding adds at least 11 bytes, so one call accepts at most the modulus length
     * minus 11 bytes; for a 1024-bit key that is 128 - 11 = 117 bytes, and longer input makes
     * doFinal throw.
     */
    public static final String RSA_TRANSFORMATION = "RSA/None/PKCS1Padding";

    public static String PUBLIC_KEY_BASE64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDK0/7M0UG6n/GH8Kl02dIvPqs0GI1rGFzaGnRl/mIg9Gg5Gml3UYcCNOlUexaPbETgR3KHEN058kdzao63/M60aNeg61+PJxZgPJCELaECVEtr9krdTfDWsqYp733qIwr5sOS26zOzD2jdMoUhetBWqnxvKo/EbQLbUMNKyjwdaQIDAQAB";
    /**
     * Static initializers run in textual order, so this decodes the string above once, at class
     * load; assigning PUBLIC_KEY_BASE64 later does not change these bytes.
     */
    public static byte PUBLIC_KEY_BYTES[] = Base64.decode(PUBLIC_KEY_BASE64,Base64.DEFAULT);

    public static String encryptString(String plainText) {
        try {
            // getBytes uses the platform default charset, and Base64.DEFAULT breaks the output
            // into lines and ends it with a newline.
            return Base64.encodeToString(encryptWithPublicKey(plainText.getBytes(), PUBLIC_KEY_BYTES), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 公钥加密
     */
    public static byte[] encryptWithPublicKey(byte[] data, byte[] publicKey) throws Exception {
        // publicKey must hold X.509 SubjectPublicKeyInfo DER bytes, the form getPublicKeyEncoded
        // returns.
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return cipher.doFinal(data);
    }

    /**
     * 私钥解密
     */
    public static byte[] decryptWithPrivateKey(byte[] encryptedData, byte[] privateKey) throws Exception {
        // 生成私钥
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(privateKey);
        // privateKey must hold PKCS#8 DER bytes, the form getPrivateKeyEncoded returns.
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 解密数据
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        return   cipher.doFinal(encryptedData);
    }

    /**
     * 随机生成密钥对
     */
    public static KeyPair generateKeyPair(int keyLength) throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(RSA_ALGORITHM);
        // keyLength is the modulus size in bits, for example 1024 or 2048.
        keyPairGenerator.initialize(keyLength);
        return keyPairGenerator.genKeyPair();
    }

    /**
     * 获取私钥
     */
    public static byte[] getPrivateKeyEncoded(KeyPair keyPair) {
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        return privateKey.getEncoded();
    }

    /**
     * 获取公钥
     */
    public static byte[] getPublicKeyEncoded(KeyPair keyPair) {
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        return publicKey.getEncoded();
    }

}
