/*
 * Device-adding screen with a left category list and a right list of device groups. Both lists are
 * filled from AddDeviceCache with the same data, so their positions line up, and each list keeps
 * the other in sync. Picking a device stores its network-config entry and opens a bottom sheet of
 * link methods. The chosen method then asks for a serial number, goes straight to
 * AddDevice2Activity, or opens BluetoothAddDeviceActivity. The scan button asks for camera
 * permission before opening ScanCodeActivity. Dialogs and adapters are built once and reused. The
 * current device, link method and serial number are kept in fields that startAddDevice2 reads when
 * it builds its intent.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.interfaces.SimpleCallback;
import app.ui.adapter.AddDeviceCategoryAdapter;
import app.ui.adapter.AddDeviceMethodAdapter;
import app.ui.adapter.DeviceTypeAdapter;
import app.utils.AddDeviceCache;
import app.utils.NoSnapSmoothScroller;

import com.lxj.xpopup.core.BasePopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.AddDeviceBean;
import com.elravo.phone.bean.AddDeviceMethodBean;
import com.elravo.phone.scan.ScanCodeActivity;
import com.elravo.phone.ui.dialog.BottomConfigNetworkDialog;
import com.elravo.phone.ui.dialog.BottomEditDialog;

import java.util.List;

public final class AddDevice1Activity extends AppActivity {
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;

    private BottomConfigNetworkDialog networkDialog;//配网dialog
    private DeviceTypeAdapter leftAdapter;
    private AddDeviceCategoryAdapter rightAdapter;

    /**
     * Device picked from the right list. It is set before the network dialog opens, and both
     * showNetworkDialog and startAddDevice2 read it.
     */
    private AddDeviceBean.DeviceConfigNetworkBean deviceConfigNetwork;

    private void initRecyclerViews() {
        leftAdapter = new DeviceTypeAdapter(this);
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(this);
        leftRecyclerView.setLayoutManager(leftLayoutManager);
        leftRecyclerView.setAdapter(leftAdapter);

        rightAdapter = new AddDeviceCategoryAdapter(this);
        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(this);
        rightRecyclerView.setLayoutManager(rightLayoutManager);
        rightRecyclerView.setAdapter(rightAdapter);

        leftAdapter.setOnItemClickListener(new com.hjq.base.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // A tap on the left list smooth-scrolls the right list to the same index with
                // NoSnapSmoothScroller and highlights the tapped row. This relies on both adapters
                // holding the same list.
                RecyclerView.SmoothScroller smoothScroller = new NoSnapSmoothScroller(AddDevice1Activity.this.getApplicationContext());
                smoothScroller.setTargetPosition(position);
                rightLayoutManager.startSmoothScroll(smoothScroller);
                getLeftAdapter(AddDevice1Activity.this).selectPosition(position);
            }
        });
        rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the left list following the right one. The left list is scrolled so that
                // the row five above the right list's first visible item sits at the top, clamped
                // at 0, and the right list's first visible index is highlighted. Example: first
                // visible 8 scrolls the left list to row 3 and highlights row 8; first visible 2
                // scrolls it to 0.
                int rightFirstVisibleItemPosition = rightLayoutManager.findFirstVisibleItemPosition();
                int scrollPosition = rightFirstVisibleItemPosition - 5 < 0 ? 0 : rightFirstVisibleItemPosition - 5;
                leftLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                getLeftAdapter(AddDevice1Activity.this).selectPosition(rightFirstVisibleItemPosition);
            }
        });
        rightAdapter.setOnItemClickListener(new AddDeviceCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AddDeviceBean.DeviceConfigNetworkBean item) {
                deviceConfigNetwork = item;
                // 打开配网dialog
                openNetworkDialog(AddDevice1Activity.this);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device1;
    }

    @Override
    public void initData() {
        // Both adapters get the same list. initData uses the adapters created in
        // initRecyclerViews, so initView must have run first.
        List<AddDeviceBean> addDevices = AddDeviceCache.loadAddDevices(getContext());
        leftAdapter.setData(addDevices);
        rightAdapter.setData(addDevices);
    }

    @Override
    public void initView() {
        leftRecyclerView = (RecyclerView) findViewById(R.id.left_recycler_view);
        rightRecyclerView = (RecyclerView) findViewById(R.id.right_recycler_view);
        setOnClickListener(R.id.btn_scan_add);
        initRecyclerViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan_add) {
            // The permission request builder is created on the first tap and reused on later taps.
            if (permissionRequest == null) {
                permissionRequest = XXPermissions.with(getActivity());
            }

            permissionRequest.permission("android.permission.CAMERA")
                    .request(new com.hjq.permissions.OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The scanner starts only when every requested permission was granted;
                            // a partial grant does nothing.
                            if (all) {
                                Intent intent = new Intent(AddDevice1Activity.this.getContext(), ScanCodeActivity.class);
                                AddDevice1Activity.this.startActivity(intent);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ToastUtils.show(R.string.common_permission_fail_1);
                        }
                    });

        }
    }

    /**
     * Values compared against AddDeviceMethodBean.getProductLinkType in the link-method click
     * handler; any other value does nothing there.
     */
    public final static int LINK_TYPE_SERIAL = 1;
    public final static int LINK_TYPE_NETWORK = 2;
    public final static int LINK_TYPE_OTHER = 3;
    /**
     * Serial number last confirmed in the serial dialog. It stays null until then and is passed as
     * is to AddDevice2Activity.
     */
    private String deviceSn;
    private AddDeviceMethodAdapter linkAdapter;
    private AddDeviceMethodBean productLinkMethod;
    private BottomEditDialog serialDialog;
    /**
     * Created on the first scan tap and kept for later taps.
     */
    private XXPermissions permissionRequest;

    private void startAddDevice2() {
        // Requires deviceConfigNetwork and productLinkMethod to be set; the two click handlers set
        // them before calling here. deviceSn is sent even for link types that skip the serial
        // dialog.
        Intent addDeviceIntent = new Intent(getContext(), AddDevice2Activity.class);
        addDeviceIntent.putExtra("addDeviceName", deviceConfigNetwork.getProductInfo().getName());
        addDeviceIntent.putExtra("productLinkType", productLinkMethod.getProductLinkType());
        addDeviceIntent.putExtra("deviceSn", deviceSn);
        addDeviceIntent.putExtra("productModel", deviceConfigNetwork.getProductInfo().getProductModel());
        addDeviceIntent.putParcelableArrayListExtra("links",
                deviceConfigNetwork.getLinks());
        startActivity(addDeviceIntent);
    }

    private void showNetworkDialog() {
        if (networkDialog == null) {
            networkDialog = new BottomConfigNetworkDialog(this);
            // The XPopup builder binds the network dialog once, enabling dismissal on back press
            // and drag.
            new com.lxj.xpopup.XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(networkDialog);
            linkAdapter = new AddDeviceMethodAdapter(getContext());
            networkDialog.setAdapter(linkAdapter);
        }
        // The links are reloaded from the current device on every call, so the sheet shows that
        // device's methods.
        linkAdapter.setData(deviceConfigNetwork.getLinks());
        linkAdapter.setOnItemClickListener(new com.hjq.base.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                productLinkMethod = getLinkAdapter(AddDevice1Activity.this).getItem(position);
                // The serial type keeps the network sheet open under the serial dialog, which
                // dismisses it after showing. The network and other types dismiss it at once
                // before moving on.
                switch (productLinkMethod.getProductLinkType()) {
                    case LINK_TYPE_SERIAL:
                        openSerialDialog(AddDevice1Activity.this);
                        break;
                    case LINK_TYPE_NETWORK:
                        getNetworkDialog(AddDevice1Activity.this).dismiss();
                        openAddDevice2(AddDevice1Activity.this);
                        break;
                    case LINK_TYPE_OTHER:
                        // Found by the house's gateways over Bluetooth.
                        getNetworkDialog(AddDevice1Activity.this).dismiss();
                        startActivity(new Intent(getContext(), BluetoothAddDeviceActivity.class));
                        break;
                }
            }
        });
        networkDialog.show();
    }

    private void showSerialDialog() {
        if (serialDialog == null) {
            serialDialog = new BottomEditDialog(this);
            // Confirm does not close the dialog by itself, so an empty serial keeps it open with a
            // toast. The handler dismisses it only after it reads a non-empty value.
            serialDialog.setOnConfirmDismiss(false);
            serialDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    deviceSn = getSerialDialog(AddDevice1Activity.this).getText();
                    if (TextUtils.isEmpty(deviceSn)) {
                        toast(R.string.please_enter_serial_number);
                        return;
                    }
                    getSerialDialog(AddDevice1Activity.this).dismiss();
                    //进入连接流程
                    openAddDevice2(AddDevice1Activity.this);
                }
            });
            new com.lxj.xpopup.XPopup.Builder(this)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onShow(BasePopupView popupView) {
                            // Half a second after the serial dialog shows, the network sheet
                            // underneath is dismissed.
                            AddDevice1Activity.this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getNetworkDialog(AddDevice1Activity.this).dismiss();
                                }
                            }, 500);
                        }
                    })
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(serialDialog);
        }
        // The input type, label, button text and hint are applied on every show, not only when the
        // dialog is created.
        serialDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        serialDialog.setLabel(getString(R.string.serial_number_add));
        serialDialog.setBtnText(getString(R.string.add));
        serialDialog.setHint(getString(R.string.please_enter_serial_number));
        serialDialog.show();
    }

    /**
     * These static accessors and starters let the anonymous listeners reach this activity's
     * private members and methods.
     */
    public static void openSerialDialog(AddDevice1Activity activity) {
        activity.showSerialDialog();
    }

    public static AddDeviceMethodAdapter getLinkAdapter(AddDevice1Activity activity) {
        return activity.linkAdapter;
    }

    public static AddDeviceMethodBean setProductLinkMethod(AddDevice1Activity activity, AddDeviceMethodBean productLinkMethod) {
        return activity.productLinkMethod = productLinkMethod;
    }

    public static AddDeviceMethodBean getProductLinkMethod(AddDevice1Activity activity) {
        return activity.productLinkMethod;
    }

    public static BottomConfigNetworkDialog getNetworkDialog(AddDevice1Activity activity) {
        return activity.networkDialog;
    }

    public static void openNetworkDialog(AddDevice1Activity activity) {
        activity.showNetworkDialog();
    }

    public static void openAddDevice2(AddDevice1Activity activity) {
        activity.startAddDevice2();
    }

    public static AddDeviceBean.DeviceConfigNetworkBean setDeviceConfigNetwork(AddDevice1Activity activity, AddDeviceBean.DeviceConfigNetworkBean deviceConfigNetwork) {
        return activity.deviceConfigNetwork = deviceConfigNetwork;
    }

    public static DeviceTypeAdapter getLeftAdapter(AddDevice1Activity activity) {
        return activity.leftAdapter;
    }

    public static String setDeviceSn(AddDevice1Activity activity, String deviceSn) {
        return activity.deviceSn = deviceSn;
    }

    public static String getDeviceSn(AddDevice1Activity activity) {
        return activity.deviceSn;
    }

    public static BottomEditDialog getSerialDialog(AddDevice1Activity activity) {
        return activity.serialDialog;
    }

}
