/*
 * Connects the HTTP layer's string callbacks to a typed ResultCallback. Start and finish events
 * are passed straight through, and transport failures become code 70000. Successful replies go
 * through handleResponse, which decrypts with a chCode-keyed cipher made in the constructor and
 * reports success only for resCode 000000.
 */
package com.rich.czlylibary.manager;

import android.text.TextUtils;

import com.rich.czlylibary.utils.DesCipher;
import com.rich.czlylibary.utils.HttpLog;
import com.rich.czlylibary.utils.JsonUtils;
import com.rich.czlylibary.utils.ValidationUtils;
import com.rich.czlylibary.bean.Result;
import com.rich.czlylibary.http.callback.StringResponseCallback;
import com.rich.czlylibary.http.model.HttpResponse;
import com.rich.czlylibary.http.request.base.Request;
import com.rich.czlylibary.sdk.ResultCallback;
import com.google.gson.JsonSyntaxException;

/**
 * Decrypts the response body, parses it into T and reports the result to the callback.
 */
public class ResultRequestCallback<T extends Result> extends StringResponseCallback {
    private ResultCallback<T> callback;
    private Class<T> type;
    private DesCipher cipher;

    /**
     * The cipher uses chCode as it is at construction time; if building it fails, cipher is null,
     * decryption throws inside handleResponse, body stays empty, and the caller gets 90000
     * "decrypt failed!".
     */
    public ResultRequestCallback(ResultCallback<T> callback, Class<T> c) {
        ValidationUtils.checkNotEmpty(c, "Class");
        this.callback = callback;
        this.type = c;
        try {
            cipher = new DesCipher(CzlyInit.getInstance().getChCode());
        } catch (Exception e) {
            e.printStackTrace();
            cipher = null;
        }
    }

    /**
     * 90000 covers an empty decrypt, a null entity and bad JSON; otherwise the server's resCode is
     * passed on, e.g. a resCode of 000001 calls onFailed("000001", body) with the decrypted body
     * as the message.
     */
    private void handleResponse(HttpResponse<String> response) {
        String body = "";
        try {
            body = cipher.decryptFromHex(response.body());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (TextUtils.isEmpty(body)) {
                callback.onFailed("90000", "decrypt failed!");
            } else {
                T entity = JsonUtils.fromJson(body, type);
                if (entity == null) {
                    callback.onFailed("90000", "service data not applicable! entity == null" + body);
                } else if ("000000".equals(entity.getResCode())) {
                    callback.onSuccess(entity);
                } else {
                    callback.onFailed(entity.getResCode(), body);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            callback.onFailed("90000", "service data not applicable! = " + body);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        HttpLog.debug("onFinish");
        callback.onFinish();
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        callback.onStart();
        HttpLog.debug("onStart");
    }

    @Override
    public void onFailed(HttpResponse<String> response) {
        super.onFailed(response);
        HttpLog.debug("onFailed");
        // Transport-level failures always report code 70000, with the exception's text as the
        // message.
        callback.onFailed("70000", response.getException().toString());
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        HttpLog.debug("onSuccess");
        handleResponse(response);
    }
}
