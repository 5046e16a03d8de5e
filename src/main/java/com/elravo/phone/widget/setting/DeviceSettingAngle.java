/*
 * A settings row that shows the given title as its left text and, when tapped, opens the device
 * angle screen for the bound device. Its constructors chain down to the six-argument one, which
 * stores the device and the activity and makes the row its own click listener.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.DeviceAngleActivity;

public class DeviceSettingAngle extends SettingBar implements View.OnClickListener {
 private DeviceBean deviceBean;
 private String title;
    private AppActivity activity;

 public DeviceSettingAngle(AppActivity context, DeviceBean deviceBean, String title) {
  // Null attributes flow down the chain, which then supplies defStyleAttr 0 and the
  // setting_item_style resource.
  this(context, null, deviceBean, title);
 }

 private long lastClickTime = 0;
 private int timeout = 20 * 1000;

 @Override
 public void onClick(View v) {
  // The activity stored at construction is used, not getContext(), and deviceBean is dereferenced
  // only here, so a null device fails on tap rather than when the row is built.
  DeviceAngleActivity.start(activity, deviceBean.getDeviceSerialNo());
 }

 public DeviceSettingAngle(AppActivity context, AttributeSet attrs, DeviceBean deviceBean, String title) {
  this(context, attrs, 0, deviceBean, title);
 }

 public DeviceSettingAngle(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean, String title) {
  this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, title);
 }

 /**
  * All shorter constructors end here, with defStyleRes falling back to R.style.setting_item_style.
  * The title field is never assigned; the text goes only to setLeftText.
  */
 public DeviceSettingAngle(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String title) {
  super(context, attrs, defStyleAttr, defStyleRes);
  this.deviceBean = deviceBean;
  this.activity = context;
  this.setLeftText(title);
  this.setOnClickListener(this::onClick);
 }

}
