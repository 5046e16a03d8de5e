/*
 * Shows one device group's members in an embedded device-list fragment and either edits the group
 * or removes a device from it, depending on the "activityType" extra. With type 1 the fragment is
 * selectable, the group's current members are preselected from the local database, and the title
 * bar's right button either saves the new membership or, when the group serial is empty, opens a
 * bottom dialog to name a new group before creating it. With any other type the list is read-only
 * and a remove button takes the device named by the "targetSerialNo" extra out of the group. Each
 * server call shows a wait dialog, updates the local binding tables on success, posts an EventBus
 * event, and closes the screen.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elravo.phone.aop.SingleClick;
import app.data.store.DeviceDBManager;
import app.data.store.DeviceGroupDBManager;
import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;

import com.hjq.base.BaseActivity;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceBindGroupBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.GroupAddEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.ui.dialog.BottomAddDeviceEditDialog;
import com.elravo.phone.ui.fragment.SmartAppliancesFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public class GroupDeviceListActivity extends AppActivity {

    /**
     * Built or restored in initView; initData and onRightClick read and change its selection, so
     * initView must run first.
     */
    private SmartAppliancesFragment smartAppliancesFragment;
    private BottomAddDeviceEditDialog editDialog;
    private TextView removeButton;

    /**
     * Template for a new group, built only in mode 1 by initData; the edit dialog fills in its
     * name, icon and room, and addDeviceToGroup sends it.
     */
    private DeviceBean deviceBean;
    /**
     * Latest selection handed to showEditDialog, read when the reused dialog's save is pressed.
     */
    private List<Map> editDeviceSerialNos;

    public static void start(Context context, String deviceSerialNo, String controllerSerialNo, int activityType) {
        // Empty target serial and title, so the screen keeps its layout title and has no device to
        // remove.
        startWithParams(context, deviceSerialNo, controllerSerialNo, "", "", activityType);
    }

    public static void startWithParams(Context context, String deviceSerialNo, String controllerSerialNo, String targetSerialNo, String title, int activityType) {
        Intent intent = new Intent(context, GroupDeviceListActivity.class);
        intent.putExtra("deviceSerialNo", deviceSerialNo);
        intent.putExtra("controllerSerialNo", controllerSerialNo);
        intent.putExtra("activityType", activityType);
        intent.putExtra("targetSerialNo", targetSerialNo);
        intent.putExtra("title", title);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_device_list;
    }

    @Override
    public void initView() {
        int mode = getIntent().getIntExtra("activityType", 1);
        String title = getIntent().getStringExtra("title");
        // An empty title keeps whatever the title bar already shows.
        if (!title.equals("")) getTitleBar().getTitleView().setText(title);

        removeButton = findViewById(R.id.btn_removeFromGroup);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A fragment restored into the container is reused; a new one is added only when it is empty.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment);
        setOnClickListener(R.id.btn_removeFromGroup);

        if (mode == 1) {
            String controllerSerialNo = getIntent().getStringExtra("controllerSerialNo");
            getTitleBar().setRightTitle(R.string.devicegroup_setting_edit);
            removeButton.setVisibility(View.GONE);
            // A restored fragment keeps the search type and serial it was first created with; only
            // the selection flags below are set again.
            smartAppliancesFragment = restored != null ? (SmartAppliancesFragment) restored : SmartAppliancesFragment.newSearchInstance(SmartAppliancesFragment.SearchType.SEARCH_TYPE_GROUP_DEVICE, controllerSerialNo);
            smartAppliancesFragment.setSelectable(true);
        } else {
            String deviceSerialNo = getIntent().getStringExtra("deviceSerialNo");
            getTitleBar().setRightTitle("");
            removeButton.setVisibility(View.VISIBLE);
            smartAppliancesFragment = restored != null ? (SmartAppliancesFragment) restored : SmartAppliancesFragment.newSearchInstance(SmartAppliancesFragment.SearchType.SEARCH_TYPE_GROUP_CONTAIN_DEVICE, deviceSerialNo);
            smartAppliancesFragment.setSelectable(false);
        }
        smartAppliancesFragment.setSingleSelect(false);
        // Adding the fragment when one is already restored would put a second list into the same
        // container.
        if (restored == null) fragmentTransaction.add(R.id.fragment, smartAppliancesFragment);
        // commitNow runs the transaction at once instead of queuing it, so the fragment is in
        // place when initView returns.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void initData() {
        int mode = getIntent().getIntExtra("activityType", 1);
        if (mode == 1) {
            // Defaults for the group created through the edit dialog; the dialog later overwrites
            // the name, icon and room fields.
            deviceBean = new DeviceBean();
            deviceBean.setDeviceType("tctdl");
            deviceBean.setType("light");
            deviceBean.setName("");
            deviceBean.setLinkType(2);
            deviceBean.setRoomSerialNo("");
            deviceBean.setImageUrl("icon_device_light");
            deviceBean.setHouseSerialNo(AppApplication.getInstance().getHouseSerialNo());

            // In mode 1 this extra is the group's own serial, used to look up its member bindings.
            String deviceSerialNo = getIntent().getStringExtra("deviceSerialNo");

            List<String> groupSNList = new ArrayList<>();
            groupSNList.add(deviceSerialNo);
            //获取组下设备
            List<DeviceBindGroupBean> bindingGroups = DeviceGroupDBManager.getInstance(getContext()).getBindingsByGroupSerialNos(groupSNList);
            List<String> deviceSerialNos = new ArrayList<>();
            // Example: bindings to devices A and B give ["A", "B"]; the matching device rows are
            // preselected and the right button enabled, while no rows leave it disabled.
            for (int i = 0; i < bindingGroups.size(); i++) {
                deviceSerialNos.add(bindingGroups.get(i).getDeviceSerialNo());
            }
            List<DeviceBean> deviceBeans = DeviceDBManager.getInstance(getContext()).getDevicesBySerials(deviceSerialNos);
            if (deviceBeans != null && deviceBeans.size() > 0) {
                smartAppliancesFragment.setSelectedDevices(deviceBeans);
                getTitleBar().getRightView().setEnabled(true);
            } else {
                getTitleBar().getRightView().setEnabled(false);
            }
        }
    }

    /**
     * Null and empty both disable the right button; any non-empty list enables it.
     */
    public void updateRightButton(ArrayList<DeviceBean> deviceBeans) {
        if (deviceBeans == null || deviceBeans.size() == 0) {
            getTitleBar().getRightView().setEnabled(false);
        } else {
            getTitleBar().getRightView().setEnabled(true);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_removeFromGroup) {
            removeDeviceFromGroup();
        }
    }

    public void removeDeviceFromGroup() {
        String deviceSerialNo = getIntent().getStringExtra("deviceSerialNo");
        String targetSerialNo = getIntent().getStringExtra("targetSerialNo");
        // The group serial and the device serial come from the start extras; on success the
        // matching local binding is deleted so the list updates without a refetch.
        LLHttpManager.groupRemoveDevice(this, deviceSerialNo, targetSerialNo, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.reset_success);
                DeviceGroupDBManager.getInstance(GroupDeviceListActivity.this.getContext()).deleteBinding(deviceSerialNo, targetSerialNo);
                EventBus.getDefault().post(new RefreshDeviceListEvent());
                finish();
            }

            @Override
            public void onFail(Exception e) {
                // Failure goes to the callback's default handling; the screen stays open.
                super.onFail(e);
            }
        });
    }

    @Override
    public void onRightClick(View v) {
        List<DeviceBean> selectedDevices = smartAppliancesFragment.getSelectedDevices();
        List<Map> deviceSerialNos = new ArrayList<>();
        // Each selected device becomes a one-entry map, e.g. A and B give [{deviceSerialNo=A},
        // {deviceSerialNo=B}]; no selection gives an empty list.
        for (int i = 0; i < selectedDevices.size(); i++) {
            Map temp = new HashMap();
            temp.put("deviceSerialNo", selectedDevices.get(i).getDeviceSerialNo());
            deviceSerialNos.add(temp);
        }
        String deviceSerialNo = getIntent().getStringExtra("deviceSerialNo");
        // An empty group serial means there is no group yet, so the user names one in the dialog
        // and addDeviceToGroup creates it.
        if (deviceSerialNo.equals("")) {
            showEditDialog(deviceSerialNos);
        } else {
            // For an existing group the selection is sent as its full new membership.
            LLHttpManager.saveGroupDevice(this, deviceSerialNo, deviceSerialNos, new HttpCallback<HttpData<QueryCodeResultBean<String, DeviceBean>>>(this) {
                @Override
                public void onStart(Call call) {
                    showWaitDialog();
                }

                @Override
                public void onEnd(Call call) {
                    hideWaitDialog();
                }

                @Override
                public void onSucceed(HttpData<QueryCodeResultBean<String, DeviceBean>> result) {
                    toast(R.string.reset_success);
                    // The response's binding list replaces the group's local bindings: old ones
                    // are deleted first so that devices left out of the selection do not stay
                    // bound locally.
                    List<DeviceBindGroupBean> devicebindGroups = result.getData().getRspData().getDeviceBindGroups();
                    DeviceGroupDBManager.getInstance(getContext()).deleteBindingsByGroup(deviceSerialNo);
                    DeviceGroupDBManager.getInstance(getContext()).saveBindingsAsync(devicebindGroups);

                    EventBus.getDefault().post(new GroupAddEvent());
                    finish();
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }
            });
        }
    }

    private void showEditDialog(List<Map> deviceSerialNos) {
        // The dialog and its listener are created once and reused on later calls; save reads the
        // selection this call passes, so a reopened dialog creates the group with the current one.
        editDeviceSerialNos = deviceSerialNos;
        if (editDialog == null) {
            editDialog = new BottomAddDeviceEditDialog(this);
            editDialog.setDialogClickListener(new BottomAddDeviceEditDialog.EditListener() {
                @Override
                public void onSave() {
                    // An empty name shows a hint and returns before dismissing, so the dialog
                    // stays open for correction.
                    String deviceName = editDialog.getText();
                    if (TextUtils.isEmpty(deviceName)) {
                        toast(R.string.device_name);
                        return;
                    }
                    // The name goes onto the shared template, which addDeviceToGroup sends.
                    deviceBean.setName(deviceName);
                    addDeviceToGroup(editDeviceSerialNos);
                    editDialog.dismiss();
                }

                @Override
                public void onIconClick() {
                    Intent intent = new Intent(getContext(), DeviceIconSelectActivity.class);
                    // The picker gets the current type and icon so it can show the current choice.
                    intent.putExtra("type", deviceBean.getType());
                    intent.putExtra("deviceType", deviceBean.getDeviceType());
                    intent.putExtra("selectIcon", deviceBean.getImageUrl());
                    startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                String iconFileName = data.getStringExtra("DATA");
                                // The returned icon name is stored, and the dialog shows the
                                // bean's on-state image for it.
                                deviceBean.setImageUrl(iconFileName);
                                editDialog.setDeviceIcon(deviceBean.getOnImageUrl());
                            }
                        }
                    });
                }

                @Override
                public void onFloorRoomClick() {
                    Intent intent = new Intent(getContext(), SelectFloorRoomActivity.class);
                    // SINGLE_TOP and CLEAR_TOP reuse the picker if it is already on the back stack
                    // instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                String roomSerialNo = data.getStringExtra("serialNo");
                                String roomName = data.getStringExtra("roomName");
                                String floorSerialNo = data.getStringExtra("floorSerialNo");
                                // The returned room serial picks the link type below: one fixed
                                // serial gives 2, any other gives 1.
                                deviceBean.setRoomSerialNo(roomSerialNo);

                                if ("00000000-0000-0000-0000-000000000000".equals(roomSerialNo)) {
                                    deviceBean.setLinkType(2);
                                } else {
                                    deviceBean.setLinkType(1);
                                }
                                deviceBean.setRoomName(roomName);

                                // The floor name and serial are only set when the floor serial is
                                // non-empty and found in the local floor table.
                                if (!TextUtils.isEmpty(floorSerialNo)) {
                                    FloorBean floor = FloorDBManager.getInstance(getContext()).findFloorBySerialNo(floorSerialNo);
                                    if (floor != null) {
                                        deviceBean.setFloorName(floor.getFloorName());
                                        deviceBean.setFloorSerilaNo(floor.getFloorSerialNo());
                                    }
                                }
                                // A known floor name is prefixed directly to the room name, e.g.
                                // floor "1F" and room "Kitchen" show "1FKitchen"; without one only
                                // the room name is shown.
                                editDialog.setFloorRoom(TextUtils.isEmpty(deviceBean.getFloorName()) ? roomName : deviceBean.getFloorName() + roomName);
                            }
                        }
                    });
                }
            });
            // Wraps the dialog once, so it closes on back press and can be dragged.
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(editDialog);
        }
        // Runs on every open, so the fields show the template's current values, not those left
        // from the last time.
        editDialog.setDeviceName(deviceBean.getName());
        editDialog.setDeviceIcon(deviceBean.getOnImageUrl());
        // The room label comes from the local room table by the template's room serial.
        editDialog.setFloorRoom(RoomDBManager.getInstance(getContext()).getRoomDisplayName(deviceBean.getRoomSerialNo()));
        editDialog.setEditType(2);
        editDialog.show();
    }

    public void addDeviceToGroup(List<Map> deviceSerialNos) {
        LLHttpManager.addGroupDevice(this, deviceBean, deviceSerialNos, new HttpCallback<HttpData<QueryCodeResultBean<String, DeviceBean>>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, DeviceBean>> result) {
                toast(R.string.reset_success);
                // The response body is the new group; it is stored as a device marked as a group,
                // with its group serial copied into the device serial, and its member bindings are
                // stored beside it.
                DeviceBean info = result.getData().getRspData();
                info.setDeviceGroup(1);
                info.setDeviceSerialNo(info.getDeviceGroupSerialNo());
                List<DeviceBean> devices = new ArrayList<>();
                devices.add(info);
                DeviceDBManager.getInstance(getContext()).saveDevicesAsync(devices);
                List<DeviceBindGroupBean> deviceBindGroups = info.getDeviceBindGroups();
                DeviceGroupDBManager.getInstance(getContext()).saveBindingsAsync(deviceBindGroups);

                // Posted before finish so device lists refresh and show the new group.
                EventBus.getDefault().post(new RefreshDeviceListEvent());
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
}
