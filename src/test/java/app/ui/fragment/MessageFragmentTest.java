/*
 * Checks MessageFragment inside MessageCenterActivity against the local server. A guest signs in,
 * another user's house invites the guest, and the fragment's list must show the invitation with
 * today's month and day. A second invitation, followed by a pull to refresh started from code,
 * must bring the list to two rows while it stays visible.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MessageAdapter;

import com.elravo.api.entity.LoginBean;
import com.elravo.api.entity.MemberBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.MessageCenterActivity;
import com.elravo.phone.ui.activity.SignedInHouse;
import com.elravo.phone.ui.activity.StubServerRule;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message centre's list: the signed-in user's messages from the server (an invitation to a house), reloaded by a pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The owner of a house invites the phone in; the invited user gets a message. */
    private void invite(String ownerPhone, String phone) throws Exception {
        // Makes a signed-in owner with a house, invites the phone through LLHttpManager and blocks
        // until the reply arrives, so the message exists before the list asks for it.
        String house = SignedInHouse.withHouse(server, ownerPhone, "House of " + ownerPhone, "1").getHouseSerialNo();
        SignedInHouse.Reply<HttpData<MemberBean>> member = new SignedInHouse.Reply<HttpData<MemberBean>>() {};
        LLHttpManager.inviteMember(new ApplicationLifecycle(), house, phone, "guest", member);
        member.await();
    }

    @Test
    public void listsTheMessagesAndReloadsOnPull() throws Exception {
        String guest = "13800000041";
        LoginBean guestLogin = SignedInHouse.signIn(server, guest);
        invite("13800000042", guest);
        // Set after the invitation, so that the guest is the app's login when the screen loads.
        AppApplication.getInstance().setLoginBean(guestLogin);

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        MessageFragment fragment = (MessageFragment) center.getSupportFragmentManager().getFragments().stream()
                .filter(shown -> shown instanceof MessageFragment).findFirst().get();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // The list fills only after the server's reply, so the test waits on the item count
        // instead of reading it at once.
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("House of 13800000042", ((MessageAdapter) list.getAdapter()).getData().get(0).getTitle());
        // the row's day reads month and day, as the server dates it
        SignedInHouse.lay(list);
        assertEquals(new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date()),
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_time_day)).getText().toString());

        invite("13800000043", guest);
        AppApplication.getInstance().setLoginBean(guestLogin);
        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.smart_refresh_layout);
        // autoRefresh returns true only when it starts a refresh; the reload it causes is what
        // brings the second message in.
        assertTrue(refresh.autoRefresh());
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
