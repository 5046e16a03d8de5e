/*
 * Contract for turning a string into ciphertext and back, where either direction may throw.
 */
package ap.config;

public interface StringCipher {

    String encrypt(String cleartext) throws Exception;

    String decrypt(String ciphertext) throws Exception;

}
