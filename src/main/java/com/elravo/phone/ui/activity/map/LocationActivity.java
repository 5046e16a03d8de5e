package com.elravo.phone.ui.activity.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import com.lxj.xpopup.XPopup;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.ui.dialog.BottomDistrictDialog;

/**
 * 位置选择. The map and its geocoder (a map SDK) can't be had, so this plain form stands in for the
 * map picker: the province, city and district come from the area list (BottomDistrictDialog), the
 * street from the user, the coordinates from the location handed in ("longitude:latitude"), and
 * the result goes back to the caller as "DATA". The ids are the district code's parts: "330212"
 * gives provinceId "33", cityId "02", districtId "12", which the callers join again.
 */
public final class LocationActivity extends AppActivity {

    public static final String DATA = "DATA";
    private static final String TYPE = "TYPE";
    private static final String SERIAL_NO = "serial_no";

    private SettingBar areaBar;
    private EditText addressEdit;
    private BottomDistrictDialog districtDialog;
    private LocationData location;
    private String areaText;
    private String areaCode;

    public static void startForResult(BaseActivity activity, LocationData data, int requestCode) {
        startForResult(activity, data, 0, requestCode);
    }

    public static void startForResult(BaseActivity activity, LocationData data, int type, int requestCode) {
        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra(DATA, data);
        intent.putExtra(TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(BaseActivity activity, LocationData data, int type, int requestCode) {
        startForResult(activity, data, type, requestCode);
    }

    /** Opens the form to look at a place (an outdoor location or a location condition); nothing is handed back. */
    public static void start(Context context, String serialNo, int type) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(SERIAL_NO, serialNo);
        intent.putExtra(TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.location_activity;
    }

    @Override
    public void initView() {
        areaBar = findViewById(R.id.sb_area);
        addressEdit = findViewById(R.id.et_address);
        setOnClickListener(areaBar);
    }

    @Override
    public void initData() {
        location = (LocationData) getIntent().getSerializableExtra(DATA);
        if (location == null) {
            location = new LocationData();
        } else if (!TextUtils.isEmpty(location.province)) {
            areaText = location.province + " " + location.city + " " + location.district;
            areaCode = location.provinceId + location.cityId + location.districtId;
            areaBar.setRightText(areaText);
            addressEdit.setText(location.locationCN);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == areaBar) {
            showDistrictDialog();
        }
    }

    private void showDistrictDialog() {
        if (districtDialog == null) {
            districtDialog = new BottomDistrictDialog(this);
            districtDialog.setDialogClickListener((text, code) -> {
                areaText = text;
                areaCode = code;
                areaBar.setRightText(text);
                districtDialog.dismiss();
            });
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(districtDialog);
        }
        if (!TextUtils.isEmpty(areaText)) {
            String[] parts = areaText.split(" ");
            if (parts.length == 3) {
                districtDialog.selectArea(parts[0], parts[1], parts[2]);
            }
        }
        districtDialog.show();
    }

    @Override
    public void onRightClick(View view) {
        if (TextUtils.isEmpty(areaCode) || areaCode.length() < 6) {
            toast(R.string.please_select_district);
            return;
        }
        String[] names = areaText.split(" ");
        location.province = names[0];
        location.city = names.length > 1 ? names[1] : "";
        location.district = names.length > 2 ? names[2] : "";
        location.provinceId = areaCode.substring(0, 2);
        location.cityId = areaCode.substring(2, 4);
        location.districtId = areaCode.substring(4, 6);
        String street = addressEdit.getText().toString().trim();
        location.locationCN = TextUtils.isEmpty(street) ? areaText.replace(" ", "") : street;
        if (!TextUtils.isEmpty(location.location) && location.location.contains(":")) {
            String[] lngLat = location.location.split(":");
            location.longitude = parse(lngLat[0]);
            location.latitude = parse(lngLat[1]);
        }
        Intent result = new Intent();
        result.putExtra(DATA, location);
        setResult(RESULT_OK, result);
        finish();
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
