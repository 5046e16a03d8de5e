package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.utils.SpUtils;

/** The open-page setting: the page picked here is stored and shown again next time. */
@RunWith(RobolectricTestRunner.class)
public class OpenPageSettingActivityTest {

    private static CheckBox box(OpenPageSettingActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.list);
        SignedInHouse.lay(list);
        return list.getChildAt(row).findViewById(R.id.checkbox);
    }

    @Test
    public void pickedPageIsSavedAndReadBack() {
        ActivityController<OpenPageSettingActivity> first = Robolectric.buildActivity(OpenPageSettingActivity.class).setup();
        OpenPageSettingActivity activity = first.get();
        // nothing stored yet: the home page (the first of the four) is the one checked
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
        assertTrue(box(activity, 0).isChecked());

        box(activity, 2).performClick();
        assertTrue(box(activity, 2).isChecked());
        assertFalse(box(activity, 0).isChecked());
        // the checked page can't be cleared by tapping it again
        box(activity, 2).performClick();
        assertTrue(box(activity, 2).isChecked());

        activity.onRightClick(null);
        assertTrue(activity.isFinishing());
        assertEquals(3, SpUtils.getDefaultInstance().getInt("openpagedata"));

        OpenPageSettingActivity again = Robolectric.buildActivity(OpenPageSettingActivity.class).setup().get();
        assertTrue(box(again, 2).isChecked());
        assertFalse(box(again, 0).isChecked());
        // saved again with no new pick, the stored page stays
        again.onRightClick(null);
        assertEquals(3, SpUtils.getDefaultInstance().getInt("openpagedata"));
    }
}
