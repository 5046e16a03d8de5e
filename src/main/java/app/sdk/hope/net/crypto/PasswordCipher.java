/*
 * Hashes a password to hex MD5 through Md5Util, so the same password always gives the same text.
 */
package app.sdk.hope.net.crypto;

import app.util.Md5Util;

/**
 * Turns a password into the form the account server takes: its MD5, in hex.
 */
public final class PasswordCipher {
    private PasswordCipher() {
    }

    public static String encrypt(String password) {
        return Md5Util.md5Hex(password);
    }
}
