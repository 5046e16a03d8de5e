package com.hjq.http;

import android.util.Log;

import com.hjq.http.request.HttpRequest;

/**
 * Stand-in for the com.hjq.http library (not served): logs the replies when logging is on.
 */
public final class HttpLog {

    private static final String TAG = "HttpLog";

    private HttpLog() {}

    public static void logResponse(HttpRequest<?> request, String body) {
        if (EasyConfig.getInstance().isLogEnabled()) {
            Log.d(TAG, request.getUrl() + " <- " + body);
        }
    }
}
