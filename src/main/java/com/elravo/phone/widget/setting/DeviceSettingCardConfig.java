/*
 * On tap, the row builds a query string from the login token, current house serial, device serial,
 * a padded top height and the user's phone, appends it to the configured base URL and opens the
 * result in BrowserActivity. All values are read at tap time, so a changed login or house is
 * picked up without rebuilding the row.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;
import com.gyf.immersionbar.ImmersionBar;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.BrowserActivity;

/**
 * 设备卡片配置入口，点击后在网页中打开配置页
 */
public class DeviceSettingCardConfig extends SettingBar implements View.OnClickListener {
    private DeviceBean device;
    private AppActivity activity;

    public DeviceSettingCardConfig(AppActivity context, DeviceBean deviceBean) {
        this(context, null, deviceBean);
    }

    public DeviceSettingCardConfig(AppActivity context, AttributeSet attrs, DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public DeviceSettingCardConfig(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingCardConfig(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = deviceBean;
        this.activity = context;

        setLeftText(R.string.card_config);

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.setRightTextSize(0, DisplayUtils.dp2px(context, 12));

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Top offset in pixels is the status bar height plus the dp_16 dimension, e.g. a 72 px
        // status bar and a 48 px dimension give 120.
        int heightPx = ImmersionBar.getStatusBarHeight(activity) + getResources().getDimensionPixelSize(R.dimen.dp_16);
        // The token and, below, the phone both come from the current login bean.
        String token=AppApplication.getInstance().getLoginBeanValue().getToken();
        String houseId=AppApplication.getInstance().getHouseSerialNo();
        String deviceSerialNo=device.getDeviceSerialNo();
        String heightText= String.valueOf(heightPx);
        // The height is wrapped in single quotes before going into the query, so 120 is sent as
        // '120'.
        String androidHeight="'"+heightText+"'";
        String phone=AppApplication.getInstance().getLoginBeanValue().getUserInfo().getPhone();
        // The system property elravo.h5.url points the configuration page at another host.
        String url=System.getProperty("elravo.h5.url", "http://203.0.113.70:30183/")+"?token="+token+"&houseId="+houseId+"&deviceSerialNo="+deviceSerialNo+"&androidHeight="+androidHeight+"&phone="+phone;
        BrowserActivity.start(getContext(),url);
    }

}
