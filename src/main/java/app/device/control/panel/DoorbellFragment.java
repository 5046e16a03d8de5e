/*
 * Shows a doorbell's video page in a web view and passes the page's button events back to the
 * device. initView finds the views and asks the server for play info. On success, the page address
 * is built from the access token, the video address and the room name of the locally stored device
 * with the returned serial number. When the request ends, the web view is set up and loads that
 * address if it was built. The page calls back through the JavaScript bridge into onMethodEvent,
 * which either closes the screen or sends a status command, and onDestroy tears the web view down.
 */
package app.device.control.panel;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import app.data.store.DeviceDBManager;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.PlayInfoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.jsbridge.AndroidToJs;
import com.elravo.phone.widget.BrowserView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class DoorbellFragment extends BaseDeviceFragment implements AndroidToJs.OnJsToJavaMethodEventListener {

    private BrowserView browserView;

    /**
     * Parent container of the web view; it is emptied in onDestroy before the web view is
     * destroyed.
     */
    private FrameLayout contentView;

    private String baseUrl = "https://h5.example/ysh5/#/";
    /**
     * The query pieces are appended in a fixed order: the token piece starts with '?' and the
     * others with '&', so the token must come first.
     */
    private String tokenParam = "?accessToken=";
    private String videoUrlParam = "&videoUrl=";
    private String roomNameParam = "&roomName=";

    /**
     * Null until play info succeeds; loadWebView loads a page only when this has been built.
     */
    private StringBuilder playUrl;

    public static DoorbellFragment newInstance() {
        return new DoorbellFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the web view from the layout before clearing and destroying it; the field is
        // then set to null so later code sees that it is gone.
        contentView.removeAllViews();
        if (browserView != null) {
            browserView.clearHistory();
            browserView.clearCache(true);
            browserView.freeMemory();
            browserView.destroy();
            browserView = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_doorbell;
    }

    @Override
    public void initView() {
        super.initView();
        browserView = findViewById(R.id.doorbell_webview);
        contentView = findViewById(R.id.content_view);
        // The web view is not configured here; that happens only when this request ends.
        requestPlayInfo();
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    /**
     * 请求获取播放地址
     */
    private void requestPlayInfo() {
        LLHttpManager.getPlayInfo(this, device.getDeviceSerialNo(), new HttpCallback<HttpData<PlayInfoBean>>(this) {
            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onEnd(Call call) {
                // Runs whether the request succeeded or failed; if no address was built, the web
                // view is set up but loads no page.
                super.onEnd(call);
                // 展示网页
                loadWebView();
            }

            @Override
            public void onSucceed(HttpData<PlayInfoBean> data) {
                super.onSucceed(data);

                PlayInfoBean playInfoBean = data.getData();

                // 查询设备信息
                DeviceBean deviceBean = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(data.getData().getDeviceSerialNo());

                // Builds the address as base, then token, then video address, then room name. Each
                // value is URL-encoded; the video address keeps its ':' and '/' as they are.
                playUrl = new StringBuilder(baseUrl);
                playUrl.append(tokenParam)
                        .append(Uri.encode(playInfoBean.getAccessToken()))
                        .append(videoUrlParam)
                        .append(Uri.encode(playInfoBean.getAddress(), ":/"))
                        .append(roomNameParam)
                        .append(Uri.encode(deviceBean.getRoomName()));
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        WebSettings settings = browserView.getSettings();
        browserView.getSettings().setLoadsImagesAutomatically(true);// 支持自动加载图片
        // JavaScript must be on for the page to reach the bridge registered below; DOM storage is
        // enabled for the page's own use.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        browserView.getSettings().setUseWideViewPort(true);
        browserView.getSettings().setLoadWithOverviewMode(true);
        browserView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 注册js交互
        AndroidToJs androidToJs = new AndroidToJs(this);
        // Scripts in the page reach this object as window.android, and its callbacks arrive in
        // onMethodEvent.
        browserView.addJavascriptInterface(androidToJs, "android");

        if (playUrl != null) {
            browserView.loadUrl(playUrl.toString());
        }

    }

    // js回调方法
    @Override
    public void onMethodEvent(int type, String url) {
        // TO_BACK closes the screen. OPEN_DOOR and CLOSE_ANSWER send the string from the page as a
        // status key with the value 1. Any other type is ignored.
        switch (type) {
            case TO_BACK:
                // Closes the screen without any network request.
                finish();
                break;
            case OPEN_DOOR:
                Map<String, Object> status6 = new HashMap<>();
                Map<String, Object> body6 = new HashMap<>();
                // The string from the page becomes the status key, with the value 1. The command
                // is sent only through operationDevice; no group branch is used here.
                status6.put(url, 1);
                body6.put("status", status6);
                LLHttpManager.operationDevice(this, device.getDeviceSerialNo(), body6, new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onStart(Call call) {
                        if (getContext() != null && (getContext() instanceof AppActivity)) {
                            ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        if (getContext() != null && (getContext() instanceof AppActivity)) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // Success changes no local state and saves nothing; only a failure is
                        // reported, through the toast.
                        super.onSucceed(data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                });
                break;
            case CLOSE_ANSWER:
                Map<String, Object> status = new HashMap<>();
                Map<String, Object> body = new HashMap<>();
                // Same body form as OPEN_DOOR, with the page's string as the key and 1 as the
                // value.
                status.put(url, 1);
                body.put("status", status);
                LLHttpManager.operationDevice(this, device.getDeviceSerialNo(), body, new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onStart(Call call) {
                        if (getContext() != null && (getContext() instanceof AppActivity)) {
                            ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        if (getContext() != null && (getContext() instanceof AppActivity)) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                });
                break;
            default:
                break;
        }
    }
}
