/*
 * Stand-in for the music SDK's request base (com.rich.czlylibary is not served): builds an okhttp call with the
 * tag and headers given, runs it off the main thread and reports start, success or error and finish on the main thread.
 */
package com.rich.czlylibary.http.request.base;

import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.http.callback.AbsCallback;
import com.rich.czlylibary.http.model.HttpHeaders;
import com.rich.czlylibary.http.model.HttpResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.getHeaders().putAll(headers.getHeaders());
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder build(okhttp3.Request.Builder builder);

    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(HttpManager.resolve(url)).tag(tag);
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final HttpManager manager = HttpManager.getInstance();
        callback.onStart(this);
        manager.getOkHttpClient().newCall(build(builder).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, HttpResponse.<T>error(e, -1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, HttpResponse.<T>error(new IOException("HTTP " + response.code()), response.code()));
                    } else {
                        deliver(callback, HttpResponse.success(callback.convertResponse(response), response.code()));
                    }
                } catch (Throwable e) {
                    deliver(callback, HttpResponse.<T>error(e, response.code()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final HttpResponse<T> response) {
        HttpManager.getInstance().getDelivery().post(() -> {
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
