/*
 * Shows a web page in a BrowserView inside a pull-to-refresh layout, with a progress bar and a
 * status layout for loading and network errors. Callers use start, which wraps the call in an
 * AspectJ join point and passes it to LogAspect's around advice together with the method's Log2
 * annotation. launch builds the Intent that carries the URL. initData installs the web and chrome
 * clients and loads that URL. The clients then drive the progress bar, title, icon and status
 * display, and the page can close the activity through the "android" JavaScript object.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.elravo.phone.action.StatusCallback;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.aop.NetCheck;
import app.activity.launch.BrowserStarter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.jsbridge.AndroidToJs;
import com.elravo.phone.widget.BrowserView;
import com.elravo.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class BrowserActivity extends AppActivity
        implements StatusCallback, OnRefreshListener, AndroidToJs.OnJsToJavaMethodEventListener {
    /**
     * Extra key shared by launch, which writes the URL, and initData, which reads it back.
     */
    private static final String urlExtraKey = "url";

    @Override
    public int getLayoutId() {
        return R.layout.browser_activity;
    }

    private StatusLayout mStatusLayout;
    private ProgressBar mProgressBar;
    private SmartRefreshLayout mRefreshLayout;
    private BrowserView mBrowserView;

    /**
     * Static join point describing start's signature. The modifier value "9" is the Java bitmask
     * for public plus static.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("BrowserActivity.java", BrowserActivity.class)
            .makeSJP("method-execution", new Factory("BrowserActivity.java", BrowserActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.BrowserActivity", "android.content.Context:java.lang.String", "context:url", "", "void"), 0);

    /** Opens the page through LogAspect, which logs the call and runs launch. */
    @NetCheck
    @Log2
    public static void start(Context context, String url) {
        // The closure carries the context, the url and a join point built for this particular
        // call.
        ProceedingJoinPoint joinPoint = new BrowserStarter(new Object[]{context, url,
                Factory.makeJP(START_PART, null, null, context, url)}).linkClosureAndJoinPoint(65536);
        try {
            // The Log2 annotation is read by reflection so the aspect receives the values declared
            // on start.
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    BrowserActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launch(Context context, String url, JoinPoint joinPoint) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(urlExtraKey, url);
        // Starting an activity from a non-Activity context, such as an application context, needs
        // a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mRefreshLayout = findViewById(R.id.sl_browser_refresh);
        mBrowserView = findViewById(R.id.wv_browser_view);
        mBrowserView.setLifecycleOwner(this);
        mRefreshLayout.setOnRefreshListener(this);
        // Page scripts see this bridge as "android". Events from it come back through
        // onMethodEvent, since this activity is the listener.
        mBrowserView.addJavascriptInterface(new AndroidToJs(this), "android");
    }

    @Override
    public void initData() {
        // The loading state stays until onPageFinished calls showComplete.
        showLoading();
        mBrowserView.setBrowserViewClient(new BrowserWebClient());
        mBrowserView.setBrowserChromeClient(new BrowserChromeClient(mBrowserView));
        mBrowserView.loadUrl(getString(urlExtraKey));
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history. Only when there is no page to go back to does it fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 左标题的点击事件
     */
    @Override
    public void onLeftClick(View v) {
        finish();
    }

    /**
     * js回调
     *
     * @param eventType 事件类型
     * @param params    参数
     */
    @Override
    public void onMethodEvent(int eventType, String params) {
        // TO_BACK from the page closes the browser. All other events are ignored.
        if (eventType == TO_BACK) {
            finish();
        }
    }

    public class BrowserChromeClient extends BrowserView.ChromeClient {

        private BrowserChromeClient(@NonNull BrowserView view) {
            super(view);
        }

        /**
         * 收到网页加载进度的回调
         *
         * @param newProgress 加载进度
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports progress from 0 to 100, which feeds the bar directly.
            mProgressBar.setProgress(newProgress);
        }

        /**
         * 接收网页图标时的回调
         *
         * @param icon 图标的 Bitmap 对象
         */
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (icon == null) {
                return;
            }
            // The page favicon is wrapped as a drawable and used as the title-bar icon.
            setTitleIcon(new BitmapDrawable(getResources(), icon));
        }

        /**
         * 接收网页标题时的回调
         *
         * @param title 网页的标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title == null) {
                return;
            }
            setTitle(title);
        }
    }

    public class BrowserWebClient extends BrowserView.ViewClient {

        private BrowserWebClient() {
        }

        /**
         * 开始加载一个网页时的回调
         *
         * @param url     当前加载的网页地址
         * @param favicon 当前加载网页的图标
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * 加载网页错误的时候回调
         *
         * @param errorCode   错误码
         * @param description 错误描述
         * @param failingUrl  错误的网页地址
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Deferred with post, so the error hint is shown after this callback returns rather
            // than inside it.
            post(() -> {
                showNetworkHint();
            });
        }

        /**
         * 完成加载一个网页时的回调
         *
         * @param url 当前加载完成的网页
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar, ends any pull-to-refresh spinner and leaves the loading state set in
            // initData.
            mProgressBar.setVisibility(View.GONE);
            mRefreshLayout.finishRefresh();
            showComplete();
        }

        /**
         * 点击了空页面重试
         *
         * @param layout StatusLayout
         */
        private void onRetryClick(final StatusLayout layout) {
            // The retry button on the error hint reloads the current page.
            reload();
        }


        /**
         * 显示网络异常提示
         */
        private void showNetworkHint() {
            showIcon(R.drawable.status_nerwork_ic,
                    (BrowserWebClient.this::onRetryClick));
        }
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-down reloads the page, and the spinner stops in onPageFinished.
        reload();
    }

    /**
     * Carries the same NetCheck annotation as start.
     */
    @NetCheck
    private void reload() {
        mBrowserView.reload();
    }
}
