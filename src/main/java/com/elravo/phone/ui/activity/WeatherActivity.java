/*
 * Lets the user choose a reference area and one weather type's values, then writes them into a
 * condition of the linkage held by EditLinkageCache. initView fills the type list from
 * WeatherTypeCache. Tapping a type with one value selects it at once; tapping any other type opens
 * a check-list dialog. initData finds the condition whose serial matches the "serial_no" extra,
 * and refreshSummary shows its stored area and values. The area row opens LocationActivity, whose
 * result replaces the area. The right title button checks the input, updates or creates the
 * condition, opens EditLinkageActivity and finishes.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import app.ui.adapter.WeatherTypeAdapter;
import app.ui.adapter.WeatherListAdapter;
import app.utils.EditLinkageCache;
import app.utils.WeatherTypeCache;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.WeatherValueBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.bean.WeatherTypeBean;
import com.elravo.phone.ui.activity.map.LocationActivity;
import com.elravo.phone.ui.dialog.BottomCheckListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 天气参数
 */
public final class WeatherActivity extends AppActivity {

    private SettingBar referenceArea;
    private TextView conditionText;
    private RecyclerView recyclerView;

    private WeatherTypeAdapter adapter;
    private BottomCheckListDialog checkDialog;

    /**
     * Loaded in initView; refreshSummary and onRightClick look types up in it, so it must be
     * filled before refreshSummary runs with stored values.
     */
    private List<WeatherTypeBean> weatherTypes;

    //选中的天气类型
    private int currentType;
    //选中的天气类型项值
    private SparseArray<List<WeatherValueBean>> selectedValues = new SparseArray<>();

    /**
     * Stays -1 until refreshSummary restores a type or onRightClick takes the type from
     * selectedValues.
     */
    private int selectedType = -1;


    /**
     * Fields below hold the condition being edited and are filled from the stored condition, the
     * house fallback in refreshSummary, or the location result.
     */
    private String serialNo;
    private LinkageBean linkage;
    /**
     * Null means no stored condition matched, so onRightClick creates a new one.
     */
    private LinkageBean.LinkageCondition condition;
    private List<WeatherValueBean> weatherValues;
    private String areaName;
    private String areaCode;
    private double longitude;
    private double latitude;
    private int scopeLong;


    @Override
    public int getLayoutId() {
        return R.layout.activity_weather;
    }

