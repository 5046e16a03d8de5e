/*
 * Stand-in for the music SDK's callback base (com.rich.czlylibary is not served). An error is reported through
 * onError, which hands it on to onFailed, the form that the SDK's own callbacks override.
 */
package com.rich.czlylibary.http.callback;

import com.rich.czlylibary.http.model.HttpResponse;
import com.rich.czlylibary.http.request.base.Request;

import okhttp3.Response;

public abstract class AbsCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    @SuppressWarnings("unchecked")
    public T convertResponse(Response response) throws Throwable {
        return (T) (response.body() == null ? "" : response.body().string());
    }

    public abstract void onSuccess(HttpResponse<T> response);

    public void onError(HttpResponse<T> response) {
        onFailed(response);
    }

    public void onFailed(HttpResponse<T> response) {
    }

    public void onFinish() {
    }
}
