/*
 * Each annotated start form wraps its arguments in an action closure and runs it through LogAspect
 * by log, and the Impl forms build and send the intent. initData reads the extras and seeds the
 * area in order of preference: from the place handed in or the cached linkage condition, then from
 * the table row nearest a "longitude:latitude" string, then from a location client update.
 * areaText and areaCode hold the current area and are shared by initData, the location listener,
 * the district dialog and onRightClick. onRightClick writes them into location and then either
 * returns it as DATA or, in the condition flow, saves it into the linkage and reopens the editor.
 */
package com.elravo.phone.ui.activity.map;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocationClient;
import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import com.lxj.xpopup.XPopup;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.ui.activity.EditLinkageActivity;
import com.elravo.phone.ui.dialog.BottomDistrictDialog;

import app.map.action.OpenLocationAction;
import app.map.action.OpenLocationByNameAction;
import app.map.action.OpenLocationWithRangeAction;
import app.utils.EditLinkageCache;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 位置选择. The map and its geocoder (a map SDK) can't be had, so this plain form stands in for the
 * map picker: the province, city and district come from the area list (BottomDistrictDialog), the
 * street from the user, the coordinates from the location handed in ("longitude:latitude", whose
 * nearest area is offered), else from the location client (where the phone is, as the map opens
 * there; its area is then the one offered); another area chosen from the list puts them at that
 * area (assets/CityLocation.tsv, beside CityTree.json). The result goes back to the
 * caller as "DATA". The ids are the district code's parts: "330212" gives provinceId "33", cityId
 * "02", districtId "12", which the callers join again. A location condition of a linkage (start
 * with its serial number, null for a new one) also takes the range around the place and is saved
 * into the linkage being edited, which opens again.
 */
public final class LocationActivity extends AppActivity {

    /**
     * The same DATA extra carries the LocationData both into this screen and back out as the
     * result.
     */
    public static final String DATA = "DATA";
    private static final String SERIAL_NO = "serial_no";
    private static final String CONDITION = "condition";
    private static final String RANGE = "range";
    private static final String AREA = "area";
    /** The request code every caller waits for the result under. */
    private static final int REQUEST_CODE = 1000;

    /**
     * The static parts describe each annotated start form's signature for the join points made
     * when it is called.
     */
    private static final Factory FACTORY = new Factory("LocationActivity.java", LocationActivity.class);
    private static final JoinPoint.StaticPart START_FOR_RESULT_PART = FACTORY.makeSJP("method-execution", FACTORY.makeMethodSig("9", "startForResult",
            "com.elravo.phone.ui.activity.map.LocationActivity", "com.hjq.base.BaseActivity:com.elravo.phone.bean.LocationData:boolean", "activity:data:range", "", "void"), 0);
    private static final JoinPoint.StaticPart START_WITH_RANGE_PART = FACTORY.makeSJP("method-execution", FACTORY.makeMethodSig("9", "startForResult",
            "com.elravo.phone.ui.activity.map.LocationActivity", "com.hjq.base.BaseActivity:com.elravo.phone.bean.LocationData:boolean:boolean", "activity:data:range:area", "", "void"), 0);
    private static final JoinPoint.StaticPart START_PART = FACTORY.makeSJP("method-execution", FACTORY.makeMethodSig("9", "start",
            "com.elravo.phone.ui.activity.map.LocationActivity", "com.hjq.base.BaseActivity:java.lang.String:boolean", "activity:serialNo:range", "", "void"), 0);

    private SettingBar areaBar;
    private EditText addressEdit;
    private EditText rangeEdit;
    /**
     * conditionPlace sets this when an existing condition is edited; while it is null,
     * saveCondition adds a new condition.
     */
    private LinkageBean.LinkageCondition condition;
    private AMapLocationClient locationClient;
    private BottomDistrictDialog districtDialog;
    /**
     * The place being edited; it is never null after initData, and onRightClick writes the chosen
     * area into it.
     */
    private LocationData location;
    /**
     * areaText is "province city district" joined by single spaces and areaCode the six-digit
     * district code; every writer sets both together.
     */
    private String areaText;
    private String areaCode;

    /** A house's place: the area and the street (requestCode: 1000, as every caller asks). */
    public static void startForResult(BaseActivity activity, LocationData data, int requestCode) {
        // The requestCode argument is not used; the result always comes back under REQUEST_CODE.
        startForResult(activity, data, false);
    }

