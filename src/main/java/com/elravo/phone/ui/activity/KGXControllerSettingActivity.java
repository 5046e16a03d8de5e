/*
 * Shows one KGX controller entry passed in by start(), with its name and protocol address, and
 * lets the user rename it, pick a new address, delete it, or open the load-device or panel-binding
 * screen depending on its type. start() writes the entry and its sibling list into the intent,
 * initView() reads them back and binds the views, and refreshView() from initData() needs those
 * views, so initView must run first. Each edit is written into the shared deviceCollect object and
 * sent with KGXRequest.editdevicecollectinfo. A successful rename is then carried over to the
 * first matching wall_switch device, on the server and in the local database.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.data.store.DeviceDBManager;
import com.elravo.phone.ui.dialog.MessageDialog;
import com.hjq.base.BaseDialog;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.KGXcollectionData;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.Request.KGXRequest;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.BottomKGXDeviceAddressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public final class KGXControllerSettingActivity extends AppActivity {

    private SettingBar nameItem;
    private SettingBar idItem;
    private SettingBar panelConfigItem;
    private SettingBar loadDeviceItem;
    private TextView stopStartButton;
    private View stopStartItem;
    public BottomEditDialog nameDialog;
    private BottomKGXDeviceAddressDialog addressDialog;
    private MessageDialog.Builder dialogBuilder;
    private BaseDialog deleteDialog;

    /**
     * The entry being edited. setName and setProtocolAddress change this object before each
     * request, and the request sends this same object.
     */
    private KGXcollectionData deviceCollect;
    /**
     * Sibling entries read from the intent. They are used only to find addresses already taken,
     * and buildAddressOptions iterates over them, so the extra must be present before the address
     * dialog opens.
     */
    private List<KGXcollectionData> deviceCollects;

    public long[] lastClickTimes = new long[3];

    @Override
    public int getLayoutId() {
        return R.layout.activity_controller_setting_kgx;
    }

    @Override
    public void initData() {
        refreshView();
    }

    @Override
    public void initView() {
        // The keys match the extras written by start().
        deviceCollect = ((KGXcollectionData) getSerializable("deviceCollectBean"));
        // Unchecked cast: start() stores the list as Serializable, so the list passed there must
        // be a serializable implementation such as ArrayList.
        deviceCollects = (List<KGXcollectionData>) getIntent().getSerializableExtra("deviceCollects");
        nameItem = findViewById(R.id.item_smart_controller_name);
        idItem = findViewById(R.id.item_smart_controller_id);
        panelConfigItem = findViewById(R.id.item_smart_panel_config);
        loadDeviceItem = findViewById(R.id.item_load_device);
        stopStartButton = findViewById(R.id.btn_stop_start_using);
        stopStartItem = findViewById(R.id.item_stop_start_using);
        View deleteButton = findViewById(R.id.btn_delete);
        setOnClickListener(nameItem, idItem, loadDeviceItem, stopStartButton, deleteButton, panelConfigItem);
    }

    private void refreshView() {
        // The stop/start controls stay hidden on this screen, and onClick has no case for the
        // button.
        stopStartButton.setVisibility(View.GONE);
        stopStartItem.setVisibility(View.GONE);
        idItem.setLeftText("485地址");
        idItem.setRightText(deviceCollect.getProtocolAddress());
        nameItem.setRightText(deviceCollect.getName());
        // Type 22 controllers show the panel binding entry instead of the loaded devices
        if(deviceCollect.getType() == 22)
        {
            panelConfigItem.setVisibility(View.VISIBLE);
            loadDeviceItem.setVisibility(View.GONE);
        }else
        {
            panelConfigItem.setVisibility(View.GONE);
            loadDeviceItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_smart_controller_name:
                // Passes the currently displayed name so the dialog opens already filled in.
                showNameDialog(nameItem.getRightText().toString());
                break;
            case R.id.item_smart_controller_id:
                showAddressDialog();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.item_load_device:
                KGXLoadDeviceActivity.start(this,deviceCollect,KGXLoadDeviceActivity.TYPE_LOAD_DEVICE);
                break;
            case R.id.item_smart_panel_config:
                KGXPanelBindConfigActivity.start(getContext(),deviceCollect);
            default:
                break;
        }
    }


    /**
     * Builds the dialog and its confirm listener once and reuses them. The text and the
     * 16-character limit are set again on every open. On confirm the label is updated at once,
     * before updateName's request finishes.
     */
    private void showNameDialog(String name) {
        if (nameDialog == null) {
            nameDialog = new BottomEditDialog(this);
            nameDialog.setLabel(getString(R.string.kgx_controller_name));
            nameDialog.setHint(getString(R.string.kgx_controller_name_holder));
            nameDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    nameItem.setRightText(nameDialog.getText());
                    updateName(nameDialog.getText());
                }
            });
            // The XPopup builder wraps the dialog so it can be dragged and closed with Back. The
            // result is not kept because asCustom prepares the same instance that show() displays.
            new com.lxj.xpopup.XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(nameDialog);
        }
        nameDialog.setText(name);
        nameDialog.setMaxLength(16);
        nameDialog.show();
    }

    private void showAddressDialog() {

        // The options are the free addresses plus the current one, from buildAddressOptions().
        List<String> list =new ArrayList<>(Arrays.asList(buildAddressOptions(deviceCollects, deviceCollect)));
        // The dialog is created once, but setCounts and setSelected run on every open. After an
        // address changes from 3 to 5, reopening rebuilds the list with 5 as the current address.
        if (addressDialog == null) {
            addressDialog = new BottomKGXDeviceAddressDialog(this);
            addressDialog.setDialogClickListener(new BottomKGXDeviceAddressDialog.AddressListener() {
                @Override
                public void onSelected(String option) {
                    // Closes the picker before the request starts, so the wait dialog is not shown
                    // under it.
                    addressDialog.dismiss();
                    updateProtocolAddress(option);
                }

            });
            new com.lxj.xpopup.XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(addressDialog);
        }
        addressDialog.setCounts(list);
        addressDialog.setSelected(deviceCollect.getProtocolAddress());
        addressDialog.show();
    }

    // Free addresses from 1 to 24 plus the current one, in numeric order
    public String[] buildAddressOptions(List<KGXcollectionData> collections, KGXcollectionData current) {
        // The siblings' addresses are collected as strings and matched by equals, so "05" would
        // not block "5".
        List<String> usedAddresses = new ArrayList<>();
        for (KGXcollectionData collection : collections) {
            usedAddresses.add(collection.getProtocolAddress());
        }

        List<String> allAddresses = new ArrayList<>();
        for (int i = 1; i <= 24; i++) {
            allAddresses.add(String.valueOf(i));
        }

        // Example: siblings use "1", "2" and "5", and the current entry is "5". This leaves 3, 4
        // and 6 through 24, which is 21 values.
        allAddresses.removeIf(usedAddresses::contains);

        String currentAddress = current.getProtocolAddress();
        // The current address is added back even though a sibling entry also holds it, or even
        // though it lies outside 1–24, so the picker can always show it as selected.
        if (!allAddresses.contains(currentAddress)) {
            allAddresses.add(currentAddress);
        }

        // The sort is numeric, not by string: the re-added "5" goes between "4" and "6". A string
        // sort would place "10" before "3". Every address, including the current one, must parse
        // as an int, or parseInt throws.
        Collections.sort(allAddresses, (m, n) -> Integer.compare(Integer.parseInt(m), Integer.parseInt(n)));

        return allAddresses.toArray(new String[0]);
    }

    /**
     * The builder and dialog are created once. The listener and message are set again on every
     * call, and both buttons close the dialog through the builder.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            dialogBuilder = new MessageDialog.Builder(getActivity());
            dialogBuilder.setConfirmText(R.string.common_confirm);
            deleteDialog = dialogBuilder.create();
        }
        dialogBuilder.setListener(new MessageDialog.OnListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                dialogBuilder.dismiss();
            }

            @Override
            public void onConfirm(BaseDialog dialog) {
                dialogBuilder.dismiss();
                deleteDeviceCollect();
            }
        });
        dialogBuilder.setMessage(getString(R.string.delete_controller_hint));
        deleteDialog.show();
    }
    private void deleteDeviceCollect() {
        // The wait dialog shows when the request starts and hides in onEnd. On success a toast
        // appears and the screen closes. Failures go to the base callback's onFail.
        KGXRequest.deletedevicecollect(this, deviceCollect, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.deleting));
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.delete_success);
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }


    /**
     * The name is written into deviceCollect before sending. On success the label is reset from
     * that object, and the same name is passed to updateBoundDeviceName, which shows its own
     * toast.
     */
    private void updateName(String name) {
        deviceCollect.setName(name);
        KGXRequest.editdevicecollectinfo(this, deviceCollect, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.modifying));
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.reset_success);
                nameItem.setRightText(deviceCollect.getName());
                updateBoundDeviceName(name);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
    /**
     * Unlike a rename, the address label changes only in onSucceed, so after a failed request it
     * still shows the old address.
     */
    private void updateProtocolAddress(String newAddress) {
        deviceCollect.setProtocolAddress(newAddress);
        KGXRequest.editdevicecollectinfo(this, deviceCollect, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.updating));
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.operation_success);
                idItem.setRightText(deviceCollect.getProtocolAddress());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private void updateBoundDeviceName(String name) {
        // Finds the local devices of type "wall_switch" under this entry's controller and
        // collection serial numbers. Only the first one is renamed.
        List<DeviceBean> devices = DeviceDBManager.getInstance(getContext()).getDevicesByCollectAndType(deviceCollect.getControllerSerialNo(),deviceCollect.getDeviceCollectSerialNo(),"wall_switch");
        if(!devices.isEmpty())
        {
            DeviceBean boundDevice = devices.get(0);
            boundDevice.setName(name);
            LLHttpManager.modifyDevice(this, boundDevice, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onEnd(Call call) {
                    hideWaitDialog();
                }

                @Override
                public void onStart(Call call) {
                    showWaitDialogDelayed(getString(R.string.setting));
                }

                @Override
                public void onSucceed(HttpData<Void> result) {
                    // The local record is saved only after the server accepts the change, so the
                    // database does not hold a name the server rejected.
                    DeviceDBManager.getInstance(getContext()).saveDevice(boundDevice);
                    toast(R.string.reset_success);
                }

                @Override
                public void onFail(Exception e1) {
                    super.onFail(e1);
                }
            });
        }else
        {
            // With no bound wall switch there is no second request, so only the success toast is
            // shown.
            toast(R.string.reset_success);
        }
    }

    public static void start(Context context, KGXcollectionData deviceCollectBean,List<KGXcollectionData> deviceCollects) {
        Intent intent = new Intent(context, KGXControllerSettingActivity.class);
        intent.putExtra("deviceCollectBean", deviceCollectBean);
        intent.putExtra("deviceCollects", (Serializable)deviceCollects);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
