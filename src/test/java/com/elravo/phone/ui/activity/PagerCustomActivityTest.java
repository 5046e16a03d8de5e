/*
 * Signs in, opens the home customisation page and waits for the switch values loaded from the
 * server. It turns the environment switch off, which must reach the app's cached settings, and the
 * scene recommendation on, which must reach SpUtils. A second page instance then shows all three
 * values again.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.hjq.widget.view.SwitchButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.utils.SpUtils;

/** The home page's customisation: its switches are saved (on the server, the scene recommendation locally) and read back. */
@RunWith(RobolectricTestRunner.class)
public class PagerCustomActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void switchesAreSavedAndReadBack() throws Exception {
        SignedInHouse.signIn(server, "13800000022");
        PagerCustomActivity activity = Robolectric.buildActivity(PagerCustomActivity.class).setup().get();
        SwitchButton environment = activity.findViewById(R.id.switch_home_outdoor_environment_data);
        SwitchButton banner = activity.findViewById(R.id.switch_custom_push_banner);
        SwitchButton recommend = activity.findViewById(R.id.switch_scene_recommend);
        // a new account shows the environment data and the banner
        waitFor(() -> environment.isChecked() && banner.isChecked());
        // No recommendation flag is stored yet, so that switch starts off; it is read locally and
        // needs no waiting.
        assertFalse(recommend.isChecked());

        environment.performClick();
        waitFor(() -> !environment.isChecked());
        // Once the switch shows off, the app's in-memory setting bean must hold the change as
        // well.
        assertFalse(AppApplication.getInstance().settingBean.getSetting().getInterfaceCustomization().isEnvironmentalData());
        recommend.performClick();
        // The recommendation is written during the click itself, so it is checked at once without
        // waiting.
        assertTrue(SpUtils.getDefaultInstance().getBoolean("switchSceneRecommend"));

        PagerCustomActivity again = Robolectric.buildActivity(PagerCustomActivity.class).setup().get();
        SwitchButton bannerAgain = again.findViewById(R.id.switch_custom_push_banner);
        // The banner turning on shows the second page's server settings have loaded; only then are
        // the other two switches compared.
        waitFor(bannerAgain::isChecked);
        assertFalse(((SwitchButton) again.findViewById(R.id.switch_home_outdoor_environment_data)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.switch_scene_recommend)).isChecked());
    }
}
