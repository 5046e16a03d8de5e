/*
 * Opens AboutAppActivity and taps its share button. It takes the newest dialog as the share sheet,
 * then checks that the sheet's cancel button closes it.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.elravo.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** About the app: its share sheet closes again. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    @Test
    public void theShareSheetClosesOnCancel() {
        AboutAppActivity activity = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        activity.findViewById(R.id.btn_share).performClick();
        // ShadowDialog keeps the last dialog shown, so the sheet is found without the activity
        // exposing it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_cancel).performClick();
        assertFalse(sheet.isShowing());
    }
}
