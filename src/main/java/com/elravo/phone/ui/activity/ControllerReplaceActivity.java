/*
 * Replaces an existing controller with a new one identified by ID. The page reads the old
 * controller's serial number, ID, name and slave flag from its intent, lets the user type or scan
 * the new ID, and sends a replace-init request. The slave flag is read once in initView into the
 * slave field, and it selects every host- or slave-specific label and hides step 2 for slaves. A
 * successful request moves on to ControllerReplaceSyncActivity with the same serial number,
 * replace type 1 and the slave flag.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.layout.SettingBar;
import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.ControllerReplaceLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.scan.ScanCodeActivity;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public final class ControllerReplaceActivity extends AppActivity {

    /**
     * Assigned in initView from the isSlave extra; onClick reads it for the empty-ID toast and
     * startSyncActivity forwards it to the sync page.
     */
    public Boolean slave;
    private ImageView step2Check;
    private LinearLayout step2Text;
    private SettingBar nameBar;
    private SettingBar idBar;
    private EditText newIdEdit;
    private TextView configWifiText;
    private TextView tipsText;
    private TextView oldControllerText;
    private TextView newControllerText;
    private TextView newControllerIdText;

    /**
     * Static description of the start method (name, declaring class, parameter types and names)
     * that start packs into the join point it hands to LogAspect.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("ControllerReplaceActivity.java", ControllerReplaceActivity.class)
            .makeSJP("method-execution", new Factory("ControllerReplaceActivity.java", ControllerReplaceActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.ControllerReplaceActivity", "android.content.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.Boolean", "context:serialNo:controllerID:name:isSlave", "", "void"), 0);

    /**
     * Does not build the intent itself: it packs its arguments and a join point into a
     * ControllerReplaceLauncher and passes that, with this method's own Log annotation, to
     * LogAspect's around advice. Runtime exceptions pass through unchanged; any other Throwable,
     * including a NoSuchMethodException from the reflective lookup, is rethrown wrapped in
     * IllegalStateException.
     */
    @Log
    public static void start(Context context, String serialNo, String controllerID, String name, Boolean isSlave) {
        ProceedingJoinPoint joinPoint = new ControllerReplaceLauncher(new Object[]{context, serialNo, controllerID, name, isSlave,
                Factory.makeJP(START_PART, null, null, new Object[]{context, serialNo, controllerID, name, isSlave})}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    ControllerReplaceActivity.class.getDeclaredMethod("start", Context.class, String.class, String.class, String.class, Boolean.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the intent carrying the four extras this page reads; the joinPoint argument is not
     * used here. Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
     * context such as the application context, so the flag is added only in that case.
     */
    public static final void launch(Context context, String serialNo, String controllerID, String name, Boolean isSlave, JoinPoint joinPoint) {
        Intent intent = new Intent(context, ControllerReplaceActivity.class);
        intent.putExtra("serialNo", serialNo);
        intent.putExtra("controllerID", controllerID);
        intent.putExtra("name", name);
        // If isSlave is null, nothing usable is stored, so initView's getBooleanExtra falls back
        // to false and the page shows the host texts.
        intent.putExtra("isSlave", isSlave);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        this.step2Check = (ImageView) findViewById(R.id.step_2_check);
        this.step2Text = (LinearLayout) findViewById(R.id.step_2_text);
        this.nameBar = (SettingBar) findViewById(R.id.tv_controller_name);
        this.idBar = (SettingBar) findViewById(R.id.tv_controller_id);
        this.newIdEdit = (EditText) findViewById(R.id.edit_new_controllerID);
        this.configWifiText = (TextView) findViewById(R.id.tv_config_wifi);
        this.tipsText = (TextView) findViewById(R.id.tv_tips);
        this.oldControllerText = (TextView) findViewById(R.id.tv_old_controller);
        this.newControllerText = (TextView) findViewById(R.id.tv_new_controller);
        this.newControllerIdText = (TextView) findViewById(R.id.tv_new_controller_id);
        this.nameBar.setRightText(getIntent().getStringExtra("name"));
        this.idBar.setRightText(getIntent().getStringExtra("controllerID"));
        setOnClickListener(R.id.btn_scan, R.id.btn_replace);
        this.slave = Boolean.valueOf(getIntent().getBooleanExtra("isSlave", false));
        // Texts differ between replacing a host and replacing a slave
        this.tipsText.setText(!this.slave.booleanValue() ? "1:确保旧的主机处于联网状态 \n2:确保新的主机处于联网状态且未被添加" : "1、确保新的从机上线\n2、按TLC1主机的K2按键分配地址并上线");
        // 8 is View.GONE and 0 is View.VISIBLE, so a slave replacement hides step 2 and its check
        // mark.
        this.step2Check.setVisibility(this.slave.booleanValue() ? 8 : 0);
        this.step2Text.setVisibility(this.slave.booleanValue() ? 8 : 0);
        this.configWifiText.setText(this.slave.booleanValue() ? "替换" : "配置网络");
        this.oldControllerText.setText(this.slave.booleanValue() ? "旧的从机" : "旧的主机");
        this.nameBar.setLeftText(this.slave.booleanValue() ? "当前从机名称" : "当前主机名称");
        this.idBar.setLeftText(this.slave.booleanValue() ? "当前从机ID" : "当前主机ID");
        this.newControllerText.setText(this.slave.booleanValue() ? "新的从机" : "新的主机");
        this.newControllerIdText.setText(this.slave.booleanValue() ? "新的从机ID" : "新的主机ID");
        this.newIdEdit.setHint(this.slave.booleanValue() ? "请输入新的从机ID" : "请输入新的主机ID");
    }

    @Override
    public void initData() {
    }

    /**
     * Replace needs a non-empty new ID; an empty field shows a toast worded for host or slave and
     * sends no request. Clicks on any other view id are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_replace) {
            if (id == R.id.btn_scan) {
                scanCode();
            }
        } else if (this.newIdEdit.getText().toString() == null || this.newIdEdit.getText().toString().equals("")) {
            toast(this.slave.booleanValue() ? "请输入新从机的ID后再进行操作" : "请输入新主机的ID后再进行操作");
        } else {
            requestReplace();
        }
    }

    /**
     * Asks for the camera permission first. The scanner opens only when all requested permissions
     * are granted; a denial shows the generic permission-failure toast. The scan runs in mode 1,
     * and a successful result overwrites the new-ID field, which the user can still edit before
     * pressing replace.
     */
    private void scanCode() {
        XXPermissions.with(getActivity()).permission("android.permission.CAMERA").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    Intent intent = new Intent(ControllerReplaceActivity.this.getContext(), ScanCodeActivity.class);
                    intent.putExtra("scanType", 1);
                    // The scanned code is returned in the "data" extra
                    ControllerReplaceActivity.this.startActivityForResult(intent, (resultCode, data) -> {
                        // A cancelled scan leaves the field as it was.
                        if (resultCode == Activity.RESULT_OK) {
                            String stringExtra = data.getStringExtra("data");
                            ControllerReplaceActivity.this.newIdEdit.setText(stringExtra);
                        }
                    });
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                ToastUtils.show(R.string.common_permission_fail_1);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_controller_replace;
    }

    /**
     * Sends replace type 1, the old controller's serial number and the new ID as typed. The wait
     * dialog is shown from onStart to onEnd, so it covers both outcomes. Only success moves on to
     * the sync page; on failure the base callback's handling applies and the user stays here.
     */
    private void requestReplace() {
        LLHttpManager.controllerReplaceInit(this, 1, getIntent().getStringExtra("serialNo"), this.newIdEdit.getText().toString(), new HttpCallback<HttpData<Map<String, Object>>>(this) {

            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Map<String, Object>> httpData) {
                super.onSucceed(httpData);
                startSyncActivity();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Replace type 1 matches the type sent in requestReplace; the sync page also falls back to 1
     * when the extra is missing.
     */
    private void startSyncActivity() {
        ControllerReplaceSyncActivity.start(this, getIntent().getStringExtra("serialNo"), 1, this.slave);
    }

}
