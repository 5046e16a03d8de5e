/*
 * Edits the curtain-position condition of a linkage held in EditLinkageCache. The user picks a
 * percentage range on a two-thumb seek bar, and the confirm button writes it into a condition.
 * initData reads the device and room extras; when "serial_no" matches a condition of the cached
 * linkage, it loads that condition's device, room and range instead. onRightClick creates the
 * linkage or condition if missing, fills the condition in place and opens EditLinkageActivity.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.utils.EditLinkageCache;
import app.data.store.DeviceDBManager;

import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.SectionSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SelectCurtainsStatusActivity extends AppActivity {

    private String roomName;
    private String roomSerialNo;
    private String deviceName;
    private String deviceSerialNo;
    /**
     * Default range of 45% to 65% for a new condition; a loaded condition's values or seek bar
     * moves replace it.
     */
    private int beginValue = 45;
    private int endValue = 65;
    private LinkageBean linkage;
    private String linkageSerialNo;
    /**
     * The condition being edited; null means onRightClick creates and appends a new one.
     */
    private LinkageBean.LinkageCondition condition;
    private String deviceImage;


    private SectionSeekBar sectionSeekBar;
    private TextView percentageText;



    @Override
    public void initData() {
        linkageSerialNo = getString("serial_no");
        deviceSerialNo = getString("device_serial_no");
        roomSerialNo = getString("room_serial_no");
        roomName = getString("floor_room_name");
        deviceName = getString("device_name");
        deviceImage = getString("device_image");

        linkage= EditLinkageCache.get();

        if (linkage != null){
            List<LinkageBean.LinkageCondition> conditions = linkage.getLinkageConditions();

            // An existing condition can only be selected when the list is non-empty and a serial
            // was passed; otherwise the extras and default range stay.
            if (conditions != null &&  conditions.size() >0 ){
                if (!TextUtils.isEmpty(linkageSerialNo)){
                    for (LinkageBean.LinkageCondition item:conditions){
                        // A matching condition overrides the extras: its device, room and range
                        // replace what was passed.
                        if (item.getConditionSerialNo().equals(linkageSerialNo)){
                            condition = item;
                            deviceSerialNo = condition.getDeviceSerialNo();
                            // Keeps the passed name if the device is no longer in the local store.
                            if (DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo) != null) {
                                deviceName = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo).getName();
                            }
                            roomName =  condition.getAreaName();
                            roomSerialNo = condition.getAreaCoding();
                            beginValue = condition.getBeginValue();
                            endValue = condition.getEndValue();
                            break;

                        }
                    }
                }
            }
        }
        // Shows the range and moves the seek bar; it uses initView's views, so initView must run
        // first.
        refreshPercentageText();
    }

    private void refreshPercentageText() {
        // For example, 45 and 65 give the format argument "45%~65%".
        percentageText.setText(getString(R.string.effective_when_holder, beginValue + "%~" + endValue + "%"));
        sectionSeekBar.setValues(beginValue, endValue);
    }


    @Override
    public void initView() {
        percentageText= findViewById(R.id.tv_percentage);
        sectionSeekBar = findViewById(R.id.section_seek_bar);
        sectionSeekBar.setOnSeekBarChangeListener(new SectionSeekBar.OnSectionSeekBarChangeListener() {
            @Override
            public void onProgressChanged(int startValue, int endValue) {
                // The parameter endValue hides the field, hence the qualified name; unchanged
                // values skip the text update.
                if (beginValue == startValue && SelectCurtainsStatusActivity.this.endValue == endValue){
                    return;
                }
                beginValue = startValue;
                SelectCurtainsStatusActivity.this.endValue = endValue;

                // Only the text is updated, since the seek bar itself produced these values.
                percentageText.setText(getString(R.string.effective_when_holder, beginValue + "%~" + SelectCurtainsStatusActivity.this.endValue + "%"));

            }

            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onStopTrackingTouch(int startValue, int endValue) {

                // Repeats the progress update, so the final position is kept even if no progress
                // event carried it.
                if (beginValue == startValue && SelectCurtainsStatusActivity.this.endValue == endValue){
                    return;
                }
                beginValue = startValue;
                SelectCurtainsStatusActivity.this.endValue = endValue;
                percentageText.setText(getString(R.string.effective_when_holder, beginValue + "%~" + SelectCurtainsStatusActivity.this.endValue + "%"));
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_section;
    }


    @Override
    public void onRightClick(View view) {

        // A new condition is added to the linkage. If no linkage exists, one is created and put
        // into the cache first, so the edit screen opened below can find it.
        if (condition == null) {
            if (linkage == null) {
                linkage = new LinkageBean();
                EditLinkageCache.put(linkage);
            }

            List<LinkageBean.LinkageCondition> conditions = linkage.getLinkageConditions();
            if (conditions == null) {
                conditions = new ArrayList<>();
            }
            // Assigned even when the list already existed, so a newly created list is attached to
            // the linkage.
            linkage.setLinkageConditions(conditions);
            condition = new LinkageBean.LinkageCondition();
            condition.setConditionSerialNo(UUID.randomUUID().toString());
            condition.setConditionType(8);
            conditions.add(condition);
            // Sort is the 1-based position after appending; for example, two existing conditions
            // give a sort of 3.
            condition.setSort(conditions.indexOf(condition) + 1);
        }

        // Both new and loaded conditions are written from here; a loaded one is an element of the
        // linkage's list, so the linkage changes in place.
        condition.setAreaType(1);
        condition.setDeviceSerialNo(deviceSerialNo);
        condition.setAreaName(roomName);
        condition.setAreaCoding(roomSerialNo);

        condition.setBeginValue(beginValue);
        condition.setEndValue(endValue);
        condition.setLogicType(4);
        condition.setImageUrl(deviceImage);
        condition.setBriefing(deviceName);
        condition.setStateName("strokepercentage");
        condition.setStateValue("100");

        startActivity(EditLinkageActivity.class);
        // Finishing removes this screen, so going back does not return to it.
        finish();
    }
}
