/* Stand-in for the music SDK's text-result callback (com.rich.czlylibary is not served), written from its callers. */
package com.rich.czlylibary.sdk;

public interface MiguResultCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onFailed(String code, String message);

    void onFinish();
}
