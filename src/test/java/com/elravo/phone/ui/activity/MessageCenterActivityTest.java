/*
 * Signs a test account in against the stub server and opens the notice list. It then waits for the
 * list to fill, lays the list out and reads the title text of the first two rows to check their
 * order.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message centre's notice list shows the notices the server holds for every user. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theNoticeListShowsEachNoticesTitleNewestFirst() throws Exception {
        SignedInHouse.signIn(server, "12700000003");
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        // The notices arrive asynchronously, so polling the adapter count keeps the test from
        // reading rows before any exist.
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // without this layout title would throw a NullPointerException.
        SignedInHouse.lay(list);
        assertEquals("新功能上线", title(list, 0));
        assertEquals("服务升级公告", title(list, 1));
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_title)).getText().toString();
    }
}
