/*
 * Shows and edits the home-page customization settings: initData loads them from the server,
 * updateSwitches mirrors them onto two switches and the room and device layout checkboxes, and
 * switch and layout changes go back to the server through saveSetting. A click reverts the widget
 * it toggled and changes only the interfaceCustomization model. The screen therefore shows the
 * change only after a save succeeds and updateSwitches redraws from the model. On success the
 * model is handed to the application-wide settingBean, and one refresh event, picked by
 * refreshType, is posted. The scene recommend switch is kept apart: it is stored in local
 * preferences and not sent to the server.
 */
package com.elravo.phone.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.config.release.AppConfig;
import app.utils.SpUtils;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.SettingBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshHomeDeviceSortSettingEvent;
import com.elravo.phone.event.RefreshHomeWeatherSettingEvent;
import com.elravo.phone.event.RefreshPushBannerSettingEvent;
import com.elravo.phone.event.RefreshRecommendSceneSwitchEvent;

import com.hjq.http.listener.HttpCallback;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public final class PagerCustomActivity extends AppActivity {

    private SwitchButton environmentDataSwitch;

    private SwitchButton pushBannerSwitch;

    private SwitchButton sceneRecommendSwitch;

    private TextView styleText;

    private CheckBox roomTypeBox;

    private CheckBox deviceTypeBox;

    /**
     * Model loaded by initData and null until that request succeeds; click handlers edit it in
     * place before saving.
     */
    private SettingBean.SettingDTO.InterfaceCustomizationDTO interfaceCustomization;

    // Event to post after a successful save: 1 weather, 2 push banner, 3 device sort
    private int refreshType;

    /**
     * Sends the whole current interfaceCustomization, not just the field that changed. refreshType
     * is read only when the response arrives, so it holds the value set by the latest click.
     */
    private void saveSetting() {
        LLHttpManager.setInterfaceCustomizationSetting(this, interfaceCustomization, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.setting));
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.set_success);
                // Creates an empty global settingBean with a SettingDTO when none exists yet, so
                // the setter below has a setting to write into.
                if (AppApplication.getInstance().settingBean == null) {
                    AppApplication.getInstance().settingBean = new SettingBean();
                    SettingBean.SettingDTO settingDTO = new SettingBean.SettingDTO();
                    AppApplication.getInstance().settingBean.setSetting(settingDTO);
                }
                AppApplication.getInstance().settingBean.getSetting().setInterfaceCustomization(interfaceCustomization);
                // Only one event is posted per save. A refreshType other than 1, 2 or 3 posts
                // nothing, and 0 is its value before any click.
                switch (refreshType) {
                    case 1:
                        EventBus.getDefault().post(new RefreshHomeWeatherSettingEvent());
                        break;
                    case 2:
                        EventBus.getDefault().post(new RefreshPushBannerSettingEvent());
                        break;
                    case 3:
                        EventBus.getDefault().post(new RefreshHomeDeviceSortSettingEvent());
                        break;
                }
                // Redraws the widgets from the model, which is what finally shows the toggled
                // state the click asked for.
                updateSwitches();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Does nothing until the model has loaded. Typesetting 1 checks the room box and 2 the device
     * box, unchecking the other; any other value leaves both boxes as they are. The scene
     * recommend switch is not touched here.
     */
    private void updateSwitches() {
        if (interfaceCustomization == null) {
            return;
        }
        environmentDataSwitch.setChecked(interfaceCustomization.isEnvironmentalData());
        pushBannerSwitch.setChecked(interfaceCustomization.isPushBanner());
        switch (interfaceCustomization.getTypesetting()) {
            case 1:
                roomTypeBox.setChecked(true);
                deviceTypeBox.setChecked(false);
                break;
            case 2:
                roomTypeBox.setChecked(false);
                deviceTypeBox.setChecked(true);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pager_custom;
    }

    @Override
    public void initView() {
        environmentDataSwitch = findViewById(R.id.switch_home_outdoor_environment_data);
        pushBannerSwitch = findViewById(R.id.switch_custom_push_banner);
        sceneRecommendSwitch = findViewById(R.id.switch_scene_recommend);
        styleText = findViewById(R.id.tv_current_style);
        roomTypeBox = findViewById(R.id.btn_room_type);
        deviceTypeBox = findViewById(R.id.btn_device_type);

        // Read from local preferences under the same key that onClick writes, not from the server.
        sceneRecommendSwitch.setChecked(SpUtils.getDefaultInstance().getBoolean("switchSceneRecommend"));

        setOnClickListener(R.id.switch_home_outdoor_environment_data, R.id.switch_custom_push_banner, R.id.switch_scene_recommend, R.id.btn_select_style, R.id.btn_room_type, R.id.btn_device_type);
    }

    @Override
    public void initData() {
        // Labels the current theme for AppConfig.style 0, 1 or 2; any other value leaves the text
        // view as laid out.
        switch (AppConfig.style) {
            case 0:
                styleText.setText("科技蓝");
                break;
            case 1:
                styleText.setText("黑金");
                break;
            case 2:
                styleText.setText("橙色");
                break;
        }
        LLHttpManager.getInterfaceCustomizationSetting(this, new HttpCallback<HttpData<SettingBean.SettingDTO.InterfaceCustomizationDTO>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.common_loading));
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<SettingBean.SettingDTO.InterfaceCustomizationDTO> result) {
                // Replaces the model; if getData returns null, updateSwitches returns early and
                // the widgets stay as they were.
                interfaceCustomization = result.getData();
                updateSwitches();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Toggles are reverted here and only shown once the server has saved the change
        switch (view.getId()) {
            case R.id.switch_home_outdoor_environment_data:
                // isChecked already holds the state the tap asked for. A switch that was off reads
                // true here and is set back to off, and the model gets true; after a successful
                // save updateSwitches turns it on.
                boolean isEnvironmental = environmentDataSwitch.isChecked();
                environmentDataSwitch.setChecked(!isEnvironmental);

                // Nothing is saved until the customization has loaded.
                if (interfaceCustomization == null) {
                    break;
                }
                interfaceCustomization.setEnvironmentalData(isEnvironmental);
                refreshType = 1;
                saveSetting();
                break;
            case R.id.switch_custom_push_banner:
                boolean isSwitch = pushBannerSwitch.isChecked();
                pushBannerSwitch.setChecked(!isSwitch);

                // The model is updated only if it has loaded, but saveSetting is called in both
                // cases.
                if (interfaceCustomization != null) {
                    interfaceCustomization.setPushBanner(isSwitch);
                }
                refreshType = 2;
                saveSetting();
                break;
            case R.id.switch_scene_recommend:
                // Saved locally at once and announced with an event. There is no server request
                // and no revert, so the switch keeps the state the tap gave it.
                SpUtils.getDefaultInstance().putBoolean("switchSceneRecommend", sceneRecommendSwitch.isChecked());
                EventBus.getDefault().post(new RefreshRecommendSceneSwitchEvent());
                break;
            case R.id.btn_select_style:
                startActivity(SwitchThemeActivity.class);
                break;
            case R.id.btn_room_type:
                // Undoes the checkbox toggle from the tap; once typesetting 1 is saved,
                // updateSwitches sets both boxes.
                roomTypeBox.setChecked(!roomTypeBox.isChecked());

                if (interfaceCustomization == null) {
                    break;
                }
                interfaceCustomization.setTypesetting(1);
                refreshType = 3;
                saveSetting();
                break;
            case R.id.btn_device_type:
                // Same as the room box, but with typesetting 2.
                deviceTypeBox.setChecked(!deviceTypeBox.isChecked());

                if (interfaceCustomization == null) {
                    break;
                }
                interfaceCustomization.setTypesetting(2);
                refreshType = 3;
                saveSetting();
                break;
        }
    }
}
