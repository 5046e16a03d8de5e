/*
 * Receives calls from JavaScript running in a WebView and turns each one into a single listener
 * callback. Every @JavascriptInterface method logs its name and argument, then passes an event
 * code from OnJsToJavaMethodEventListener and a string to the listener given at construction. The
 * listener is used without a null check, so it must be set before the page can call in. WebView
 * runs these methods on its own background thread, not the UI thread.
 */
package com.elravo.phone.jsbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class AndroidToJs {
    public OnJsToJavaMethodEventListener listener;

    public AndroidToJs(OnJsToJavaMethodEventListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void shareToWechat(String url) {
        Log.e("AndroidToJs", "shareToWechat----" + url);
        listener.onMethodEvent(OnJsToJavaMethodEventListener.SHARE_TO_WECHAT, url);
    }

    @JavascriptInterface
    public void shareToMoment(String url) {
        Log.e("AndroidToJs", "shareToMoment----" + url);
        listener.onMethodEvent(OnJsToJavaMethodEventListener.SHARE_TO_MOMENT, url);
    }

    @JavascriptInterface
    public void shareToQQ(String url) {
        Log.e("AndroidToJs", "shareToQQ----" + url);
        listener.onMethodEvent(OnJsToJavaMethodEventListener.SHARE_TO_QQ, url);
    }

    @JavascriptInterface
    public void toBack() {
        Log.e("AndroidToJs", "toBack----");
        // toBack takes no argument, so the listener receives an empty string as data.
        listener.onMethodEvent(OnJsToJavaMethodEventListener.TO_BACK, "");
    }

    @JavascriptInterface
    public void shareToCopy(String url) {
        Log.e("AndroidToJs", "shareToCopy----" + url);
        listener.onMethodEvent(OnJsToJavaMethodEventListener.COPY_URL, url);
    }

    @JavascriptInterface
    public void getEmail(String email) {
        Log.e("AndroidToJs", "getEmail----" + email);
        listener.onMethodEvent(OnJsToJavaMethodEventListener.SEND_EMAIL, email);
    }

    @JavascriptInterface
    public void handleOpenDoor() {
        Log.e("AndroidToJs", "handleOpenDoor----");
        // Sends a fixed marker string instead of page data; the event code alone identifies the
        // action.
        listener.onMethodEvent(OnJsToJavaMethodEventListener.OPEN_DOOR, "openDoor");
    }

    @JavascriptInterface
    public void handleCloseAnswer() {
        Log.e("AndroidToJs", "handleCloseAnswer----");
        listener.onMethodEvent(OnJsToJavaMethodEventListener.CLOSE_ANSWER, "closeAnswer");
    }

    public interface OnJsToJavaMethodEventListener {

        int SHARE_TO_WECHAT = 0;

        int SHARE_TO_MOMENT = 1;

        int SHARE_TO_QQ = 2;

        int TO_BACK = 3;

        int COPY_URL = 4;

        int SEND_EMAIL = 5;

        int OPEN_DOOR = 6;

        int CLOSE_ANSWER = 7;

        /**
         * event is one of the codes above; data is the JavaScript argument, an empty string or a
         * fixed marker, depending on which method fired.
         */
        void onMethodEvent(int event, String data);
    }
}
