/*
 * Shows the time-period dialog in a bare activity through XPopup, then taps its switch, turns the
 * start-hour wheel and saves. The listener's three arguments are kept as arrays so the values that
 * reached it can be checked after the click.
 */
package com.elravo.phone.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.contrarywind.view.WheelView;
import com.elravo.phone.R;
import com.hjq.widget.view.SwitchButton;
import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomTimePeriodDialogTest {

    @Test
    public void tappedSwitchAndTurnedWheelReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> periods = new ArrayList<>();
        BottomTimePeriodDialog dialog = new BottomTimePeriodDialog(activity);
        dialog.setDialogClickListener((open, start, end) -> periods.add(new Object[]{open, start, end}));
        new XPopup.Builder(activity).dismissOnBackPressed(true).asCustom(dialog);
        // As the do-not-disturb setting opens it: off, 22:00 to 7:30.
        dialog.setPeriod(false, "22:0", "7:30");
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShow());

        SwitchButton switchButton = dialog.findViewById(R.id.btn_undisturbed_switch);
        assertFalse(switchButton.isChecked());
        switchButton.performClick();
        WheelView startHour = dialog.findViewById(R.id.options1);
        // The start-hour wheel counts hours from 0, so 22:00 puts it on item 22 and item 23 reads
        // back as hour 23; minutes stay unpadded, so 22:0 in gives 23:0 out.
        assertEquals(22, startHour.getCurrentItem());
        startHour.setCurrentItem(23);
        dialog.findViewById(R.id.btn_save).performClick();

        // A single save makes exactly one listener call.
        assertEquals(1, periods.size());
        assertEquals(true, periods.get(0)[0]);
        assertEquals("23:0", periods.get(0)[1]);
        assertEquals("7:30", periods.get(0)[2]);
    }
}
