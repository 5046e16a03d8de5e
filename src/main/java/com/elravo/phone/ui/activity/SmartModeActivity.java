/*
 * Lets the user pick between two control modes, 1 (normal) and 2 (local), with two check boxes.
 * initData loads the current setting from the server into controlModeSetting. A click changes that
 * object's mode and sends it back with submitControlMode. On success the boxes are set so only one
 * is checked, and RESULT_OK is set with the new mode under "controlMode", which SettingActivity
 * reads in onActivityResult. While no setting has loaded, updateCheckBoxes does nothing and clicks
 * send no request.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.elravo.api.entity.SettingBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import okhttp3.Call;

/**
 *    desc   : 智能模式
 */
public final class SmartModeActivity extends AppActivity {

    /**
     * Null until getIntelligentControlModeSetting succeeds. It is the object that is changed and
     * sent in submitControlMode.
     */
    private SettingBean.SettingDTO.IntelligentControlModeDTO controlModeSetting;
    private CheckBox normalModeBox;
    private CheckBox localModeBox;

    @Override
    public int getLayoutId() {
        return R.layout.activity_smart_mode;
    }

    @Override
    public void initView() {
        normalModeBox = findViewById(R.id.btn_normal_mode);
        localModeBox = findViewById(R.id.btn_local_mode);
        setOnClickListener(normalModeBox, localModeBox);
        // The caller's mode is read with a default of 0, but updateCheckBoxes ignores it while
        // controlModeSetting is still null.
        int mode = getIntent().getIntExtra("controlMode", 0);
        updateCheckBoxes(mode);
    }

    @Override
    public void initData() {
        LLHttpManager.getIntelligentControlModeSetting(this, new com.hjq.http.listener.HttpCallback<HttpData<SettingBean.SettingDTO.IntelligentControlModeDTO>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.common_loading));
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<SettingBean.SettingDTO.IntelligentControlModeDTO> result) {
                controlModeSetting = result.getData();
                // The server's mode replaces whatever the boxes showed from the intent.
                updateCheckBoxes(controlModeSetting.getControlMode());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }


        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_normal_mode:
                // The clicked box is flipped before the null check, so it changes even when no
                // setting has loaded. Once the save succeeds, updateCheckBoxes sets both boxes to
                // the saved mode.
                normalModeBox.setChecked(!normalModeBox.isChecked());
                if (controlModeSetting == null)
                    break;
                // Mode 1 means normal and mode 2 means local, the same values SettingActivity's
                // updateSmartModeText maps to its labels.
                controlModeSetting.setControlMode(1);
                submitControlMode();
                break;
            case R.id.btn_local_mode:
                localModeBox.setChecked(!localModeBox.isChecked());
                if (controlModeSetting == null)
                    break;
                controlModeSetting.setControlMode(2);
                submitControlMode();
                break;
        }
    }

    private void submitControlMode() {

        LLHttpManager.setIntelligentControlModeSetting(this, controlModeSetting, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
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
                // The boxes are only made exclusive after the server accepts the change.
                updateCheckBoxes(controlModeSetting.getControlMode());
                Intent intent = new Intent();
                intent.putExtra("controlMode", controlModeSetting.getControlMode());
                // The result is set without finishing, so the caller receives the last saved mode
                // whenever the user leaves the screen.
                setResult(RESULT_OK, intent);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private void updateCheckBoxes(int mode) {
        if (controlModeSetting == null)
            return;
        // Only modes 1 and 2 set the boxes. Any other value leaves them as they are.
        switch (mode) {
            case 1:
                normalModeBox.setChecked(true);
                localModeBox.setChecked(false);
                break;
            case 2:
                normalModeBox.setChecked(false);
                localModeBox.setChecked(true);
                break;
        }


    }
}
