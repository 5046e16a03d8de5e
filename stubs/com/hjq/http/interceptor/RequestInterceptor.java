package com.hjq.http.interceptor;

import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;

import okhttp3.Response;

/**
 * Stand-in for the com.hjq.http library (not served): sees each request's body and headers before
 * it is sent, and its reply before it is parsed.
 */
public interface RequestInterceptor {

    default void interceptArguments(HttpRequest<?> httpRequest, HttpParams params, HttpHeaders headers) {}

    default Response interceptResponse(HttpRequest<?> httpRequest, Response response) throws Exception {
        return response;
    }
}
