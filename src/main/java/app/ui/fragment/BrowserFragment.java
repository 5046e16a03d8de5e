/*
 * Shows a web page inside a fragment, with a status layout for loading and network errors and a
 * pull-to-refresh wrapper around the browser view. Creation and reloading both go through AspectJ
 * join points. newInstance hands a closure to LogAspect, and that closure runs createWithArgs to
 * build the fragment with the URL in its arguments. reload routes into checkNetworkAndReload,
 * which reloads the browser view only when no disconnected network is detected. The static join
 * point descriptions and annotation caches are shared by every instance, and the static
 * initializer sets them before either method can run.
 */
package app.ui.fragment;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.elravo.phone.action.StatusCallback;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.NetCheck;
import app.base.BaseFragment;
import com.elravo.phone.manager.ActivityStack;

import com.hjq.toast.ToastUtils;

import com.elravo.phone.R;
import com.elravo.phone.aop.CheckNetAspect;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.BrowserActivity;
import com.elravo.phone.widget.BrowserView;
import com.elravo.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class BrowserFragment extends BaseFragment<AppActivity> implements StatusCallback, OnRefreshListener {

    private static final String URL_KEY = "url";

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private BrowserView browserView;

    @Log2
    public static BrowserFragment newInstance(String url) {
        try {
            JoinPoint joinPoint = Factory.makeJP(newInstanceJoinPoint, null, null, url);
            LogAspect aspect = LogAspect.aspectOf();
            Object[] args = {url, joinPoint};
            // The order in args matters: NewInstanceJoinPoint.run reads the url from index 0 and
            // the join point from index 1, then calls createWithArgs.
            ProceedingJoinPoint proceedingJoinPoint = new NewInstanceJoinPoint(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = newInstanceAnnotation;
            // The Log2 annotation is looked up by reflection on the first call and cached in a
            // static field for later calls.
            if (annotation == null) {
                annotation = BrowserFragment.class.getDeclaredMethod("newInstance", String.class).getAnnotation(Log2.class);
                newInstanceAnnotation = annotation;
            }
            return (BrowserFragment) aspect.aroundJoinPoint(proceedingJoinPoint, (Log2) annotation);
        } catch (Throwable throwable) {
            // Any failure, including a checked exception from the reflective lookup, is rethrown
            // as it is, without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Puts the url under URL_KEY in a fresh Bundle so that initData can load it once the
     * fragment's views exist.
     */
    public static final BrowserFragment createWithArgs(String url, JoinPoint joinPoint) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Serves as the retry action of the network-error icon, so tapping the icon starts a
     * network-checked reload.
     */
    private void hideStatus(StatusLayout statusLayout) {
        reload();
    }

    public class BrowserClient extends BrowserView.ViewClient {

        private BrowserClient() {}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        /**
         * Ends a pull-to-refresh that triggered this load and switches the status layout from
         * loading or error back to the page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            refreshLayout.finishRefresh();
            // 隐藏状态布局
            showComplete();
        }

        /**
         * The error display is posted, so the status layout changes on a later pass of the message
         * queue rather than inside the WebView callback.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 显示网络错误
            post(BrowserFragment.this::showNetworkError);
        }

        /**
         * Every link is consumed here, so the WebView never navigates by itself: http and https
         * links open in a new BrowserActivity, while other schemes and scheme-less addresses are
         * dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Uri.getScheme returns null for a relative address such as "page.html", and that case
            // is consumed without any action.
            String scheme = Uri.parse(url).getScheme();
            if (scheme == null) {
                return true;
            }
            // Lowercasing lets "HTTPS" and "Http" take the same branch as "https".
            switch (scheme.toLowerCase()) {
                case "http":
                case "https":
                    BrowserActivity.start(getAttachActivity(), url);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * The icon's click action is hideStatus, which reloads the page through the network check.
     */
    private void showNetworkError() {
        showIcon(R.drawable.status_nerwork_ic, BrowserFragment.this::hideStatus);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.browser_fragment;
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.hl_browser_hint);
        refreshLayout = findViewById(R.id.sl_browser_refresh);
        browserView = findViewById(R.id.wv_browser_view);
        browserView.setLifecycleOwner(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        browserView.setBrowserViewClient(new BrowserClient());
        browserView.setBrowserChromeClient(new BrowserView.ChromeClient(browserView));
        // Loading starts before showLoading. After that, either onPageFinished calls showComplete
        // or onReceivedError swaps in the error icon.
        browserView.loadUrl(getString(URL_KEY));
        showLoading();
    }

    /**
     * A pull-down gesture reloads the current page. If the network check fails,
     * checkNetworkAndReload ends the refresh itself.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    static {
        // The static block runs before the field declarations below. Because those fields have no
        // initializers, the values set here stay; adding "= null" to them would reset them after
        // this block.
        initJoinPoints();
    }

    /**
     * Static description of the newInstance execution, turned into a per-call join point by
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart newInstanceJoinPoint;
    /**
     * Lazily filled cache of the Log2 annotation on newInstance.
     */
    private static Annotation newInstanceAnnotation;
    private static JoinPoint.StaticPart reloadJoinPoint;
    private static Annotation reloadAnnotation;

    /**
     * Builds the static join point descriptions that newInstance and reload pass to their aspects.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BrowserFragment.java",
                BrowserFragment.class);
        newInstanceJoinPoint = factory.makeSJP(
                // 直接生成一个切点，你就记住这个字符串
                "method-execution",
                factory.makeMethodSig("9", "newInstance",
                        "c.y.b.l.d.c",
                        "java.lang.String",/*参数*/
                        "url",
                        "",
                        "c.y.b.l.d.c"/*返回*/),
                // 切点的行号（切点就是上面的切面的具体所在的地方），这个类的第36行
                36);

        reloadJoinPoint = factory.makeSJP(
                // 直接生成一个切点，你就记住这个字符串
                "method-execution",
                factory.makeMethodSig("2", "reload", "c.y.b.l.d.c",
                        ""/*参数*/,
                        "",
                        ""/*无*/,
                        "void"/*无返回*/),
                // 切点的行号（切点就是上面的切面的具体所在的地方），这个类的第82行
                82);

    }

    /**
     * 重新加载
     */
    @NetCheck
    private void reload() {
        try {
            // Builds this call's join point with this fragment as both the executing object and
            // the target.
            JoinPoint joinPoint = Factory.makeJP(reloadJoinPoint, this, this);
            // The NetCheck annotation is fetched by reflection on the first call and stored in
            // reloadAnnotation by the assignment inside the conditional.
            checkNetworkAndReload(this, joinPoint, CheckNetAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint,
                    (NetCheck) (reloadAnnotation != null ? reloadAnnotation :
                            (reloadAnnotation = BrowserFragment.class
                                    .getDeclaredMethod("reload").getAnnotation(NetCheck.class))
                    )
            );
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    /**
     * The cast to the type parameter T is unchecked and erased, so a checked Throwable escapes
     * without being declared. The RuntimeException return type lets callers write "throw
     * sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
    // CheckNetAspect 对 @NetCheck 方法的处理（织入在这里）
    private static final void checkNetworkAndReload(final BrowserFragment fragment, final JoinPoint joinPoint, CheckNetAspect aspect, ProceedingJoinPoint proceedingJoinPoint, NetCheck net) {
        // 没有网络就不往下执行
        Application application = ActivityStack.getInstance().getApplication();
        // With no application or no ConnectivityManager, the check is skipped and the reload still
        // happens.
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // A missing active network and one that is present but not connected are both
                // treated as offline.
                if (networkInfo == null || !networkInfo.isConnected()) {
                    // ToastUtils shows the hint once it has been initialised; otherwise a plain
                    // long Toast shows the same string.
                    if (ToastUtils.isInit()) {
                        ToastUtils.show(R.string.common_network_hint);
                    } else {
                        Toast.makeText(application, R.string.common_network_hint, Toast.LENGTH_LONG).show();
                    }
                    // Ending the refresh here stops the pull-to-refresh spinner, since no page
                    // load follows that would call onPageFinished.
                    fragment.refreshLayout.finishRefresh();
                    return;
                }
            }
        }

        doReload(fragment, proceedingJoinPoint);
    }

    private final static void doReload(BrowserFragment fragment, JoinPoint joinPoint) {
        // Reloads whatever page the browser view currently shows, which need not be the URL from
        // the arguments.
        fragment.browserView.reload();
    }
}
