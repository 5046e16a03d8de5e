/*
 * Four callbacks, one per payment outcome, each passing that outcome's details as a string.
 */
package app.sdk.hope.callback;

/**
 * The end of a payment: paid, waiting for the payer's confirmation, cancelled, or failed.
 */
public interface PayListener {
    void onSuccess(String result);

    void onConfirm(String result);

    void onCancel(String result);

    void onFailure(String result);
}
