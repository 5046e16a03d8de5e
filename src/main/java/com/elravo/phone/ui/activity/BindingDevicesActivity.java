/*
 * Shows a device that is about to be bound, lets the user choose the house it belongs to and sends
 * the binding request. Device name, image, id and binding code arrive as intent extras in
 * initView. The house comes from onNewIntent or, when none is set, from the first house in
 * HouseDBManager when the page resumes. A successful request opens the home page.
 */
package com.elravo.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import app.data.store.HouseDBManager;
import com.elravo.phone.glide.ImageLoader;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.HouseBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.List;

import okhttp3.Call;

public class BindingDevicesActivity extends AppActivity {
    private ImageView deviceImage;
    private SettingBar houseSetting;
    private TextView finishButton;
    private TextView deviceNameText, deviceIdText;
    private String devicesName, devicesImageUrl, codeNo;
    private String houseSerialNo, houseName;
    private String code;
    /**
     * Transparent placeholder and error drawables leave the image area empty while loading or when
     * the URL fails.
     */
    private void showDeviceInfo() {
        ImageLoader.with(this).load(devicesImageUrl).placeholder(new ColorDrawable(Color.TRANSPARENT)).error(new ColorDrawable(Color.TRANSPARENT)).into(deviceImage);
        deviceNameText.setText(devicesName);
        // For example, codeNo "A1" is shown as "ID:A1".
        deviceIdText.setText("ID:" + codeNo);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both house fields are replaced from the new intent, so an intent without these extras
        // clears them; onResume then shows the name.
        houseSerialNo = intent.getStringExtra("houseSerialNo");
        houseName = intent.getStringExtra("house_name");
    }

    @Override
    public void onResume() {
        super.onResume();
        houseSetting.setRightText(houseName);
        // If no house has been chosen, the first stored house is used when at least one
        // house exists.
        if (houseName == null || houseName.equals("")) {
            List<HouseBean> houses = HouseDBManager.getInstance(this).getAllHouses();
            if (houses.isEmpty()) {
                return;
            }
            // This local name is only shown, and the houseName field stays empty, so the fallback
            // runs again on each resume while houseSerialNo keeps the first house.
            String houseName = houses.get(0).getName();
            houseSetting.setRightText(houseName);
            houseSerialNo = houses.get(0).getHouseSerialNo();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_devices;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        deviceImage = findViewById(R.id.icon_binding_device);
        houseSetting = findViewById(R.id.item_house_setting);
        finishButton = findViewById(R.id.btn_finish_binding);
        deviceNameText = findViewById(R.id.tv_binding_device_name);
        deviceIdText = findViewById(R.id.tv_binding_device_id);
        Intent intent = getIntent();
        //获取产品名称
        devicesName = intent.getStringExtra("devicesName");
        //获取产品图片地址
        devicesImageUrl = intent.getStringExtra("devicesImageUrl");
        //获取产品id
        codeNo = intent.getStringExtra("codeNo");
        //获取绑定码
        code = intent.getStringExtra("code");
        setOnClickListener(houseSetting, finishButton);
        showDeviceInfo();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The keyboard is hidden before either click is handled.
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.item_house_setting:
                // No result callback is used here; this page reads house extras only in
                // onNewIntent.
                startActivity(new Intent(this, OwningHouseActivity.class));
                break;
            case R.id.btn_finish_binding:
                // The request uses the selected or fallback houseSerialNo and the binding code
                // taken from the extras.
                LLHttpManager.getDevicesBinding(this, houseSerialNo, code, true, new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        // Home opens only when the response code equals HttpData.CODE_SUCCEED;
                        // with any other code the page stays open.
                        if (result.getCode() == HttpData.CODE_SUCCEED) {
                            startActivity(new Intent(BindingDevicesActivity.this, HomeActivity.class));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
                break;
        }
    }
}
