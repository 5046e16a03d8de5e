/*
 * Sets up a signed-in user with two houses and makes the second one current, so the test starts
 * away from the house the welcome names. The welcome opens with that house's serial and a greeting
 * in its extras, and its start button is pressed. The switch and reload are asynchronous, so the
 * test waits for the app's current house to change and for the home screen to start.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The welcome into a house handed over to the user: its start button makes that house the current one and reloads the home for it. */
@RunWith(RobolectricTestRunner.class)
public class TransferAnimationActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void startSwitchesToTheHouseAndReloadsTheHome() throws Exception {
        HouseBean handedOver = SignedInHouse.withHouse(server, "13800000051", "Lake house", "1");
        // the user is in another house when the welcome opens
        java.util.Map<String, Object> flat = new java.util.HashMap<>();
        flat.put("name", "Town flat");
        flat.put("roomTypeList", java.util.Collections.singletonList("1"));
        SignedInHouse.Reply<HttpData<HouseBean>> created = new SignedInHouse.Reply<HttpData<HouseBean>>() {};
        LLHttpManager.addHouse(new ApplicationLifecycle(), flat, created);
        // The flat becomes current, so the later check passes only if the start button switches
        // away from it.
        AppApplication.getInstance().setCurrentHouse(created.await().getData());

        TransferAnimationActivity welcome = Robolectric.buildActivity(TransferAnimationActivity.class, new Intent()
                .putExtra("houseSerialNo", handedOver.getHouseSerialNo())
                .putExtra("congratulations", "Welcome home")).setup().get();
        welcome.findViewById(R.id.btn_start).performClick();

        // Both the serial and the name are checked: the name shows that the house's details were
        // loaded, not only its serial set.
        waitFor(() -> handedOver.getHouseSerialNo().equals(AppApplication.getInstance().getHouseSerialNo())
                && "Lake house".equals(AppApplication.getInstance().getHouseBean().getName()));
        // peek is used for the wait so that the intent is still there for getNextStartedActivity
        // to read.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals("com.elravo.phone.ui.activity.HomeActivity", shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
