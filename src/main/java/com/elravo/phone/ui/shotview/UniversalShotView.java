/*
 * Shot view that shows a device-specific H5 page in a WebView and records the action the page
 * reports. updateView picks a page name from the device type and loads it with the user's token,
 * current house, device serial and phone as query parameters. It also registers a JavaScript
 * bridge named "android". Messages from the bridge are posted to the main thread and checked
 * against the loaded page's address, then parsed into an action map that putActionData stores
 * under its action identifier.
 */
package com.elravo.phone.ui.shotview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.Map;

public class UniversalShotView extends BaseDeviceActView {


    private WebView webView;

    public UniversalShotView(Context childContext) {
        super(childContext);
    }

    /**
     * Static entry point used by the bridge's main-thread runnable to reach the private handler.
     */
    public static void forwardAction(UniversalShotView baseDeviceActView, String str) {
        baseDeviceActView.handleActionMessage(str);
    }

    /**
     * Expects a JSON object holding params.deviceAction; if either key is missing, the lookups
     * below throw NullPointerException. For sequencer devices the range name becomes
     * combineName:rangeName, so "A" and "On" give "A:On".
     */
    private void handleActionMessage(String msg) {
        Gson gson = new Gson();
        Map<String, Object> dataMap = gson.fromJson(msg, new TypeToken<Map<String, Object>>() {
        }.getType());
        Map<String, Object> params = (Map<String, Object>) dataMap.get("params");
        Map<String, Object> action = (Map<String, Object>) params.get("deviceAction");
        if (device.getDeviceType().equals("universal_sequencer")) {
            action.put("rangeName",
                    String.format("%s:%s", action.get("combineName"), action.get("rangeName")));
        }
        putActionData((String) action.get("actionIdentifier"), action);
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.universal_webview);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void updateView() {
        // An unrecognised device type leaves the page name empty, so the URL path has no scene
        // segment.
        String h5SceneName = "";
        deviceType = device.getDeviceType();
        type = device.getType();
        if (device.getDeviceType().equals("universal_freshair")) {
            h5SceneName = "freshairSence";
        } else if (device.getDeviceType().equals("universal_sequencer")) {
            h5SceneName = "sequenceSence";
        } else if (device.getDeviceType().equals("universal_projector")) {
            h5SceneName = "projectorSence";
        } else if (device.getDeviceType().equals("universal_player")) {
            h5SceneName = "playSence";
        } else if (device.getDeviceType().equals("universal_pa")) {
            h5SceneName = "powerAmplifierSence";
        }

        webView.getSettings().setJavaScriptEnabled(true);
        String url = "https://app-h5.vendor.example/" + h5SceneName + "/?token=" + AppApplication.getInstance().getUserInfo().getToken() + "&houseId=" + AppApplication.getInstance().getCurrentHouse().getHouseSerialNo() + "&deviceSerialNo=" + device.getDeviceSerialNo() + "&phone=" + AppApplication.getInstance().getPhone() + "&phoneType=android";
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollBarEnabled(true);
        // The H5 page reports selected actions through this bridge
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void functionAction(final String msg) {
                Log.d("functionAction", msg);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Messages are dropped unless the page shown uses https on the expected
                        // host; the check runs on the main thread because WebView.getUrl must be
                        // called there.
                        if (!isTrustedPage(webView.getUrl())) {
                            return;
                        }
                        forwardAction(UniversalShotView.this, msg);
                    }
                });
            }
        }, "android");
    }

    public void setDevice(DeviceBean deviceBean) {
        device = deviceBean;
    }

    /**
     * A null address, a scheme other than https, or any other host all return false.
     */
    private static boolean isTrustedPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri uri = Uri.parse(pageUrl);
        return "https".equals(uri.getScheme()) && "app-h5.vendor.example".equals(uri.getHost());
    }

    @Override
    public int getLayoutId() {
        return R.layout.universal_shot_view;
    }


}
