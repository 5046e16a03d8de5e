/*
 * Builds a chainable configuration facade: one shared instance takes each setting and hands it
 * straight to the CzlyInit singleton, which holds the actual state, then returns itself so calls
 * can be chained. The shared instance is created through the nested enum constant.
 */
package com.rich.czlylibary.sdk;

import android.annotation.SuppressLint;
import android.app.Application;

import com.rich.czlylibary.utils.AppContext;
import com.rich.czlylibary.utils.DeviceIdCache;
import com.rich.czlylibary.manager.CzlyInit;

/**
 * class description: SDK初始化类，配置初始化参数
 */
public class MiguCzlySDK {

    /**
     * Private so that the enum constant below is the only place an instance is created.
     */
    private MiguCzlySDK() {
    }

    public static MiguCzlySDK getInstance() {
        return Instance.CZLYSDK.getCzlyInit();
    }

    /**
     * 获取设备ID
     *
     * @return 返回设备ID
     */
    public String getDeviceID(){
        // A new DeviceIdCache is created on every call; the id comes from its getOrCreateId using
        // the application context that AppContext returns.
        return new DeviceIdCache().getOrCreateId(AppContext.getApplication().getApplicationContext());
    }

    @SuppressLint("MissingPermission")
    public MiguCzlySDK init(Application context) {
        CzlyInit.getInstance().init(context);
        return this;
    }

    public MiguCzlySDK setAppId(String appId) {
        CzlyInit.getInstance().setAppId(appId);
        return this;
    }

    public MiguCzlySDK setAppUid(String appUid) {
        // The value is stored through setClientKey, not under an app-uid name.
        CzlyInit.getInstance().setClientKey(appUid);
        return this;
    }

    /**
     * The channel is stored through setAppKey, while setSubChannel below is the one that calls
     * setChannel.
     */
    public MiguCzlySDK setChannel(String channel) {
        CzlyInit.getInstance().setAppKey(channel);
        return this;
    }


    public MiguCzlySDK setDebugMode(String debug) {
        CzlyInit.getInstance().setLogLevel(debug);
        return this;
    }

    public MiguCzlySDK setKey(String key) {
        // The key is stored through setChCode.
        CzlyInit.getInstance().setChCode(key);
        return this;
    }

    public MiguCzlySDK setPhoneNum(String num) {
        CzlyInit.getInstance().setMsisdn(num);
        return this;
    }

    public MiguCzlySDK setPubKey(String publicKey) {
        CzlyInit.getInstance().setPubKey(publicKey);
        return this;
    }

    public MiguCzlySDK setSecretToken(String token) {
        CzlyInit.getInstance().setSecretToken(token);
        return this;
    }

    public MiguCzlySDK setSmartDeviceId(String smartDeviceId) {
        CzlyInit.getInstance().setSmartDeviceId(smartDeviceId);
        return this;
    }

    public MiguCzlySDK setSubChannel(String subchannel) {
        CzlyInit.getInstance().setChannel(subchannel);
        return this;
    }

    public MiguCzlySDK setTimeOutMilliSeconds(long milliseconds) {
        CzlyInit.getInstance().setTimeout(milliseconds);
        return this;
    }

    public MiguCzlySDK setUid(String uid) {
        CzlyInit.getInstance().setUid(uid);
        return this;
    }

    /**
     * The JVM creates the single constant once, when the enum is first initialized, so every
     * getInstance call returns the same object.
     */
    public enum Instance {
        CZLYSDK;
        private MiguCzlySDK czlySDK;

        Instance() {
            czlySDK = new MiguCzlySDK();
        }

        public MiguCzlySDK getCzlyInit() {
            return czlySDK;
        }
    }
}
