package com.hjq.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the com.hjq.http library (not served): the headers a request is sent with.
 */
public final class HttpHeaders {

    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
