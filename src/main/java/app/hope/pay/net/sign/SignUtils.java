/*
 * Signs request data as the hex MD5 of the app key, client id, session id, version and data,
 * concatenated in exactly that order.
 */
package app.hope.pay.net.sign;

import app.util.Md5Util;

/**
 * Signs a request body: the MD5 of the data with the app key, client id, session id and version,
 * so the server can check who sent it and that it arrived whole.
 */
public final class SignUtils {
    private SignUtils() {
    }

    public static String createSign(String data, String appKey, String clientId, String sessionId, String version) {
        return Md5Util.md5Hex(appKey + clientId + sessionId + version + data);
    }
}
