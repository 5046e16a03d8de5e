/*
 * A settings row showing and changing a device's panel lock. At construction the stored lock value
 * chooses the text: 0 unlocked, 1 half lock, 2 locked; null or any other value leaves the text
 * unset. Tapping opens a bottom list built once from the lock options in the device type's control
 * data. Before each showing, the option whose label equals the row's current text is marked
 * selected. Picking an option sends {"status": {"lock": value}} to the device. Only on success are
 * the row text, the device bean and the local store updated and the list closed.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import app.core.base.DisplayUtils;
import com.lxj.xpopup.XPopup;
import app.data.store.DeviceDBManager;
import com.elravo.api.control.ControlDataLoader;
import app.ui.adapter.OptionListAdapter;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.ControlDataAirConditionerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomListDialog;

import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSettingPanelLock extends SettingBar implements View.OnClickListener {
    private AppActivity activity;
    private DeviceBean device;

    private BottomListDialog listDialog;

    public DeviceSettingPanelLock(AppActivity context, DeviceBean deviceBean) {
        this(context, null, deviceBean);
    }


    public DeviceSettingPanelLock(AppActivity context,
                                         @Nullable AttributeSet attrs,
                                         DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public DeviceSettingPanelLock(AppActivity context,
                                         @Nullable AttributeSet attrs,
                                         int defStyleAttr, DeviceBean deviceBean) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingPanelLock(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = deviceBean;
        this.activity = context;
        setLeftText(R.string.panel_lock);

        // The lock is an Integer and may be null; the comparisons below unbox it only after the
        // null check.
        Integer lock = device.getLock();
        if (lock != null) {
            if (lock == 0) {
                setRightText(R.string.Air_Lock_Unlocked);
            } else if (lock == 1) {
                setRightText(R.string.Air_Lock_HalfLock);
            } else if (lock == 2) {
                setRightText(R.string.Air_Lock_Locking);
            }
        }
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this);

    }

    /**
     * The dialog, adapter and option list are created on the first tap and reused afterwards, so
     * options load once per row.
     */
    private void showLockListDialog() {
        if (listDialog == null) {
            listDialog = new BottomListDialog(activity);
            listDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onClick() {
                }
            });
            // Labels are added in the same order as options, so a clicked position indexes
            // straight into this list for its value.
            List<DeviceModeValue> options = ControlDataLoader.load(getContext(), device.getDeviceType(), ControlDataAirConditionerBean.class).getControlData().getLock();

            OptionListAdapter adapter = new OptionListAdapter(activity);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < options.size(); i++) {
                DeviceModeValue deviceModeValue = options.get(i);
                // Looks up a string resource named after the option; 0 means no such resource, and
                // the raw name is shown instead.
                int resId = getResources().getIdentifier(deviceModeValue.getName(), "string", getContext().getPackageName());
                if (resId == 0) {
                    list.add(deviceModeValue.getName());
                } else {
                    list.add(getResources().getString(resId));
                }
            }
            adapter.setData(list);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // The row's new text is whatever the adapter reports as selected, captured
                    // before the request starts.
                    String name = adapter.getSelectedOption();
                    int value = options.get(position).getValue();
                    // Request body: {"status": {"lock": value}}
                    Map<String, Object> statusMap = new HashMap<>();
                    Map<String, Object> serialMap = new HashMap<>();
                    serialMap.put("lock", value);

                    statusMap.put("status", serialMap);
                    // Sent by device serial number; on failure nothing below runs, so the row,
                    // bean and store keep the old lock and the list stays open.
                    LLHttpManager.operationDevice(activity, device.getDeviceSerialNo(), statusMap, new HttpCallback<HttpData<Void>>(activity) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            super.onSucceed(result);
                            DeviceSettingPanelLock.this.setRightText(name);
                            device.setLock(value);
                            DeviceDBManager.getInstance(DeviceSettingPanelLock.this.getContext()).saveDevice(device);
                            // The list is closed only after a successful change.
                            listDialog.dismiss();
                        }
                    });
                }
            });
            listDialog.setAdapter(adapter);
            new XPopup.Builder(activity)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(listDialog);
        }
        ((OptionListAdapter) listDialog.getAdapter()).selectOption(getRightText().toString());
        listDialog.show();
    }

    @Override
    public void onClick(View v) {
        showLockListDialog();
    }
}
