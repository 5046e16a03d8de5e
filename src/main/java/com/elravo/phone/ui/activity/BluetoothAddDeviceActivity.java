/*
 * Runs a server-side Bluetooth device scan for the current house and lets the user add the devices
 * it finds. startScan sends a scan request, and each reply carries query codes. Codes in state 0
 * or 1 are still pending, so they are polled every second through queryScanResult until none is
 * pending, and state-2 results are merged into scannedDevices by serial. Adding a device sends one
 * add request, whether it comes from the add button, a retry or the edit dialog. Its query codes
 * join bindCodes and are polled the same way, and each success marks the row and reloads
 * controllers and devices from the server into the local stores. All polling runs on one Handler,
 * which is cleared on reset and on destroy.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.toast.ToastUtils;
import app.data.store.ControllerDBManager;
import app.data.store.DeviceDBManager;
import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;
import com.elravo.api.control.ControlDataLoader;
import app.config.release.AppConfig;
import app.ui.adapter.ScanWirelessAdapter;

import com.hjq.base.BaseActivity;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBaseConfigInfo;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.entity.QueryCodeResultListBean;
import com.elravo.api.entity.ScanWirelessControllerBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.dialog.BottomAddDeviceEditDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

import okhttp3.Call;

import pl.droidsonroids.gif.GifImageView;

/**
 * 添加蓝牙设备：先调用搜索设备接口获取设备，
 * 然后显示搜索出的设备，点击预设或者添加的时候再发添加请求
 */
public class BluetoothAddDeviceActivity extends AppActivity {

    private static final String TAG = "BluetoothAddDeviceActivity";
    private TextView scanTipView;
    private TextView scanSubTipView;
    private GifImageView gifImageView;
    private RecyclerView recyclerView;
    private TextView scanAgainButton;

    private GifDrawable scanAnimDrawable;

    private ScanWirelessAdapter deviceAdapter;

    private long lastUpdateTime;

    /**
     * Device the dialog works on, set by the preset and add buttons before the dialog opens. Every
     * dialog callback reads this field at click time, so the dialog always edits the row last
     * clicked.
     */
    private ScanWirelessControllerBean selectedDevice;
    /**
     * Row index of selectedDevice, used to redraw that row when the dialog finishes an add.
     */
    private int selectedPosition;


    /**
     *  添加设备地弹窗
     */
    private BottomAddDeviceEditDialog addDeviceDialog;

    /**
     * 扫描得到的异步查询队列
     */
    private List<String> scanCodes = new ArrayList<>();

    /**
     * 添加设备得到的异步查询队列
     */
    private List<String> bindCodes = new ArrayList<>();

    /**
     * 添加结果轮询是否正在进行（已排队或请求中）
     */
    private boolean addPollRunning;

    /**
     *  扫描到的所有设备
     */
    public List<ScanWirelessControllerBean> scannedDevices = new ArrayList<>();

    /**
     * 用于延迟轮询
     */
    private Handler handler = new Handler();

