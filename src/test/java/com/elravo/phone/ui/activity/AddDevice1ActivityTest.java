/*
 * Drives AddDevice1Activity's catalogue by visible text. tap clicks the row carrying a label, on
 * the top dialog or on the screen, and SignedInHouse.next reads the screen the choice started. The
 * tests cover three paths. The Wi-Fi choice must pass on its extras. A typed serial number goes
 * from the Wi-Fi page back into AddDevice2Activity and on to AddDevice3Activity. The other link
 * way must open the Bluetooth search.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elravo.phone.bean.AddDeviceMethodBean;

import java.time.Duration;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The device type catalogue: a product's way of linking, chosen in its dialog, leads to that way's steps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class)
public class AddDevice1ActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Built in setUp before the activity, so a signed-in house with a Hall room exists when the
     * catalogue opens.
     */
    private StandInHouse home;
    private AddDevice1Activity activity;

    @Before
    public void setUp() throws Exception {
        home = new StandInHouse(server, "13800000064", Collections.singletonList("Hall"));
        activity = Robolectric.buildActivity(AddDevice1Activity.class).setup().get();
    }

    /** Taps the shown view with this text (its clickable row), on the last dialog shown, else on the screen. */
    private void tap(String text) {
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one in ShadowDialog, so isShowing decides between
        // its window and the activity's.
        root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : root;
        // Measuring and laying out at 1080 by 1920 gives list views their rows, so the label can
        // be found among them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View view = withText(root, text);
        // Labels usually sit in a plain TextView inside their row. Climbing to the first clickable
        // parent clicks the row itself.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the dialog's animation
    }

    @Test
    public void aWiFiProductLeadsToItsSetupSteps() throws Exception {
        tap("Breaker light controller");
        tap(activity.getString(com.elravo.phone.R.string.wifi_add));

        Intent steps = SignedInHouse.next(activity, AddDevice2Activity.class);
        // With the Wi-Fi way chosen, the extras must hold LINK_TYPE_NETWORK, model 0x0001, and a
        // links list whose first entry has steps.
        assertEquals(AddDevice1Activity.LINK_TYPE_NETWORK, steps.getIntExtra("productLinkType", 0));
        assertEquals("0x0001", steps.getStringExtra("productModel"));
        AddDeviceMethodBean wifi = steps.<AddDeviceMethodBean>getParcelableArrayListExtra("links").get(0);
        assertTrue(wifi.getLinkSteps().size() > 0);
    }

    /** A serial number typed behind the Wi-Fi setup page's title-bar button goes back to the steps and on with Next. */
    @Test
    public void aSerialNumberFromTheWiFiPageGoesOnToTheAdd() throws Exception {
        tap("Regional gateway");
        tap(activity.getString(com.elravo.phone.R.string.wifi_add));
        org.robolectric.android.controller.ActivityController<AddDevice2Activity> steps =
                Robolectric.buildActivity(AddDevice2Activity.class, SignedInHouse.next(activity, AddDevice2Activity.class)).setup();
        ((android.widget.CheckBox) steps.get().findViewById(com.elravo.phone.R.id.check_box)).setChecked(true);
        steps.get().findViewById(com.elravo.phone.R.id.btn_next).performClick();
        SetNetWorkWifiActivity wifi = Robolectric.buildActivity(SetNetWorkWifiActivity.class,
                SignedInHouse.next(steps.get(), SetNetWorkWifiActivity.class)).setup().get();
        // onRightClick is the title bar's right button. It opens the serial-number dialog, which
        // is then found by its edit_name field.
        wifi.onRightClick(null);
        Dialog serial = SignedInHouse.dialogHolding(com.elravo.phone.R.id.edit_name);
        ((com.elravo.phone.widget.EditTextLayout) serial.findViewById(com.elravo.phone.R.id.edit_name)).getEditText().setText("GW0005");
        serial.findViewById(com.elravo.phone.R.id.btn_save).performClick();

        // The Wi-Fi page answers with an AddDevice2Activity intent. Handing it to the same steps
        // screen through newIntent lets its Next carry GW0005 on to AddDevice3Activity.
        steps.newIntent(SignedInHouse.next(wifi, AddDevice2Activity.class));
        steps.get().findViewById(com.elravo.phone.R.id.btn_next).performClick();
        assertEquals("GW0005", SignedInHouse.next(steps.get(), AddDevice3Activity.class).getStringExtra("deviceSn"));
    }

    @Test
    public void aBluetoothProductIsLookedForByTheGateways() throws Exception {
        // The test passes once next finds BluetoothAddDeviceActivity started.
        tap("Human body sensor");
        tap(activity.getString(com.elravo.phone.R.string.other));

        SignedInHouse.next(activity, BluetoothAddDeviceActivity.class);
    }
}
