/*
 * Shows a screen for editing one linkage condition on a device's brightness, colour temperature or
 * stroke percentage, and writes it back into the linkage's condition list. initView reads an
 * existing condition from the extras, if any, and wires the radio group and both seek bars.
 * initData then builds a default condition when none was passed and calls bindConditionViews to
 * load it into the views. The action-type dialog switches between a single value with a comparison
 * and a begin–end range. The right button adds or replaces the condition in the list and opens
 * EditLinkageActivityNew.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elravo.phone.manager.LinkageManager;
import app.ui.adapter.OptionListAdapter;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomListDialog;
import com.elravo.phone.widget.SectionSeekBar;
import com.elravo.phone.widget.StatusSeekBar;

import java.util.ArrayList;
import java.util.List;

public final class BrightnessSettingActivityNew extends AppActivity {


    private SettingBar settingActionBar;
    private TextView conditionText;
    private RadioGroup whenRadioGroup;
    private StatusSeekBar statusSeekBar;
    private SectionSeekBar sectionSeekBar;

    /**
     * Set only by the comparison radio listener and prefixed to the value in the summary text,
     * such as a label followed by 50 and "%".
     */
    private String compareLabel;
    /**
     * Appended to every displayed value; it changes from "%" only when initData builds a new
     * condition of type "kelvin".
     */
    private String unit = "%";

    /**
     * Created on the first call to showActionTypeDialog and reused after that.
     */
    private BottomListDialog actionDialog;
    private LinkageNewBean linkageBean;
    private LinkageNewBean.LinkageDeviceCondition condition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_brightness_setting_new;
    }


    @Override
    public void initData() {
        linkageBean = LinkageManager.getLinkage();
        String deviceType = getString("type");
        // condition is non-null here only when initView found one in the extras; otherwise a new
        // one starts with compare type 1, the first radio, and action type 1, the single-value
        // mode.
        if(condition == null){
            condition = new LinkageNewBean.LinkageDeviceCondition();
            condition.setConditionTypeId(8);
            condition.setCompareTypeId(1);
            condition.setAreaTypeId(1);
            condition.setDeviceSerialNo(getString("device_serial_no"));
            condition.setAreaName(getString("floor_room_name"));
            condition.setAreaCode(getString("room_serial_no"));
            condition.setActionTypeId(1);
            condition.setOperatorTypeId(1);
            // Each device type gets its own start value, and an unmatched type leaves begin and
            // end unset.
            if(deviceType.equals("light")) {
                condition.setBeginValue(50);
                condition.setEndValue(50);
                unit = "%";
            }else if(deviceType.equals("kelvin")){
                condition.setBeginValue(3000);
                condition.setEndValue(3000);
                unit = "K";
            }else if(deviceType.equals("strokepercentage")){
                condition.setBeginValue(50);
                condition.setEndValue(50);
                unit = "%";
            }
            condition.setIcon(getString("device_image"));
            condition.setDescription(getString("device_name"));
            condition.setStateName(deviceType);
            // The new condition is appended at the end, so its sort is the list size plus one.
            condition.setSort(linkageBean.getConditions().size() + 1);
        }
        bindConditionViews();
    }
    @Override
    public void initView() {
        // An edited condition arrives as a serialized extra and replaces the field, so initData
        // keeps it instead of building defaults.
        condition = (LinkageNewBean.LinkageDeviceCondition)getSerializable("condition");
        settingActionBar = findViewById(R.id.setting_action);
        conditionText = findViewById(R.id.tv_condition);
        whenRadioGroup = findViewById(R.id.when_radio_group);
        statusSeekBar = findViewById(R.id.status_seek_bar);
        sectionSeekBar = findViewById(R.id.section_seek_bar);
        setOnClickListener(settingActionBar);

        // Maps the three radio ids to compare types 1, 2 and 3, then rebuilds the summary from the
        // current begin value.
        whenRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.type_less_than -> {
                    condition.setCompareTypeId(1);
                    compareLabel = getString(R.string.less_than);
                }
                case R.id.type_equal_to -> {
                    condition.setCompareTypeId(2);
                    compareLabel = getString(R.string.equal_to);
                }
                case R.id.type_greater_than -> {
                    condition.setCompareTypeId(3);
                    compareLabel = getString(R.string.greater_than);
                }
            }
            conditionText.setText(getString(R.string.effective_when_time_holder, compareLabel + condition.getBeginValue() + unit));
        });
        statusSeekBar.setOnSeekBarChangeListener(new StatusSeekBar.OnStatusSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onProgressChanged(int value) {
                // In single-value mode begin and end are kept equal, so a drag to 72 stores 72 as
                // both bounds.
                condition.setBeginValue(value);
                condition.setEndValue(value);
                conditionText.setText(getString(R.string.effective_when_time_holder, compareLabel + condition.getBeginValue() + unit));
            }

            @Override
            public void onStopTrackingTouch(int value) {
                condition.setBeginValue(value);
                condition.setEndValue(value);
                conditionText.setText(getString(R.string.effective_when_time_holder, compareLabel + condition.getBeginValue() + unit));
            }
        });
        sectionSeekBar.setOnSeekBarChangeListener(new SectionSeekBar.OnSectionSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onProgressChanged(int startValue, int endValue) {
            }

            @Override
            public void onStopTrackingTouch(int startValue, int endValue) {
                // Ends early when the bounds have not moved; range mode never rewrites
                // conditionText.
                if (condition.getBeginValue() == startValue && condition.getEndValue() == endValue)
                    return;

                condition.setBeginValue(startValue);
                condition.setEndValue(endValue);
            }
        });
    }

    @Override
    public void onRightClick(View v) {
        // Adding appends the condition at the end; editing removes the element at the passed
        // position and inserts the condition there, so the list keeps its order and length.
        if(getBoolean("isAdd")){
            linkageBean.getConditions().add(condition);
        }else{
            int position = getInt("position");
            linkageBean.getConditions().remove(position);
            linkageBean.getConditions().add(position, condition);
        }
        // The edit screen is started only after the list has been changed, and this screen then
        // finishes.
        startActivity(EditLinkageActivityNew.class);
        finish();
    }
    /**
     * The radio index compareTypeId*2-2 maps 1, 2 and 3 to children 0, 2 and 4, so the buttons
     * must sit at even child positions. Checking a button fires the group listener, which fills
     * compareLabel and the summary text.
     */
    private void bindConditionViews() {
        ((RadioButton) whenRadioGroup.getChildAt(condition.getCompareTypeId() * 2 - 2)).setChecked(true);
        statusSeekBar.setValue(((int) condition.getBeginValue()));
        sectionSeekBar.setValues(((int) condition.getBeginValue()), ((int) condition.getEndValue()));

        // Light and stroke percentage use 0–100 and kelvin uses 2700–7200; the values are applied
        // again below, together with their units.
        if(condition.getStateName().equals("light")) {
            statusSeekBar.setRange(0, 100);
            sectionSeekBar.setRange(0, 100);
        }else if(condition.getStateName().equals("kelvin")){
            statusSeekBar.setRange(2700, 7200);
            sectionSeekBar.setRange(2700, 7200);
        }else if(condition.getStateName().equals("strokepercentage")){
            statusSeekBar.setRange(0, 100);
            sectionSeekBar.setRange(0, 100);
        }

         ((RadioButton) whenRadioGroup.getChildAt(condition.getCompareTypeId() * 2 - 2)).setChecked(true);
        statusSeekBar.setValue((int) condition.getBeginValue());
        statusSeekBar.setUnitValue(unit);
        sectionSeekBar.setValues((int) condition.getBeginValue(), (int) condition.getEndValue());
        sectionSeekBar.setUnit(unit);
        updateActionViews();
    }
    private void updateActionViews() {
        // Action type 1 shows the comparison radios and the single-value bar; any other type shows
        // only the range bar.
        settingActionBar.setRightText(condition.getActionTypeId() == 1 ? R.string.linkage_action_become : R.string.linkage_action_keep);
        whenRadioGroup.setVisibility(condition.getActionTypeId() == 1 ? View.VISIBLE : View.GONE);
        statusSeekBar.setVisibility(condition.getActionTypeId() == 1 ? View.VISIBLE : View.GONE);
        sectionSeekBar.setVisibility(condition.getActionTypeId() == 1 ? View.GONE : View.VISIBLE);
    }
    private void showActionTypeDialog() {
        if (actionDialog == null) {
            actionDialog = new BottomListDialog(this);
            actionDialog.setDialogClickListener(new BottomListDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick() {
                }
            });
            OptionListAdapter adapter = new OptionListAdapter(this);
            List<String> list = new ArrayList<>();
            list.add("变为");
            list.add("处于");
            adapter.setData(list);

            // List position 0 becomes action type 1 and position 1 becomes action type 2. Either
            // choice resets the values to that state's defaults, such as 40–60 for a light range,
            // so a value from the other mode is never carried over.
            adapter.setOnItemClickListener(((recyclerView, itemView, position) -> {
                actionDialog.dismiss();
                condition.setActionTypeId(position + 1);
                if(condition.getStateName().equals("light")) {
                    if(condition.getActionTypeId() == 1){
                        condition.setBeginValue(50);
                        condition.setEndValue(50);
                        statusSeekBar.setValue(((int) condition.getBeginValue()));
                    }else{
                        condition.setBeginValue(40);
                        condition.setEndValue(60);
                        sectionSeekBar.setValues(((int) condition.getBeginValue()), ((int) condition.getEndValue()));
                    }
                }else if(condition.getStateName().equals("kelvin")){
                    if(condition.getActionTypeId() == 1){
                        condition.setBeginValue(3000);
                        condition.setEndValue(3000);
                        statusSeekBar.setValue(((int) condition.getBeginValue()));
                    }else{
                        // These range defaults match the 2700–7200 range set on the seek
                        // bar.
                        condition.setBeginValue(2700);
                        condition.setEndValue(7200);
                        sectionSeekBar.setValues(((int) condition.getBeginValue()), ((int) condition.getEndValue()));
                    }
                }else if(condition.getStateName().equals("strokepercentage")){
                    if(condition.getActionTypeId() == 1){
                        condition.setBeginValue(50);
                        condition.setEndValue(50);
                        statusSeekBar.setValue(((int) condition.getBeginValue()));
                    }else{
                        condition.setBeginValue(40);
                        condition.setEndValue(60);
                        sectionSeekBar.setValues(((int) condition.getBeginValue()), ((int) condition.getEndValue()));
                    }
                }
                updateActionViews();
            }));
            actionDialog.setAdapter(adapter);
            // The XPopup builder configures the popup with back-press dismissal and drag before it
            // is first shown.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(actionDialog);
        }
        ((OptionListAdapter) actionDialog.getAdapter()).selectOption("");
        actionDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the action bar is registered in initView, so this is the single click path.
        if (v.getId() == R.id.setting_action) {
            showActionTypeDialog();
        }
    }
}
