/*
 * A single regex check: two lookaheads demand a digit and a letter, and the character class with
 * {8,16} limits the length and the characters allowed.
 */
package app.config.release.common;

import android.text.TextUtils;

/**
 * The rule a new password must meet before it is sent: 8 to 16 characters, letters and digits
 * only, with at least one of each (R.string.pwd_error_hint tells the user so).
 */
public final class PasswordUtils {

    private static final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,16}$";

    private PasswordUtils() {
    }

    public static boolean isValidPassword(String password) {
        // A null or empty password fails before the regex runs.
        return !TextUtils.isEmpty(password) && password.matches(PASSWORD_PATTERN);
    }
}