    /**
     * Serial of the house being scanned, read from the current house each time startScan runs.
     */
    private String houseSerialNo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetooth_add_device;
    }

    @Override
    public void initView() {
        scanTipView = findViewById(R.id.tv_scan_tip);
        scanSubTipView = findViewById(R.id.tv_scan_sub_tip);

        gifImageView = findViewById(R.id.gif_image_view);
        scanAgainButton = findViewById(R.id.btn_scan_again);
        recyclerView = findViewById(R.id.device_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        deviceAdapter = new ScanWirelessAdapter(this);
        // The adapter shows scannedDevices. Later merges and status changes edit that list in
        // place and are followed by notify calls so the rows redraw.
        deviceAdapter.setData(scannedDevices);
        recyclerView.setAdapter(deviceAdapter);
        setOnClickListener(scanAgainButton);
        deviceAdapter.setOnChildClickListener(R.id.btn_preset, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // Preset always opens the dialog, whatever the gateway count; the gateway count
                // only decides which button text it gets.
                selectedPosition = position;
                selectedDevice = scannedDevices.get(position);
                showAddDeviceDialog(true);
            }
        });
        deviceAdapter.setOnChildClickListener(R.id.btn_add, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                selectedPosition = position;
                selectedDevice = scannedDevices.get(position);
                // With more than one gateway the user must pick one in the dialog; with one or
                // none the request goes out at once. Status 1 is set before the request is sent,
                // handleBindResult sets 2 on success, and 3 is set on failure.
                if (selectedDevice.getMasterControllers().size() > 1) {
                    showAddDeviceDialog(false);
                } else {
                    selectedDevice.setAddStatus(1);
                    deviceAdapter.notifyItemChanged(position);
                    addBluetoothDevice(selectedDevice);
                }
            }
        });
        deviceAdapter.setOnChildClickListener(R.id.btn_retry, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // Retry skips the dialog and resends the device with whatever name, gateway and
                // room it already holds.
                ScanWirelessControllerBean device = scannedDevices.get(position);
                device.setAddStatus(1);
                deviceAdapter.notifyItemChanged(position);
                addBluetoothDevice(device);
            }
        });
        //启动上来就开始查询
        startScan();
    }

    /**
     * 延迟轮询添加设备结果
     */
    private void schedulePollAdd() {
        // addPollRunning stays true from scheduling until the poll's response or failure clears
        // it. If an add reply calls this while a poll is in flight, it returns early, and its
        // codes wait in bindCodes until that poll's response schedules the next one.
        if (addPollRunning) {
            return;
        }
        addPollRunning = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryAddResult();
            }
        }, 1000);
    }

    /**
     * 延迟轮询扫描结果
     */
    private void schedulePollScan() {
        // This has no guard, unlike the add poll. Each scan response schedules at most one poll,
        // and the next poll is only sent after the previous response arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryScanResult();
            }
        }, 1000);
    }

    /**
     * 查询添加结果
     */
    private void queryAddResult() {
        // A copy is sent so that on success only the codes in this request leave bindCodes, while
        // codes added by add replies during the request stay queued. Example: bindCodes [a] is
        // sent, an add reply adds b, and the reply for [a] removes a and leaves [b].
        final List<String> sentCodes = new ArrayList<>(bindCodes);
        LLHttpManager.queryAddBluetooth(this, sentCodes, new com.hjq.http.listener.HttpCallback<HttpData<QueryCodeResultListBean<String, String>>>(this) {
            @Override
            public void onSucceed(HttpData<QueryCodeResultListBean<String, String>> data) {
                List<QueryCodeResultBean<String, String>> queryResList = data.getData().getAsyncQueryResList();
                addPollRunning = false;
                if (queryResList != null) {
                    bindCodes.removeAll(sentCodes);
                }
                handleBindResult(queryResList);
            }

            @Override
            public void onFail(Exception e) {
                // On failure bindCodes is untouched and the same codes are retried a second later.
                // The flag is cleared first so the guard in schedulePollAdd lets the retry
                // through.
                addPollRunning = false;
                schedulePollAdd();
            }

            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onEnd(Call call) {
            }
        });
    }

    /**
     * 处理绑定结果，并轮询 找出设备绑定成功的结果，再去SYNC一下设备和主机列表
     *
     * @param queryResList
     */
    private void handleBindResult(List<QueryCodeResultBean<String, String>> queryResList) {
        boolean needUpdate = false;
        boolean needPoll = false;
        // A null result list returns before bindCodes is touched, so the previous poll codes are
        // kept but no new poll is scheduled.
        if (queryResList == null) {
            return;
        }
        // Codes of this response are added to the queue: codes reported as done or failed drop out,
        // and only states 0 and 1 put their code back for the next poll.
        for (QueryCodeResultBean<String, String> resBean : queryResList) {
            // State 0 or 1 means still pending, 2 means success, 3 or 4 means failure. Any other
            // value drops its code without changing a row.
            int queryStateType = resBean.getQueryStateType();
            if (queryStateType == 0 || queryStateType == 1) {
                //继续轮询添加结果
                bindCodes.add(resBean.getQueryCode());
                needPoll = true;
            } else if (queryStateType == 2) {
                //成功添加
                if (resBean.getRspData() != null) {
                    String deviceSn = resBean.getRspData();
                    for (ScanWirelessControllerBean bean : scannedDevices) {
                        if (bean.getDeviceSn().equals(deviceSn)) {
                            bean.setAddStatus(2);
                            // Each matched success starts one controller sync and one device sync,
                            // using the house serial held by the application rather than the
                            // houseSerialNo field.
                            syncControllers(AppApplication.getInstance().getHouseSerialNo());
                            syncDevices(AppApplication.getInstance().getHouseSerialNo());
                            break;
                        }
                    }
                    needUpdate = true;
                }
            } else if (queryStateType == 3 || queryStateType == 4) {
                //添加失败
                if (resBean.getRspData() != null) {
                    String deviceSn = resBean.getRspData();
                    for (ScanWirelessControllerBean bean : scannedDevices) {
                        if (bean.getDeviceSn().equals(deviceSn)) {
                            // States 3 and 4 both mark the matching row as failed with status 3.
                            bean.setAddStatus(3);
                            break;
                        }
                    }
                    needUpdate = true;
                }
            }
        }
        // Polling stops once no code is queued; each poll waits 1000 ms after the
        // previous response, so requests never overlap.
        if (!bindCodes.isEmpty()) {
            schedulePollAdd();
        }
        if (needUpdate) {
            // Rows are redrawn only for results that carried a serial; requeued codes change
            // nothing on screen.
            deviceAdapter.notifyDataSetChanged();
        }
    }

    //更新控制器
    private void syncControllers(String houseSerialNo) {
        // The request is bound to the application lifecycle rather than this activity, so it can
        // finish after the screen closes. On success the whole controller table is replaced with
        // the server list; a failure is ignored.
        LLHttpManager.getControllers(new com.hjq.http.lifecycle.ApplicationLifecycle(),
            houseSerialNo, new com.hjq.http.listener.HttpCallback<HttpData<List<ControllerBean>>>(this) {

                @Override
                public void onSucceed(HttpData<List<ControllerBean>> data) {
                    ControllerDBManager.getInstance(getContext()).replaceAllControllersAsync(data.getData());
                }

                @Override
                public void onFail(Exception e) {
                }
            });
    }

    //更新设备列表

    private void syncDevices(final String selectedHouse) {
        LLHttpManager.house_getdevices(new com.hjq.http.lifecycle.ApplicationLifecycle(),
            selectedHouse, new com.hjq.http.listener.HttpCallback<HttpData<List<DeviceBean>>>(this) {
                @Override
                public void onSucceed(HttpData<List<DeviceBean>> data) {
                    // Replaces the stored devices with the server list, then posts a refresh event
                    // for any subscriber; a failure is ignored.
                    DeviceDBManager.getInstance(getContext()).refreshAllDevices(data.getData(), null);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new com.elravo.phone.event.RefreshDeviceListEvent());
                }

                @Override
                public void onFail(Exception e) {
                }
            });
    }


    /**
     * 查询扫描结果
     */
    private void queryScanResult() {
        // Sends the codes still pending after the previous reply; onScanResult then replaces
        // scanCodes with those still pending in this reply.
        LLHttpManager.queryScanBluetooth(this, scanCodes, new com.hjq.http.listener.HttpCallback<HttpData<QueryCodeResultListBean<Object, List<ScanWirelessControllerBean>>>>(this) {
            @Override
            public void onSucceed(HttpData<QueryCodeResultListBean<Object, List<ScanWirelessControllerBean>>> data) {
                List<QueryCodeResultBean<Object, List<ScanWirelessControllerBean>>> queryResList = data.getData().getAsyncQueryResList();
                onScanResult(queryResList);
            }

            @Override
            public void onFail(Exception e) {
                // A failed poll ends the scan: pending polls are dropped and the screen returns to
                // the rescan state.
                resetScanState();
            }

            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onEnd(Call call) {
            }
        });
    }




    /**
     * 显示添加蓝牙设备的弹窗
     */
    private void showAddDeviceDialog(final boolean isPreSet) {
        // The dialog and its listener are built once and reused for every device. Because the
        // listener reads selectedDevice when clicked, it acts on whichever row opened the dialog
        // last.
        if (addDeviceDialog == null) {
            addDeviceDialog = new BottomAddDeviceEditDialog(this);
            addDeviceDialog.setDialogClickListener(new BottomAddDeviceEditDialog.EditListener() {
                @Override
                public void onSave() {
                    String btnText = addDeviceDialog.getBtnText();
                    // The button text tells which step is shown. The next-step text means the name
                    // page, and the finish text means the final step.
                    if (getString(R.string.common_step_next).equals(btnText)) {
                        String text = addDeviceDialog.getText();
                        // 判断输入框内容是否为空
                        if (TextUtils.isEmpty(text)) {
                            toast(R.string.device_name);
                            return;
                        }
                        //更新设备名字
                        List<ScanWirelessControllerBean.DeviceItem> items = selectedDevice.getDeviceItems();
                        if (items.size() > 1) {
                            selectedDevice.setName(text);
                        } else if (items.size() == 1) {
                            items.get(0).setName(text);
                        }
                        //切换到选择网关
                        List<ScanWirelessControllerBean.MasterController> gateways = selectedDevice.getMasterControllers();
                        // Moves the dialog to the gateway list. The name entered here stays on
                        // selectedDevice for the finish step.
                        addDeviceDialog.setGatewayData(gateways);
                    } else if (getString(R.string.finish_add).equals(btnText)) {
                        List<ScanWirelessControllerBean.MasterController> gateways = selectedDevice.getMasterControllers();
                        // With several gateways the name is not read again here; it was stored
                        // when the next-step page was saved, if that page was used.
                        if (gateways.size() > 1) {
                            //多个网关必须选择一个
                            ScanWirelessControllerBean.MasterController gateway = addDeviceDialog.getSelectedGateway();
                            if (gateway == null) {
                                ToastUtils.show(R.string.please_select_gateway);
                                return;
                            }
                            List<ScanWirelessControllerBean.MasterController> select = new ArrayList<>();
                            select.add(addDeviceDialog.getSelectedGateway());
                            // The gateway list is replaced by a one-element list holding the
                            // chosen gateway. The add request, a retry and any later dialog for
                            // this row then see only that gateway, until a later scan merge
                            // appends others.
                            selectedDevice.setMasterControllers(select);
                        }else{
                            // With one gateway or none there is no gateway step, so the name is
                            // validated and stored here instead.
                            String text = addDeviceDialog.getText();
                            // 判断输入框内容是否为空
                            if (TextUtils.isEmpty(text)) {
                                toast(R.string.device_name);
                                return;
                            }
                            //更新设备名字
                            List<ScanWirelessControllerBean.DeviceItem> items = selectedDevice.getDeviceItems();
                            if (items.size() > 1) {
                                selectedDevice.setName(text);
                            } else if (items.size() == 1) {
                                items.get(0).setName(text);
                            }
                        }

                        //添加
                        selectedDevice.setAddStatus(1);
                        deviceAdapter.notifyItemChanged(selectedPosition);
                        addBluetoothDevice(selectedDevice);
                        addDeviceDialog.dismiss();
                    }
                }

                @Override
                public void onIconClick() {
                    //先隐藏键盘
                    addDeviceDialog.hideKeyboard();
                    //跳转到设备图标选择页面
                    Intent intent = new Intent(getContext(), DeviceIconSelectActivity.class);
                    // Everything the icon picker gets comes from the first device item: its device
                    // type, the type from that device type's base config, and its current icon.
                    String deviceType = selectedDevice.getDeviceItems().get(0).getDeviceType();
                    DeviceBaseConfigInfo baseInfo = ControlDataLoader.load(getContext(), deviceType, DeviceBaseConfigInfo.class);
                    intent.putExtra("type",baseInfo.getType());
                    intent.putExtra("deviceType",deviceType);
                    intent.putExtra("selectIcon",selectedDevice.getDeviceItems().get(0).getImageUrl());
                    startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            if (resultCode == RESULT_OK) {
                                // The returned icon name is stored on the first item. The preview
                                // is rebuilt as the theme path, then the icon, then _on.png under
                                // the fixed asset base; theme path dark/ and icon lamp give
                                // dark/lamp_on.png.
                                String icon = data.getStringExtra("DATA");
                                //更新数据源里的信息
                                ScanWirelessControllerBean.DeviceItem deviceItem = selectedDevice.getDeviceItems().get(0);
                                deviceItem.setImageUrl(icon);
                                addDeviceDialog.setDeviceIcon("https://assets.example/production/app/images/theme/" + AppConfig.getThemePath() + icon + "_on.png");
                            }
                        }
                    });
                }

                @Override
                public void onFloorRoomClick() {
                    addDeviceDialog.hideKeyboard();
                    //跳转到选择楼层房间页面
                    Intent intent = new Intent(getContext(), SelectFloorRoomActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            if (resultCode == RESULT_OK) {
                                String roomSerialNo = data.getStringExtra("serialNo");
                                String roomDisplayName = data.getStringExtra("roomName");
                                String floorSerialNo = data.getStringExtra("floorSerialNo");
                                //修改楼层房间
                                ScanWirelessControllerBean.DeviceItem deviceItem = selectedDevice.getDeviceItems().get(0);
                                deviceItem.setRoomSerialNo(roomSerialNo);
                                // Link type is 2 when the returned room serial equals this fixed
                                // constant, and 1 for any other value, including null.
                                if ("00000000-0000-0000-0000-000000000000".equals(roomSerialNo)) {
                                    deviceItem.setLinkType(2);
                                } else {
                                    deviceItem.setLinkType(1);
                                }
                                FloorBean linkFloor = null;
                                if (!TextUtils.isEmpty(floorSerialNo)) {
                                    //通过楼层编号查询名字
                                    linkFloor = FloorDBManager.getInstance(getContext()).findFloorBySerialNo(floorSerialNo);
                                }

                                // The label is the floor name directly followed by the room name,
                                // with no separator: floor 1F and room Kitchen give 1FKitchen.
                                // With no floor serial, or a floor not found locally, only the
                                // room name is shown.
                                String displayName = roomDisplayName;
                                if (linkFloor != null) {
                                    displayName = linkFloor.getFloorName() + roomDisplayName;
                                }
                                addDeviceDialog.setFloorRoom(displayName);
                            }
                        }
                    });
                }
            });
            // The builder is applied once, so the reused dialog always closes on back press and
            // can be dragged.
            new com.lxj.xpopup.XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true)
            .asCustom(addDeviceDialog);
        }
        //先显示名字设置
        addDeviceDialog.showNameEdit();
        List<ScanWirelessControllerBean.DeviceItem> items = selectedDevice.getDeviceItems();
        // A multi-item device gets type 1 and the device name. A single-item device gets type 0
        // with that item's name, icon and room label, while a device with no items leaves the
        // fields from the previous opening.
        if (items.size() > 1) {
            addDeviceDialog.setAddDeviceType(1);
            addDeviceDialog.setDeviceName(selectedDevice.getName());
        } else if (items.size() == 1) {
            //更新设备名字
            ScanWirelessControllerBean.DeviceItem item = items.get(0);
            addDeviceDialog.setAddDeviceType(0);
            addDeviceDialog.setDeviceName(item.getName());
            addDeviceDialog.setDeviceIcon("https://assets.example/production/app/images/theme/" + AppConfig.getThemePath() + item.getImageUrl() + "_on.png");
            addDeviceDialog.setFloorRoom(RoomDBManager.getInstance(getContext()).getRoomDisplayName(item.getRoomSerialNo()));
        }
        //更新按钮和网关信息
        List<ScanWirelessControllerBean.MasterController> gateways = selectedDevice.getMasterControllers();
        //预设只有网关个数大于等于2的时候才会显示下一步
        if (isPreSet) {
            if (gateways.size() > 1) {
                addDeviceDialog.setBtnText(getString(R.string.common_step_next));
            } else {
                addDeviceDialog.setBtnText(getString(R.string.finish_add));
            }
        } else {
            // The add button only opens the dialog when there is more than one gateway, so this
            // path goes straight to the gateway list.
            addDeviceDialog.setGatewayData(gateways);
        }
        addDeviceDialog.show();
    }


    //重置扫码状态
    private void resetScanState() {
        // Returns the screen to the idle rescan state; scannedDevices and scanCodes are kept.
        scanTipView.setText(R.string.scan_again);
        scanSubTipView.setText(getString(R.string.scanned_devices_count_hint, 0));
        scanAgainButton.setVisibility(View.VISIBLE);
        // Removing every Handler callback also drops a queued add-result poll. addPollRunning is
        // therefore cleared so that the next add reply can schedule polling again.
        handler.removeCallbacksAndMessages(null);
        addPollRunning = false;
        scanAnimDrawable.stop();
    }

    /**
     * 开始扫描，请求服务器接口，轮询查询扫描得到的设备列表
     */
    private void startScan() {
        // The GIF is loaded once per activity and reused by later rescans.
        if (scanAnimDrawable == null) {
            try {
                // The resource name is the base name, plus an underscore and the theme path with
                // slashes removed when the theme path is non-empty. Theme path dark/ gives
                // gif_add_device_automaticfind_dark, and an empty path gives the base name alone.
                int resId = AppApplication.getInstance().getResourceId(
                    "gif_add_device_automaticfind" + (TextUtils.isEmpty(AppConfig.getThemePath()) ? "" : "_")
                        + AppConfig.getThemePath().replace("/", ""), "drawable");
                scanAnimDrawable = new GifDrawable(getResources(), resId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        scanAnimDrawable.start();
        scanTipView.setText(R.string.auto_scan);
        gifImageView.setImageDrawable(scanAnimDrawable);
        scanAgainButton.setVisibility(View.GONE);

        //开始查询扫描结果
        houseSerialNo = AppApplication.getInstance().getHouseBean().getHouseSerialNo();
        requestScanBluetooth();
    }

    private void requestScanBluetooth() {
        //请求接口
        LLHttpManager.scanBluetoothDevice(this, houseSerialNo, new com.hjq.http.listener.HttpCallback<HttpData<QueryCodeResultListBean<Object, List<ScanWirelessControllerBean>>>>(this) {
            @Override
            public void onSucceed(HttpData<QueryCodeResultListBean<Object, List<ScanWirelessControllerBean>>> data) {
                List<QueryCodeResultBean<Object, List<ScanWirelessControllerBean>>> queryResList = data.getData().getAsyncQueryResList();
                onScanResult(queryResList);
            }

            @Override
            public void onFail(Exception e) {
                resetScanState();
            }

            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onEnd(Call call) {
            }
        });
    }

    private void stopScan() {
        //调用接口，停止查询
        LLHttpManager.stopScanBluetoothDevice(new com.hjq.http.lifecycle.ApplicationLifecycle(), scanCodes, new com.hjq.http.listener.HttpCallback<HttpData<QueryCodeResultListBean<Object, List<ScanWirelessControllerBean>>>>(this) {
            @Override
            public void onSucceed(HttpData<QueryCodeResultListBean<Object, List<ScanWirelessControllerBean>>> data) {
            }

            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onEnd(Call call) {
            }
        });
    }

    /**
     * 处理扫描查询结果
     *
     * @param queryResList
     */
    private void onScanResult(List<QueryCodeResultBean<Object, List<ScanWirelessControllerBean>>> queryResList) {
        boolean needPoll = false;
        boolean needUpdate = false;
        // A null list returns before scanCodes is touched: no poll is scheduled and the scan UI is
        // left as it is.
        if (queryResList == null) {
            return;
        }
        // Only codes still pending (state 0 or 1) go into the next queue; finished codes and any
        // other state drop out.
        List<String> skipCodes = new ArrayList<>();
        int resCode;
        for (QueryCodeResultBean<Object, List<ScanWirelessControllerBean>> resBean : queryResList) {
            resCode = resBean.getQueryStateType();
            if (resCode == 0 || resCode == 1) {
                //继续查询
                needPoll = true;
                skipCodes.add(resBean.getQueryCode());
            } else if (resCode == 2) {
                //扫描成功
                if (resBean.getRspData() != null) {
                    List<ScanWirelessControllerBean> scannedControllers = resBean.getRspData();
                    mergeScannedDevices(scannedControllers);
                    needUpdate = true;
                }
            }
        }
        //更新查询队列，不需要的去除
        scanCodes = skipCodes;
        // The scan ends when no code is pending: the rescan button appears and the animation
        // stops. The count line is only rewritten when new devices arrived.
        if (needPoll) {
            schedulePollScan();
        } else {
            // 再次扫描
            scanTipView.setText(R.string.scan_again);
            scanAgainButton.setVisibility(View.VISIBLE);
            scanAnimDrawable.stop();
        }
        //更新UI
        if (needUpdate) {
            // The count is the size of the whole list, including rows from earlier scans.
            scanSubTipView.setText(getString(R.string.scanned_devices_count_hint, scannedDevices.size()));
            deviceAdapter.notifyDataSetChanged();
        }
    }

    private void mergeScannedDevices(List<ScanWirelessControllerBean> newScanWirelessControllers) {
        // An empty list takes the whole batch as it is, without a duplicate check inside it.
        if (scannedDevices.size() == 0) {
            //一个都没有扫描到
            scannedDevices.addAll(newScanWirelessControllers);
        } else {
            List<ScanWirelessControllerBean> newAdds = new ArrayList<>();
            boolean hasOld;
            // Incoming devices are matched by serial only against rows present before this call. A
            // match keeps the old row and can only gain gateways, and unmatched devices are
            // appended after the loop. Example: old [A{g1}] plus new [A{g1,g2}, B] gives
            // [A{g1,g2}, B], and two entries of one batch with the same serial are both appended.
            for (ScanWirelessControllerBean newWireless : newScanWirelessControllers) {
                hasOld = false;
                for (ScanWirelessControllerBean oldWireless : scannedDevices) {
                    if (oldWireless.getDeviceSn().equals(newWireless.getDeviceSn())) {
                        hasOld = true;
                        // The old row keeps its name, status and items; only its gateway list can
                        // grow.
                        mergeMasterControllers(newWireless.getMasterControllers(), oldWireless.getMasterControllers());
                        break;
                    }
                }
                if (!hasOld) {
                    newAdds.add(newWireless);
                }
            }
            if (newAdds.size() > 0) {
                scannedDevices.addAll(newAdds);
            }
        }
    }

    /**
     * Appends to the old list, in place, each new gateway whose controller serial is not already
     * there. Old entries keep their order.
     */
    private void mergeMasterControllers(List<ScanWirelessControllerBean.MasterController> newMasterControllers, List<ScanWirelessControllerBean.MasterController> oldMasterControllers) {
        List<ScanWirelessControllerBean.MasterController> newMbs = new ArrayList<>();
        boolean hasO;
        for (ScanWirelessControllerBean.MasterController mb : newMasterControllers) {
            hasO = false;
            for (ScanWirelessControllerBean.MasterController ob : oldMasterControllers) {
                if (ob.getControllerSerialNo().equals(mb.getControllerSerialNo())) {
                    hasO = true;
                    break;
                }
            }
            if (!hasO) {
                newMbs.add(mb);
            }
        }
        if (newMbs.size() > 0) {
            oldMasterControllers.addAll(newMbs);
        }
    }

    @Override
    public void onClick(View v) {
        // Rescan keeps the existing rows and starts a new scan request.
        if (v.getId() == R.id.btn_scan_again) {
            startScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopScan is sent with scanCodes as they are. Pending polls are then dropped so no
        // delayed query runs after the screen closes, and the GIF's memory is released.
        stopScan();
        handler.removeCallbacksAndMessages(null);
        if (scanAnimDrawable != null) {
            scanAnimDrawable.recycle();
        }
    }

    private void addBluetoothDevice(ScanWirelessControllerBean wirelessDevice) {
        // The API takes a list, so the single device is wrapped. The reply's query codes enter the
        // same bindCodes queue through handleBindResult.
        List<ScanWirelessControllerBean> devices = new ArrayList<>();
        devices.add(wirelessDevice);
        LLHttpManager.addBluetoothDevice(this, devices, new com.hjq.http.listener.HttpCallback<HttpData<QueryCodeResultListBean<String, String>>>(this) {
            @Override
            public void onSucceed(HttpData<QueryCodeResultListBean<String, String>> data) {
                handleBindResult(data.getData().getAsyncQueryResList());
            }

            @Override
            public void onFail(Exception e) {
                // A failed request marks only this device as failed, then redraws every row.
                wirelessDevice.setAddStatus(3);
                deviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onEnd(Call call) {
            }
        });
    }

    @Override
    public void initData() {

    }
}
