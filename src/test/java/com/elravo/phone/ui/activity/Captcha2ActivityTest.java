/*
 * Checks the click throttling on Captcha2Activity's submit button, with the activity built from
 * phone, smsType and smsId extras. A first click shows a dialog. A second click straight after
 * shows nothing. A click made after more than the interval has passed shows it again.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elravo.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Captcha2ActivityTest {

    /** The account close screen's submit button is guarded by @SingleClick (1000 ms). */
    @Test
    public void secondSubmitInsideTheIntervalIsDropped() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Captcha2Activity.class)
                .putExtra("phone", "13800000000").putExtra("smsType", "4").putExtra("smsId", "1");
        Captcha2Activity activity = Robolectric.buildActivity(Captcha2Activity.class, intent).setup().get();
        View submit = activity.findViewById(R.id.btn_submit);

        submit.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The later checks read this same dialog object, so the last assertion passes only if the
        // activity shows this same instance again.
        dialog.dismiss();

        // Dropped: same button, well inside the interval.
        submit.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // Taken again once the interval has passed.
        Thread.sleep(1100);
        // This click comes after 1100 ms of real time, 100 ms past the 1000 ms interval, so it
        // must be taken.
        submit.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
    }
}
