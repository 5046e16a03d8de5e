/*
 * Upload callback whose two overrides only delegate to DecryptingStringCallback, which reports to
 * the wrapped MiguResultCallback.
 */
package com.rich.czlylibary.manager;

import com.rich.czlylibary.http.model.HttpResponse;
import com.rich.czlylibary.sdk.MiguResultCallback;

public class CzlyUploadCallback extends DecryptingStringCallback {

    public CzlyUploadCallback(MiguResultCallback<String> callback) {
        super(callback);
    }

    @Override
    public void onFailed(HttpResponse<String> response) {
        super.onFailed(response);
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        super.onSuccess(response);
    }
}
