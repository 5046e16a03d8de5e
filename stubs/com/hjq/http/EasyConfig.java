package com.hjq.http;

import com.hjq.http.config.HttpResultHandler;
import com.hjq.http.interceptor.RequestInterceptor;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the com.hjq.http library (not served): the process-wide settings every request
 * uses: the OkHttp client, the server's base URL, the reply handler and the shared interceptor.
 */
public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private String mServer;
    private HttpResultHandler mHandler;
    private RequestInterceptor mInterceptor;
    private boolean mLogEnabled;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    /** The settings in force, or null before into() ran. */
    public static EasyConfig getInstance() {
        // Gives null when into() has not yet run, where the com.hjq.http library's getInstance()
        // throws an IllegalStateException instead.
        return sConfig;
    }

    public EasyConfig setServer(String server) {
        mServer = server.endsWith("/") ? server : server + "/";
        return this;
    }

    public EasyConfig setHandler(HttpResultHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setInterceptor(RequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    /** Makes these the settings in force. */
    public void into() {
        if (mServer == null || mHandler == null) {
            throw new IllegalArgumentException("the server and the handler must be set");
        }
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public String getServer() {
        return mServer;
    }

    public HttpResultHandler getHandler() {
        return mHandler;
    }

    public RequestInterceptor getInterceptor() {
        return mInterceptor;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }
}
