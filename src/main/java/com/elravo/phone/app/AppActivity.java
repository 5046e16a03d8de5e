/*
 * Abstract base activity that adds the app's shared screen behaviour on top of BaseActivity. In
 * initLayout it applies the app theme and the immersive status bar, then finds and wires the title
 * bar. It also offers shorthand setters for views by id and builds confirm dialogs. It acts as the
 * HTTP listener for requests it starts: onStart and onEnd move a shared requestCount, so one
 * non-cancelable wait dialog stays up while any request is in flight and appears only after a
 * short delay. The titleBar and immersionBar fields are filled on first access and then reused.
 */
package com.elravo.phone.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.OnHttpListener;
import com.elravo.phone.action.RequestCallback;
import com.elravo.phone.action.TitleBarListener;
import com.elravo.phone.glide.ImageLoader;
import app.dialog.ConfirmDialog;
import com.elravo.phone.ui.dialog.WaitDialog;

import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import okhttp3.Call;

/**
 *         desc   : APP 业务通用化 Activity 基类
 */
public abstract class AppActivity extends BaseActivity
        implements RequestCallback,TitleBarListener
        ,OnHttpListener<Object> {


    /**
     * 请求开始
     */
    @Override
    public void onStart(Call call) {
        // Each request start counts as one pending request. The dialog appears 200 ms later, and
        // only if the request has not already ended by then.
        showWaitDialog();
    }

    /**
     * 请求结束
     */
    @Override
    public void onEnd(Call call) {
        // Paired with onStart: each finished request takes one off requestCount, and the dialog closes
        // only when the count reaches zero.
        hideWaitDialog();
    }

    /**
     * 请求出错
     */
    @Override
    public void onFail(Exception e) {
        // Only reports the failure as a toast of the exception's message; nothing else is reset
        // here.
        toast(e.getMessage());
    }

    /**
     * ImageLoader 图片加载：设置图片
     */
    public void loadImageResource(int id, int res) {
        // The id must name an ImageView in the current layout, or the cast throws
        // ClassCastException. Here res is handed to the loader as a resource id.
        ImageLoader.with(getContext()).load(res).into((ImageView) findViewById(id));
    }

    /**
     * 设置图片
     */
    public void setImageViewDrawable(int id, Drawable drawable) {
        ((ImageView) findViewById(id)).setImageDrawable(drawable);
    }

    /**
     * ImageLoader 图片加载：设置图片
     */
    public void loadImageUrl(int id, String url) {
        // Same as loadImageResource, but the image source is a URL string.
        ImageLoader.with(getContext()).load(url).into((ImageView) findViewById(id));
    }

    /**
     * 设置显示的TextViews
     */
    public void setTextViewResource(int id, int res) {
        ((TextView) findViewById(id)).setText(res);
    }

    /**
     * 设置显示的TextViews
     */
    public void setTextViewFormatted(int id, int res, String... args) {
        ((TextView) findViewById(id)).setText(String.format(getString(res), args));
    }

    /**
     * 设置显示的TextViews
     */
    public void setTextViewFormat(int id, String format, String... args) {
        ((TextView) findViewById(id)).setText(String.format(format, args));
    }

    /**
     * 设置控件是否显示
     */
    public void setViewVisibility(int id, int status) {
        // status takes View.VISIBLE, View.INVISIBLE or View.GONE. An id that is not in the layout
        // makes findViewById return null, and this call then throws NullPointerException.
        findViewById(id).setVisibility(status);
    }

    /**
     * 获取控件显示状况
     */
    public int getViewVisibility(int id) {
        return findViewById(id).getVisibility();
    }


    /**
     * 请求结果回调
     */
    @Override
    public void onSucceed(Object api) {
        if (api instanceof HttpData) {
        }
    }


    /**
     * Order matters here: the theme is set before super.initLayout() builds the views, and the title bar
     * and immersion bar are set up after that.
     */
    @Override
    public void initLayout() {
        // The theme id comes from the application, so views inflated afterwards resolve theme
        // attributes against the currently selected theme.
        setTheme(AppApplication.getInstance().getThemeId());
        // Activity 栈底的颜色
        getWindow().getDecorView().setBackgroundColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor3));
        super.initLayout();
        // Registering this activity as the listener routes the title bar's left button to
        // onLeftClick.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        // 初始化沉浸式状态栏
        if (isImmersionBarEnabled()) {
            // init() applies the settings assembled in createImmersionBar; getImmersionBar builds
            // that object on first use.
            getImmersionBar().init();
            if (getTitleBar() != null) {
                // Lets ImmersionBar adjust the title bar so its content is not drawn under the
                // status bar.
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    public boolean isImmersionBarEnabled() {
        // Subclasses return false to leave the status bar untouched; initLayout then skips both
        // ImmersionBar calls.
        return true;
    }

    /**
     * 状态栏字体深色模式
     */
    public boolean isStatusBarDarkFont() {
        // Read from a theme attribute, so dark or light status bar text follows the theme applied
        // in initLayout.
        return AppApplication.getInstance().getThemeBoolean(R.attr.statusBarIsDarkFont);
    }

    /**
     * 初始化沉浸式
     */
    @NonNull
    public ImmersionBar createImmersionBar() {
        // Builds a fresh configuration on each call. getImmersionBar caches the first result, so
        // overriding this method is the way to change status bar styling for one screen.
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColorInt(AppApplication.getInstance().getThemeColor(R.attr.shapeSolidColor))
                .autoDarkModeEnable(true, 0.2f);
    }

    /**
     * Cached ImmersionBar, created on the first call to getImmersionBar and kept for the
     * activity's lifetime.
     */
    private ImmersionBar immersionBar;

    /**
     * 获取沉浸式类的实例
     */
    @NonNull
    public ImmersionBar getImmersionBar() {
        if (immersionBar == null) {
            immersionBar = createImmersionBar();
        }
        return immersionBar;
    }

    public AppActivity getActivity() {
        return this;
    }

    /**************************************************等待刷中***********************************************/
    /**
     * 等待对话框
     */
    private BaseDialog waitDialog;
    /**
     * Kept alongside the dialog so later calls can change the message of the dialog already built.
     */
    private WaitDialog.Builder waitDialogBuilder;

    /**
     * 标题栏对象
     */
    private TitleBar titleBar;

    /**
     * 请求中的个数
     */
    private int requestCount;

    /**
     * 显示等待对话框
     */
    public void showWaitDialog() {
        showWaitDialogDelayed(null);
    }

    /**
     * Counts the request at once but defers showing by 200 ms. Example: two requests start and
     * requestCount goes to 2. The first ends, the count drops to 1 and the dialog stays. The
     * second ends, the count reaches 0 and the dialog is dismissed. A request that ends within 200
     * ms leaves the count at 0, so the delayed call shows nothing.
     */
    public void showWaitDialogDelayed(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        requestCount++;
        // Each call posts its own delayed show carrying its message, so several can be pending at
        // once; the isShowing check below keeps it to one dialog.
        postDelayed(() -> showWaitDialogNow(message), 200);
    }

    /**
     * 显示等待对话框
     */
    private void showWaitDialogNow(String message) {
        // Checked again because the request may have ended, or the activity may have finished,
        // during the 200 ms delay.
        if (requestCount <= 0 || isFinishing() || isDestroyed()) {
            return;
        }
        // Built once and reused; setCancelable(false) stops back presses from closing it while
        // requests are still counted.
        if (waitDialog == null) {
            waitDialogBuilder = new WaitDialog.Builder(this);
            waitDialog = waitDialogBuilder.setCancelable(false).create();
        }
        // Runs even when the dialog is already up, so the latest call's message replaces the shown
        // text. showWaitDialog passes null here.
        waitDialogBuilder.setMessage(message);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * 隐藏等待对话框
     */
    public void hideWaitDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Keeps the counter at zero or above when hide calls outnumber show calls.
        if (requestCount > 0) {
            requestCount--;
        }
        // Only the last pending request closes the dialog.
        if (requestCount == 0) {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
    }

    /**
     * 是否在显示等待对话框
     */
    public boolean isWaitDialogShowing() {
        return waitDialog != null && waitDialog.isShowing();
    }
    /**************************************************等待刷中***********************************************/

    /***************************************************标题栏设置的监听********************************************/
    @Override
    public void setTitle(@StringRes int id) {
        // Resolves the string, then goes through the CharSequence overload so the title bar is
        // updated too.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets the window title first, then mirrors the same text into the title bar when the
        // layout has one.
        super.setTitle(title);
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button behaves like the system back key.
        onBackPressed();
    }



    @Nullable
    @Override
    public TitleBar getTitleBar() {
        if (titleBar == null) {
            // The title bar is searched for once in the content view from getContentView(); if none is found
            // it stays null and is looked up again on the next call.
            titleBar = obtainTitleBar(getContentView());
        }
        return titleBar;
    }
    /***************************************************标题栏设置的监听********************************************/

    /***************************************************ConfirmDialog********************************************/

    /**
     * 显示通用的弹框
     */
    public void showConfirmDialog(String message, String leftButtonContent, final String rightButtonContent, ConfirmDialog.ConfirmDialogListener confirmDialogListener) {
        // A new builder and dialog are made on every call. message is the body text, and the two
        // strings label the left and right buttons.
        ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
        confirmDialogBuilder.setButtonClickListener(confirmDialogListener)
                .setLeftButtonText(leftButtonContent).setRightButtonText(rightButtonContent).setContentText(message)
                .show();
    }

    /**
     * 显示通用的弹框
     */
    public void showIconDialog(int iconResourceId, String title, String message, String leftButtonContent, final String rightButtonContent, ConfirmDialog.ConfirmDialogListener confirmDialogListener) {
        // Same as showConfirmDialog, plus an icon resource and a title shown through setHintText.
        ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
        confirmDialogBuilder.setButtonClickListener(confirmDialogListener)
                .setLeftButtonText(leftButtonContent).setRightButtonText(rightButtonContent).setContentText(message)
                .setHintText(title).setIcon(iconResourceId).show();
    }

    /**
     * 显示通用的弹框
     */
    public void showTripleButtonDialog(String title, String message, String leftButtonContent, final String rightButtonContent, final String rightTopButtonContent,
                                       ConfirmDialog.ConfirmDialogListener confirmDialogListener, ConfirmDialog.OnTopClickListener confirmDialogRightTopListener) {
        ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
        // Adds a third, top-right button with its own listener, next to the left and right
        // buttons.
        confirmDialogBuilder.setButtonClickListener(confirmDialogListener).setTopClickListener(confirmDialogRightTopListener)
                .setLeftButtonText(leftButtonContent).setRightButtonText(rightButtonContent).setRightTopButtonText(rightTopButtonContent).setContentText(message)
                .setHintText(title).show();
    }


    /***************************************************ConfirmDialog********************************************/

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isWaitDialogShowing()) {
            hideWaitDialog();
        }
        // Drops the dialog reference once the activity is destroyed.
        waitDialog = null;
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * With SOURCE retention the marker is discarded at compile time and cannot be read by
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {
    }

}
