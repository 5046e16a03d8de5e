/*
 * Shows and changes three touch feedback switches: follow system, vibrate and sound effect. The
 * intent extras fill the switches first, then initData loads the server setting into touchFeedback
 * and refreshes them. Each click writes the new value into that object and sends the whole object
 * back through submitSetting. On success the result intent carries the three flags under the same
 * keys this screen reads. While follow system is on, the other two switches show off and are
 * disabled.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.SettingBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import okhttp3.Call;

public final class TouchFeedbackActivity extends AppActivity {

    private TextView followSystemText;
    private SwitchButton followSystemSwitch;
    private TextView vibrateText;
    private SwitchButton vibrateSwitch;
    private TextView soundEffectText;
    private SwitchButton soundEffectSwitch;

    /**
     * Values the switches should show; updateSwitches copies them to the views.
     */
    private boolean followSystem, shock, voice;
    /**
     * Server copy of the setting; clicks change it in place and submitSetting sends it whole.
     */
    private SettingBean.SettingDTO.TouchFeedbackDTO touchFeedback;

    @Override
    public int getLayoutId() {
        return R.layout.activity_touch_feedback;
    }

    @Override
    public void initView() {
        // The extras only fill the switches until initData loads the server values.
        followSystem = getIntent().getBooleanExtra("isFollowSystem", false);
        shock = getIntent().getBooleanExtra("isShock", false);
        voice = getIntent().getBooleanExtra("isVoice", false);
        followSystemText = findViewById(R.id.tv_follow_system);
        followSystemSwitch = findViewById(R.id.switch_follow_system);
        vibrateText = findViewById(R.id.tv_vibrate);
        vibrateSwitch = findViewById(R.id.switch_vibrate);
        soundEffectText = findViewById(R.id.tv_sound_effect);
        soundEffectSwitch = findViewById(R.id.switch_sound_effect);
        setOnClickListener(R.id.switch_follow_system, R.id.switch_vibrate, R.id.switch_sound_effect);
        updateSwitches();

    }

    @Override
    public void initData() {

        // Server values replace the intent extras once they arrive.
        LLHttpManager.getTouchFeedbackSetting(this, new HttpCallback<HttpData<SettingBean.SettingDTO.TouchFeedbackDTO>>(this) {

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.common_loading));
            }

            @Override
            public void onSucceed(HttpData<SettingBean.SettingDTO.TouchFeedbackDTO> result) {
                touchFeedback = result.getData();
                // touchFeedback is set only here, so a click on a switch before this load succeeds
                // is ignored.
                followSystem = touchFeedback.isFollowSystem();
                shock = touchFeedback.isShock();
                voice = touchFeedback.isVoice();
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
        int id = view.getId();
        // Before the setting has loaded, a click is undone by redrawing the switches from the
        // fields.
        if (touchFeedback == null) {
            updateSwitches();
            return;
        }
        // the switch shows its old state until the server accepts the change
        switch (id) {
            case R.id.switch_follow_system:
                // isChecked already reflects the user's toggle, so that is the requested value;
                // the switch is flipped back until submitSetting succeeds.
                followSystem = followSystemSwitch.isChecked();
                touchFeedback.setFollowSystem(followSystem);
                followSystemSwitch.setChecked(!followSystem);
                submitSetting();
                break;
            case R.id.switch_vibrate:
                shock = vibrateSwitch.isChecked();
                touchFeedback.setShock(shock);
                vibrateSwitch.setChecked(!shock);
                submitSetting();
                break;
            case R.id.switch_sound_effect:
                voice = soundEffectSwitch.isChecked();
                touchFeedback.setVoice(voice);
                soundEffectSwitch.setChecked(!voice);
                submitSetting();
                break;
        }
    }

    private void submitSetting() {
        LLHttpManager.setTouchFeedbackSetting(this, touchFeedback, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.setting));
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // updateSwitches now shows the accepted values, and follow system disables the
                // other two switches.
                TouchFeedbackActivity.this.toast(R.string.set_success);
                updateSwitches();
                // Uses the same extra keys as initView, so the caller can read the flags back; the
                // screen stays open.
                Intent intent = new Intent();
                intent.putExtra("isFollowSystem", followSystem);
                intent.putExtra("isShock", shock);
                intent.putExtra("isVoice", voice);
                setResult(RESULT_OK, intent);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private void updateSwitches() {
        // With follow system on, the vibrate and sound switches show off, but shock and voice keep
        // their values for when it is turned off.
        if (followSystem) {
            vibrateSwitch.setEnabled(false);
            soundEffectSwitch.setEnabled(false);
            vibrateSwitch.setChecked(false);
            soundEffectSwitch.setChecked(false);
        } else {
            vibrateSwitch.setEnabled(true);
            soundEffectSwitch.setEnabled(true);
            vibrateSwitch.setChecked(shock);
            soundEffectSwitch.setChecked(voice);
        }
        followSystemSwitch.setChecked(followSystem);
        // Each label's selected state follows its switch, including the forced-off state.
        followSystemText.setSelected(followSystemSwitch.isChecked());
        vibrateText.setSelected(vibrateSwitch.isChecked());
        soundEffectText.setSelected(soundEffectSwitch.isChecked());
    }

}
