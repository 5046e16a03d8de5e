/*
 * Edits one sunrise/sunset linkage condition inside the linkage being edited, which is obtained
 * from EditLinkageCache. initData finds an existing condition by the "serial_no" extra and copies
 * its fields. updateUi then falls back to the home's location when no area is saved and draws the
 * repeat days and the chosen sun event. The area picker (request 1000), the day buttons and the
 * time dialog change only the fields. onRightClick validates those fields, writes them into the
 * condition (creating and appending a type 6 one when needed) and opens EditLinkageActivity.
 * timeLong is held in milliseconds here, while the dialog works in seconds.
 */
package com.elravo.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lxj.xpopup.XPopup;
import app.utils.EditLinkageCache;

import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LinkageBean.LinkageCondition;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.bean.SunriseSunsetTimeBean;
import com.elravo.phone.ui.activity.map.LocationActivity;
import com.elravo.phone.ui.dialog.BottomSunriseSunsetDialog;
import com.elravo.phone.ui.dialog.BottomSunriseSunsetDialog.SunriseSunsetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 联动条件  日出日落
 */
public final class SunriseSunsetActivity extends AppActivity {
    private SettingBar referenceAreaBar;
    private SwitchButton switchButton;
    private TextView conditionText;
    private TextView sunriseCheck;
    private TextView sunsetCheck;

    private BottomSunriseSunsetDialog timeDialog;
    private LinkageCondition linkageCondition;
    private LinkageBean linkageBean;
    private String serialNo;

    private String areaName;
    private String areaCoding;

    private View selectDayLayout;
    private View mondayButton;
    private View tuesdayButton;
    private View wednesdayButton;
    private View thursdayButton;
    private View fridayButton;
    private View saturdayButton;
    private View sundayButton;

