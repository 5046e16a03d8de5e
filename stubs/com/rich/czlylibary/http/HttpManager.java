/*
 * Stand-in for the HTTP layer of the music SDK (com.rich.czlylibary), which no registry serves: the calls that
 * the SDK's own files make, over okhttp. Requests are sent for real; callbacks run on the main thread.
 * The SDK names its music server by a fixed address: the setting (system property) "music.server.url", e.g.
 * http://127.0.0.1:8080, points the requests at another server, such as a stand-in on this machine.
 */
package com.rich.czlylibary.http;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rich.czlylibary.http.cache.CacheMode;
import com.rich.czlylibary.http.request.PostRequest;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application context;
    private OkHttpClient okHttpClient = new OkHttpClient();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /** The url with its scheme, host and port replaced by the "music.server.url" setting, where one is set. */
    public static String resolve(String url) {
        String server = System.getProperty("music.server.url");
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        HttpUrl original = HttpUrl.parse(url);
        if (target == null || original == null) {
            return url;
        }
        return original.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public HttpManager init(Application application) {
        context = application;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Handler getDelivery() {
        return mainHandler;
    }

    public HttpManager setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Nothing is cached or retried here: each request goes to the server once. */
    public HttpManager setCacheMode(CacheMode mode) {
        return this;
    }

    public HttpManager setCacheTime(long time) {
        return this;
    }

    public HttpManager setRetryCount(int count) {
        return this;
    }

    /** Cancels every queued or running call that was tagged with {@code tag}. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