    /** Type 1: an outdoor condition's reference area, where only the area counts. */
    public static void startForResult(BaseActivity activity, LocationData data, int type, int requestCode) {
        // Any type other than 1 opens the full form with the street field shown.
        startForResult(activity, data, false, type == 1);
    }

    public static void start(BaseActivity activity, LocationData data, int type, int requestCode) {
        startForResult(activity, data, type, requestCode);
    }

    /** Type 2: the location condition with this serial number (null for a new one), with its range. */
    public static void start(Context context, String serialNo, int type) {
        // The context must be a BaseActivity or the cast throws ClassCastException; any type other
        // than 2 hides the range field.
        start((BaseActivity) context, serialNo, type == 2);
    }

    /** Runs a woven start form's closure through LogAspect, as the annotated method would. */
    private static void log(AroundClosure closure, String name, Class<?>... parameters) {
        // The closure is linked to its join point, and LogAspect runs around it with the @Log2
        // annotation read by reflection from the overload named by name and parameters.
        ProceedingJoinPoint joinPoint = closure.linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint, LocationActivity.class.getDeclaredMethod(name, parameters).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Log2
    public static void startForResult(BaseActivity activity, LocationData data, boolean range) {
        // range is boxed for the closure's Object[] arguments, which carry the join point last.
        log(new OpenLocationAction(new Object[]{activity, data, Conversions.booleanObject(range),
                Factory.makeJP(START_FOR_RESULT_PART, null, null, new Object[]{activity, data, Conversions.booleanObject(range)})}),
                "startForResult", BaseActivity.class, LocationData.class, boolean.class);
    }

    public static final void startForResultImpl(BaseActivity activity, LocationData data, boolean range, JoinPoint joinPoint) {
        // This form always shows the street field, because area is false.
        startForResultWithRangeImpl(activity, data, range, false, joinPoint);
    }

    @Log2
    public static void startForResult(BaseActivity activity, LocationData data, boolean range, boolean area) {
        log(new OpenLocationWithRangeAction(new Object[]{activity, data, Conversions.booleanObject(range), Conversions.booleanObject(area),
                Factory.makeJP(START_WITH_RANGE_PART, null, null, new Object[]{activity, data, Conversions.booleanObject(range), Conversions.booleanObject(area)})}),
                "startForResult", BaseActivity.class, LocationData.class, boolean.class, boolean.class);
    }

    public static final void startForResultWithRangeImpl(BaseActivity activity, LocationData data, boolean range, boolean area, JoinPoint joinPoint) {
        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra(DATA, data);
        intent.putExtra(RANGE, range);
        intent.putExtra(AREA, area);
        // Started for a result from the caller, whose onActivityResult then receives DATA under
        // REQUEST_CODE.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Log2
    public static void start(BaseActivity activity, String serialNo, boolean range) {
        log(new OpenLocationByNameAction(new Object[]{activity, serialNo, Conversions.booleanObject(range),
                Factory.makeJP(START_PART, null, null, new Object[]{activity, serialNo, Conversions.booleanObject(range)})}),
                "start", BaseActivity.class, String.class, boolean.class);
    }

    public static final void startImpl(BaseActivity activity, String serialNo, boolean range, JoinPoint joinPoint) {
        Intent intent = new Intent(activity, LocationActivity.class);
        // CONDITION marks the linkage flow, which is started without a result and ends by
        // reopening EditLinkageActivity instead.
        intent.putExtra(CONDITION, true);
        intent.putExtra(SERIAL_NO, serialNo);
        intent.putExtra(RANGE, range);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.location_activity;
    }

    @Override
    public void initView() {
        areaBar = findViewById(R.id.sb_area);
        addressEdit = findViewById(R.id.et_address);
        rangeEdit = findViewById(R.id.et_range);
        setOnClickListener(areaBar);
    }

    @Override
    public void initData() {
        // DATA is absent in the condition flow, where conditionPlace supplies the place below.
        location = (LocationData) getIntent().getSerializableExtra(DATA);
        // AREA hides the street field, and RANGE shows the range field, which is hidden by
        // default.
        addressEdit.setVisibility(getIntent().getBooleanExtra(AREA, false) ? View.GONE : View.VISIBLE);
        rangeEdit.setVisibility(getIntent().getBooleanExtra(RANGE, false) ? View.VISIBLE : View.GONE);
        if (getIntent().getBooleanExtra(CONDITION, false)) {
            // A null serial number or no match gives null, and an empty place follows.
            location = conditionPlace(getIntent().getStringExtra(SERIAL_NO));
        }
        if (location == null) {
            location = new LocationData();
        } else if (!TextUtils.isEmpty(location.province)) {
            areaText = location.province + " " + location.city + " " + location.district;
            areaCode = location.provinceId + location.cityId + location.districtId;
            areaBar.setRightText(areaText);
            addressEdit.setText(location.locationCN);
        }
        // This runs only when no area is known yet; for example, "121.5:29.9" offers the table row
        // nearest that point.
        if (TextUtils.isEmpty(areaText) && !TextUtils.isEmpty(location.location) && location.location.contains(":")) {
            // the map opens at the point handed in, in the area nearest it
            String[] lngLat = location.location.split(":");
            String[] near = area(null, parse(lngLat[0]), parse(lngLat[1]));
            if (near != null) {
                areaCode = near[0];
                // Row fields 3 to 5 are the province, city and district names, joined by single
                // spaces like every other areaText.
                areaText = near[3] + " " + near[4] + " " + near[5];
                areaBar.setRightText(areaText);
            }
        }
        // A position is asked for only when the place has neither a location string nor a
        // latitude.
        if (TextUtils.isEmpty(location.location) && location.latitude == 0) {
            // the map opens where the phone is
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(fix -> {
                // Readings at or near zero are ignored; the area is taken from a reading only when
                // none is set yet and its district code has six digits.
                if (fix.getLatitude() > 0.001 && fix.getLongitude() > 0.001) {
                    location.latitude = fix.getLatitude();
                    location.longitude = fix.getLongitude();
                    if (TextUtils.isEmpty(areaText) && !TextUtils.isEmpty(fix.getDistrict()) && fix.getAdCode().length() == 6) {
                        areaText = fix.getProvince() + " " + fix.getCity() + " " + fix.getDistrict();
                        areaCode = fix.getAdCode();
                        areaBar.setRightText(areaText);
                    }
                }
            });
            locationClient.startLocation();
        }
    }

    /** The place of the linkage's location condition with this serial number, or null. */
    private LocationData conditionPlace(String serialNo) {
        LinkageBean linkage = EditLinkageCache.get();
        if (serialNo == null || linkage == null || linkage.getLinkageConditions() == null) {
            return null;
        }
        for (LinkageBean.LinkageCondition item : linkage.getLinkageConditions()) {
            if (serialNo.equals(item.getConditionSerialNo())) {
                condition = item;
                // Editing an existing condition also restores its saved range into the range
                // field.
                rangeEdit.setText(String.valueOf(item.getScopeLong()));
                LocationData place = new LocationData();
                // The area name splits on single spaces, and a missing city or district becomes
                // empty.
                String[] names = item.getAreaName().split(" ");
                place.province = names[0];
                place.city = names.length > 1 ? names[1] : "";
                place.district = names.length > 2 ? names[2] : "";
                // The coding splits into two-digit province and city ids, with the rest as the
                // district id.
                place.provinceId = item.getAreaCoding().substring(0, 2);
                place.cityId = item.getAreaCoding().substring(2, 4);
                place.districtId = item.getAreaCoding().substring(4);
                place.locationCN = item.getBriefing();
                place.longitude = item.getLongitude();
                place.latitude = item.getLatitude();
                return place;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            // Stops updates, so the listener no longer writes into this screen's fields after it
            // closes.
            locationClient.stopLocation();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == areaBar) {
            showDistrictDialog();
        }
    }

    private void showDistrictDialog() {
        // The dialog is built once and reused, and its listener updates the shared area fields.
        if (districtDialog == null) {
            districtDialog = new BottomDistrictDialog(this);
            districtDialog.setDialogClickListener((text, code) -> {
                // Choosing the area already shown keeps the coordinates; another area looks up its
                // table row by code, and a code missing from the table changes only the text.
                String[] chosen = code.equals(areaCode) ? null : area(code, 0, 0);
                areaText = text;
                areaCode = code;
                areaBar.setRightText(text);
                if (chosen != null) {
                    // the map moves to another area: its coordinates replace those it had
                    location.location = null;
                    location.longitude = parse(chosen[1]);
                    location.latitude = parse(chosen[2]);
                }
                districtDialog.dismiss();
            });
            // The popup is dismissed by the back button and can be dragged.
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(districtDialog);
        }
        if (!TextUtils.isEmpty(areaText)) {
            String[] parts = areaText.split(" ");
            // The current area is preselected only when its text has exactly three parts.
            if (parts.length == 3) {
                districtDialog.selectArea(parts[0], parts[1], parts[2]);
            }
        }
        districtDialog.show();
    }

    @Override
    public void onRightClick(View view) {
        // Short codes are refused because the ids below are cut at fixed offsets 0-2, 2-4 and 4-6.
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
        // An empty street falls back to the area names run together, so "A B C" becomes "ABC".
        location.locationCN = TextUtils.isEmpty(street) ? areaText.replace(" ", "") : street;
        // A "longitude:latitude" string, when present, overrides the numeric coordinates.
        if (!TextUtils.isEmpty(location.location) && location.location.contains(":")) {
            String[] lngLat = location.location.split(":");
            location.longitude = parse(lngLat[0]);
            location.latitude = parse(lngLat[1]);
        }
        if (rangeEdit.getVisibility() == View.VISIBLE) {
            // Unparseable text reads as 0 and, like a negative value, is refused; "2.7" is
            // truncated to 2.
            location.scopeLong = (int) parse(rangeEdit.getText().toString().trim());
            if (location.scopeLong <= 0) {
                toast(R.string.location_range_hint);
                return;
            }
        }
        if (getIntent().getBooleanExtra(CONDITION, false)) {
            // The condition flow saves into the cached linkage and sets no result.
            saveCondition();
            return;
        }
        Intent result = new Intent();
        result.putExtra(DATA, location);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Puts the place into the linkage being edited as its location condition (type 7), as the other outdoor conditions are put. */
    private void saveCondition() {
        LinkageBean linkage = EditLinkageCache.get();
        // A missing cached linkage is created and put back, so EditLinkageActivity finds it.
        if (linkage == null) {
            linkage = new LinkageBean();
            EditLinkageCache.put(linkage);
        }
        if (linkage.getLinkageConditions() == null) {
            linkage.setLinkageConditions(new ArrayList<>());
        }
        // A new condition gets a random serial number and its 1-based place in the list as its
        // sort, which is the list size after the add; an existing condition is updated in place.
        if (condition == null) {
            condition = new LinkageBean.LinkageCondition();
            condition.setConditionSerialNo(UUID.randomUUID().toString());
            condition.setConditionType(7);
            linkage.getLinkageConditions().add(condition);
            condition.setSort(linkage.getLinkageConditions().indexOf(condition) + 1);
        }
        condition.setAreaType(2);
        condition.setAreaName(location.province + " " + location.city + " " + location.district);
        condition.setAreaCoding(location.provinceId + location.cityId + location.districtId);
        condition.setLongitude(location.longitude);
        condition.setLatitude(location.latitude);
        condition.setScopeLong(location.scopeLong);
        condition.setBriefing(location.locationCN);
        condition.setImageUrl("icon_intelligent_environment_location");
        // EditLinkageActivity opens again to show the linkage with this condition, and this screen
        // closes.
        startActivity(EditLinkageActivity.class);
        finish();
    }

    /**
     * The row of assets/CityLocation.tsv (code, longitude, latitude, province, city, district) of
     * the district with this code, or with no code the one nearest the point; null if none.
     */
    private String[] area(String code, double longitude, double latitude) {
        // The whole table is read on each call; comment lines starting with "#" and rows with
        // fewer than six tab-separated fields are skipped.
        String[] found = null;
        double nearest = Double.MAX_VALUE;
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(getAssets().open("CityLocation.tsv"), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] row = line.split("\t");
                if (line.startsWith("#") || row.length < 6) {
                    continue;
                }
                // This is the squared difference in degrees, which is enough to rank rows: point
                // (121.5, 29.9) against row (121.0, 30.0) gives 0.25 + 0.01 = 0.26. With a code it
                // is computed, but only the code decides.
                double distance = Math.pow(parse(row[1]) - longitude, 2) + Math.pow(parse(row[2]) - latitude, 2);
                // With a code, a later matching row overwrites an earlier one; without one, the
                // strict comparison keeps the first of equally near rows.
                if (code != null ? code.equals(row[0]) : distance < nearest) {
                    found = row;
                    nearest = distance;
                }
            }
        } catch (java.io.IOException e) {
            // An unreadable asset gives null, the same as no match.
            return null;
        }
        return found;
    }

    /**
     * Malformed numbers read as 0, so an empty range field fails the check in onRightClick.
     */
    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
