/*
 * Builds the code-entry page with a phone, an SMS type and an id, and checks that no loading is
 * shown. It then moves the paused main-looper clock forward to watch the countdown label. While
 * counting, the label is the seconds left followed by the get_again_count_down string, and it
 * stays disabled until the count ends.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elravo.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The code page's resend countdown: a minute in seconds, then the resend link. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaActivityTest {

    @Test
    public void countsDownThenOffersResend() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptchaActivity.class)
                .putExtra("phone", "13600000001").putExtra("smsType", "login").putExtra("smsId", "sms-1");
        CaptchaActivity activity = Robolectric.buildActivity(CaptchaActivity.class, intent).setup().get();
        TextView countDown = activity.findViewById(R.id.tv_count_down);
        // nothing is being sent yet
        assertFalse(activity.findViewById(R.id.loading_view).isShown());
        String seconds = activity.getString(R.string.get_again_count_down);

        // Right after setup the label already reads 59 followed by the seconds suffix.
        assertEquals("59" + seconds, countDown.getText().toString());
        assertFalse(countDown.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of looper time take the label from 59 to 49, one step per second.
        assertEquals("49" + seconds, countDown.getText().toString());

        // A further 60 s runs well past the 49 seconds that were left, so the label must have
        // switched to the get_again text by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(activity.getString(R.string.get_again), countDown.getText().toString());
        assertTrue(countDown.isEnabled());
    }
}
