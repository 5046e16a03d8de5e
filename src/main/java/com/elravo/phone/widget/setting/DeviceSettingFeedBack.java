/*
 * A settings row that opens an in-app browser on a question and feedback page. It builds the page
 * address each time the row is tapped, so values that change during the session, such as the login
 * token, are read fresh on every tap.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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

public class DeviceSettingFeedBack extends SettingBar implements View.OnClickListener {

    private DeviceBean device;
    private AppActivity activity;

    public DeviceSettingFeedBack(AppActivity activity, DeviceBean deviceBean) {
        this(activity, null, deviceBean);
    }

    public DeviceSettingFeedBack(AppActivity context, AttributeSet attrs, DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public DeviceSettingFeedBack(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingFeedBack(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = deviceBean;
        this.activity = context;

        setLeftText(R.string.feedback_questions);

        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {

        // The status bar height plus a 16dp dimension gives the height value sent to the page. For
        // example, a 72px status bar plus a 48px dimension gives '120'.
        int navigationBarHeight = ImmersionBar.getStatusBarHeight(activity);
        int androidHeight = getResources().getDimensionPixelSize(R.dimen.dp_16);
        int height = navigationBarHeight + androidHeight;
        // Each query value is wrapped in single quotes before being added, and none of them is
        // URL-encoded.
        String token = "'" + AppApplication.getInstance().getLoginBeanValue().getToken() + "'";
        String houseId = "'" + AppApplication.getInstance().getHouseSerialNo() + "'";
        String serialNo = "'" + device.getDeviceSerialNo() + "'";
        String androidHeightStr = "'" + height + "'";
        String phone = "'" + AppApplication.getInstance().getLoginBeanValue().getUserInfo().getPhone() + "'";
        String str = "https://service.example" + "/#/pages/index/questions/questions?" + "token=" + token + "&houseId=" + houseId
            + "&serialNo=" + serialNo + "&androidHeight=" + androidHeightStr + "&phone=" + phone;
        BrowserActivity.start(getContext(), str);
    }
}