    /**
     * Longitude and latitude must both be positive for onClick to send them to the map as the
     * current location; 0 means not chosen yet.
     */
    private double longitude;
    private double latitude;
    /**
     * The scope sent to and received from the map, stored in the condition as scopeLong.
     */
    private int range;
    /**
     * The saved event: 0 none, 1 sunrise, 2 sunset. It changes only when the dialog reports a
     * selection, and onRightClick refuses to save while it is 0.
     */
    private int sunPositionType;
    /**
     * The event whose button opened the dialog. It is kept apart from sunPositionType so that
     * closing the dialog without choosing leaves the saved event unchanged.
     */
    private int sunriseSunsetType;
    /**
     * Offset from the sun event in milliseconds. In updateUi the negative values map to the "ago"
     * strings, e.g. -1800000 gives the 30-minutes-ago label.
     */
    private int timeLong;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sunrise_sunset;
    }


    @Override
    public void initData() {
        // A new condition arrives with no serial number; linkageCondition then stays null and
        // onRightClick creates one.
        serialNo = getString("serial_no");
        linkageBean = EditLinkageCache.get();
        if (linkageBean != null) {
            List<LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (linkageConditions != null && linkageConditions.size() > 0) {
                if (!TextUtils.isEmpty(serialNo)) {
                    for (LinkageCondition item : linkageConditions) {
                        // The first condition whose serial number matches is edited. The weekday
                        // flags are not copied here because updateUi reads them straight from
                        // linkageCondition.
                        if (item.getConditionSerialNo().equals(serialNo)) {
                            linkageCondition = item;
                            // 获取参数
                            areaName = linkageCondition.getAreaName();
                            areaCoding = linkageCondition.getAreaCoding();
                            sunPositionType = linkageCondition.getSunPositionType();
                            timeLong = linkageCondition.getTimeLong();
                            latitude = linkageCondition.getLatitude();
                            longitude = linkageCondition.getLongitude();
                            range = linkageCondition.getScopeLong();
                            break;
                        }
                    }
                }
            }
        }


        // 刷新界面
        updateUi();
    }

    @Override
    public void initView() {
        referenceAreaBar = findViewById(R.id.setting_reference_area);
        switchButton = findViewById(R.id.btn_switch);
        selectDayLayout = findViewById(R.id.select_day_layout);
        mondayButton = findViewById(R.id.btn_monday);
        tuesdayButton = findViewById(R.id.btn_tuesday);
        wednesdayButton = findViewById(R.id.btn_wednesday);
        thursdayButton = findViewById(R.id.btn_thursday);
        fridayButton = findViewById(R.id.btn_friday);
        saturdayButton = findViewById(R.id.btn_saturday);
        sundayButton = findViewById(R.id.btn_sunday);
        conditionText = findViewById(R.id.tv_sunrise_sunset_condition);
        sunriseCheck = findViewById(R.id.sunrise_check);
        sunsetCheck = findViewById(R.id.sunset_check);

        setOnClickListener(referenceAreaBar);

        setOnClickListener(R.id.btn_monday, R.id.btn_tuesday, R.id.btn_wednesday, R.id.btn_thursday, R.id.btn_friday, R.id.btn_saturday, R.id.btn_sunday, R.id.btn_sunrise, R.id.btn_sunset);

        // The weekday row is visible only while repeating is switched on; the day selection itself
        // is kept when the row is hidden.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectDayLayout.setVisibility(View.VISIBLE);
                } else {
                    selectDayLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // Result data is read only when the result is RESULT_OK.
                    LocationData location = (LocationData) data.getSerializableExtra("DATA");
                    //地图功能，获取经纬度、地址、编码信息
                    longitude = location.longitude;
                    latitude = location.latitude;
                    range = location.scopeLong;
                    // The name joins province, city and district with spaces, but the coding
                    // concatenates the three ids with no separator: ids "11", "01" and "05" give
                    // "110105".
                    areaName = location.province + " " + location.city + " " + location.district;
                    areaCoding = location.provinceId + location.cityId + location.districtId;
                    referenceAreaBar.setRightText(areaName);
                    break;
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 周一
            case R.id.btn_monday:
                // 周二
            case R.id.btn_tuesday:
                // 周三
            case R.id.btn_wednesday:
                // 周四
            case R.id.btn_thursday:
                // 周五
            case R.id.btn_friday:
                // 周六
            case R.id.btn_saturday:
                // 周日
            case R.id.btn_sunday:
                // Every weekday button just toggles its selected state, which is read back only in
                // onRightClick.
                view.setSelected(!view.isSelected());
                break;
            // 日出
            case R.id.btn_sunrise:
                // This only records which event was tapped. sunPositionType changes later, in the
                // dialog callback.
                sunriseSunsetType = 1;
                showTimeDialog();
                break;
            // 日落
            case R.id.btn_sunset:
                sunriseSunsetType = 2;
                showTimeDialog();
                break;
            case R.id.setting_reference_area:
                Intent intent = new Intent(getContext(), LocationActivity.class);
                LocationData locationData = new LocationData();
                // Saved coordinates go to the map as "longitude:latitude" together with the saved
                // range. Otherwise the home's coordinates are sent without a range, and if there
                // is no home, no location is sent.
                if (longitude > 0 && latitude > 0) {
                    locationData.location = longitude + ":" + latitude;
                    locationData.scopeLong = range;
                } else if (AppApplication.getInstance().getHouseBean() != null) {
                    // 假如有区域信息，则显示当前用户家的区域信息
                    locationData.location = AppApplication.getInstance().getHouseBean().getLongitude() + ":" + AppApplication.getInstance().getHouseBean().getLatitude();
                }
                // 1000 is the request code that onActivityResult handles.
                LocationActivity.startForResult(this, locationData, 1, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order: area, then repeat days (only when repeating is on), then sun event.
     * The first one that fails shows a toast and returns without saving anything.
     */
    @Override
    public void onRightClick(View view) {
        // 区域
        if (TextUtils.isEmpty(areaName)) {
            toast(R.string.please_select_reference_area_hint);
            return;
        }
        // 星期
        if (switchButton.isChecked()) {
            if (!mondayButton.isSelected() && !tuesdayButton.isSelected() && !wednesdayButton.isSelected() && !thursdayButton.isSelected() && !fridayButton.isSelected() && !saturdayButton.isSelected() &&
                    !sundayButton.isSelected()) {
                toast(R.string.please_select_repeat_day_hint);
                return;
            }
        }
        // 日出日落
        if (sunPositionType == 0) {
            toast(R.string.please_select_sunrise_sunset_time);
            return;
        }

        // For a new condition, the bean is created and put in the cache if it is missing, and an
        // empty list is created and set if there is none. The condition gets a random UUID serial
        // and type 6, is appended, and takes its 1-based position as its sort, so the third
        // condition gets sort 3.
        if (linkageCondition == null) {
            // linkageBean为空则重新创建 ，再添加到缓存里
            if (linkageBean == null) {
                linkageBean = new LinkageBean();
                EditLinkageCache.put(linkageBean);
            }
            List<LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (linkageConditions == null) {
                linkageConditions = new ArrayList<>();
            }
            linkageBean.setLinkageConditions(linkageConditions);
            linkageCondition = new LinkageCondition();
            linkageCondition.setConditionSerialNo(UUID.randomUUID().toString());
            linkageCondition.setConditionType(6);
            linkageConditions.add(linkageCondition);
            linkageCondition.setSort(linkageConditions.indexOf(linkageCondition) + 1);
        }

        // 当前页的参数
        linkageCondition.setAreaType(2);
        linkageCondition.setAreaName(areaName);
        linkageCondition.setAreaCoding(areaCoding);
        // Each day is stored true only while repeating is on, so switching repeat off saves no
        // days even if buttons are still selected. timingType follows the same switch: 1 or 0.
        linkageCondition.setMonday(switchButton.isChecked() && mondayButton.isSelected());
        linkageCondition.setTuesday(switchButton.isChecked() && tuesdayButton.isSelected());
        linkageCondition.setWednesday(switchButton.isChecked() && wednesdayButton.isSelected());
        linkageCondition.setThursday(switchButton.isChecked() && thursdayButton.isSelected());
        linkageCondition.setFriday(switchButton.isChecked() && fridayButton.isSelected());
        linkageCondition.setSaturday(switchButton.isChecked() && saturdayButton.isSelected());
        linkageCondition.setSunday(switchButton.isChecked() && sundayButton.isSelected());
        linkageCondition.setTimingType(switchButton.isChecked() ? 1 : 0);
        // 针对日出日落
        linkageCondition.setSunPositionType(sunPositionType);
        linkageCondition.setTimeLong(timeLong);
        linkageCondition.setLongitude(longitude);
        linkageCondition.setLatitude(latitude);
        linkageCondition.setScopeLong(range);

        // sunPositionType is non-zero here because of the check above, so 1 picks the sunrise icon
        // and 2 picks the sunset icon.
        linkageCondition.setImageUrl(sunPositionType == 1 ? "icon_intelligent_environment_sunrise" : "icon_intelligent_environment_sunset");
        linkageCondition.setBriefing(getString(R.string.sunrise_sunset));

        // 跳转到指定页面
        startActivity(EditLinkageActivity.class);
        // The edits stay in the LinkageBean obtained from EditLinkageCache; this screen then
        // closes and returns to EditLinkageActivity.
        finish();
    }

    //点击日出日落时，弹出选择日出日落时间
    private void showTimeDialog() {
        //动态弹出时间选择框
        if (timeDialog == null) {
            // The dialog is built once. The listener and the XPopup setup run only on the first
            // call, and isDestroyOnDismiss(false) keeps the dialog alive for reuse.
            timeDialog = new BottomSunriseSunsetDialog(this);
            timeDialog.setDialogClickListener(new SunriseSunsetListener() {
                @Override
                public void onSunriseSunsetSelected(SunriseSunsetTimeBean info) {
                    // A null selection leaves the dialog open and changes nothing.
                    if (info != null) {
                        timeDialog.dismiss();
                        // Only now does the tapped event become the saved one. The dialog's value
                        // in seconds is stored as milliseconds, e.g. -600 becomes -600000.
                        sunPositionType = sunriseSunsetType;
                        switch (sunPositionType) {
                            case 1:
                                sunriseCheck.setSelected(true);
                                sunsetCheck.setSelected(false);
                                timeLong = info.getValue() * 1000;
                                String revStr = getString(R.string.sunrise) + info.getLabel();
                                sunriseCheck.setText(revStr);
                                sunsetCheck.setText(null);
                                break;
                            case 2:
                                sunriseCheck.setSelected(false);
                                sunsetCheck.setSelected(true);
                                String setStr = getString(R.string.sunset) + info.getLabel();
                                timeLong = info.getValue() * 1000;
                                sunriseCheck.setText(null);
                                sunsetCheck.setText(setStr);
                                break;
                        }
                    }
                }
            });
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(Boolean.TRUE)
                    .isDestroyOnDismiss(false)
                    .asCustom(timeDialog);
        }
        // Reopening the saved event preloads its offset in seconds (7200000 becomes 7200). Opening
        // the other event starts at 0.
        timeDialog.setSunriseSunsetType(sunriseSunsetType);
        if (sunPositionType == sunriseSunsetType) {
            timeDialog.setTimeLong(timeLong / 1000);
        } else {
            timeDialog.setTimeLong(0);
        }
        timeDialog.show();
    }

    private void updateUi() {
        // The dialog type starts in step with the saved event.
        sunriseSunsetType = sunPositionType;
        if (TextUtils.isEmpty(areaName) && AppApplication.getInstance().getHouseBean() != null) {
            // With no saved area, the current home's location is used when there is one.
            longitude = AppApplication.getInstance().getHouseBean().getLongitude();
            latitude = AppApplication.getInstance().getHouseBean().getLatitude();
            range = AppApplication.getInstance().getHouseBean().getRange();
            areaName = AppApplication.getInstance().getHouseBean().getProvince() + " " + AppApplication.getInstance().getHouseBean().getCity() + " " + AppApplication.getInstance().getHouseBean().getDistrict();
            // Here the coding is the home's district id alone, unlike the three concatenated ids
            // that the map result gives.
            areaCoding = AppApplication.getInstance().getHouseBean().getDistrictId();
        }
        referenceAreaBar.setRightText(areaName);
        // 重复日期
        if (linkageCondition != null) {
            switchButton.setChecked(linkageCondition.getTimingType() == 1);
            mondayButton.setSelected(linkageCondition.isMonday());
            tuesdayButton.setSelected(linkageCondition.isTuesday());
            wednesdayButton.setSelected(linkageCondition.isWednesday());
            thursdayButton.setSelected(linkageCondition.isThursday());
            fridayButton.setSelected(linkageCondition.isFriday());
            saturdayButton.setSelected(linkageCondition.isSaturday());
            sundayButton.setSelected(linkageCondition.isSunday());
        }
        String rev = null;
        // Only the eleven listed offsets, from -7200000 to 7200000 in steps the dialog offers, get
        // a label. Any other value leaves rev null.
        switch (timeLong) {
            case -7200 * 1000:
                rev = getResources().getString(R.string.when_2_hours_ago);
                break;
            case -3600 * 1000:
                rev = getResources().getString(R.string.when_1_hours_ago);
                break;
            case -1800 * 1000:
                rev = getResources().getString(R.string.when_30_minutes_ago);
                break;
            case -600 * 1000:
                rev = getResources().getString(R.string.when_10_minutes_ago);
                break;
            case -300 * 1000:
                rev = getResources().getString(R.string.when_5_minutes_ago);
                break;
            case 0:
                rev = getResources().getString(R.string.when_time);
                break;
            case 300 * 1000:
                rev = getResources().getString(R.string.when_5_minutes_later);
                break;
            case 600 * 1000:
                rev = getResources().getString(R.string.when_10_minutes_later);
                break;
            case 1800 * 1000:
                rev = getResources().getString(R.string.when_30_minutes_later);
                break;
            case 3600 * 1000:
                rev = getResources().getString(R.string.when_1_hours_later);
                break;
            case 7200 * 1000:
                rev = getResources().getString(R.string.when_2_hours_later);
                break;
            default:
                break;
        }
        // With sunPositionType 0, neither button is selected or given text.
        switch (sunPositionType) {
            case 1:
                sunriseCheck.setSelected(true);
                sunsetCheck.setSelected(false);
                rev = getString(R.string.sunrise) + rev;
                sunriseCheck.setText(rev);
                sunsetCheck.setText(null);
                break;
            case 2:
                sunriseCheck.setSelected(false);
                sunsetCheck.setSelected(true);
                rev = getString(R.string.sunset) + rev;
                sunriseCheck.setText(null);
                sunsetCheck.setText(rev);
                break;
        }
    }
}
