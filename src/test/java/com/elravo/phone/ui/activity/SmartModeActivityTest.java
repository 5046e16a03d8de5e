/*
 * Checks SmartModeActivity against the stub server. The test first sets mode 1 through the API,
 * then opens the screen and expects the normal box to be ticked once the screen's own request
 * returns. Ticking local must untick normal, set result OK with controlMode 2, and save the mode
 * on the server, as a second screen instance shows.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.elravo.api.entity.SettingBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The smart mode screen, signed in against the server's stand-in: it shows the mode and changes it there. */
@RunWith(RobolectricTestRunner.class)
public class SmartModeActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void showsTheServersModeAndChangesIt() throws Exception {
        SignedInHouse.signIn(server, "13800000021");
        SettingBean.SettingDTO.IntelligentControlModeDTO normalMode = new SettingBean.SettingDTO.IntelligentControlModeDTO();
        // Mode 1 is the one the normal box stands for, as the first check below shows.
        normalMode.setControlMode(1);
        SignedInHouse.Reply<HttpData<Void>> saved = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.setIntelligentControlModeSetting(new ApplicationLifecycle(), normalMode, saved);
        // Awaited so that the server holds the mode before the screen asks for it.
        saved.await();

        // opened with no mode given, so the normal mode shows once the screen's own reply has landed
        SmartModeActivity activity = Robolectric.buildActivity(SmartModeActivity.class).setup().get();
        CheckBox normal = activity.findViewById(R.id.btn_normal_mode);
        CheckBox local = activity.findViewById(R.id.btn_local_mode);
        waitFor(normal::isChecked);
        assertFalse(local.isChecked());

        // The box is awaited after the click, because the tick may come only after the reply.
        local.performClick();
        waitFor(local::isChecked);
        assertFalse(normal.isChecked());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("controlMode", 0));

        // A fresh instance reads the mode from the server again, so a ticked local box shows the
        // change was saved.
        SmartModeActivity again = Robolectric.buildActivity(SmartModeActivity.class).setup().get();
        CheckBox localAgain = again.findViewById(R.id.btn_local_mode);
        waitFor(localAgain::isChecked);
        assertFalse(((CheckBox) again.findViewById(R.id.btn_normal_mode)).isChecked());
    }
}
