/*
 * A settings row that, when tapped, opens an in-app browser on a share-space web page. The URL
 * carries the login token, house serial number, device serial number, user phone and a pixel
 * height offset for the page.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.BrowserActivity;

public class DeviceSettingShareSpace extends SettingBar implements View.OnClickListener {
 private DeviceBean deviceBean;
 private String title;
 private AppActivity activity;

 public DeviceSettingShareSpace(AppActivity context, DeviceBean deviceBean, String title) {
  this(context, null, deviceBean, title);
 }

 private long lastClickTime = 0;
 private int timeout = 20 * 1000;

 @Override
 public void onClick(View v) {
  // The offset is the status bar height plus dp_16 in pixels. For example, 24 + 42 gives 66.
  int statusBarHeight = ImmersionBar.getStatusBarHeight(activity);
	 int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.dp_16);
  int androidHeightPx = statusBarHeight + titleBarHeight;
  // A logged-in user is required, since getLoginBeanValue() is dereferenced here and again for the
  // phone number.
  String token = AppApplication.getInstance().getLoginBeanValue().getToken();
  String houseId = AppApplication.getInstance().getHouseSerialNo();
  String deviceSerialNo = deviceBean.getDeviceSerialNo();
  // The number is wrapped in single quotes, so 66 is sent as androidHeight='66'.
  String androidHeight = "'" + androidHeightPx + "'";
  String phone = AppApplication.getInstance().getLoginBeanValue().getUserInfo().getPhone();
  String url = "https://app-h5.example/shareSpace/" + "?token="+ token + "&houseId="+ houseId + "&deviceSerialNo="+deviceSerialNo + "&androidHeight="+androidHeight + "&phoneType=android" + "&phone=" + phone;
  BrowserActivity.start(getContext(), url);
 }

 public DeviceSettingShareSpace(AppActivity context, AttributeSet attrs, DeviceBean deviceBean, String title) {
  this(context, attrs, 0, deviceBean, title);
 }

 public DeviceSettingShareSpace(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean, String title) {
  this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, title);
 }

 public DeviceSettingShareSpace(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String title) {
  super(context, attrs, defStyleAttr, defStyleRes);
  this.deviceBean = deviceBean;
  this.activity = context;
  this.setLeftText(title);
  // this::onClick sends taps to onClick above.
  this.setOnClickListener(this::onClick);
 }
}
