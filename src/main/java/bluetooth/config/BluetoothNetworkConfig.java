/*
 * Provisions a gateway over Bluetooth LE by scanning for it, connecting, and writing a JSON
 * document with Wi-Fi, place and MQTT settings to one characteristic, then reporting the gateway's
 * notified reply. The flow runs as a chain of callbacks: start() gets Bluetooth enabled and
 * location permission, then a scan match triggers connectDevice(). The connection callback
 * requests the MTU, whose result triggers service discovery, then notification setup, then the
 * write. The gateway's notification carries the result code that reaches ConfigListener. All
 * stages share the gatt, device and scanning fields, and stop() resets them so start() can run
 * again.
 */
package bluetooth.config;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import app.util.Md5Util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import com.elravo.phone.R;

import java.util.List;
import java.util.UUID;

/**
 * One instance drives one provisioning attempt for its activity; the setters must be called before
 * the payload is written, because getConfigJson() reads those fields only at write time.
 */
public class BluetoothNetworkConfig {

    private static final String LOG_TAG = "BluetoothConfigNetwork";
    /**
     * Scan results are matched by exact, case-sensitive equality with this advertised name;
     * devices that advertise no name never match.
     */
    private static final String DEVICE_NAME = "IoT_Gateway";
    //MQTT链接地址
    private static final String MQTT_URL = "mqtt://mqtt.example:1883";
    //MQTT 密码
    private static String CLOUD_PASSWORD = "CLOUD_PASSWORD_PLACEHOLDER";

    /**
     * Passed to startActivityForResult so the hosting activity can recognise the result of the
     * enable-Bluetooth prompt.
     */
    public static final int REQUEST_ENABLE_CODE = 666;

    /**
     * 通讯目标数据的serviceUUID 和 characteristicUUID
     */
     private static final UUID SERVICE_UUID = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
     /**
      * Both this characteristic and its notifications are used: the payload is written to it and
      * the gateway's reply arrives as a change notification on it.
      */
     private static final UUID CHARACTERISTIC_UUID = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");

    /**
     * 蓝牙扫描回调，是 android 5.0 之后新增的类
     */
    private ScanResultCallback scanCallback;
    /**
     * May stay null; every callback checks it before use, so results are then dropped silently.
     */
    private ConfigListener listener;
    /**
     * Reassigned on each connectDevice() call; the GATT callbacks act on this field rather than on
     * their gatt parameter, so a retry switches them to the new connection.
     */
    private BluetoothGatt gatt;
    private BluetoothAdapter bluetoothAdapter;
    private LegacyScanCallback leScanCallback;
    private BluetoothGattCallback gattCallback;
    /**
     * Sent as-is in the "network" field of the payload; its meaning is defined by the gateway.
     */
    private int networkType;
    private AdapterStateReceiver adapterReceiver;
    private XXPermissions permissionRequest;
    /**
     * The gateway currently being configured; the scan callbacks compare addresses against it so a
     * gateway already chosen is not reconnected.
     */
    private BluetoothDevice device;
    private Activity activity;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so the
     * scan timeout runs there.
     */
    private Handler handler = new Handler();
    private BluetoothLeScanner bluetoothLeScanner;
    /**
     * Prevents a second scan, and a second timeout, from starting while one is active; stopScan()
     * clears it.
     */
    private boolean scanning;
    private String placeId;
    private String wifiSsid;
    private String wifiPassword;

    //连接失败时的重试机制，最多重试 3 次
    private int retryCount = 0;
    /**
     * Together with retryCount this allows at most three reconnects after failed connection
     * statuses; retryCount is reset only in stop().
     */
    private int maxRetries = 3;

    /**
     * The activity is used for GATT connections, permission requests, receiver registration and
     * finishing on permission denial, so it must outlive the attempt.
     */
    public BluetoothNetworkConfig(Activity activity) {
        this.activity = activity;
    }

    /**
     * 扫描超时时间，默认为 60 秒钟
     */
    private int scanSeconds = 60;

    /**
     * 开始扫描动作，android 5.0 及以上使用 BluetoothLeScanner，否则使用旧的 startLeScan
     */
    private void startScan() {
        if (listener != null) {
            listener.onScanStarted();
        }

        // The listener above is told a scan started even when this guard skips starting one.
        if (!scanning) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scanning = true;
                if (null == bluetoothLeScanner) {
                    bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                }
                // No filters are passed to startScan, so every advertiser is reported and the name
                // check in the callbacks does the filtering.
                ScanSettings.Builder settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    settings.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                    settings.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
                }

