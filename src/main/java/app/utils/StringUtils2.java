/*
 * String helpers. They measure width with characters in the regex range counting two and all
 * others one, truncate to such a width, check for an 11-digit number starting with 1, and mask the
 * middle of a phone number.
 */
package app.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils2 {

    public static String truncate(String src, int size) {
        // A null input comes back as null, and a string within the limit comes back unchanged.
        if (src == null) {
            return src;
        }
        int charLength = 0;
        for (int i = 0; i < src.length(); i++) {
            String single = src.substring(i, i + 1);
            if (single.matches("[Α-￥]")) {
                charLength += 2;
            } else {
                charLength++;
            }
            // With size 5, "ab中文" counts 1, 2, 4, then 6 at the fourth character. Since 6 exceeds
            // 5, the result is "ab中".
            if (charLength > size) {
                src = src.substring(0, i);
                break;
            }
        }
        return src;
    }

    /**
     * Uses the same counting as truncate; "ab中" gives 4, and null gives 0.
     */
    public static int getCharLength(String src) {
        if (src == null) {
            return 0;
        }
        int charLength = 0;
        for (int i = 0; i < src.length(); i++) {
            String single = src.substring(i, i + 1);
            if (single.matches("[Α-￥]")) {
                charLength += 2;
            } else {
                charLength++;
            }
        }
        return charLength;
    }

    /**
     * Matches only exactly 11 digits starting with 1, such as "12345678901"; a null input throws a
     * NullPointerException from matcher.
     */
    public static boolean isPhoneNumber(String str) throws PatternSyntaxException {

        // ^ 匹配输入字符串开始的位置
        // \d 匹配一个或多个数字，其中 \ 要转义，所以是 \\d
        // $ 匹配输入字符串结尾的位置
        String regExp = "^1\\d{10}$";

        // 正则表达式
        Pattern p = Pattern.compile(regExp);

        // 操作的字符串
        java.util.regex.Matcher m = p.matcher(str);

        return m.matches();
    }

    public static String maskPhoneNumber(String phoneNum) {

        if (TextUtils.isEmpty(phoneNum))
            return "";
        // Strings shorter than 7 characters are returned as they are; exactly 7 gives "123****".
        if (phoneNum.length() < 7)
            return phoneNum;

        String pre = phoneNum.substring(0, 3);
        // Keeps the first three characters and everything from index 7, replacing indexes 3 to 6
        // with four asterisks. For example, "12345678901" becomes "123****8901".
        String end = phoneNum.substring(7);

        return pre + "****" + end;
    }
}
