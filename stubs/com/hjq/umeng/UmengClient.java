package com.hjq.umeng;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.ShareAction;

/**
 * Plain stand-in for the Umeng share service (an outside service that is not rebuilt here): no
 * share app is reachable, so a share reports an error to its listener, and activity results
 * have nothing to hand on.
 */
public final class UmengClient {

    private UmengClient() {
    }

    public static void share(Activity activity, Platform platform, ShareAction action, UmengShare.OnShareListener listener) {
        if (listener != null) {
            listener.onError(platform, new IllegalStateException("sharing is not available"));
        }
    }

    /**
     * The empty body drops the result, where the library passes it to the Umeng SDK.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
