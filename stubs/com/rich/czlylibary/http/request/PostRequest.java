/* Stand-in for the music SDK's POST request (com.rich.czlylibary is not served): a JSON body sent by POST. */
package com.rich.czlylibary.http.request;

import com.rich.czlylibary.http.request.base.Request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private String json = "";

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder build(okhttp3.Request.Builder builder) {
        return builder.post(RequestBody.create(JSON, json));
    }
}
