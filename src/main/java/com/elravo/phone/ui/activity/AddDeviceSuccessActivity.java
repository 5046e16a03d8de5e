/*
 * Shows the final step after a controller is added: its image, a hint naming it, and a list of the
 * devices stored under that controller. Tapping a listed device opens a bottom sheet where its
 * name, icon and floor/room can be changed. Saving sends the edited bean to the server and, on
 * success, stores it locally and redraws the list. The complete button posts refresh events,
 * closes the earlier setup screens and finishes this one. The back key is ignored, so that button
 * is the only way out.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseRecyclerAdapter;
import app.data.store.DeviceDBManager;
import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;
import com.elravo.phone.glide.ImageLoader;
import app.ui.adapter.AddLoadDeviceAdapter;
import com.elravo.phone.manager.ActivityStack;

import com.hjq.base.BaseActivity;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshControllerEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.ui.dialog.BottomAddDeviceEditDialog;

import java.util.List;

import okhttp3.Call;

public final class AddDeviceSuccessActivity extends AppActivity {
    private RecyclerView loadDeviceRecyclerView;
    /**
     * The device being edited. A list tap sets it, and every dialog callback and modifyDevice read
     * it when they run, so the one reused dialog always acts on the device tapped last.
     */
    private DeviceBean device;
    private AddLoadDeviceAdapter loadDeviceAdapter;

    private ImageView iconView;
    private TextView hintView;

    /**
     * Created on the first device tap and kept for the life of the activity; showDeviceDialog
     * refills its fields before each show.
     */
    private BottomAddDeviceEditDialog deviceDialog;
    private TextView completeButton;
    private View loadDeviceLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device_success;
    }

    @Override
    public void initView() {
        ImmersionBar.setTitleBar(this, findViewById(R.id.title_view));
        iconView = findViewById(R.id.icon_device);
        hintView = findViewById(R.id.tv_add_device_hint);
        String controllerName = getIntent().getStringExtra("controllerName");
        String controllerImageUrl = getIntent().getStringExtra("controllerImageUrl");

        ImageLoader.with(iconView).load(controllerImageUrl).into(iconView);
        // The value "1" selects the generic repeated-add hint; any other name is formatted into
        // the success hint.
        if (controllerName.equals("1")) {
            hintView.setText(getString(R.string.add_device_success_holder_repetition));
        } else {
            hintView.setText(getString(R.string.add_device_success_holder, controllerName));
        }

        loadDeviceLayout = findViewById(R.id.load_device_layout);
        loadDeviceRecyclerView = findViewById(R.id.load_device_recycler_view);

        completeButton = findViewById(R.id.btn_complete);
        setOnClickListener(completeButton);
    }

    /**
     * Builds the dialog and its listeners once, then on every call loads the current device's
     * name, on-state icon and room display name into it and shows it.
     */
    private void showDeviceDialog() {
        if (deviceDialog == null) {
            deviceDialog = new BottomAddDeviceEditDialog(this);
            deviceDialog.setDialogClickListener(new BottomAddDeviceEditDialog.EditListener() {
                @Override
                public void onSave() {
                    String newName = deviceDialog.getText();
                    // An empty name only shows a toast and returns, so the dialog stays open for
                    // another try.
                    if (TextUtils.isEmpty(newName)) {
                        toast(R.string.device_name);
                        return;
                    }
                    // The bean is renamed before the request is sent, so modifyDevice uploads the
                    // new name; dismissing does not wait for the response.
                    device.setName(newName);
                    modifyDevice();
                    deviceDialog.dismiss();
                }

                @Override
                public void onIconClick() {
                    Intent intent = new Intent(getContext(), DeviceIconSelectActivity.class);
                    intent.putExtra("type", device.getType());
                    intent.putExtra("deviceType", device.getDeviceType());
                    // The current icon is passed so the picker can mark it; a picked URL replaces
                    // the device's image and the dialog's icon at once.
                    intent.putExtra("selectIcon", device.getImageUrl());
                    startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            if (resultCode == RESULT_OK) {
                                String imageUrl = data.getStringExtra("DATA");
                                device.setImageUrl(imageUrl);
                                deviceDialog.setDeviceIcon(device.getImageUrl());
                            }
                        }
                    });
                }

                @Override
                public void onFloorRoomClick() {
                    Intent intent = new Intent(getContext(), SelectFloorRoomActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a running picker instance rather than
                    // stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            if (resultCode == RESULT_OK) {
                                String roomSerialNo = data.getStringExtra("serialNo");
                                String roomName = data.getStringExtra("roomName");
                                String floorSerialNo = data.getStringExtra("floorSerialNo");
                                device.setRoomSerialNo(roomSerialNo);
                                // Link type is 2 when the picked room serial equals this one fixed
                                // identifier and 1 for any other room.
                                if ("00000000-0000-0000-0000-000000000000".equals(roomSerialNo)) {
                                    device.setLinkType(2);
                                } else {
                                    device.setLinkType(1);
                                }
                                device.setRoomName(roomName);
                                // The floor fields change only when a floor serial comes back and
                                // matches a stored floor; otherwise they keep their previous
                                // values, which the label below still uses.
                                if (!TextUtils.isEmpty(floorSerialNo)) {
                                    FloorBean floorBean = FloorDBManager.getInstance(getContext()).findFloorBySerialNo(floorSerialNo);
                                    if (floorBean != null) {
                                        device.setFloorName(floorBean.getFloorName());
                                        device.setFloorSerilaNo(floorBean.getFloorSerialNo());
                                    }
                                }
                                // The label joins floor and room with no separator, e.g. floor
                                // "1F" and room "Kitchen" give "1FKitchen"; with no floor name it
                                // shows the room name alone.
                                deviceDialog.setFloorRoom(TextUtils.isEmpty(device.getFloorName()) ? roomName : (device.getFloorName() + roomName));
                            }
                        }
                    });
                }
            });

            // The builder registers the back-press and drag behaviour on the dialog; the popup
            // object it returns is not kept, and later shows go through deviceDialog.show().
            new com.lxj.xpopup.XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(deviceDialog);
        }
        deviceDialog.setDeviceName(device.getName());
        deviceDialog.setDeviceIcon(device.getOnImageUrl());
        deviceDialog.setFloorRoom(RoomDBManager.getInstance(getContext()).getRoomDisplayName(device.getRoomSerialNo()));
        deviceDialog.show();
    }

    @Override
    public void initData() {
        String controllerSerialNo = getIntent().getStringExtra("controllerSerialNo");
        // The serial "1" hides the device list; INVISIBLE rather than GONE keeps the layout's
        // space.
        if (controllerSerialNo.equals("1")) {
            loadDeviceLayout.setVisibility(View.INVISIBLE);
        } else {
            List<DeviceBean> devices = DeviceDBManager.getInstance(getContext()).getDevicesByControllerSorted(controllerSerialNo);
            // A null or empty result from the store hides the list the same way, so the adapter is
            // only created when there are devices to show.
            if (devices == null || devices.size() == 0) {
                loadDeviceLayout.setVisibility(View.INVISIBLE);
            } else {
                loadDeviceLayout.setVisibility(View.VISIBLE);
                loadDeviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                loadDeviceAdapter = new AddLoadDeviceAdapter(this);
                loadDeviceRecyclerView.setAdapter(loadDeviceAdapter);
                loadDeviceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                        // The item taken from the adapter's own list is the bean the row displays,
                        // so edits made through the dialog change what the row shows.
                        device = loadDeviceAdapter.getData().get(position);
                        showDeviceDialog();
                    }
                });
                loadDeviceAdapter.setData(devices);
            }
        }
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void modifyDevice() {
        // The callback is tied to this activity, and onStart and onEnd bracket the request with
        // the delayed wait dialog.
        LLHttpManager.modifyDevice(this, device, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                // Only a successful response writes the edited bean to the local store; the list
                // is then redrawn from the same in-memory beans.
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                toast(R.string.set_success);
                loadDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.setting));
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_complete) {
            // The device-list refresh is posted only when devices were listed here; the controller
            // refresh is posted in both branches.
            if (loadDeviceAdapter != null && loadDeviceAdapter.getData() != null && loadDeviceAdapter.getData().size() > 0) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshControllerEvent());
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshDeviceListEvent());
            } else {
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshControllerEvent());
            }
            // Each earlier step of the add-device flow is closed through the activity stack, so
            // finishing this screen does not return to them.
            ActivityStack.getInstance().finishActivity(AddDevice1Activity.class);
            ActivityStack.getInstance().finishActivity(AddDevice2Activity.class);
            ActivityStack.getInstance().finishActivity(AddDevice3Activity.class);
            ActivityStack.getInstance().finishActivity(SetNetWorkWifiActivity.class);
            finish();
        }
    }

    /**
     * With back ignored, the complete button is the only exit, so its refresh events and the
     * closing of the earlier steps always happen.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回
    }
}
