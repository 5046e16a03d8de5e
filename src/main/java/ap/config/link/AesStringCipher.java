/*
 * Encrypts and decrypts strings by setting this instance's key on AesUtil and then running
 * ServerApi's parameter encoder or response decoder; a null result from either becomes an
 * ApLinkException.
 */
package ap.config.link;

import ap.config.StringCipher;

/**
 * The cipher of the device link: AES (AesUtil) under the given 16-character key, in Base64, the
 * same form as ServerApi's parameters.
 */
public class AesStringCipher implements StringCipher {
    private final String key;

    public AesStringCipher(String key) {
        this.key = key;
    }

    @Override
    public synchronized String encrypt(String cleartext) throws Exception {
        // The key goes to AesUtil before every call because setKey is a static call and another
        // instance may have set its own key; the lock here is per instance only.
        AesUtil.setKey(key);
        String ciphertext = ServerApi.encodeParam(cleartext);
        if (ciphertext == null) {
            throw new ApLinkException("encryption failed");
        }
        return ciphertext;
    }

    @Override
    public synchronized String decrypt(String ciphertext) throws Exception {
        AesUtil.setKey(key);
        String cleartext = ServerApi.decodeResponse(ciphertext);
        if (cleartext == null) {
            throw new ApLinkException("decryption failed");
        }
        return cleartext;
    }
}