    @Override
    public void initView() {
        referenceArea = findViewById(R.id.setting_reference_area);
        conditionText = findViewById(R.id.tv_weather_condition);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new WeatherTypeAdapter(getContext());
        weatherTypes = WeatherTypeCache.loadWeatherTypes(getContext());
        adapter.setData(weatherTypes);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Reads the tapped item from the adapter's own list, which initView set to
                // weatherTypes.
                WeatherTypeBean item = adapter.getData().get(position);
                currentType = item.getType();

                //如果只有一个值，直接选中即可，不需要弹出列表
                if (item.getValues().size() == 1) {
                    WeatherValueBean valueBean = item.getValues().get(0);
                    List<WeatherValueBean> valueBeans = new ArrayList<>();

                    valueBeans.add(valueBean);
                    // The value's name is used as a string resource name and resolved at runtime
                    // to get the label that is shown.
                    int id = getResources().getIdentifier(valueBean.getName(), "string", getContext().getPackageName());
                    String value = getString(id);
                    conditionText.setText(getString(R.string.effective_when_time_holder, value));

                    // Clearing before the put keeps one weather type at a time, so picking another
                    // type drops the earlier one.
                    selectedValues.clear();
                    selectedValues.put(currentType, valueBeans);
                    adapter.selectByType(currentType);
                    getTitleBar().getRightView().setEnabled(true);
                } else {
                    showWeatherDialog(item.getValues());
                }
            }
        });

        setOnClickListener(referenceArea);
        // The save button stays disabled until a value is picked or restored.
        getTitleBar().getRightView().setEnabled(false);
    }

    private void showWeatherDialog(List<WeatherValueBean> weatherTypeBeans) {
        // The dialog is built once and reused; its listener reads currentType when the user
        // confirms, so the result goes to whichever type opened it last.
        if (checkDialog == null) {

            checkDialog = new BottomCheckListDialog(this);
            checkDialog.setDialogClickListener(() -> {
                WeatherListAdapter checkAdapter = (WeatherListAdapter) checkDialog.getAdapter();
                Map<Integer, WeatherValueBean> selectWeatherValue = checkAdapter.getSelected();
                if (selectWeatherValue != null && selectWeatherValue.size() > 0) {
                    selectedValues.clear();
                    List<WeatherValueBean> values = new ArrayList<>();

                    StringBuilder value = new StringBuilder();
                    // The labels are joined in the map's key order, and each one is followed by
                    // "、".
                    for (int i : selectWeatherValue.keySet()) {
                        values.add(selectWeatherValue.get(i));
                        int id = getResources().getIdentifier(selectWeatherValue.get(i).getName(), "string", getContext().getPackageName());
                        value.append(getString(id)).append("、");
                    }
                    // Drops the trailing "、": for labels A and B the builder holds "A、B、", which
                    // is shown as "A、B".
                    conditionText.setText(getString(R.string.effective_when_time_holder, value.substring(0, value.length() - 1)));
                    checkDialog.dismiss();

                    selectedValues.put(currentType, values);
                    adapter.selectByType(currentType);

                    // Per-value display is set on the type adapter only when this type offers more
                    // than one value.
                    if (checkAdapter.getData().size() > 1)
                        adapter.setWeatherValues(values);

                    getTitleBar().getRightView().setEnabled(true);
                } else {
                    toast(R.string.please_select_specific_weather);
                    // An empty confirmation keeps the dialog open and disables saving, but it
                    // leaves the previous selectedValues untouched.
                    getTitleBar().getRightView().setEnabled(false);
                }
            });

            WeatherListAdapter adapter = new WeatherListAdapter(this);
            checkDialog.setAdapter(adapter);

            // Sets up the popup so the back key dismisses it and dragging is allowed; the
            // builder's return value is not kept, and checkDialog itself is shown below.
            new com.lxj.xpopup.XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(checkDialog);
        }
        WeatherListAdapter adapter = (WeatherListAdapter) checkDialog.getAdapter();
        adapter.setData(weatherTypeBeans);
        // Pre-checks the values already chosen for this type; the list is null when the type has
        // none.
        adapter.setCheckedItems(selectedValues.get(currentType));
        checkDialog.show();
    }

    @Override
    public void initData() {
        // An empty or missing serial skips the search, so the screen starts with no condition and
        // saving creates one.
        serialNo = getString("serial_no");
        linkage = EditLinkageCache.get();
        if (linkage != null) {
            List<LinkageBean.LinkageCondition> conditions = linkage.getLinkageConditions();
            if (conditions != null && conditions.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                for (LinkageBean.LinkageCondition ele : conditions) {
                    // The first condition with an equal serial is taken, and the loop stops there.
                    if (ele.getConditionSerialNo().equals(serialNo)) {
                        condition = ele;
                        areaName = condition.getAreaName();
                        areaCode = condition.getAreaCoding();
                        weatherValues = condition.getWeatherKeyValue();
                        latitude = condition.getLatitude();
                        longitude = condition.getLongitude();
                        scopeLong = condition.getScopeLong();
                        break;
                    }
                }
            }
        }

        // Runs even when nothing matched, so the house fallback and an empty selection still
        // apply.
        refreshSummary();
    }

    /**
     * With no stored area, this falls back to the house location and its district when a house
     * bean is present.
     */
    private void refreshSummary() {
        // Stored area values win; the house location is used only when no area name is set.
        if (TextUtils.isEmpty(areaName) && AppApplication.getInstance().getHouseBean() != null) {
            longitude = AppApplication.getInstance().getHouseBean().getLongitude();
            latitude = AppApplication.getInstance().getHouseBean().getLatitude();
            scopeLong = AppApplication.getInstance().getHouseBean().getRange();
            areaName = AppApplication.getInstance().getHouseBean().getProvince() + " " + AppApplication.getInstance().getHouseBean().getCity() + " " + AppApplication.getInstance().getHouseBean().getDistrict();
            areaCode = AppApplication.getInstance().getHouseBean().getDistrictId();
        }

        referenceArea.setRightText(areaName);

        // Restores the selection. The type comes from the first stored value that matches a value
        // of any type, and later values are searched only in that type's list.
        if (weatherValues != null) {
            List<WeatherValueBean> selectedValue = new ArrayList<>();
            List<WeatherValueBean> alreadySelectedTypeValue = new ArrayList<>();
            StringBuilder valueBuilder = new StringBuilder();
            nextValue:
            for (WeatherValueBean value : weatherValues) {
                int key = value.getValue();
                // For stored values [3, 5], where 3 belongs to type T, T is chosen and 5 is
                // searched only among T's values. Values not found there are skipped. While
                // nothing has matched, each value is searched across all types.
                if (alreadySelectedTypeValue.size() == 0) {
                    for (WeatherTypeBean typeBean : weatherTypes) {
                        for (WeatherValueBean valueBean : typeBean.getValues()) {
                            if (valueBean.getValue() == key) {
                                selectedType = typeBean.getType();
                                alreadySelectedTypeValue = typeBean.getValues();

                                selectedValue.add(new WeatherValueBean(key, valueBean.getName()));

                                int id = getResources().getIdentifier(valueBean.getName(), "string", getContext().getPackageName());
                                valueBuilder.append(getString(id)).append("、");
                                // The labelled continue leaves both inner loops and moves on to
                                // the next stored value.
                                continue nextValue;
                            }
                        }
                    }
                } else {
                    for (WeatherValueBean valueBean : alreadySelectedTypeValue) {
                        if (valueBean.getValue() == key) {
                            selectedValue.add(new WeatherValueBean(key, valueBean.getName()));

                            int id = getResources().getIdentifier(valueBean.getName(), "string", getContext().getPackageName());
                            valueBuilder.append(getString(id)).append("、");
                            break;
                        }
                    }
                }
            }

            // Nothing is restored when no stored value matched.
            if (valueBuilder.length() > 0) {
                conditionText.setText(getString(R.string.effective_when_time_holder, valueBuilder.substring(0, valueBuilder.length() - 1)));

                selectedValues.put(selectedType, selectedValue);

                adapter.selectByType(selectedType);
                // Uses the same rule as the dialog: per-value display only for types with several
                // values.
                if (alreadySelectedTypeValue.size() > 1)
                    adapter.setWeatherValues(selectedValue);
                getTitleBar().getRightView().setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent =  new Intent(getContext(), LocationActivity.class);
        LocationData locationData = new LocationData();
        // Stored coordinates are sent only when both are positive; otherwise the house position is
        // sent without a scope, and with no house the location stays unset.
        if (longitude > 0 && latitude > 0) {
            locationData.location = longitude + ":" + latitude;
            locationData.scopeLong = scopeLong;
        } else if (AppApplication.getInstance().getHouseBean() != null) {
            locationData.location = AppApplication.getInstance().getHouseBean().getLongitude() + ":" + AppApplication.getInstance().getHouseBean().getLatitude();
        }
        // Request code 1000 is the one that onActivityResult accepts.
        LocationActivity.startForResult(this, locationData, 1, 1000);
    }

    @Override
    public void onRightClick(View view) {
        if (TextUtils.isEmpty(areaName)) {
            toast(R.string.please_select_reference_area_hint);
            return;
        }
        if (selectedValues.size() == 0){
            toast(R.string.please_select_specific_weather);
            return;
        }

        // Takes the first key; each selection path clears the array before storing, so it normally
        // holds one type.
        selectedType = selectedValues.keyAt(0);
        weatherValues = selectedValues.get(selectedType);

        // A new condition gets a random UUID serial, condition type 4, and a sort equal to its
        // 1-based position from indexOf. For example, added to a list of two it gets sort 3 when
        // indexOf finds it at the end. With no linkage, a new one is created and put in the cache
        // first.
        if (condition == null) {
            if (linkage == null) {
                linkage = new LinkageBean();
                EditLinkageCache.put(linkage);
            }
            List<LinkageBean.LinkageCondition> conditions = linkage.getLinkageConditions();
            // Sets the list back on the linkage, so a newly created list is attached before the
            // condition is added.
            if (conditions == null) conditions = new ArrayList<>();
            linkage.setLinkageConditions(conditions);
            condition = new LinkageBean.LinkageCondition();
            condition.setConditionSerialNo(UUID.randomUUID().toString());
            condition.setConditionType(4);

            conditions.add(condition);
            condition.setSort(conditions.indexOf(condition) + 1);
        }

        // Every field is written into the condition object taken from the cached linkage, so
        // EditLinkageActivity sees the changes through the cache.
        condition.setAreaType(2);
        condition.setAreaName(areaName);
        condition.setAreaCoding(areaCode);
        condition.setWeatherKeyValue(weatherValues);
        condition.setLongitude(longitude);
        condition.setLatitude(latitude);
        condition.setScopeLong(scopeLong);
        // The image comes from the type matching selectedType; it stays unchanged when no type
        // matches.
        if (weatherTypes != null) {
            for (WeatherTypeBean item : weatherTypes) {
                if (item.getType() == selectedType){
                    condition.setImageUrl(item.getImage());
                    break;
                }
            }
        }
        condition.setBriefing("天气");
        startActivity(EditLinkageActivity.class);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the area fields change here; the weather selection and the save button are left as
        // they were. The "DATA" extra holds the picked coordinates, scope and place names.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            LocationData locationData = (LocationData) data.getSerializableExtra("DATA");
            longitude = locationData.longitude;
            latitude = locationData.latitude;
            scopeLong = locationData.scopeLong;
            areaName = locationData.province + " " + locationData.city + " " + locationData.district;
            // The area code is formed by applying + to the province, city and district ids in that
            // order.
            areaCode = locationData.provinceId + locationData.cityId + locationData.districtId;
            referenceArea.setRightText(areaName);
        }
    }
}
