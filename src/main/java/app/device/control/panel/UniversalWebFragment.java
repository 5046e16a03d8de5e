/*
 * Loads a device control web page into a WebView with JavaScript enabled. The login token, house
 * serial number, device serial number and phone number are passed as query parameters. Setting a
 * plain WebViewClient keeps page navigation inside this WebView and stops it from going to an
 * external browser.
 */
package app.device.control.panel;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class UniversalWebFragment extends BaseDeviceFragment {

    public static UniversalWebFragment newInstance() {
        return new UniversalWebFragment();
    }

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_universal;
    }

    @Override
    public void initView() {
        super.initView();
        webView = findViewById(R.id.universal_webview);
        webView.getSettings().setJavaScriptEnabled(true); //设置WebView属性，能够执行Javascript脚本

        // The system property elravo.h5.url points the control page at another host.
        String url = System.getProperty("elravo.h5.url", "http://203.0.113.70:30183/") + "freshairControl/?"
                + "token=" + AppApplication.getInstance().getLoginBeanValue().getToken()
                + "&houseId=" + AppApplication.getInstance().getHouseBean().getHouseSerialNo()
                + "&deviceSerialNo=" + device.getDeviceSerialNo()
                + "&phone=" + AppApplication.getInstance().getPhone();
        // device must already be set when initView runs, because its serial number is read while
        // the address is built.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient());
    }
}
