/*
 * Collects the Wi-Fi network name and password for wireless device setup and passes them to
 * AddDevice3Activity, or opens a serial-number dialog that leads to AddDevice2Activity. A
 * broadcast receiver, registered in initView and removed in onDestroy, watches Wi-Fi, connection
 * and location-provider changes and calls refreshWifiInfo. refreshWifiInfo fills the SSID view and
 * any password saved in SpUtils with that SSID as the key. Two text watchers enable the next
 * button. Location permission is requested on resume and again on next; when a callback has set
 * permissionRequested, the following onResume skips the request once and clears the flag.
 */
package com.elravo.phone.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.base.BaseDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import app.dialog.ConfirmDialog2;

import app.utils.SpUtils;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.widget.EditTextLayout;

import java.util.List;

public class SetNetWorkWifiActivity extends AppActivity {

    /**
     * Intent extra keys under which startAddDevice3 passes the SSID and the password.
     */
    public static final String WIFI_SSID_KEY = "wifi_ssid";
    public static final String WIFI_PASSWORD_KEY = "wifi_password";
    /**
     * wifi管理
     */
    private WifiManager wifiManager;
    /**
     * 监听wifi信息
     */
    private BroadcastReceiver receiver;
    /**
     * Built in initReceiver with every action the receiver checks; it must exist before
     * registerReceiver at the end of initView.
     */
    private IntentFilter intentFilter;
    //请前往设置，开启权限
    private BaseDialog dialog;
    /**
     * Kept alongside dialog so later calls can change the content text of the cached dialog.
     */
    private ConfirmDialog2.Builder builder;
    /**
     * Created lazily by whichever of onClick or requestLocationPermission runs first, then reused
     * by both.
     */
    private XXPermissions permissionRequest;
    /**
     * Read from the launching intent's "hasWiredAdd" extra, defaulting to false. When false, the
     * title bar's right text is cleared and startAddDevice3 adds "if_anewWiFi".
     */
    private boolean hasWiredAdd;
    /**
     * Set by both callbacks in requestLocationPermission; onResume skips one request while it is
     * true and then resets it.
     */
    private boolean permissionRequested;


