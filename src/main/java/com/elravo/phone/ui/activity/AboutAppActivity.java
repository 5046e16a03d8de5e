/*
 * Shows an about screen with a fixed version label and four buttons: an update check, a share
 * sheet, and two policy pages opened in BrowserActivity. The update check runs checkVersion, then
 * the server callback, then showUpdateDialog, which compares the returned latest version with
 * "1.0.5" through isNewerVersion. Only a newer version fills and shows a lazily built
 * UpdateDialog. The static start method does not open the screen itself: it wraps its argument in
 * an AspectJ join point and hands that to LogAspect, while launch holds the code that starts the
 * activity. The static initializer builds the join point data that start needs.
 */
package com.elravo.phone.ui.activity;

import com.hjq.http.listener.HttpCallback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.elravo.phone.aop.Log2;
import app.activity.launch.AboutAppStarter;
import com.elravo.phone.ui.dialog.ActionSheetDialog;
import com.elravo.phone.ui.dialog.UpdateDialog;

import com.elravo.api.entity.VersionBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.app.AppActivity;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class AboutAppActivity extends AppActivity {
    /**
     * Share sheet, created on the first tap and reused after that.
     */
    private ActionSheetDialog actionSheet;
    /**
     * The update dialog and its builder are created together on first need, and the builder is
     * kept so later checks can refill the same dialog.
     */
    private BaseDialog updateDialog;
    private UpdateDialog.Builder updateDialogBuilder;

    /**
     * Log2 annotation read from start by reflection on its first call and cached here for later
     * calls.
     */
    private static Annotation startAnnotation;
    /**
     * Static join point that describes the execution of start; it is set in the static initializer
     * before any call to start.
     */
    private static JoinPoint.StaticPart startStaticPart;

    static {
        initJoinPoints();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_app;
    }

    @Override
    public void initView() {
        versionView = (TextView) findViewById(R.id.tv_version);
        // The same "1.0.5" literal is the current version compared against in showUpdateDialog, so
        // the label and the update check must change together.
        versionView.setText(getString(R.string.version_holder, "1.0.5"));
        setOnClickListener(R.id.btn_check_update, R.id.btn_privacy_policy, R.id.btn_user_agreement, R.id.btn_share);
    }


    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_check_update) {
            checkVersion();
        } else if (id == R.id.btn_share) {
            showShareSheet();
        } else if (id == R.id.btn_privacy_policy) {
            BrowserActivity.start(this, "http://service.example/#/pages/index/html/privacy-policy");
        } else if (id == R.id.btn_user_agreement) {
            BrowserActivity.start(this, "http://service.example/#/pages/index/html/user-agreement");
        }

    }


    @Log2
    public static void start(Context context) {
        try {
            // Packs the context and a join point built from startStaticPart into the
            // AboutAppStarter closure, which is the object LogAspect receives to proceed with.
            ProceedingJoinPoint joinPoint = new AboutAppStarter(new Object[]{context, Factory.makeJP(startStaticPart, null, null, context) }).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            // The null check limits the reflective lookup to the first call; if two threads race,
            // the lookup simply runs twice with the same result.
            if (annotation == null) {
                annotation = AboutAppActivity.class.getDeclaredMethod("start", new Class[]{Context.class}).getAnnotation(Log2.class);
                startAnnotation = annotation;
            }
            LogAspect.aspectOf().aroundJoinPoint(joinPoint, (Log2) annotation);
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect threw without wrapping it, checked exceptions included.
            throw sneakyThrow(throwable);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AboutAppActivity.java", AboutAppActivity.class);
        // Registers start as a method-execution join point with one Context parameter named
        // context and a void return, matching the declared signature of start.
        startStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.elravo.phone.ui.activity.AboutAppActivity", "android.content.Context", "context", "", "void"), 33);
    }

    public static final void launch(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, AboutAppActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context, or it throws; an Activity context keeps the new screen
        // in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * These static accessors let the anonymous callbacks in this class reach private state through
     * the outer instance.
     */
    public static UpdateDialog.Builder getUpdateDialogBuilder(AboutAppActivity activity) {
        return activity.updateDialogBuilder;
    }

    public static VersionBean setVersionBean(AboutAppActivity activity, VersionBean versionBean) {
        return activity.versionBean = versionBean;
    }

    public static VersionBean getVersionBean(AboutAppActivity activity) {
        return activity.versionBean;
    }

    public static void openUpdateDialog(AboutAppActivity activity) {
        activity.showUpdateDialog();
    }

    /**
     * Last version info returned by the server; it stays null until checkVersion succeeds.
     */
    private VersionBean versionBean;
    private TextView versionView;

    private void checkVersion() {
        // onSucceed stores the payload. A null payload means there is nothing to offer, so the
        // "newest version" toast appears instead of the dialog. Failures are left to the base
        // callback.
        LLHttpManager.checkUpdate(this, "elravo.android.production", new HttpCallback<HttpData<VersionBean>>(this) {
            @Override
            public void onSucceed(HttpData<VersionBean> result) {
                super.onSucceed(result);
                versionBean = result.getData();
                if (getVersionBean(AboutAppActivity.this) != null) {
                    openUpdateDialog(AboutAppActivity.this);
                } else {
                    AboutAppActivity.this.toast(R.string.newest_version_hint);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Pads the shorter array with "0", refuses anything under three segments, then compares the
     * segments in order as integers. Example: now "1.0.5" against upgrade "1.1" becomes 1.0.5
     * against 1.1.0; the first segments are equal and the second gives 1 > 0, so the result is
     * true. "1.2" against "1.3" has only two segments and returns false. Equal versions fall
     * through to false. A non-numeric segment makes Integer.parseInt throw NumberFormatException.
     */
    private boolean isNewerVersion(String[] nowVersion, String[] upgradeVersion) {
        int maxLength = Math.max(nowVersion.length,
                upgradeVersion.length);
        String[] firstVersionResult = new String[maxLength];
        String[] secondVersionResult = new String[maxLength];
        // 段数较少的版本号用 "0" 补齐
        for (int i = 0; i < maxLength; i++) {
            if (i < nowVersion.length) {
                firstVersionResult[i] = nowVersion[i];
            } else {
                firstVersionResult[i] = "0";
            }
            if (i < upgradeVersion.length) {
                secondVersionResult[i] = upgradeVersion[i];
            } else {
                secondVersionResult[i] = "0";
            }
        }

        // The check runs after padding, so it tests the longer of the two versions.
        if (maxLength < 3) {
            //版本号不足三段
            return false;
        }
        for (int i = 0; i < maxLength; i++) {
            int nowV = Integer.parseInt(firstVersionResult[i]);
            int upgradeV = Integer.parseInt(secondVersionResult[i]);
            if (upgradeV < nowV) {
                //1.0.10 -> 1.0.9
                return false;
            } else if (upgradeV > nowV) {
                //1.0.11 -> 1.0.10
                return true;
            }
        }
        return false;
    }

    private void showUpdateDialog() {
        // An empty latest version returns with no toast and no dialog.
        if (TextUtils.isEmpty(versionBean.getLatestVersion())) {
            return;
        }
        if (!isNewerVersion("1.0.5".split("\\."),
                versionBean.getLatestVersion().split("\\."))) {
            toast(R.string.newest_version_hint);
            return;
        }

        // The builder and dialog are built once; the three setters below refresh their content on
        // every call.
        if (updateDialog == null) {
            updateDialogBuilder = new UpdateDialog.Builder(getActivity());
            updateDialog = updateDialogBuilder.create();
        }
        updateDialogBuilder.setLatestVersion(versionBean.getLatestVersion());
        updateDialogBuilder.setPackageUrl(versionBean.getPackageUrl());
        updateDialogBuilder.setUpdateContent(versionBean.getUpdateContent());

        // When the dialog appears, the builder's onDialogShow runs after the content setters above
        // have been applied.
        updateDialog.addOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(BaseDialog dialog) {
                getUpdateDialogBuilder(AboutAppActivity.this).onDialogShow();
            }
        });
        updateDialog.show();

    }

    private void showShareSheet() {
        if (actionSheet == null) {
            actionSheet = new ActionSheetDialog(this, R.style.ActionSheetDialogStyle);
            actionSheet.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                }
            });
        }
        actionSheet.show();
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked at run time because of erasure, so any Throwable passes
        // through unchanged while the compiler sees only T. The RuntimeException return type lets
        // callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
