/*
 * Checks ConfirmDialog2 under Robolectric. show builds a fresh Activity and opens the dialog with
 * a given left-button text, and each button callback is recorded into the shared clicks buffer.
 * Each test then taps views by id and asserts on that buffer and on whether the dialog still
 * shows. The main looper is idled after each show and each click so that posted UI work, such as
 * the dismissal, runs before the assertions.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.elravo.phone.R;
import com.hjq.base.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialog2Test {

    /**
     * Shared by every show call in one test and never cleared, so the second check expects the
     * earlier "confirm;" still in front of "left;".
     */
    private final StringBuilder clicks = new StringBuilder();

    private ConfirmDialog2.Builder show(String left) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog2.Builder builder = new ConfirmDialog2.Builder(activity)
                .setContentText("Delete the room?")
                .setLeftButtonText(left)
                .setConfirmButtonText("Delete")
                .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onLeftClick(BaseDialog dialog) {
                        clicks.append("left;");
                    }

                    @Override
                    public void onRightClick(BaseDialog dialog) {
                        clicks.append("confirm;");
                    }
                });
        builder.show();
        // show() may post work to the main looper; idling it makes the dialog showing and its
        // views findable before the caller taps anything.
        ShadowLooper.idleMainLooper();
        return builder;
    }

    @Test
    public void eachButtonClosesTheDialogAndReportsItself() {
        ConfirmDialog2.Builder builder = show("Cancel");
        builder.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("confirm;", clicks.toString());
        assertFalse(builder.isShowing());

        // A second dialog on a new Activity; its click is appended to the same buffer, after the
        // first dialog's.
        builder = show("Cancel");
        builder.findViewById(R.id.btn_left).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("confirm;left;", clicks.toString());
        assertFalse(builder.isShowing());
    }

    @Test
    public void noLeftTextLeavesOnlyTheConfirmButton() {
        // An empty left text is the case that hides the left button together with its spacer.
        ConfirmDialog2.Builder builder = show("");

        assertEquals(View.GONE, builder.findViewById(R.id.btn_left).getVisibility());
        assertEquals(View.GONE, builder.findViewById(R.id.btn_space).getVisibility());
        // Hiding the left button must leave the dialog open with only the confirm button.
        assertTrue(builder.isShowing());
    }
}