    public TextView wifiNameView;
    public EditTextLayout passwordLayout;
    public TextView nextButton;
    public View selectWifiButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_wifi;
    }

    @Override
    public void initView() {
        wifiNameView = findViewById(R.id.tv_wifi_name);
        selectWifiButton = findViewById(R.id.btn_select_wifi);
        passwordLayout = findViewById(R.id.edit_wifi_password);
        nextButton = findViewById(R.id.btn_next);

        // Must be set before the watchers or the receiver run, since both call isWifiEnabled on
        // it.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Builds the receiver and its filter here; they are registered only after the watchers are
        // attached.
        initReceiver();
        // Looks up a saved password keyed by whatever SSID text the view holds at this point; only
        // a non-empty result is put into the password field.
        String ssidpassword = SpUtils.getDefaultInstance().getString( wifiNameView.getText().toString());
        if (!ssidpassword.isEmpty()) {
            passwordLayout.setText(ssidpassword);
        }
        passwordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next stays disabled while either field is empty. With both filled, it is enabled
                // only when the SSID is not the no-Wi-Fi placeholder and Wi-Fi is on; otherwise
                // the button keeps its previous state.
                if (passwordLayout.getText().length() == 0||wifiNameView.getText().length() == 0) {
                    nextButton.setEnabled(false);
                } else {
                    if (!(getResources().getString(R.string.no_wifi_state).equals(wifiNameView.getText().toString())||
                            TextUtils.isEmpty(wifiNameView.getText()))&&wifiManager.isWifiEnabled()) {
                        nextButton.setEnabled(true);
                    }
                }
            }
        });
        // Applies the same rule as the password watcher, so a change in either field re-evaluates
        // the button.
        wifiNameView .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordLayout.getText().length() == 0||wifiNameView.getText().length() == 0) {
                    nextButton.setEnabled(false);
                } else {
                    if (!(getResources().getString(R.string.no_wifi_state).equals(wifiNameView.getText().toString())||
                            TextUtils.isEmpty(wifiNameView.getText()))&&wifiManager.isWifiEnabled()) {
                        nextButton.setEnabled(true);
                    }
                }
            }
        });
        // Both buttons go to onClick, which dispatches by view id.
        setOnClickListener(selectWifiButton,nextButton);

        hasWiredAdd = getIntent().getBooleanExtra("hasWiredAdd", false);
        if (!hasWiredAdd) {
            // Without the extra, the right title text that leads to showSerialDialog is removed.
            getTitleBar().setRightTitle((CharSequence) null);
        }
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for coarse and fine location whenever either one is missing, unless the last
        // request's callback has just set permissionRequested.
        if (!permissionRequested && (!XXPermissions.isGranted(SetNetWorkWifiActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                !XXPermissions.isGranted(SetNetWorkWifiActivity.this, Manifest.permission.ACCESS_FINE_LOCATION))) {
            requestLocationPermission();
        }
        // Cleared on every resume, so the skip applies to a single resume only.
        permissionRequested = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onRightClick(View view) {//打开序列号输入框
        showSerialDialog();
    }

    @Override
    public void onClick(View v) {

        // Opens the system Wi-Fi settings. A network joined there reaches this screen through the
        // receiver's CONNECTED branch, which calls refreshWifiInfo.
        if (v.getId() == R.id.btn_select_wifi) {
            openWifiSettings();
            return;
        } else if (v.getId() == R.id.btn_next) {
            // One XXPermissions is created lazily and shared with requestLocationPermission.
            if (permissionRequest == null) {
                permissionRequest = XXPermissions.with(this);
            }
            // Re-checks location permission before setup. With both permissions granted and
            // location services on, it saves and sends the credentials through startAddDevice3.
            // Each other branch either shows a toast or does nothing.
            permissionRequest.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        if (isLocationEnabled()) {
                            startAddDevice3();
                        } else if (TextUtils.isEmpty(wifiNameView.getText())) {
                            ToastUtils.show("\u65e0\u7ebf\u914d\u7f51\u9700\u8981\u5f00\u542f\u4f4d\u7f6e\u4fe1\u606f");
                        }
                    } else {
                        ToastUtils.show("\u65e0\u7ebf\u914d\u7f51\u9700\u8981\u5b9a\u4f4d\u6743\u9650");
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    ToastUtils.show("\u65e0\u7ebf\u914d\u7f51\u9700\u8981\u5b9a\u4f4d\u6743\u9650");
                    // With never set, the system will not prompt again, so the dialog points the
                    // user to the app settings page instead.
                    if (never) {
                        showGotoSettingsDialog(R.string.go_to_open_location_permission);
                    }
                }
            });
        }

    }

    /**
     * 请求获取连接wifi信息权限
     */
    private void requestLocationPermission() {
        if (permissionRequest == null) {
            permissionRequest = XXPermissions.with(getActivity());
        }
        permissionRequest.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Set before branching so that the resume following this result skips a second
                // request.
                permissionRequested = true;
                if (all) {
                    if (isLocationEnabled()) {
                        // With permission and location both on, the SSID can be read, so the
                        // fields are filled immediately.
                        refreshWifiInfo();
                    } else if (TextUtils.isEmpty(wifiNameView.getText())) {
                        ToastUtils.show("\u83b7\u53d6\u5f53\u524d\u8fde\u63a5WiFi\u5931\u8d25\uff0c\u8bf7\u5f00\u542f\u4f4d\u7f6e\u4fe1\u606f");
                    }
                } else {
                    ToastUtils.show("\u83b7\u53d6\u5f53\u524d\u8fde\u63a5WiFi\u5931\u8d25\uff0c\u8bf7\u5141\u8bb8\u5b9a\u4f4d\u6743\u9650");
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                permissionRequested = true;
                ToastUtils.show("\u83b7\u53d6\u5f53\u524d\u8fde\u63a5WiFi\u5931\u8d25\uff0c\u8bf7\u5141\u8bb8\u5b9a\u4f4d\u6743\u9650");
                if (never) {
                    showGotoSettingsDialog(R.string.go_to_open_location_permission);
                }
            }
        });
    }


    /**
     * 提示前往设置，开启权限
     */
    private void showGotoSettingsDialog(int meg) {
        // The dialog and its builder are created once; later calls only swap the message and show
        // the dialog again.
        if (dialog == null) {
            builder = new ConfirmDialog2.Builder(getActivity())
                    .setContentText(getString(R.string.goto_setting))
                    .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onRightClick(BaseDialog dialog) {
                            openAppSettings();
                        }

                        @Override
                        public void onLeftClick(BaseDialog dialog) {
                        }
                    });
            dialog = builder.create();
        }
        // Replaces the goto_setting text set at creation with the message passed in.
        builder.setContentText(meg);
        dialog.show();

    }

    /**
     * 初始化广播，监听wifi连接变化
     */
    private void initReceiver() {
        //IntentFilter绑定了BroadcastReceiver所需要捕获的广播信息
        intentFilter = new IntentFilter();
        //扫描结果的广播消息
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);//wifi列表有变化时
        //添加无线网络。
        intentFilter.addAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        //wifi连接状态变化
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        //Wi-Fi state
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // 监听位置信息开关变化
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        // 接收网络状态改变广播
        receiver = new BroadcastReceiver() {
            // Location-provider changes and completed connections refresh the fields. Any Wi-Fi
            // state other than enabled, including unknown, shows the no-Wi-Fi placeholder and
            // empties the password, and the password watcher then disables next. The other
            // filtered actions reach none of these branches.
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                    refreshWifiInfo();
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    // A missing extra defaults to WIFI_STATE_UNKNOWN, which takes the default
                    // branch.
                    int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    switch (wifistate) {
                        case WifiManager.WIFI_STATE_ENABLED:
                            break;
                        default:
                            wifiNameView.setText(getResources().getString(R.string.no_wifi_state));
                            passwordLayout.setText(null);
                            break;
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    // Only the CONNECTED detailed state triggers a refresh; intermediate states
                    // such as connecting are ignored.
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                        refreshWifiInfo();
                    }
                }
            }
        };
    }

    private volatile String cachedSsid = "";
    private final Object lock = new Object();
    /**
     * 刷新wifi信息
     */
    private void refreshWifiInfo() {
        // Does nothing while Wi-Fi is off, leaving the placeholder set by the receiver.
        if (wifiManager.isWifiEnabled()) {
            //获取当前正在连接的wifi
            WifiInfo info = wifiManager.getConnectionInfo();
            // The SSID is returned quoted when it is a UTF-8 name, for example "\"Home\"", which
            // becomes Home here.
            String wifiSsid = info.getSSID().replaceAll("\"", "");
            if (TextUtils.isEmpty(wifiSsid)) {
                // An empty SSID falls back to matching the current network id against the saved
                // configurations.
                int netId = info.getNetworkId();
                //没有位置信息权限时无法读取已保存的WIFI网络信息
                if (ContextCompat.checkSelfPermission(SetNetWorkWifiActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // If no configuration matches, wifiSsid stays empty and the empty string is shown.
                List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
                for (WifiConfiguration configuration : configurations) {
                    if (configuration.networkId == netId) {
                        wifiSsid = configuration.SSID;
                        break;
                    }
                }
            }
            // When this check skips the update, both fields keep their earlier values.
            if (!"<unknown ssid>".equals(wifiSsid)) { // 当位置信息关闭，获取不到ssid，跳过赋值
                wifiNameView.setText(wifiSsid);
                String ssidpassword = SpUtils.getDefaultInstance().getString( wifiNameView.getText().toString());
                // A missing saved password clears the field, so a password typed for a different
                // network is not carried over.
                if (!TextUtils.isEmpty(ssidpassword)) {
                    passwordLayout.setText(ssidpassword);
                } else {
                    passwordLayout.setText(null);
                }
            }
        }
    }

    /**
     * 判断定位服务是否已开启
     */
    private boolean isLocationEnabled() {
        // On KitKat and later this reads LOCATION_MODE, and a missing setting counts as off. On
        // earlier versions, any allowed provider counts as on.
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    /**
     * 开始网络配置
     */
    private void startAddDevice3() {
        // Stores the password under the SSID as key; initView and refreshWifiInfo read it back to
        // prefill the field.
        SpUtils.getDefaultInstance().putString( wifiNameView.getText().toString(), passwordLayout.getText().toString());
        Intent intent = new Intent(SetNetWorkWifiActivity.this, AddDevice3Activity.class);
        intent.putExtra(WIFI_SSID_KEY, wifiNameView.getText().toString());
        intent.putExtra(WIFI_PASSWORD_KEY, passwordLayout.getText().toString());
        if (!hasWiredAdd) {
            intent.putExtra("if_anewWiFi", true);
        }
        // This path sends 2, while the serial-number path in showSerialDialog sends 1.
        intent.putExtra("productLinkType", 2);
        startActivity(intent);
    }



    public void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Opens the system details page for this app's own package name.
        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
        getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }


    //序列号输入框
    private BottomEditDialog editDialog;

    private void showSerialDialog() {
        // The dialog is built and attached to XPopup only once; later calls just reset its input
        // type, texts and visibility.
        if (editDialog == null) {
            editDialog = new BottomEditDialog(this);
            // Keeps the dialog open on confirm so that an empty entry can show a toast; a valid
            // entry dismisses it explicitly below.
            editDialog.setOnConfirmDismiss(false);
            editDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (TextUtils.isEmpty(editDialog.getText())) {
                        toast(R.string.please_enter_serial_number);
                        return;
                    } else {
                        editDialog.dismiss();
                        Intent intent = new Intent(getContext(), AddDevice2Activity.class);
                        intent.putExtra("productLinkType", 1);
                        intent.putExtra("deviceSn", editDialog.getText());
                        // Reuses an AddDevice2Activity already in the back stack and clears the
                        // activities above it; this screen also finishes.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }

                }

            });

            // isDestroyOnDismiss(false) lets the same dialog instance be shown again after it is
            // dismissed.
            new XPopup.Builder(this).moveUpToKeyboard(Boolean.TRUE).isDestroyOnDismiss(false).asCustom(editDialog);
        }

        editDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//输入编号可以是字母或数字

        editDialog.setLabel(getString(R.string.serial_number_add));
        editDialog.setBtnText(getString(R.string.add));
        editDialog.setHint(getString(R.string.please_enter_serial_number));
        editDialog.show();
    }
}
