/*
 * Takes a single high-accuracy AMap location fix each time this started service is started, then
 * publishes the result to the rest of the app. onStartCommand calls startLocation, which first
 * tears down any earlier client through stopLocation. It then builds a fresh client with one-shot,
 * no-cache, address-enabled options and registers locationListener. The listener checks the
 * coordinates and copies them, with the address names and the ad code segments, into a
 * LocationData stored on the application object. It then posts a LocationEvent so subscribers can
 * read that shared value. onDestroy releases the client.
 */
package com.elravo.phone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.event.LocationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 【高德】定位服务
 */
public class LocationService extends Service {

    private String tag = "LocationService";
    /**
     * Created anew on every start and set to null by stopLocation, so a non-null value means a
     * request may still be pending.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    public LocationService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // 启动前先停止，避免重复定位
        Log.d(tag, "start location!!");
        // Releasing the earlier client first means repeated start commands never leave two clients
        // delivering to the same listener.
        stopLocation();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位一次，且获取当前位置
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        // 关闭缓存
        locationOption.setLocationCacheEnable(false);
        // 设置定位模式：高精度定位
        AMapLocationClientOption.AMapLocationMode mLocationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        locationOption.setLocationMode(mLocationMode);
        // Address lookup is switched on because the listener reads the address, province, city,
        // district and ad code from each result.
        locationOption.setNeedAddress(true);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        Log.d(tag, "start location!!");
        locationClient.startLocation();
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Dropping the reference makes a second stopLocation call, for example from onDestroy
            // after a restart, do nothing.
            locationClient = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(tag, "service start!");
        startLocation();
        // START_STICKY asks the system to recreate the service after it is killed, so
        // onStartCommand runs again and requests a new fix.
        return START_STICKY;
    }

    /**
     * 定位监听
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            Log.d(tag, "onLocationChanged:" + location.getAddress() + " latitude:" + location.getLatitude() +
                    " longitude:" + location.getLongitude());

            // 经纬度无效（不大于0.001）时不处理
            if (location.getLatitude() <= 0.001f || location.getLongitude() <= 0.001f) {
                return;
            }

            LocationData locationData = new LocationData();
            locationData.locationCN = location.getAddress();
            locationData.latitude = location.getLatitude();
            locationData.longitude = location.getLongitude();

            String adCode = location.getAdCode();
            // The ad code is cut into two-digit parts, e.g. "110105" gives provinceId "11", cityId
            // "01" and districtId "05"; a missing or shorter code leaves all three IDs null while
            // the names are still copied.
            boolean hasAdCode = adCode != null && adCode.length() >= 6;
            locationData.province = location.getProvince();
            locationData.provinceId = hasAdCode ? adCode.substring(0, 2) : null;
            locationData.city = location.getCity();
            locationData.cityId = hasAdCode ? adCode.substring(2, 4) : null;
            locationData.district = location.getDistrict();
            locationData.districtId = hasAdCode ? adCode.substring(4, 6) : null;

            /*
             * 赋值到全局数据中
             */
            AppApplication.getInstance().locationData = locationData;

            /*
             * 发布定位事件
             */
            EventBus.getDefault().post(new LocationEvent());

        }
    };
}
