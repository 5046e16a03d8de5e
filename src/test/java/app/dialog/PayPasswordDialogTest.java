/*
 * Shows the pay-password dialog over a bare Robolectric activity, clicks its key list row by row,
 * and records every password the listener's onComplete hands over. The asserted passwords show the
 * row-to-key layout: rows 0 to 5 enter 1 to 6, row 10 enters 0, and row 11 deletes.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;
import com.hjq.base.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordDialogTest {

    private final List<String> completed = new ArrayList<>();

    /**
     * Throws a NullPointerException if the row at that position is not laid out. Idling the main
     * looper runs any work the click posted before the next tap.
     */
    private static void tap(RecyclerView keys, int position) {
        keys.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theSixthDigitCompletesThePasswordOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With auto-dismiss off, the dialog stays open after the first completion, so the later
        // taps still reach its keys.
        PayPasswordDialog.PayPasswordBuilder builder = new PayPasswordDialog.PayPasswordBuilder(activity)
                .setAutoDismiss(false)
                .setPayListener(new PayPasswordDialog.OnPayPasswordListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }

                    @Override
                    public void onComplete(BaseDialog dialog, String password) {
                        completed.add(password);
                    }
                });
        builder.show();
        ShadowLooper.idleMainLooper();
        RecyclerView keys = builder.findViewById(R.id.rv_pay_list);

        for (int position = 0; position < 6; position++) {
            tap(keys, position);
        }
        tap(keys, 6); // a seventh digit: the password is full
        tap(keys, 11); // delete, then a new sixth digit
        tap(keys, 10);

        // The seventh digit is dropped, so the first password stays "123456". Deleting the 6 and
        // entering 0 completes it a second time, as "123450".
        assertEquals(2, completed.size());
        assertEquals("123456", completed.get(0));
        assertEquals("123450", completed.get(1));
    }
}
