/*
 * A settings row that runs a two-stage curtain angle-travel setup when tapped. Each tap shows a
 * confirmation, then sends angle_travelsetting 5 for the device. On success it shows a second
 * confirmation on the same dialog, then sends 1. A final dialog tells the user that setup is done.
 * The confirmation dialog and its builder are shared state: they are created on the first tap and
 * later reused with a new message and listener for each stage.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.InputDialog;
import com.elravo.phone.ui.dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DeviceSettingAngleStroke extends SettingBar implements View.OnClickListener {
 private DeviceBean deviceBean;
 private String title;
    private AppActivity activity;
    /**
     * Built once, on the first tap, and shared by both confirmation stages; confirmBuilder holds
     * the current message and listener.
     */
    private BaseDialog confirmDialog;
    private MessageDialog.Builder confirmBuilder;
    private BaseDialog inputDialog;
    private InputDialog.Builder inputBuilder;

 public DeviceSettingAngleStroke(AppActivity context, DeviceBean deviceBean, String title) {
  this(context, null, deviceBean, title);
 }

 private long lastClickTime = 0;
 private int timeout = 20 * 1000;

 @Override
 public void onClick(View v) {
        showOpenTravelConfirm();
 }

 private void showOpenTravelConfirm() {
        // Lazy creation means later taps reuse the same dialog and builder and only swap in a new
        // message and listener.
        if(confirmDialog == null) {
            confirmBuilder = new MessageDialog.Builder(activity);
            confirmBuilder.setConfirm(R.string.common_confirm);
            confirmDialog = confirmBuilder.create();
        }
        // The listener is replaced on every call because showCloseTravelConfirm installs a
        // different one on the same builder. Without this, a repeat tap would confirm the close
        // stage instead of the open stage.
        confirmBuilder.setListener(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                confirmBuilder.dismiss();
                sendOpenTravelSetting();
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                confirmBuilder.dismiss();
            }
        });
        confirmBuilder.setMessage("1、确认窗帘已经设置过开合行程；2、确认窗帘是关闭状态；");
        confirmDialog.show();
    }

 private void  showCloseTravelConfirm() {
        // This relies on confirmBuilder and confirmDialog already existing. The method is reached
        // only from the open-stage request's success, which comes after showOpenTravelConfirm has
        // created them.
        confirmBuilder.setListener(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                confirmBuilder.dismiss();
                sendCloseTravelSetting();
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                confirmBuilder.dismiss();
            }
        });
        confirmBuilder.setMessage("确认窗帘开合一次，电机进入设置状态");
        confirmDialog.show();
    }

 public DeviceSettingAngleStroke(AppActivity context, AttributeSet attrs, DeviceBean deviceBean, String title) {
  this(context, attrs, 0, deviceBean, title);
 }

 public DeviceSettingAngleStroke(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean, String title) {
  this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, title);
 }

 public DeviceSettingAngleStroke(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String title) {
  super(context, attrs, defStyleAttr, defStyleRes);
  this.deviceBean = deviceBean;
  this.activity = context;
  this.setLeftText(title);
  this.setOnClickListener(this::onClick);
 }

 private void sendOpenTravelSetting() {
  Map<String, Object> settings = new HashMap<>();
  // The resulting payload is {settings={angle_travelsetting=5}}; the second stage sends the same
  // shape with 1.
  settings.put("angle_travelsetting", 5);
  Map<String, Object> params = new HashMap<>();
  params.put("settings", settings);
  // getContext() is cast to LifecycleOwner, so the hosting context must implement it or this
  // throws ClassCastException. The null passed to HttpCallback leaves every stage to the overrides
  // below.
  LLHttpManager.sendDeviceSetting(((LifecycleOwner)getContext()), deviceBean.getDeviceSerialNo(), params, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {
   @Override
   public void onStart(Call call) {
    // The progress dialog is shown only when the context is an AppActivity. onEnd hides it under the
    // same check, so the two stay paired.
    if (getContext() != null && getContext() instanceof AppActivity) {
     ((AppActivity) getContext()).showDialog("执行中...");
    }
   }

   @Override
   public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
    // Success moves on to the second confirmation instead of ending the flow.
    showCloseTravelConfirm();
   }

   @Override
   public void onFail(Exception e) {
    // Failure only shows a toast, so the chain stops here and the close stage is never offered.
    if (getContext() != null && getContext() instanceof AppActivity) {
     ToastUtils.show(R.string.exec_failure);
    }
   }

   @Override
   public void onEnd(Call call) {
    if (getContext() != null && getContext() instanceof AppActivity) {
     ((AppActivity) getContext()).hideDialog();
    }
   }
  });
 }

 private void sendCloseTravelSetting() {
  Map<String, Object> settings = new HashMap<>();
  // Value 1 marks the second stage; the first stage sent 5.
  settings.put("angle_travelsetting", 1);
  Map<String, Object> params = new HashMap<>();
  params.put("settings", settings);
  LLHttpManager.sendDeviceSetting(((LifecycleOwner)getContext()), deviceBean.getDeviceSerialNo(), params, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {

   @Override
   public void onStart(Call call) {
    if (getContext() != null && getContext() instanceof AppActivity) {
     ((AppActivity) getContext()).showDialog("执行中...");
    }
   }

   @Override
   public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
    // This is the last step of the chain; nothing further is sent after it.
    showSettingDoneDialog();
   }

   @Override
   public void onFail(Exception e) {
    if (getContext() != null && getContext() instanceof AppActivity) {
     ToastUtils.show(R.string.exec_failure);
    }
   }

   @Override
   public void onEnd(Call call) {
    if (getContext() != null && getContext() instanceof AppActivity) {
     ((AppActivity) getContext()).hideDialog();
    }
   }
  });
 }

    private void showSettingDoneDialog() {
        // Uses the same lazy pattern as confirmDialog: the InputDialog is created once, and its
        // hint is set on every call to serve as the completion notice.
        if(inputDialog == null) {
            inputBuilder = new InputDialog.Builder(getContext());
            inputDialog = inputBuilder.create();
        }
        inputBuilder.setHint("角度行程设置完成，请等待窗帘反馈...");
        inputDialog.show();
    }
}
