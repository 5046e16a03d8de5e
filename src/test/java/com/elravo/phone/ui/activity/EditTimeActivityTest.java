/*
 * Checks how the time-condition editor saves through EditLinkageCache. A first save with repeat on
 * and no days ticked must be refused, with a hint toast and nothing cached. A second save, with
 * 7:30 on Monday and Friday, must put one condition in the cache and go on to EditLinkageActivity.
 * The screen is then reopened on that condition's serial number, shows its values, and is saved
 * again with repeat off. The checks run on the object read earlier, so they prove the edit changes
 * the cached condition in place rather than adding a new one.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.contrarywind.view.WheelView;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.hjq.widget.view.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.utils.EditLinkageCache;

/** A linkage's time condition: the repeat-day rule, and the edit going through EditLinkageCache. */
@RunWith(RobolectricTestRunner.class)
public class EditTimeActivityTest {

    @Test
    public void addsThenEditsATimeCondition() {
        // Cache state lives past each test, so it is emptied first; otherwise the null check after
        // the refused save could see an earlier test's linkage.
        EditLinkageCache.clear();
        EditTimeActivity add = Robolectric.buildActivity(EditTimeActivity.class).setup().get();
        ((SwitchButton) add.findViewById(R.id.btn_switch)).setChecked(true);
        // Saves from the title bar; null because the handler needs no view here.
        add.onRightClick(null);
        assertEquals(add.getString(R.string.please_select_repeat_day_hint), ShadowToast.getTextOfLatestToast());
        assertNull(EditLinkageCache.get());

        ((WheelView) add.findViewById(R.id.wheel_view1)).setCurrentItem(7);
        ((WheelView) add.findViewById(R.id.wheel_view2)).setCurrentItem(30);
        add.findViewById(R.id.btn_monday).performClick();
        add.findViewById(R.id.btn_friday).performClick();
        add.onRightClick(null);

        LinkageBean.LinkageCondition condition = EditLinkageCache.get().getLinkageConditions().get(0);
        assertEquals(1, condition.getConditionType());
        assertEquals(7, condition.getHour());
        assertEquals(30, condition.getMinute());
        // A timing type of 1 goes with repeat on; with repeat off it becomes 0, as checked at the
        // end.
        assertEquals(1, condition.getTimingType());
        assertTrue(condition.isMonday() && condition.isFriday());
        assertFalse(condition.isTuesday() || condition.isSunday());
        assertEquals(EditLinkageActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // Reopened for that condition, the screen shows it; without repeat the days are dropped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTimeActivity.class)
                .putExtra("serial_no", condition.getConditionSerialNo());
        // Opened with "serial_no", the screen fills its wheels and day buttons from the cached
        // condition.
        EditTimeActivity edit = Robolectric.buildActivity(EditTimeActivity.class, intent).setup().get();
        assertEquals(7, ((WheelView) edit.findViewById(R.id.wheel_view1)).getCurrentItem());
        assertTrue(edit.findViewById(R.id.btn_friday).isSelected());
        ((SwitchButton) edit.findViewById(R.id.btn_switch)).setChecked(false);
        edit.onRightClick(null);

        assertEquals(1, EditLinkageCache.get().getLinkageConditions().size());
        // Checked on the object read before the edit, so this passes only if the edit changed that
        // same condition.
        assertEquals(0, condition.getTimingType());
        assertFalse(condition.isMonday() || condition.isFriday());
    }
}