                // A report delay of 0 delivers each result to onScanResult at once rather than in
                // batches to onBatchScanResults.
                if (bluetoothAdapter.isOffloadedScanBatchingSupported()) {
                    settings.setReportDelay(0L);
                }
                // 启用蓝牙扫描
                bluetoothLeScanner.startScan(null, settings.build(), scanCallback);
            } else {
                scanning = true;
                bluetoothAdapter.startLeScan(leScanCallback);
            }

            if (handler == null) {
                handler = new Handler();
            }

            // 超时后停止扫描操作，超时时间由 setScanSeconds 设置，默认为 60s
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs scanSeconds * 1000 ms after the scan starts, e.g. 60 s gives 60000 ms;
                    // stop() cancels it by clearing the handler.
                    stopScan();
                }
            }, scanSeconds * 1000);
        }
    }

    /**
     * The flag is cleared before the stop call, so a later startScan() can begin a new scan even
     * if the stop call below is skipped.
     */
    private void stopScan() {
        scanning = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On the newer API the stop call is made only while the adapter is still enabled.
            if (bluetoothLeScanner != null && bluetoothAdapter.isEnabled()) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
        } else {
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    }

    /**
     * 扫描到目标网关后，连接至设备并停止扫描
     */
    public class ScanResultCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            String name = result.getDevice().getName();
            // Accepts a result when its name matches and either no device is chosen yet or its
            // address differs from the chosen one; the same gateway seen again is ignored.
            if (DEVICE_NAME.equals(name) && (device == null || !device.getAddress().equals(result.getDevice().getAddress()))) {
                device = result.getDevice();
                // The connection is opened before the scan is stopped; both happen on the first
                // qualifying result.
                connectDevice();
                stopScan();
            }
        }

        /**
         * Batched results are not inspected; with a report delay of 0 they are not expected.
         */
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    }

    /**
     * Used below API 21 through startLeScan; it applies the same name and address match as
     * ScanResultCallback, plus a check that the object is a different instance.
     */
    public class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(BluetoothDevice scannedDevice, int rssi, byte[] scanRecord) {
            String name = scannedDevice.getName();
            if (DEVICE_NAME.equals(name) && device != scannedDevice && (device == null || !device.getAddress().equals(scannedDevice.getAddress()))) {
                device = scannedDevice;
                connectDevice();
                stopScan();
            }
        }
    }

    //连接扫描到的设备
    private void connectDevice() {
        // Without a chosen device a retry from the connection callback does nothing.
        if (this.device == null)
            return;
        if (gattCallback == null)
            gattCallback = new GattCallback();
        // From API 23 the LE transport is requested explicitly; autoConnect is false, so a direct
        // connection is attempted once per call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            gatt = device.connectGatt(activity, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        else
            gatt = device.connectGatt(activity, false, gattCallback);
    }

    /**
     * Gatt 回调，处理连接、MTU、服务发现和配网结果
     */
    public class GattCallback extends BluetoothGattCallback {

        //链接改变回调，如果链接失败重试链接
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Any disconnect closes the current gatt, including the one made by disconnect() after
            // a successful reply, which releases the client.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                BluetoothNetworkConfig.this.gatt.close();
            }
            //Succeed
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only when the device return expect status (connect or disconnect), program can go on process
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    //准备需要设置的MTU值
                    int mtu = 100;
                    // The requested MTU is 100; the next step, service discovery, starts only from
                    // onMtuChanged, so a failed MTU exchange stops the flow there.
                    BluetoothNetworkConfig.this.gatt.requestMtu(mtu);
                }
            } else {
                //Not succeed
                BluetoothNetworkConfig.this.gatt.disconnect();
                // For example, with maxRetries 3 the fourth failed status in one attempt
                // disconnects without reconnecting and no error reaches the listener.
                if (retryCount < maxRetries) {
                    retryCount++;
                    connectDevice();
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // 描述符写入完成后再写入配网数据
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            // Reached only when the notification descriptor was found; the descriptor's own
            // characteristic receives the JSON payload as the platform default charset bytes.
            characteristic.setValue(getConfigJson().getBytes());
            BluetoothNetworkConfig.this.gatt.writeCharacteristic(characteristic);
        }

        // 操作结果返回
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] buffer = characteristic.getValue();
            if (buffer != null && buffer.length > 0) {
                // The reply must be a JSON object with an integer "ret"; other content makes the
                // parse throw inside the GATT callback.
                String reply = new String(buffer);
                Log.i("BleConfig", "onCharacteristicChanged:" + reply);
                JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
                int ret = json.get("ret").getAsInt();
                switch (ret) {
                    // On success the connection is dropped first and then the serial number is
                    // read from data.sn; ret values not listed here are ignored.
                    case 0: { //连接成功，后断开
                        BluetoothNetworkConfig.this.gatt.disconnect();
                        if (listener != null) {
                            // A success reply must carry data.sn as a string, otherwise reading it
                            // throws and onSuccess is not called.
                            String sn = json.get("data").getAsJsonObject().get("sn").getAsString();
                            listener.onSuccess(sn);
                        }
                    }
                    break;
                    case 101: //没有发现Wi-Fi
                        if (listener != null) {
                            listener.onError("没有发现Wi-Fi");
                        }
                        break;
                    case 102: //Wi-Fi密码错误
                        if (listener != null) {
                            listener.onError("Wi-Fi密码错误");
                        }
                        break;
                    case 103: //无法连接Wi-Fi
                        if (listener != null) {
                            listener.onError("无法连接Wi-Fi");
                        }
                        break;
                    case 104: //以太网端口未连接
                        if (listener != null) {
                            listener.onError("以太网端口未连接");
                        }
                        break;
                    case 105: //⽆法获取IP地址
                        if (listener != null) {
                            listener.onError("⽆法获取IP地址");
                        }
                        break;
                    case 106: //⽹关已属于某个场所，请先恢复出⼚
                        if (listener != null) {
                            listener.onError("⽹关已属于某个场所，请先恢复出⼚");
                        }
                        break;
                    case 107: //副⽹关注册失败
                        if (listener != null) {
                            listener.onError("副⽹关注册失败");
                        }
                        break;
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("BleConfig", "onCharacteristicRead:" + new String(characteristic.getValue()));
            }
        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 写入的内容包含 Wi-Fi 和 MQTT 密码，不输出到日志
                Log.i("BleConfig", "onCharacteristicWrite success");
            }
        }

        /*修改MTU值回调*/
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("BleConfig", "onMtuChanged success MTU = " + mtu);
                // Service discovery is chained here so it begins only after the MTU exchange
                // succeeds.
                BluetoothNetworkConfig.this.gatt.discoverServices();  //发现蓝牙提供的服务
            } else {
                Log.i("BleConfig", "onMtuChanged fail");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }

            // If the service is missing the listener receives an empty error message.
            BluetoothGattService gattService = BluetoothNetworkConfig.this.gatt.getService(SERVICE_UUID);
            if (gattService == null) {
                Log.e(LOG_TAG, "获取特定BluetoothGattService失败");
                if (listener != null) {
                    listener.onError("");
                }
                return;
            }
            BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(CHARACTERISTIC_UUID);
            if (gattCharacteristic == null) {
                return;
            }

            //设置订阅notificationGattCharacteristic值改变的通知
            if (!BluetoothNetworkConfig.this.gatt.setCharacteristicNotification(gattCharacteristic, true)) {
                Log.e(LOG_TAG, "设置订阅notificationGattCharacteristic值改变的通知失败");
                return;
            }

            // ENABLE_NOTIFICATION_VALUE is written to the descriptor with this UUID so the gateway
            // can push its reply; the payload write then waits for onDescriptorWrite.
            BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // BluetoothGatt 写 BluetoothGattDescriptor
                if (!BluetoothNetworkConfig.this.gatt.writeDescriptor(descriptor)) {
                    Log.e(LOG_TAG, "BluetoothGattDescriptor设置通知值失败");
                    return;
                }
                // Returning here leaves the payload write to onDescriptorWrite, so the descriptor
                // write and the characteristic write are never issued together.
                return;
            }

            // Without the descriptor the payload is written directly, and the reply then depends
            // on notifications already being enabled on the gateway.
            gattCharacteristic.setValue(getConfigJson().getBytes());
            BluetoothNetworkConfig.this.gatt.writeCharacteristic(gattCharacteristic);
        }
    }

    /**
     * Builds {"seq":111,"data":{...}} with mode, room, network, manu, place, mqttCloud and wifi
     * objects; placeId is reused as place id, MQTT addr and MQTT username.
     */
    private String getConfigJson() {
        JsonObject json = new JsonObject();
        json.addProperty("seq",111);
        JsonObject data = new JsonObject();
        data.addProperty("mode",hostType);
        data.addProperty("room",12);
        data.addProperty("network",networkType);
        data.addProperty("manu","Acme");
        JsonObject place = new JsonObject();
        place.addProperty("id",placeId);
        place.addProperty("admin", CLOUD_PASSWORD);
        place.addProperty("name","12345");
        data.add("place",place);
        JsonObject mqttCloud = new JsonObject();
        mqttCloud.addProperty("url",MQTT_URL);
        mqttCloud.addProperty("addr",placeId);
        mqttCloud.addProperty("username",placeId);
        // The MD5 hex of placeId followed by CLOUD_PASSWORD has 32 characters and only the first
        // 16 are sent; a null placeId is concatenated as the text "null".
        mqttCloud.addProperty("password", Md5Util.md5Hex(placeId+CLOUD_PASSWORD).substring(0,16));
        data.add("mqttCloud",mqttCloud);

        JsonObject wifi = new JsonObject();
        wifi.addProperty("ssid",wifiSsid);
        wifi.addProperty("pwd",wifiPassword);
        data.add("wifi",wifi);

        json.add("data",data);
        return json.toString();
    }

    /**
     * Returns 16 lowercase hex characters taken from a random UUID.
     */
    public static String randomHexId() {
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        uuidStr = uuidStr.replaceAll("-", ""); // 去掉横线
        // For example 123e4567-e89b-12d3-a456-426614174000 becomes
        // 123e4567e89b12d3a456426614174000 and then 123e4567e89b12d3.
        return uuidStr.substring(0, 16); // 取前16位
    }

    /**
     * 配网失败或者成功后的回调接口，提供相关的报错信息
     */
    public interface ConfigListener {
        /**
         * Called with the serial number from the gateway's success reply, after the disconnect has
         * been requested.
         */
        void onSuccess(String sn);

        void onError(String errorMsg);

        void onScanStarted();
    }

    // 广播接收器，监听蓝牙状态变化
    public class AdapterStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered only by start() when Bluetooth was off; any later change to STATE_ON
            // resumes the flow with the permission step.
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

                // A missing state extra reads as 0, which is not STATE_ON, so nothing happens.
                if (newState == BluetoothAdapter.STATE_ON) {
                    // 蓝牙开启，可以进行下一步操作
                    requestLocationPermission();
                }
            }
        }
    }

    // 请求开启蓝牙
    private void requestBluetoothEnable() {
        // 请求启用蓝牙
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The outcome is not handled here; the flow continues only through the state broadcast.
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_CODE);
    }

    /**
     * 请求定位权限，该权限在 android 6.0 之后，需要由用户手动授予，才可以正常使用
     */
    private void requestLocationPermission() {
        // The permission request object is created once per instance and reused on later calls.
        if (permissionRequest == null) {
            permissionRequest = XXPermissions.with(activity);
        }
        permissionRequest.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean allGranted) {
                        // Scanning starts only when both location permissions are granted; a
                        // partial grant leaves the flow stopped.
                        if (allGranted) {
                            startScan();
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        // Any denial shows a toast and finishes the hosting activity, ending the
                        // attempt.
                        ToastUtils.show(R.string.common_permission_fail_1);
                        activity.finish();
                    }
                });
    }

    /**
     * 配网操作开始，初始化操作对象，监听广播接收器
     */
    public void start() {
        // New callback objects are created on every start(), so a scan begun by an earlier start()
        // can no longer be stopped through these fields.
        scanCallback = new ScanResultCallback();
        leScanCallback = new LegacyScanCallback();

        BluetoothManager bluetoothManager = (BluetoothManager) activity.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // When the adapter is off the flow waits for the state broadcast; when it is on, the flow
        // goes straight to the permission request.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            requestBluetoothEnable();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            adapterReceiver = new AdapterStateReceiver();
            activity.registerReceiver(adapterReceiver, filter);
        } else {
            requestLocationPermission();
        }
    }

    /**
     * 配网操作停止，释放资源并销毁对象
     */
    public void stop() {

        // 清空连接次数，以便下次使用时生效
        retryCount = 0;

        // Unregistering a receiver that is not registered throws; the exception is caught and
        // printed so stop() continues.
        if (adapterReceiver != null) {
            try {
                activity.unregisterReceiver(adapterReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Removing every pending message cancels the scan timeout, so it cannot fire after stop().
        if (handler != null) {
            // 移除扫描超时任务
            handler.removeCallbacksAndMessages(null);
        }
        // The gatt is only disconnected here; it is closed later by onConnectionStateChange when
        // the disconnected state arrives.
        stopScan();
        if (gatt != null) {
            //断开连接
            gatt.disconnect();
        }
        // Clearing the device lets a later scan accept the same gateway again.
        device = null;
    }

    public void setOnConfigListener(ConfigListener configListener) {
        this.listener = configListener;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * Takes effect on the next startScan(); the value is multiplied by 1000 to get milliseconds.
     */
    public void setScanSeconds(int scanSeconds) {
        this.scanSeconds = scanSeconds;
    }

    /**
     * Sent as the "mode" field of the payload.
     */
    private int hostType;

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }
}
