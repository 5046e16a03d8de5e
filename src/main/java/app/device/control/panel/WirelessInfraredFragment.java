/*
 * Shows a remote-control panel for a 433, 315 or infrared device and sends the pressed key to the
 * server. initView looks up the button views, wires each click to a key number and then calls
 * refreshView. refreshView fills the button labels from the device's custom key names, then picks
 * the status key name and which button group is visible from the device type string. Each click
 * ends in sendKeyCommand, which posts a status map built from the stored status key name and the
 * key number. While the request runs, a wait dialog is shown on the hosting AppActivity, and a
 * toast reports failure.
 */
package app.device.control.panel;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.btnview.FiveButtonView;
import com.elravo.phone.widget.btnview.OneButtonView;
import com.elravo.phone.widget.btnview.OneTwoThreeFourSixEightNineButtonView;

import app.device.condition.display.DeviceType;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public final class WirelessInfraredFragment extends CustomKeyFragment {

    public static WirelessInfraredFragment newInstance() {
        return new WirelessInfraredFragment();
    }

    // 状态键名，由设备类型决定
    private String keyType;
    private OneButtonView btnOne;
    /**
     * btnTwo, btnThree and btnTen9 report a button number from their own listener, while the
     * OneButtonView fields each stand for a single fixed key number.
     */
    private OneTwoThreeFourSixEightNineButtonView btnTwo,btnThree, btnTen9;
    private OneButtonView btnSeven1, btnSeven2, btnTen1;
    private FiveButtonView btnSeven5;

    /**
     * Shared entry point for every click listener set in initView; the index it is given is sent
     * unchanged as the key number.
     */
    public static void handleButtonClick(WirelessInfraredFragment fragment, int index) {
        fragment.sendKeyCommand(index);
    }

    /**
     * 发送按键命令
     */
    private void sendKeyCommand(int keyIndex) {
        // The request body nests the key number under the status key name: with keyType "irctrl"
        // and key 3 the map is {"status": {"irctrl": 3}}. keyType is set by
        // updateButtonVisibility, which initView reaches through refreshView before any click can
        // arrive.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(keyType, keyIndex);  // 设置按键索引对应的数据类型
        Map<String, Object> status = new HashMap<>();
        status.put("status", dataMap);  // 设置命令和数据类型

        // 发送请求
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), status, new HttpCallback<HttpData<Void>>(null) {
            // The context is checked again when the request ends, because the fragment may have
            // been detached by then and getContext would return null.
            @Override
            public void onEnd(Call call) {
                // 隐藏等待对话框
                if (WirelessInfraredFragment.this.getContext() != null && (WirelessInfraredFragment.this.getContext() instanceof AppActivity)) {
                    ((AppActivity) WirelessInfraredFragment.this.getContext()).hideWaitDialog();
                }
            }

            // Only an AppActivity host gets the progress dialog; any other host sends the request
            // with no progress UI.
            @Override
            public void onStart(Call call) {
                // 显示等待对话框
                if (WirelessInfraredFragment.this.getContext() != null && (WirelessInfraredFragment.this.getContext() instanceof AppActivity)) {
                    ((AppActivity) WirelessInfraredFragment.this.getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            // On failure only a toast is shown, and nothing in the fragment changes.
            @Override
            public void onFail(Exception e) {
                // 显示执行失败提示
                ToastUtils.show(R.string.exec_failure);
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
            }
        });
    }

    /**
     * 更新按钮的可见性
     */
    private void updateButtonVisibility() {
        // 获取当前设备的类型
        String deviceType = device.getDeviceType();

        // 根据设备类型设置数据类型
        if (deviceType.contains("wireless_433")) {
            // Substring tests choose the status key name without regard to key count, so any type
            // containing "wireless_433" maps to wirelessctrl_433. The first match wins, and a type
            // matching none of them leaves keyType at its previous value.
            keyType = "wirelessctrl_433";  // 433 无线设备
        } else if (deviceType.contains("wireless_315")) {
            keyType = "wirelessctrl_315";  // 315 无线设备
        } else if (deviceType.contains("infra-red")) {
            keyType = "irctrl";  // 红外设备
        }

        // 根据设备类型显示对应的按钮
        if (deviceType.equals(DeviceType.WIRELESS_433_KEY_1.stringType) || deviceType.equals(DeviceType.WIRELESS_315_KEY_1.stringType) || deviceType.equals(DeviceType.INFRARED_KEY_1.stringType)) {
            // Exact type matches choose the button group. Each branch sets all eight views, so
            // moving between device types leaves no earlier group showing. A type that matches no
            // branch leaves every view's visibility as it was.
            btnOne.setVisibility(View.VISIBLE);
            btnTwo.setVisibility(View.GONE);
            btnThree.setVisibility(View.GONE);
            btnSeven1.setVisibility(View.GONE);
            btnSeven2.setVisibility(View.GONE);
            btnSeven5.setVisibility(View.GONE);
            btnTen1.setVisibility(View.GONE);
            btnTen9.setVisibility(View.GONE);
        } else if (deviceType.equals(DeviceType.WIRELESS_433_KEY_2.stringType) || deviceType.equals(DeviceType.WIRELESS_315_KEY_2.stringType)|| deviceType.equals(DeviceType.INFRARED_KEY_2.stringType)) {
            // Two-key types show only the two-button view, whose button numbers are sent directly.
            btnOne.setVisibility(View.GONE);
            btnTwo.setVisibility(View.VISIBLE);
            btnThree.setVisibility(View.GONE);
            btnSeven1.setVisibility(View.GONE);
            btnSeven2.setVisibility(View.GONE);
            btnSeven5.setVisibility(View.GONE);
            btnTen1.setVisibility(View.GONE);
            btnTen9.setVisibility(View.GONE);
        } else if (deviceType.equals(DeviceType.WIRELESS_433_KEY_3.stringType) || deviceType.equals(DeviceType.WIRELESS_315_KEY_3.stringType)|| deviceType.equals(DeviceType.INFRARED_KEY_3.stringType)) {
            // Three-key types show only btnThree, which gets custom labels for keys 1 to 3 in
            // onCustomKeysLoaded.
            btnOne.setVisibility(View.GONE);
            btnTwo.setVisibility(View.GONE);
            btnThree.setVisibility(View.VISIBLE);
            btnSeven1.setVisibility(View.GONE);
            btnSeven2.setVisibility(View.GONE);
            btnSeven5.setVisibility(View.GONE);
            btnTen1.setVisibility(View.GONE);
            btnTen9.setVisibility(View.GONE);
            onLayoutUpdated();
        } else if (deviceType.equals(DeviceType.WIRELESS_433_KEY_7.stringType) || deviceType.equals(DeviceType.WIRELESS_315_KEY_7.stringType)|| deviceType.equals(DeviceType.INFRARED_KEY_7.stringType)) {
            // Seven-key types combine three views into seven keys (1 + 1 + 5): btnSeven1 is key 1,
            // btnSeven2 is key 2 and the five-button view covers keys 3 to 7.
            btnOne.setVisibility(View.GONE);
            btnTwo.setVisibility(View.GONE);
            btnThree.setVisibility(View.GONE);
            btnSeven1.setVisibility(View.VISIBLE);
            btnSeven2.setVisibility(View.VISIBLE);
            btnSeven5.setVisibility(View.VISIBLE);
            btnTen1.setVisibility(View.GONE);
            btnTen9.setVisibility(View.GONE);
        } else if (deviceType.equals(DeviceType.WIRELESS_433_KEY_9.stringType) || deviceType.equals(DeviceType.WIRELESS_315_KEY_9.stringType)|| deviceType.equals(DeviceType.INFRARED_KEY_9.stringType)) {
            // These types show a single button for key 1 together with the nine-button view for
            // keys 2 to 10, which matches the labels and the i + 1 offset set elsewhere.
            btnOne.setVisibility(View.GONE);
            btnTwo.setVisibility(View.GONE);
            btnThree.setVisibility(View.GONE);
            btnSeven1.setVisibility(View.GONE);
            btnSeven2.setVisibility(View.GONE);
            btnSeven5.setVisibility(View.GONE);
            btnTen1.setVisibility(View.VISIBLE);
            btnTen9.setVisibility(View.VISIBLE);
            onLayoutUpdated();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wreless_infrared;
    }

    @Override
    public void refreshView() {
        // The parent's refresh runs first. After it the labels are filled, and then keyType and
        // visibility are set from the device.
        super.refreshView();
        onCustomKeysLoaded(device.getDeviceCustomKeys());
        updateButtonVisibility();
    }

    @Override
    public void onCustomKeysLoaded(List<DeviceCustomKeyBean> deviceCustomKeyList) {
        // Every label starts as the generic custom-name string and is replaced only when the
        // device has a custom key with that index.
        String key1 = AppApplication.getInstance().getResources().getString(R.string.custom_name);
        String key2 = key1;
        String key3 = key1;
        String key4 = key1;
        String key5 = key1;
        String key6 = key1;
        String key7 = key1;
        String key8 = key1;
        String key9 = key1;
        String key10 = key1;
        // A null list keeps all ten defaults. Indexes other than "1" to "10" are ignored, and if
        // two entries share an index, the later one overwrites the earlier.
        if (deviceCustomKeyList != null) {
            for (final DeviceCustomKeyBean customKey : deviceCustomKeyList) {
                switch (customKey.getKeyIndex()) {
                    case "1":
                        key1 = customKey.getKeyName();
                        break;
                    case "2":
                        key2 = customKey.getKeyName();
                        break;
                    case "3":
                        key3 = customKey.getKeyName();
                        break;
                    case "4":
                        key4 = customKey.getKeyName();
                        break;
                    case "5":
                        key5 = customKey.getKeyName();
                        break;
                    case "6":
                        key6 = customKey.getKeyName();
                        break;
                    case "7":
                        key7 = customKey.getKeyName();
                        break;
                    case "8":
                        key8 = customKey.getKeyName();
                        break;
                    case "9":
                        key9 = customKey.getKeyName();
                        break;
                    case "10":
                        key10 = customKey.getKeyName();
                }
            }
        }
        // btnThree takes keys 1 to 3. btnTen9 starts at key 2 because btnTen1 is key 1. The other
        // views get no labels here.
        this.btnThree.setLabels(key1, key2, key3);
        this.btnTen9.setLabels(key2, key3, key4, key5, key6, key7, key8, key9, key10);
    }

    @Override
    public void initView() {
        // The parent's setup runs before these lookups.
        super.initView();

        // 初始化控件
        btnOne = findViewById(R.id.btn_one_view);
        // The views must be found before refreshView at the end of this method, since refreshView
        // uses these fields.
        btnTwo = findViewById(R.id.btn_two_view);
        btnThree = findViewById(R.id.btn_three_view);
        btnSeven1 = findViewById(R.id.btn_seven_view1);
        btnSeven2 = findViewById(R.id.btn_seven_view2);
        btnSeven5 = findViewById(R.id.btn_seven_view5);
        btnTen1 = findViewById(R.id.btn_ten_view1);
        btnTen9 = findViewById(R.id.btn_ten_view9);

        // 设置按钮的点击事件
        btnOne.setOnClickListener(v -> handleButtonClick(this, 1));

        // btnTwo and btnThree pass their own button number through unchanged.
        btnTwo.setOnBtnClickListener(btnID -> handleButtonClick(this, btnID));

        btnThree.setOnBtnClickListener(btnID -> handleButtonClick(this, btnID));

        btnSeven1.setOnClickListener(v -> handleButtonClick(this, 1));

        btnSeven2.setOnClickListener(v -> handleButtonClick(this, 2));

        // btnSeven1 and btnSeven2 already hold keys 1 and 2, so the five-button view's value is
        // shifted by two: i = 1 sends key 3 and i = 5 sends key 7.
        btnSeven5.setOnBtnClickListener(i -> handleButtonClick(this, i + 2));

        btnTen1.setOnClickListener(v -> handleButtonClick(this, 1));

        // btnTen1 is key 1, so the nine-button view's value is shifted by one: i = 9 sends key 10.
        btnTen9.setOnBtnClickListener(i -> handleButtonClick(this, i + 1));

        // Refreshing here sets labels, visibility and keyType before the user can press anything.
        refreshView();
    }

    private void onLayoutUpdated() {
    }
}
