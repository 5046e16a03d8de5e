/*
 * Shared constants: two page paths, one preference key, and eight int constants that each equal
 * 16.
 */
package app.utils;

public class AppConstants {
    public static final String PRIVACY_POLICY_PAGE = "pages/index/html/privacy-policy";
    public static final String USER_AGREEMENT_PAGE = "pages/index/html/user-agreement";
    public static final String HAS_AGREED_KEY = "hasAgreed";
    /**
     * Each INT_16 constant is separate, so changing one leaves the others at 16.
     */
    public static final int INT_16_D = 16;
    public static final int INT_16_E = 16;
    public static final int INT_16_F = 16;
    public static final int INT_16_G = 16;
    public static final int INT_16_H = 16;
    public static final int INT_16_I = 16;
    public static final int INT_16_J = 16;
    public static final int INT_16_K = 16;
}
