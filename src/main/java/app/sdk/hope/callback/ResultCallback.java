/*
 * A two-method callback that passes either the reply or the error as plain text.
 */
package app.sdk.hope.callback;

/**
 * The outcome of an AccountManager call: the server's reply on success, else the error text.
 */
public interface ResultCallback {
    void onSuccess(String result);

    void onError(String error);
}
