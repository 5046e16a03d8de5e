package com.huawei.hms.common.util;

import java.util.Base64;

/**
 * Replacement for HMS's Base64Utils (Huawei's HMS packages are not served here): standard
 * Base64 without line breaks, handed on to java.util.Base64.
 */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String base64) {
        return Base64.getDecoder().decode(base64);
    }
}
