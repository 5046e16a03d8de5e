/*
 * Shows a device card configuration web page in a WebView. start passes the device serial number,
 * and initData appends the login token, house serial number, that serial number and the phone
 * number to the page URL as query parameters before loading it. The back key steps back through
 * the page history before closing the screen.
 */
package com.elravo.phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

public class DeviceCardConfigActivity extends AppActivity {
    private WebView webView;

    public static void start(Context context, String deviceSerialNo) {
        Intent intent = new Intent(context, DeviceCardConfigActivity.class);
        intent.putExtra("deviceSerialNo", deviceSerialNo);
        context.startActivity(intent);
    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_card_config;
    }

    @Override
    public void initData() {
        webView = findViewById(R.id.universal_webview);

        // 配置 WebSettings
        webView.getSettings().setJavaScriptEnabled(true);

        // The card editor's page; the system property elravo.h5.url points it at another host.
        String url = System.getProperty("elravo.h5.url", "http://203.0.113.70:30183/") + "?token=" + AppApplication.getInstance().getLoginBeanValue().getToken() + "&houseId=" + AppApplication.getInstance().getHouseBean().getHouseSerialNo() + "&deviceSerialNo=" + getString("deviceSerialNo") + "&phone=" + AppApplication.getInstance().getPhone();
        webView.loadUrl(url);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser, which also lets onBackPressed walk the page history.
        webView.setWebViewClient(new WebViewClient());

    }

    @Override
    public void onBackPressed() {
        // 处理返回按钮点击事件
        if (webView.canGoBack()) {
            // 如果 WebView 可以返回上一页，则执行后退操作
            webView.goBack();
        } else {
            // 如果 WebView 无法返回，则执行默认的返回操作
            super.onBackPressed();
        }
    }
}
