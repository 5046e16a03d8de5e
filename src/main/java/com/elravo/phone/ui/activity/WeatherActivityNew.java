/*
 * Creates or edits a weather condition inside the linkage held by LinkageManager, and the launch
 * extras isAdd and position choose between a new condition and the existing one at that index. The
 * user picks a weather type from the list, either directly when the type has a single value or
 * through a multi-check dialog. The user also picks the action type in a second dialog and a
 * reference area in LocationActivity, whose result comes back through onActivityResult. The choice
 * lives in selectedValues until the right-hand button checks it, writes it into the condition,
 * stores the condition in the linkage and moves on to EditLinkageActivityNew.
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
import com.lxj.xpopup.XPopup;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.api.entity.WeatherValueBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.bean.WeatherTypeBean;
import com.elravo.phone.ui.activity.map.LocationActivity;
import com.elravo.phone.ui.adapter.ActionTypeAdapter;
import com.elravo.phone.ui.adapter.WeatherAdapter;
import com.elravo.phone.ui.adapter.WeatherCheckAdapter;
import com.elravo.phone.ui.dialog.BottomCheckListDialog;
import com.elravo.phone.ui.dialog.BottomListDialog;
import com.elravo.phone.manager.LinkageManager;
import com.elravo.phone.utils.WeatherTypeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeatherActivityNew extends AppActivity {

    private LinkageNewBean linkage;
    private LinkageNewBean.LinkageWeatherCondition condition;
    private SettingBar actionSetting;
    private SettingBar areaSetting;
    private TextView conditionText;
    private RecyclerView recyclerView;
    private WeatherAdapter weatherAdapter;
    private BottomCheckListDialog valueDialog;
    private BottomListDialog typeDialog;
    private List<WeatherTypeBean> weatherTypes;
    private int currentType; // 当前选中的天气类型
    /**
     * Weather type of the stored or saved values. It stays -1 until refreshView or onRightClick
     * resolves it.
     */
    private int conditionType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_weather_new;
    }

    @Override
    public void initView() {
        actionSetting = (SettingBar) findViewById(R.id.setting_action);
        areaSetting = (SettingBar) findViewById(R.id.setting_reference_area);
        conditionText = (TextView) findViewById(R.id.tv_weather_condition);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        weatherAdapter = new WeatherAdapter(getContext());
        weatherTypes = WeatherTypeProvider.getWeatherTypes(getContext());
        weatherAdapter.setData(weatherTypes);
        recyclerView.setAdapter(weatherAdapter);
        weatherAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // A tap records the type as currentType. A type with one value is selected at once
                // and replaces any earlier selection; a type with several values goes through the
                // check dialog, which changes the selection only on confirm.
                WeatherTypeBean weatherType = (WeatherTypeBean) weatherAdapter.getData().get(position);
                currentType = weatherType.getType();
                if (weatherType.getValues().size() == 1) {
                    // 不需要弹窗
                    WeatherValueBean valueBean = weatherType.getValues().get(0);
                    List<WeatherValueBean> values = new ArrayList<>();
                    values.add(valueBean);
                    // The value's name is used as the name of a string resource in this package
                    // and must match one, since getString throws for an unknown id.
                    int nameRes = getResources().getIdentifier(valueBean.getName(), "string", getContext().getPackageName());
                    String valueName = getString(nameRes);
                    conditionText.setText(getString(R.string.effective_when_time_holder, valueName));
                    // Clearing first keeps selectedValues to one entry, so only one weather type
                    // is selected at a time.
                    selectedValues.clear();
                    selectedValues.put(currentType, values);
                    weatherAdapter.setSelectedType(currentType);
                } else {
                    // 需要弹窗
                    showValueDialog(weatherType.getValues());
                }
            }
        });

        setOnClickListener(areaSetting, actionSetting);
    }

    @Override
    public void initData() {
        linkage = LinkageManager.getLinkage();
        // When editing, the condition at the given position must be a weather condition, because
        // it is cast without a check.
        if (!getBoolean("isAdd")) {
            int position = getInt("position");
            condition = (LinkageNewBean.LinkageWeatherCondition) linkage.getConditions().get(position);
        }
        List<LinkageNewBean.LinkageBaseCondition> list = linkage.getConditions();
        // The defaults for a new condition come from the app's current location. If getLocation()
        // returns null, the area is left unset.
        if (condition == null) {
            // A new condition starts with action type 1, which refreshView shows with the become
            // label.
            condition = new LinkageNewBean.LinkageWeatherCondition();
            condition.setConditionTypeId(4);
            condition.setActionTypeId(1);
            condition.setAreaTypeId(2);
            if (AppApplication.getInstance().getLocation() != null) {
                condition.setLongitude(AppApplication.getInstance().getLocation().getLongitude());
                condition.setLatitude(AppApplication.getInstance().getLocation().getLatitude());
                condition.setAreaName(AppApplication.getInstance().getLocation().getProvince() + " " + AppApplication.getInstance().getLocation().getCity() + " " + AppApplication.getInstance().getLocation().getDistrict());
                condition.setAreaCode(AppApplication.getInstance().getLocation().getDistrictId());
            }
            // The new condition is appended at the end, so its sort is the list size plus one.
            condition.setSort(list.size() + 1);
        }
        refreshView();
    }

    private void refreshView() {
        areaSetting.setRightText(condition.getAreaName());
        // Rebuilds the selection from the stored values. The first stored value that matches any
        // type fixes conditionType and curValues, and the labeled break leaves both loops at that
        // match. Later values are looked up only within that type, and any value that matches
        // nothing is skipped. Example: stored values 3 and 5, with a type that holds 3, 4 and 5,
        // select that type and show both names joined by the list separator.
        if (condition.getWeatherKeyValue() != null) {
            List<WeatherValueBean> valueBeans = new ArrayList<>();
            List<WeatherValueBean> curValues = new ArrayList<>();
            StringBuilder valuesName = new StringBuilder();
            for (WeatherValueBean keyValue : condition.getWeatherKeyValue()) {
                int v = keyValue.getValue();
                // curValues stays empty until a value matches, so when the first value matches
                // nothing, the next value searches all types again.
                if (curValues.size() == 0) {
                    ex:
                    for (WeatherTypeBean type : weatherTypes) {
                        for (WeatherValueBean value : type.getValues()) {
                            if (value.getValue() == v) {
                                conditionType = type.getType();
                                curValues = type.getValues();
                                valueBeans.add(new WeatherValueBean(v, value.getName()));
                                int nameRes = getResources().getIdentifier(value.getName(), "string", getContext().getPackageName());
                                valuesName.append(getString(nameRes));
                                valuesName.append("、");
                                break ex;
                            }
                        }
                    }
                } else {
                    for (WeatherValueBean value : curValues) {
                        if (value.getValue() == v) {
                            valueBeans.add(new WeatherValueBean(v, value.getName()));
                            int nameRes = getResources().getIdentifier(value.getName(), "string", getContext().getPackageName());
                            valuesName.append(getString(nameRes));
                            valuesName.append("、");
                            break;
                        }
                    }
                }
            }
            // substring drops the separator that follows the last name.
            conditionText.setText(getString(R.string.effective_when_time_holder, valuesName.substring(0, valuesName.length() - 1)));
            // This runs only from initData, while selectedValues is still empty, so this put
            // creates its single entry.
            selectedValues.put(conditionType, valueBeans);
            weatherAdapter.setSelectedType(conditionType);
            // Values are marked in the list only for types with more than one value; a
            // single-value type shows as selected by its type alone.
            if (curValues.size() > 1) {
                weatherAdapter.setSelectedValues(valueBeans);
            }
        }
        actionSetting.setRightText(condition.getActionTypeId() == 1 ? R.string.linkage_action_become : R.string.linkage_action_keep);
    }

    /**
     * Selected values keyed by weather type. Every path that fills the map either clears it first
     * or starts from an empty map, so it holds at most one entry, and onRightClick relies on this
     * when it reads keyAt(0).
     */
    private SparseArray<List<WeatherValueBean>> selectedValues = new SparseArray<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_action:
                showTypeDialog();
                break;
            case R.id.setting_reference_area:
                Intent intent = new Intent(getContext(), LocationActivity.class);
                LocationData locationData = new LocationData();
                // The condition's own coordinates are used only when both are positive. Otherwise
                // the app's current location is used, and when there is none the location field
                // stays unset. Example: longitude 120.1 and latitude 30.2 become 120.1:30.2.
                if (condition.getLongitude() > 0 && condition.getLatitude() > 0) {
                    locationData.location = condition.getLongitude() + ":" + condition.getLatitude();
                } else if (AppApplication.getInstance().getLocation() != null) {
                    locationData.location = AppApplication.getInstance().getLocation().getLongitude() + ":" + AppApplication.getInstance().getLocation().getLatitude();
                }
                // Request code 1000 is the code onActivityResult checks before it reads the chosen
                // area.
                LocationActivity.start(this, locationData, 1, 1000);
                break;
        }
    }

    private void showTypeDialog() {
        // The dialog and its adapter are built on first use and reused on later calls.
        if (typeDialog == null) {
            typeDialog = new BottomListDialog(this);
            typeDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onConfirm() {
                }
            });
            ActionTypeAdapter actionTypeAdapter = new ActionTypeAdapter(this);
            List<String> list = new ArrayList<>();
            list.add("变为");
            list.add("处于");
            actionTypeAdapter.setData(list);
            actionTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Item positions map to action type ids by adding one. The first item gives 1,
                    // shown as become; the second gives 2, shown as keep.
                    condition.setActionTypeId(position + 1);
                    actionSetting.setRightText(condition.getActionTypeId() == 1 ? R.string.linkage_action_become : R.string.linkage_action_keep);
                    typeDialog.dismiss();
                }
            });
            typeDialog.setAdapter(actionTypeAdapter);
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(typeDialog);
        }

        ((ActionTypeAdapter) typeDialog.getAdapter()).setSelectedText("");
        typeDialog.show();
    }

    private void showValueDialog(List<WeatherValueBean> weatherValues) {
        // The dialog is built once. Its adapter's data and checked values are replaced on every
        // call, so the dialog shows the type that was just tapped.
        if (valueDialog == null) {
            valueDialog = new BottomCheckListDialog(this);
            valueDialog.setDialogClickListener(new BottomCheckListDialog.DialogClickListener() {
                @Override
                public void onConfirm() {
                    WeatherCheckAdapter valueAdapter = (WeatherCheckAdapter) valueDialog.getAdapter();
                    Map<Integer, WeatherValueBean> valueMap = valueAdapter.getCheckedMap();
                    // With nothing checked, the dialog stays open with a hint and the current
                    // selection is kept.
                    if (valueMap != null && valueMap.size() > 0) {
                        selectedValues.clear();
                        List<WeatherValueBean> valueBeans = new ArrayList<>();
                        StringBuilder valueName = new StringBuilder();
                        for (int i : valueMap.keySet()) {
                            valueBeans.add(valueMap.get(i));
                            int nameRes = getResources().getIdentifier(valueMap.get(i).getName(), "string", getContext().getPackageName());
                            valueName.append(getString(nameRes));
                            valueName.append("、");
                        }
                        conditionText.setText(getString(R.string.effective_when_time_holder, valueName.substring(0, valueName.length() - 1)));
                        valueDialog.dismiss();
                        // The new values replace any earlier selection, even one of another type,
                        // because selectedValues was cleared above.
                        selectedValues.put(currentType, valueBeans);
                        weatherAdapter.setSelectedType(currentType);
                        if (valueAdapter.getData().size() > 1) {
                            weatherAdapter.setSelectedValues(valueBeans);
                        }
                    } else {
                        toast(R.string.please_select_specific_weather);
                    }
                }
            });
            WeatherCheckAdapter valueAdapter = new WeatherCheckAdapter(this);
            valueDialog.setAdapter(valueAdapter);
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(valueDialog);
        }

        ((WeatherCheckAdapter) valueDialog.getAdapter()).setData(weatherValues);
        ((WeatherCheckAdapter) valueDialog.getAdapter()).setCheckedValues(selectedValues.get(currentType));

        // Checks start from the saved values of this type. SparseArray.get returns null when there
        // is no selection or the selection belongs to another type.
        valueDialog.show();
    }

    @Override
    public void onRightClick(View view) {
        // Both an area name and a weather selection are required before saving.
        if (TextUtils.isEmpty(condition.getAreaName())) {
            toast(R.string.please_select_reference_area_hint);
            return;
        }
        if (selectedValues.size() == 0) {
            toast(R.string.please_select_specific_weather);
            return;
        }

        // The condition is stored before its values and icon are set. The list holds the same
        // object, so the setters below still reach the stored entry. When editing, removing and
        // then adding at the same index replaces the entry in place.
        if (getBoolean("isAdd")) {
            linkage.getConditions().add(condition);
        } else {
            int position = getInt("position");
            linkage.getConditions().remove(position);
            linkage.getConditions().add(position, condition);
        }
        conditionType = selectedValues.keyAt(0);
        condition.setWeatherKeyValue(selectedValues.get(conditionType));
        // The icon becomes the image of the weather type that matches the selection; when no type
        // matches, the icon is left as it was.
        if (weatherTypes != null) {
            for (WeatherTypeBean type : weatherTypes) {
                if (type.getType() == conditionType) {
                    condition.setIcon(type.getImage());
                    break;
                }
            }
        }
        // The linkage edit screen is started and this screen is finished.
        startActivity(EditLinkageActivityNew.class);
        finish();
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1000 is read, and its DATA extra must hold a
        // LocationData. The area name joins province, city and district with spaces, the same form
        // initData uses for the default area.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            LocationData locationData = (LocationData) data.getSerializableExtra("DATA");
            condition.setLongitude(locationData.longitude);
            condition.setLatitude(locationData.latitude);
            condition.setAreaName(locationData.province + " " + locationData.city + " " + locationData.district);
            areaSetting.setRightText(condition.getAreaName());
        }
    }
}
