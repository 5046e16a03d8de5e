package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Stand-in for the com.hjq.http library (not served): what a request reports, on the main thread.
 */
public interface OnHttpListener<T> {

    /** The request is about to be sent. */
    default void onStart(Call call) {}

    /** The reply came and was parsed into T. */
    void onSucceed(T result);

    /** The request failed: network, HTTP status, parse error, or a refused business code. */
    void onFail(Exception e);

    /** The request is over, after onSucceed or onFail. */
    default void onEnd(Call call) {}
}
