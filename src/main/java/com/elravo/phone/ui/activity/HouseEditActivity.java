/*
 * Lets the user rename the current house and change its location, then sends the edit to the
 * server. initData reads the house bean from the application and fills the name and location bars.
 * Tapping the name bar opens a bottom edit dialog whose confirm writes only into the name bar.
 * Tapping the location bar starts the location picker under request code 1000, and its result is
 * held in pickedLocation. The right title button copies the name text and any picked location onto
 * the bean and calls the edit API. Only on success is the bean saved locally, made the current
 * house, a home refresh posted and the screen closed with RESULT_OK.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import app.data.store.HouseDBManager;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.HouseBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.ui.activity.map.LocationActivity;
import com.elravo.phone.ui.dialog.BottomEditDialog;

import java.math.BigDecimal;

import com.hjq.http.listener.HttpCallback;

public class HouseEditActivity extends AppActivity {

    private HouseBean houseBean;
    /**
     * Stays null until the picker returns, so the bean's location fields are overwritten only if
     * the user actually picked one.
     */
    private LocationData pickedLocation;
    /**
     * Created on the first name edit and reused by later edits.
     */
    private BottomEditDialog editDialog;
    private SettingBar nameBar, locationBar;

    /**
     * Builds and wraps the dialog once, then on each call resets the label, the initial text and
     * the 16-character limit before showing it. Confirm changes only the name bar's text; the bean
     * receives it in onRightClick.
     */
    private void showEditDialog(String str) {
        if (editDialog == null) {
            editDialog = new BottomEditDialog(this);
            editDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    nameBar.setRightText(editDialog.getText());
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(editDialog);
        }
        editDialog.setLabel(getString(R.string.house_home));
        editDialog.setText(str);
        editDialog.setMaxLength(16);
        editDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_house_edit;
    }

    @Override
    public void initData() {
        // The bean is the application's current house; a newly picked location is held apart and
        // written onto it only when the edit is sent.
        houseBean = AppApplication.getInstance().getHouseBean();
        nameBar.setRightText(houseBean.getName());
        locationBar.setRightText(houseBean.getAddress());
    }

    @Override
    public void initView() {
        nameBar = findViewById(R.id.name);
        locationBar = findViewById(R.id.location);
        // Both bars are routed to onClick, which tells them apart by identity.
        setOnClickListener(nameBar, locationBar);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker started in onClick with code 1000 is handled; a cancelled pick keeps the
        // previous pickedLocation and location text.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            pickedLocation = (LocationData) data.getSerializableExtra("DATA");
            locationBar.setRightText(pickedLocation.locationCN);
        }
    }

    /**
     * Copies a picked location onto the bean, including names, ids, address, coordinates and
     * range.
     */
    private void applyLocation(LocationData locationData) {
        {
            houseBean.setProvince(locationData.province);
            houseBean.setProvinceId(locationData.provinceId);
            houseBean.setCity(locationData.city);
            // The city id is built from the province and city ids with +, and the district id from
            // all three.
            houseBean.setCityId(locationData.provinceId + locationData.cityId);
            houseBean.setDistrict(locationData.district);
            houseBean.setDistrictId(locationData.provinceId + locationData.cityId + locationData.districtId);
            houseBean.setAddress(locationData.locationCN);
            // coordinates are truncated to six decimal places
            houseBean.setLongitude(new BigDecimal(locationData.longitude).setScale(6, BigDecimal.ROUND_DOWN).doubleValue());
            houseBean.setLatitude(new BigDecimal(locationData.latitude).setScale(6, BigDecimal.ROUND_DOWN).doubleValue());
            // The range is set to 50 whenever a picked location is applied.
            houseBean.setRange(50);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == nameBar) {
            // The dialog opens with the name currently shown, which may be an unsent edit.
            showEditDialog(nameBar.getRightText().toString());
        } else if (view == locationBar) {
            LocationData data = new LocationData();
            // The bean's current coordinates are passed to the picker as longitude:latitude.
            data.location = houseBean.getLongitude() + ":" + houseBean.getLatitude();
            LocationActivity.startForResult(this, data, 1000);
        }
    }

    @Override
    public void onRightClick(View view) {
        // The displayed name is written even when it was not edited.
        houseBean.setNewName(nameBar.getRightText().toString());
        // Without a pick the bean keeps its existing location fields.
        if (pickedLocation != null) {
            applyLocation(pickedLocation);
        }
        LLHttpManager.house_editinfo(this, houseBean, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);
                // Local store, current house and home refresh are updated only after the server
                // accepts the edit.
                houseBean.reName();
                HouseDBManager.getInstance(getContext()).saveHouse(houseBean);
                AppApplication.getInstance().setCurrentHouse(houseBean);
                // the home header shows the house's name and weather
                org.greenrobot.eventbus.EventBus.getDefault().post(new com.elravo.phone.event.RefreshHomeWeatherSettingEvent());
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
