/*
 * Builds the wheel dialog over four range entries and preselects one by its value. The test then
 * turns the wheel and saves, and checks that the listener receives the entry under the wheel, with
 * its label and value together.
 */
package com.elravo.phone.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.contrarywind.view.WheelView;
import com.elravo.phone.R;
import com.elravo.phone.bean.WheelValueBean;
import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomWheelViewDialogTest {

    /** As the sensitivity-range setting builds it: labels with a unit, bare values. */
    private static List<WheelValueBean> ranges() {
        List<WheelValueBean> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Values run 1.5, 2.0, 2.5 and 3.0, since a double prints as 2.0 rather than 2; each
            // label adds m to the same text.
            double value = 1.5 + (i * 0.5);
            list.add(new WheelValueBean(value + "m", value + ""));
        }
        return list;
    }

    private static BottomWheelViewDialog show(Activity activity, String current, List<WheelValueBean> chosen) {
        BottomWheelViewDialog dialog = new BottomWheelViewDialog(activity, ranges());
        // The listener appends each chosen entry to the caller's list, so its size counts the
        // saves.
        dialog.setDialogClickListener(chosen::add);
        new XPopup.Builder(activity).asCustom(dialog);
        // setCurItem matches by value string, so 2.0 selects index 1.
        dialog.setCurItem(current);
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void saveReturnsTheValueUnderTheWheel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<WheelValueBean> chosen = new ArrayList<>();
        BottomWheelViewDialog dialog = show(activity, "2.0", chosen);

        WheelView wheel = dialog.findViewById(R.id.options1);
        // The current value is preselected.
        assertEquals(1, wheel.getCurrentItem());

        wheel.setCurrentItem(3);
        dialog.findViewById(R.id.btn_save).performClick();

        assertEquals(1, chosen.size());
        assertEquals("3.0", chosen.get(0).getValue());
        assertEquals("3.0m", chosen.get(0).getLabel());
    }
}
