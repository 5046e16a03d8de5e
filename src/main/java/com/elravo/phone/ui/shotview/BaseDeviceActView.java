/*
 * Base view for device action editors: the constructor inflates the subclass layout and then calls
 * initViews, before any subclass field initializer or constructor body runs. Action values live in
 * a LinkedHashMap keyed by action name, each a DeviceInfo tagged with deviceType and
 * deviceSerialType. putValue, putValueWithSerial and removeValue each hand the whole map to the
 * listener after changing it. setDeviceActMap swaps in a stored map and calls refreshState so the
 * subclass redraws from it.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.device.view.DeviceCallback;
import app.device.view.DeviceInfo;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.widget.SwitchDeviceView;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 设备动作基础View
 */
public abstract class BaseDeviceActView extends FrameLayout {
    private SwitchDeviceView switchDeviceView;
    /**
     * Marker value subclasses store when a category has no choice.
     */
    public String defaultStatus="-1";
    private Context context;
    /**
     * Insertion order is kept, so the listener sees actions in the order they were first set.
     */
    public LinkedHashMap<String, DeviceInfo> deviceActMap = new LinkedHashMap<>();
    public DeviceCallback listener;

    public String deviceType;
    public DeviceBean deviceBean;
    public String deviceSerialType;

    public BaseDeviceActView(Context context) {
        this(context, null);
    }

    public BaseDeviceActView(Context context, String deviceType) {
        this(context, null, deviceType);
    }

    /**
     * The second string is stored as deviceType and the third as deviceSerialType, whatever the
     * parameter names suggest.
     */
    public BaseDeviceActView(Context context, String type, String deviceType) {
        this(context, null, type, deviceType);
    }

    public BaseDeviceActView(Context context, @Nullable AttributeSet attrs, String type, String deviceType) {
        this(context, attrs, 0, type, deviceType);
    }

    public BaseDeviceActView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, String type, String deviceType) {
        this(context, attrs, defStyleAttr, 0, type, deviceType);
    }

    public BaseDeviceActView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, String type, String deviceType) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.deviceType=type;
        this.deviceSerialType= deviceType;
        this.context = context;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The abstract getLayoutId and initViews are called here, while the subclass is not yet
        // fully constructed.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        initViews();
    }

    public abstract void initViews();

    public abstract int getLayoutId();

    /**
     * Replaces any earlier value under the same key; with a listener set, the whole map is
     * reported after each change.
     */
    public void putValue(String key, String value) {
        deviceActMap.put(key, new DeviceInfo(deviceType, deviceSerialType, key, value,null));
        if (listener != null) {
            listener.onDevicesLoaded(deviceActMap);
        }
    }
    public void setMusicID_view(JSONObject jsonObject){

    }
    /**
     * Same as putValue but also records the given device serial number in the DeviceInfo.
     */
    public void putValueWithSerial(String key, String value,String deviceSerialNo) {
        deviceActMap.put(key, new DeviceInfo(deviceType, deviceSerialType, key, value,deviceSerialNo));
        if (listener != null) {
            listener.onDevicesLoaded(deviceActMap);
        }
    }

    public String getValue(String key, String defaultValue) {
        DeviceInfo deviceInfo = deviceActMap.get(key);
        if (deviceInfo == null) {
            return defaultValue;
        } else {
            return deviceInfo.value;
        }
    }

    public void removeValue(String key) {
        deviceActMap.remove(key);
        if (listener != null) {
            listener.onDevicesLoaded(deviceActMap);
        }
    }

    public abstract void refreshState();

    public BaseDeviceActView setDeviceActMap(LinkedHashMap<String, DeviceInfo> deviceActMap) {
        // The caller's map is kept by reference, so later puts and removes change that same map.
        this.deviceActMap = deviceActMap;
        refreshState();
        return this;
    }

    public BaseDeviceActView setListener(DeviceCallback listener) {
        // Set after construction, so changes made during initViews are not reported.
        this.listener = listener;
        return this;
    }
}
