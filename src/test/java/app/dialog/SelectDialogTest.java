/*
 * Drives SelectDialog.Builder through its list. show sets the items, a maximum selection count and
 * a listener that copies the confirmed map into confirmed and sets cancelled, and tapRow clicks a
 * row that is already laid out. The confirmed map is keyed by row position, so assertions read
 * items back by index. confirmed stays null until onConfirm runs, which is how a refused confirm
 * is detected.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;
import com.hjq.base.BaseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SelectDialogTest {

    private Activity activity;
    /**
     * A copy of the listener's map rather than the same reference; null means onConfirm never ran.
     */
    private HashMap<Integer, Object> confirmed;
    private boolean cancelled;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A maxCount of Integer.MAX_VALUE gives multiple choice with no practical limit; 1 gives
     * single choice, which the second test exercises.
     */
    private SelectDialog.Builder show(int maxCount, String... items) {
        SelectDialog.Builder builder = new SelectDialog.Builder(activity)
                .setItemArray(items)
                .setMaxCount(maxCount)
                .setOnSelectListener(new SelectDialog.OnSelectListener<Object>() {
                    @Override
                    public void onConfirm(BaseDialog dialog, HashMap<Integer, Object> data) {
                        confirmed = new HashMap<>(data);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        cancelled = true;
                    }
                });
        builder.show();
        ShadowLooper.idleMainLooper();
        return builder;
    }

    private static void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds rows that are bound; these short lists all
        // fit, so every position has a holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowClicksSelectAndConfirmHandsThemOn() {
        SelectDialog.Builder builder = show(Integer.MAX_VALUE, "A", "B", "C");
        RecyclerView list = builder.findViewById(R.id.rv_select_list);
        assertEquals(3, list.getAdapter().getItemCount());

        tapRow(list, 0);
        tapRow(list, 2);
        // Trace: taps on 0, 2 and 1 select A, C and B, and the second tap on 1 deselects B,
        // leaving keys 0 and 2.
        tapRow(list, 1);
        tapRow(list, 1); // a second tap clears it again
        builder.findViewById(R.id.tv_ui_confirm).performClick();

        assertEquals(2, confirmed.size());
        assertEquals("A", confirmed.get(0));
        assertEquals("C", confirmed.get(2));
    }

    @Test
    public void singleChoiceReplacesTheEarlierRow() {
        SelectDialog.Builder builder = show(1, "A", "B");
        RecyclerView list = builder.findViewById(R.id.rv_select_list);

        tapRow(list, 0);
        // With maxCount 1, tapping row 1 replaces row 0, so only key 1 remains and it maps to "B".
        tapRow(list, 1);
        builder.findViewById(R.id.tv_ui_confirm).performClick();

        assertEquals(1, confirmed.size());
        assertEquals("B", confirmed.get(1));
    }

    @Test
    public void confirmWithNothingSelectedIsRefusedAndCancelReports() {
        SelectDialog.Builder builder = show(Integer.MAX_VALUE, "A", "B");

        // Confirming an empty selection never reaches onConfirm, so confirmed stays null; the
        // cancel tap that follows still reaches onCancel.
        builder.findViewById(R.id.tv_ui_confirm).performClick();
        assertNull(confirmed);

        builder.findViewById(R.id.tv_ui_cancel).performClick();
        assertTrue(cancelled);
    }
}
