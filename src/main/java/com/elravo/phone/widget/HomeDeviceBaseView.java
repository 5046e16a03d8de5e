/*
 * Serves as the shared base for home-screen device cards. The constructor inflates the subclass
 * layout through initView, and setDevice stores a DeviceBean and calls refresh. refresh redraws
 * the name, the online state, the room label and the on/off styling. Tapping the card either
 * toggles power or opens a detail view in the host activity. Power changes go out through
 * sendStatus, which on success passes the new power state to the subclass's applySwitch. The
 * device must be set before refresh or any tap, and the host context must be a LifecycleOwner for
 * requests to be sent.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import app.data.store.RoomDBManager;
import app.config.release.AppConfig;
import com.elravo.phone.glide.ImageLoader;
import app.device.condition.display.DeviceDisplayUtil;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.HomeActivity;
import com.elravo.phone.ui.activity.RoomDeviceActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class HomeDeviceBaseView extends ClickFrameLayout {

    public ShapeLinearLayout backLayout;

    public ImageView iconView;
    public TextView nameText;
    public TextView roomText;
    public TextView valueText;
    public TextView offlineText;
    public ImageView operateButton;
    private TextView labelText;

    /**
     * Controls the room label: 1 shows the room name and any other value hides it. It stays 0 when
     * the view is built through the AttributeSet constructors.
     */
    private int viewType;

    /**
     * Shared with subclasses and read by every refresh and click handler, so it must be non-null
     * before either runs.
     */
    public DeviceBean device;
    /**
     * A subclass must set this before super.initView runs. initView is called from the constructor
     * and reads this flag to decide whether valueText is hidden.
     */
    private boolean isBigView;


    public HomeDeviceBaseView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Only this constructor records a view type, and it does so before initView. updateView reads
     * the value later.
     */
    public HomeDeviceBaseView(Context context, int type) {
        super(context, null);
        this.viewType = type;

        initView();
    }

    public HomeDeviceBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }


    // 绑定操作按钮
    private void bindOperateClick() {
        operateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
    }

    /**
     * Online devices hide the offline label and, on small cards, show the value line; offline
     * devices do the reverse. Big cards leave valueText untouched because initView already hid it.
     */
    private void updateView() {
        // 更新设备名称
        nameText.setText(device.getName());
        // 更新在线状态
        if (device.getIsOnline()) {
            offlineText.setVisibility(View.GONE);
            if (!isBigView) {
                valueText.setVisibility(View.VISIBLE);
            }
        } else {
            offlineText.setVisibility(View.VISIBLE);
            if (!isBigView) {
                valueText.setVisibility(View.GONE);

            }
        }
        // Devices with group value 1 never show the offline label, whatever their online flag
        // says.
        if (device.getDeviceGroup() == 1) {
            offlineText.setVisibility(View.GONE);
        }

        // The params object is edited in place. The room label gets a dp_4 right margin when
        // shown. On a big card it gets margin 0 and stays INVISIBLE so its space is kept.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) roomText.getLayoutParams();
        // 更新房间名称
        if (viewType == 1) {
            roomText.setVisibility(View.VISIBLE);
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);

            String roomName = RoomDBManager.getInstance(getContext()).getRoomDisplayName(device.getRoomSerialNo());
            roomText.setText(roomName);
        } else {
            roomText.setText(null);
            if (isBigView) {
                roomText.setVisibility(View.INVISIBLE);
                lp.rightMargin = 0;
            } else {
                roomText.setVisibility(View.GONE);
            }
        }

        // Styling follows the stored open flag, so a refresh after applySwitch re-syncs any colour
        // that was set on click before the server replied.
        setLabelColor(device.getIsOpen());
    }

    /**
     * Acts only when the view is hosted by HomeActivity or RoomDeviceActivity; under any other
     * context a tap does nothing. Both paths pass a condition item built with argument 1.
     */
    public void openDetail() {

        if (getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).showDeviceView(HomeDeviceBaseView.this, DeviceDisplayUtil.createConditionItem(device, 1));
        } else if (getContext() instanceof RoomDeviceActivity) {
            ((RoomDeviceActivity) getContext()).showDeviceFragment(this, DeviceDisplayUtil.createConditionItem(device, 1));
        }
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // Attaches the subclass layout to this view. getLayoutId is called here during
        // construction, before subclass fields are assigned.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        backLayout = findViewById(R.id.view_device_back);
        iconView = findViewById(R.id.icon_device);
        nameText = findViewById(R.id.tv_device_name);
        roomText = findViewById(R.id.tv_room);
        valueText = findViewById(R.id.tv_value);
        offlineText = findViewById(R.id.tv_offline);
        operateButton = findViewById(R.id.btn_device_operate);

        if (isBigView) {
            valueText.setVisibility(GONE);
        } else {
            valueText.setVisibility(VISIBLE);
        }

        bindOperateClick();

        // A main control type of "0" toggles on tap: the colours flip at once and the request
        // follows. Any other type opens the detail view.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(device.getMainControlType())) {
                    Boolean isOn = !device.getIsOpen();
                    setLabelColor(isOn);
                    setPower(isOn);
                } else {
                    openDetail();
                }
            }
        });
    }

    public void setBigView(boolean bigView) {
        isBigView = bigView;
    }

    public void setPower(Boolean open) {
        // Example: open true becomes {"status": {"power": 1}} once sendStatus wraps it.
        Map<String, Object> value = new HashMap();
        value.put("power", open ? 1 : 0);

        sendStatus(value);
    }

    /**
     * Wraps value under "status" and posts it. The wait dialog and the failure toast appear only
     * when the context is an AppActivity. value must hold an Integer "power" entry, because
     * onSucceed unboxes it to call applySwitch; every caller in these views supplies one.
     */
    public void sendStatus(Map<String, Object> value) {
        Map<String, Object> params = new HashMap();
        params.put("status", value);

        HttpCallback callback = new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onStart(Call call) {
                if (getContext() != null) {
                    if (getContext() instanceof AppActivity) {
                        ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                    }
                }
            }

            @Override
            public void onEnd(Call call) {

                if (getContext() != null) {
                    if (getContext() instanceof AppActivity) {
                        ((AppActivity) getContext()).hideWaitDialog();
                    }
                }
            }

            @Override
            public void onSucceed(HttpData<Void> result) {

                int power = (int) value.get("power");
                applySwitch(power == 1);
            }

            @Override
            public void onFail(Exception e) {
                if (getContext() != null) {
                    if (getContext() instanceof AppActivity) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                }
            }
        };

        // Group 0 goes to the single-device endpoint; any other group value goes to the group
        // endpoint.
        if (device.getDeviceGroup() == 0) {

            LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, callback);
        } else {
            LLHttpManager.operationDeviceGroup((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, callback);
        }
    }

    public void refresh() {
        updateView();
    }

    /**
     * This is the step that first fills the card; until it runs, refresh and clicks have no device
     * to read.
     */
    public void setDevice(DeviceBean device) {
        this.device = device;
        refresh();
    }



    /**
     * 应用开关状态
     */
    public abstract void applySwitch(boolean open);

    public abstract int getLayoutId();

    /**
     * Main control type "1" always gets the white look with the "_on_home" icon, whatever open is.
     * Otherwise a closed device is white with the "_off_home" icon, and an open one uses a
     * 0xFF2F4D81-to-transparent gradient with textColor4. The icon URL is built as theme path +
     * image name + suffix; for example, image "lamp" gives "…lamp_on_home.png". open is unboxed,
     * so it must not be null outside type "1".
     */
    public void setLabelColor(Boolean open) {
        String url = "";
        if (device.getMainControlType().equals("1")) {//背景固定
            url = "https://assets.example/production/app/images/theme/" + AppConfig.getThemePath() + device.getImageUrl() + "_on_home.png";
            backLayout.getShapeDrawableBuilder().setSolidGradientColors(Color.WHITE, Color.WHITE);
            nameText.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor1));
            roomText.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        } else {
            if (!open) {
                url = "https://assets.example/production/app/images/theme/" + AppConfig.getThemePath() + device.getImageUrl() + "_off_home.png";
                backLayout.getShapeDrawableBuilder().setSolidGradientColors(Color.WHITE, Color.WHITE);
                nameText.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor1));
                roomText.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
            } else {
                url = "https://assets.example/production/app/images/theme/" + AppConfig.getThemePath() + device.getImageUrl() + "_on_home.png";
                backLayout.getShapeDrawableBuilder().setSolidGradientColors(0xFF2F4D81, 0x00FFFFFF);
                nameText.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor4));
                roomText.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
            }
        }
        // Builder changes take effect only once intoBackground applies them.
        backLayout.getShapeDrawableBuilder().intoBackground();
        ImageLoader.with(iconView).load(url).into(iconView);
    }

}
