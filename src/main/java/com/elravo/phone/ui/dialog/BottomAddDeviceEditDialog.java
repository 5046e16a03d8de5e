/*
 * Shows a bottom popup for entering a new device's name, icon and floor/room, or, once gateway
 * data is given, for choosing one gateway from a list. Each setter stores its value in a field and
 * also updates the view if onCreate() has already run. onCreate() then applies any stored values,
 * so setters work before or after creation. The save button's enabled state is recomputed on each
 * name edit and each floor-room change. Button presses are forwarded to an EditListener.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.glide.ImageLoader;
import app.ui.adapter.MasterControllerAdapter;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.elravo.api.entity.ScanWirelessControllerBean;
import com.elravo.phone.R;

import java.util.List;

//设备创建时填写设备信息
public class BottomAddDeviceEditDialog extends BottomPopupView {
    private EditText nameEdit;
    private EditListener listener;
    private TextView saveButton;
    private TextView nameTitle;
    private TextView nameTitleIcon;
    private View nameLayout;
    private View iconButton;
    private ImageView deviceIcon;
    private View floorRoomButton;
    private TextView floorRoomText;
    private RecyclerView gatewayList;
    private TextView gatewayTitle;
    /**
     * 0 means no resource icon, and onCreate() skips it.
     */
    private int iconRes;
    private String deviceName;//名字
    private String floorRoom;
    private String hint;
    private String btnText;
    private String iconUrl;
    /**
     * A value of 1 hides the icon and floor-room rows. Any other value shows them.
     */
    private int addDeviceType;
    /**
     * When this is 0, onCreate() applies no length filter.
     */
    private int maxLength;
    /**
     * A value of 2 switches both titles to the device-group strings. Any other value uses the
     * device strings.
     */
    private int editType;
    private List<ScanWirelessControllerBean.MasterController> gatewayData;
    private MasterControllerAdapter gatewayAdapter;

    public BottomAddDeviceEditDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nameTitle = findViewById(R.id.edit_device_name_title);
        nameTitleIcon = findViewById(R.id.icon_device_title);
        nameLayout = findViewById(R.id.device_name_layout);
        nameEdit = findViewById(R.id.edit_device_name);
        iconButton = findViewById(R.id.btn_device_icon);
        deviceIcon = findViewById(R.id.icon_device);
        floorRoomButton = findViewById(R.id.btn_floor_room);
        floorRoomText = findViewById(R.id.tv_floor_room);
        gatewayTitle = findViewById(R.id.select_gateway_title);
        gatewayList = findViewById(R.id.gateway_recycler_view);
        saveButton = findViewById(R.id.btn_save);
        // With no listener set, presses on any of the three buttons are ignored.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSave();
                }
            }
        });
        iconButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onIconClick();
            }
        });
        floorRoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onFloorRoomClick();
            }
        });
        if (addDeviceType == 1) {
            iconButton.setVisibility(View.GONE);
            floorRoomButton.setVisibility(View.GONE);
        } else {
            iconButton.setVisibility(View.VISIBLE);
            floorRoomButton.setVisibility(View.VISIBLE);
        }
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only when the name is not empty and, if the floor-room row is
                // visible, floorRoom is not empty too. When that row is hidden (addDeviceType 1 or
                // gateway mode), the room is not required.
                if (s.toString().isEmpty() ||
                        (BottomAddDeviceEditDialog.this.floorRoomButton.getVisibility() == View.VISIBLE && TextUtils.isEmpty(floorRoom))) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
        if (!TextUtils.isEmpty(floorRoom)) {
            floorRoomText.setText(floorRoom);
        }
        // A URL load is started, a resource icon may then replace the image, and the URL load is
        // started again. When both are set, the URL request is the last one issued.
        if (!TextUtils.isEmpty(iconUrl))
            ImageLoader.with(deviceIcon).load(iconUrl).into(deviceIcon);
        if (iconRes != 0)
            deviceIcon.setImageResource(iconRes);
        if (!TextUtils.isEmpty(iconUrl))
            ImageLoader.with(deviceIcon).load(iconUrl).into(deviceIcon);
        if (!TextUtils.isEmpty(btnText))
            setBtnText(btnText);
        // The watcher is already attached at this point, so this setText() also sets the initial
        // save-button state.
        nameEdit.setText(deviceName);
        if (!TextUtils.isEmpty(hint)) nameEdit.setHint(hint);
        if (maxLength != 0) {
            InputFilter filter = new InputFilter.LengthFilter(maxLength);
            nameEdit.setFilters(new InputFilter[]{filter});
        }
        // Places the cursor after the prefilled name.
        if (!TextUtils.isEmpty(deviceName)) nameEdit.setSelection(deviceName.length());
        // Gateway mode runs after the form setup, hiding the form and overriding the button label
        // and enabled state.
        if (gatewayData != null) {
            showGatewaySelection();
        }
        if (editType == 2) {
            nameTitle.setText(R.string.device_group_name);
            nameTitleIcon.setText(R.string.device_group_icon);
        } else {
            nameTitle.setText(R.string.device_name);
            nameTitleIcon.setText(R.string.device_icon);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(nameEdit);
    }

    /**
     * Switches back from gateway mode to the name form. It shows the icon and floor-room rows
     * whatever addDeviceType is, and does nothing before onCreate().
     */
    public void showNameEdit() {
        if (nameLayout != null) {
            nameLayout.setVisibility(View.VISIBLE);
            nameEdit.setVisibility(View.VISIBLE);
            iconButton.setVisibility(View.VISIBLE);
            floorRoomButton.setVisibility(View.VISIBLE);
            gatewayTitle.setVisibility(View.GONE);
            gatewayList.setVisibility(View.GONE);
        }
    }

    /**
     * The gateway list is shown immediately if the view exists. Otherwise onCreate() shows it.
     */
    public void setGatewayData(List<ScanWirelessControllerBean.MasterController> masterControllers) {
        this.gatewayData = masterControllers;
        if (gatewayList != null) {
            showGatewaySelection();
        }
    }

    /**
     * Hides the name form, relabels save and enables it because the first gateway is preselected.
     * The adapter is created once and reused by later calls. An empty list throws at get(0).
     */
    private void showGatewaySelection() {
        nameLayout.setVisibility(View.GONE);
        nameEdit.setVisibility(View.GONE);
        iconButton.setVisibility(View.GONE);
        floorRoomButton.setVisibility(View.GONE);
        gatewayTitle.setVisibility(View.VISIBLE);
        gatewayList.setVisibility(View.VISIBLE);
        setBtnText(getResources().getString(R.string.finish_add));
        saveButton.setEnabled(true);
        if (gatewayAdapter == null) {
            gatewayAdapter = new MasterControllerAdapter(getContext());
            gatewayList.setAdapter(gatewayAdapter);
            gatewayList.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        gatewayAdapter.setSelectedController(gatewayData.get(0));
        gatewayAdapter.setData(gatewayData);
    }

    /**
     * Returns null before onCreate().
     */
    public String getBtnText() {
        return saveButton != null ? saveButton.getText().toString() : null;
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    public ScanWirelessControllerBean.MasterController getSelectedGateway() {
        return gatewayAdapter != null ? gatewayAdapter.getSelectedController() : null;
    }

    /**
     * Refreshes deviceName from the field once it exists. Before that, it returns the value last
     * passed to setDeviceName().
     */
    public String getText() {
        if (nameEdit != null)
            deviceName = nameEdit.getText().toString();
        return deviceName;
    }

    @Override
    public void beforeDismiss() {
        super.beforeDismiss();
        KeyboardUtils.hideSoftInput(nameEdit);
    }

    @Override
    public void beforeShow() {
        super.beforeShow();
        // The keyboard opens only when the name field is visible, so gateway mode does not raise
        // it.
        if (nameEdit.getVisibility() == View.VISIBLE)
            showSoftInput(nameEdit);
    }

    public void setAddDeviceType(int deviceType) {
        this.addDeviceType = deviceType;
        if (iconButton != null) {
            if (deviceType == 1) {
                iconButton.setVisibility(View.GONE);
                floorRoomButton.setVisibility(View.GONE);
            } else {
                iconButton.setVisibility(View.VISIBLE);
                floorRoomButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
        if (saveButton != null)
            saveButton.setText(btnText);
    }

    public void setDeviceIcon(String iconUrl) {
        this.iconUrl = iconUrl;
        if (deviceIcon != null)
            ImageLoader.with(deviceIcon).load(iconUrl).into(deviceIcon);
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        if (nameEdit != null) {
            nameEdit.setText(deviceName);
            if (!TextUtils.isEmpty(deviceName))
                nameEdit.setSelection(deviceName.length());
        }
    }

    public void setDialogClickListener(@Nullable EditListener listener) {
        this.listener = listener;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setFloorRoom(String floorRoom) {
        this.floorRoom = floorRoom;
        if (floorRoomText != null) {
            floorRoomText.setText(floorRoom);
            // Unlike the text watcher, this requires a non-empty floorRoom even when the
            // floor-room row is hidden.
            if (TextUtils.isEmpty(nameEdit.getText()) || TextUtils.isEmpty(floorRoom))
                saveButton.setEnabled(false);
            else
                saveButton.setEnabled(true);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (nameEdit != null) {
            nameEdit.setHint(hint);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (nameEdit != null) {
            // Passing 0 here still sets a 0-length filter, while onCreate() applies a filter only when
            // maxLength is not 0.
            InputFilter filter = new InputFilter.LengthFilter(maxLength);
            nameEdit.setFilters(new InputFilter[]{filter});
        }
    }

    /**
     * Sets a resource icon. The String overload loads an icon from a URL instead.
     */
    public void setDeviceIcon(int iconRes) {
        this.iconRes = iconRes;
        if (deviceIcon != null) {
            deviceIcon.setImageResource(iconRes);
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_add_device_edit;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    public interface EditListener {
        void onSave();

        void onIconClick();

        void onFloorRoomClick();
    }
}
