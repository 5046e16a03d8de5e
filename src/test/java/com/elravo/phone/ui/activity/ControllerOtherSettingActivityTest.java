/*
 * Seeds the SpUtils key controllerOperationData with an operation time for controller C1, then
 * opens ControllerOtherSettingActivity for C1 and taps the clean row. A time one minute back gets
 * a toast and no dialog. A time six minutes back gets a shown dialog.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import app.utils.SpUtils;

import com.elravo.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The controller's bus operations: one that succeeded less than five minutes ago is refused. */
@RunWith(RobolectricTestRunner.class)
public class ControllerOtherSettingActivityTest {

    private ControllerOtherSettingActivity open(long lastCleanAgoMillis) {
        // The JSON maps C1 to an entry under key "2" holding now minus the given age in ms; for
        // example, open(60 * 1000) stores a time one minute back, inside the five minutes.
        SpUtils.getDefaultInstance().putString("controllerOperationData",
                "{\"C1\":{\"2\":" + (System.currentTimeMillis() - lastCleanAgoMillis) + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerOtherSettingActivity.class);
        intent.putExtra("controllerSerialNo", "C1");
        return Robolectric.buildActivity(ControllerOtherSettingActivity.class, intent).setup().get();
    }

    @Test
    public void cleaningAgainWithinFiveMinutesIsRefused() {
        ControllerOtherSettingActivity activity = open(60 * 1000);
        activity.findViewById(R.id.item_clean_controller).performClick();
        assertEquals("操作过于频繁，请稍后在尝试", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The same entry is rewritten before a new activity is built; 6 * 60 * 1000 ms is six
        // minutes, past the five-minute limit.
        activity = open(6 * 60 * 1000);
        activity.findViewById(R.id.item_clean_controller).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }
}
