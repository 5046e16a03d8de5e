/*
 * Builds a five-tab NavigationAdapter in a RecyclerView laid out at 1000 by 200. Its listener
 * records every position it is asked about in asked and answers with accept. The test taps
 * children and checks when the listener is asked, what getSelectedPosition reports, and which
 * child views are marked selected after another layout.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bottom tabs' rules: which tab is highlighted after a tap, and when the home is asked. */
@RunWith(RobolectricTestRunner.class)
public class NavigationAdapterTest {

    private final List<Integer> asked = new ArrayList<>();
    /**
     * The listener's answer: true lets a tap move the highlight, and false vetoes it.
     */
    private boolean accept = true;

    private RecyclerView bar(NavigationAdapter adapter) {
        Context context = RuntimeEnvironment.getApplication();
        for (String title : new String[]{"home", "room", "smart", "time", "me"}) {
            adapter.addItem(new NavigationAdapter.NavigationItem(title, new ColorDrawable(0xFF2F80ED)));
        }
        adapter.setOnNavigationListener(position -> {
            asked.add(position);
            return accept;
        });
        RecyclerView list = new RecyclerView(context);
        list.setAdapter(adapter);
        // Measuring and laying out creates the five child views that the test then clicks.
        lay(list);
        return list;
    }

    private static void lay(RecyclerView list) {
        // EXACTLY specs fix the size at 1000 by 200, so all five columns fit and every tab gets a
        // child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
    }

    @Test
    public void tapsMoveTheHighlightOnlyWhenTheHomeTakesThem() {
        NavigationAdapter adapter = new NavigationAdapter(RuntimeEnvironment.getApplication());
        RecyclerView list = bar(adapter);
        // one row with a column per tab
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(5, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(5, list.getChildCount());
        // Before any tap, tab 0 is the highlighted one.
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_home_navigation_title).isSelected());

        list.getChildAt(2).performClick();
        assertEquals(List.of(2), asked);
        assertEquals(2, adapter.getSelectedPosition());
        // Laying out again rebinds the rows, so the selected state shows on the new tab's views.
        lay(list);
        assertTrue(list.getChildAt(2).findViewById(R.id.iv_home_navigation_icon).isSelected());

        // the selected tab again: the home is not asked
        list.getChildAt(2).performClick();
        assertEquals(List.of(2), asked);

        // a veto keeps the highlight where it was
        accept = false;
        list.getChildAt(4).performClick();
        assertEquals(List.of(2, 4), asked);
        // The listener was asked about tab 4 but answered false, so the selection stays at 2.
        assertEquals(2, adapter.getSelectedPosition());
    }
}
