package com.elravo.phone.ui.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.ui.dialog.BottomDistrictDialog;
import com.lxj.xpopup.XPopup;

/**
 * The location screen: the point ("longitude:latitude") and the area (province, city and
 * district with their codes) that a house, a weather view or a linkage condition uses. It opens
 * on the LocationData it is given under "DATA", else on the phone's location; the area is chosen
 * with the district picker. Type 2 is a linkage's location condition, whose range circle the map
 * overlay shows. Confirming hands the LocationData back under "DATA".
 */
public final class LocationActivity extends AppActivity {
    public static final String DATA = "DATA";
    private static final String TYPE = "type";
    private static final String SERIAL_NO = "serial_no";
    private static final int TYPE_RANGE = 2;

    private LocationData locationData;
    private TextView pointView;
    private TextView areaView;
    private BottomDistrictDialog districtDialog;
    private AMapLocationClient locationClient;

    public static void start(Activity activity, LocationData data, int type) {
        activity.startActivity(intent(activity, data, type));
    }

    public static void start(Activity activity, String conditionSerialNo, int type) {
        activity.startActivity(intent(activity, null, type).putExtra(SERIAL_NO, conditionSerialNo));
    }

    public static void start(Activity activity, LocationData data, int type, int requestCode) {
        activity.startActivityForResult(intent(activity, data, type), requestCode);
    }

    public static void startForResult(Activity activity, LocationData data, int requestCode) {
        start(activity, data, 1, requestCode);
    }

    public static void startForResult(Activity activity, LocationData data, int type, int requestCode) {
        start(activity, data, type, requestCode);
    }

    private static Intent intent(Activity activity, LocationData data, int type) {
        return new Intent(activity, LocationActivity.class).putExtra(DATA, data).putExtra(TYPE, type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initView() {
        pointView = findViewById(R.id.tv_location_point);
        areaView = findViewById(R.id.tv_location_area);
        setOnClickListener(R.id.tv_location_area, R.id.btn_location_locate, R.id.btn_location_confirm);
        MapOverlyView overlay = findViewById(R.id.map_overlay);
        overlay.setVisibility(getIntent().getIntExtra(TYPE, 1) == TYPE_RANGE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        locationData = (LocationData) getIntent().getSerializableExtra(DATA);
        if (locationData == null) {
            locationData = new LocationData();
        }
        if (TextUtils.isEmpty(locationData.location)) {
            locate();
        }
        showLocation();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_location_area) {
            showDistrictDialog();
        } else if (id == R.id.btn_location_locate) {
            locate();
        } else if (id == R.id.btn_location_confirm) {
            setResult(RESULT_OK, new Intent().putExtra(DATA, locationData));
            finish();
        }
    }

    /** Asks the location service for the phone's position once; a fix of 0, 0 is no fix. */
    private void locate() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true).setNeedAddress(true));
            locationClient.setLocationListener(this::onLocated);
        }
        locationClient.startLocation();
    }

    private void onLocated(AMapLocation location) {
        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            return;
        }
        locationData.latitude = location.getLatitude();
        locationData.longitude = location.getLongitude();
        locationData.location = location.getLongitude() + ":" + location.getLatitude();
        locationData.locationCN = location.getAddress();
        String adCode = location.getAdCode();
        if (adCode != null && adCode.length() == 6 && !"000000".equals(adCode)) {
            setArea(location.getProvince() + " " + location.getCity() + " " + location.getDistrict(), adCode);
        }
        showLocation();
    }

    private void showDistrictDialog() {
        if (districtDialog == null) {
            districtDialog = new BottomDistrictDialog(this);
            districtDialog.setDialogClickListener((areaText, areaCode) -> {
                setArea(areaText, areaCode);
                districtDialog.dismiss();
                showLocation();
            });
            new XPopup.Builder(this).enableDrag(true).asCustom(districtDialog);
        }
        districtDialog.show();
        districtDialog.selectArea(locationData.province, locationData.city, locationData.district);
    }

    /** "province city district" and its six-digit code, kept as the three names and their two-digit parts. */
    private void setArea(String areaText, String areaCode) {
        String[] names = areaText.split(" ");
        if (names.length < 3 || areaCode == null || areaCode.length() < 6) {
            return;
        }
        locationData.province = names[0];
        locationData.city = names[1];
        locationData.district = names[2];
        locationData.provinceId = areaCode.substring(0, 2);
        locationData.cityId = areaCode.substring(2, 4);
        locationData.districtId = areaCode.substring(4, 6);
    }

    private void showLocation() {
        pointView.setText(TextUtils.isEmpty(locationData.location) ? getString(R.string.location_none)
                : TextUtils.isEmpty(locationData.locationCN) ? locationData.location : locationData.locationCN);
        areaView.setText(TextUtils.isEmpty(locationData.province) ? getString(R.string.location_choose_area)
                : locationData.province + " " + locationData.city + " " + locationData.district);
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        super.onDestroy();
    }
}
