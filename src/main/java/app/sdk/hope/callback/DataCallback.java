/*
 * A string-only callback: onSuccess takes the reply body and onError the failure text.
 */
package app.sdk.hope.callback;

/**
 * The reply of one of HopeClient's requests: the body, or why there is none.
 */
public interface DataCallback {
    void onSuccess(String result);

    void onError(String error);
}
