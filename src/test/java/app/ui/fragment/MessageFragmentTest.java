package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MessageAdapter;

import com.elravo.api.entity.LoginBean;
import com.elravo.api.entity.MemberBean;
import com.elravo.api.entity.MessageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.MessageCenterActivity;
import com.elravo.phone.ui.activity.SignedInHouse;
import com.elravo.phone.ui.activity.StubServerRule;
import com.google.gson.Gson;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The message centre's list: the signed-in user's messages from the server (an invitation to a house), reloaded by a pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The owner of a house invites the phone in; the invited user gets a message. */
    private void invite(String ownerPhone, String phone) throws Exception {
        // The owner gets a house named after their phone, and its serial number is what the
        // invitation names.
        String house = SignedInHouse.withHouse(server, ownerPhone, "House of " + ownerPhone, "1").getHouseSerialNo();
        SignedInHouse.Reply<HttpData<MemberBean>> member = new SignedInHouse.Reply<HttpData<MemberBean>>() {};
        LLHttpManager.inviteMember(new ApplicationLifecycle(), house, phone, "guest", member);
        // Blocks until the server has answered the invitation, so the message exists before any
        // screen asks for it.
        member.await();
    }

    @Test
    public void listsTheMessagesAndReloadsOnPull() throws Exception {
        String guest = "13800000041";
        LoginBean guestLogin = SignedInHouse.signIn(server, guest);
        invite("13800000042", guest);
        AppApplication.getInstance().setLoginBean(guestLogin);

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // Picks the message fragment out of the activity's fragments. findFirst().get() throws if
        // the activity holds none.
        MessageFragment fragment = (MessageFragment) center.getSupportFragmentManager().getFragments().stream()
                .filter(shown -> shown instanceof MessageFragment).findFirst().get();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // The list fills once the server's reply comes in, so this polls until the single
        // invitation is shown.
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("House of 13800000042", ((MessageAdapter) list.getAdapter()).getData().get(0).getTitle());
        // the row's day reads month and day, as the server dates it
        SignedInHouse.lay(list);
        // The server dates the message when the invitation is made, so today's date in the row's
        // format is expected.
        assertEquals(new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date()),
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_time_day)).getText().toString());

        // A second owner invites the same guest. The message is not shown until a refresh loads
        // it.
        invite("13800000043", guest);
        AppApplication.getInstance().setLoginBean(guestLogin);
        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.smart_refresh_layout);
        // autoRefresh returns true when it starts a refresh, and that refresh reloads the list
        // until both invitations are shown.
        assertTrue(refresh.autoRefresh());
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** A row that showed a scene's picture, reused for an alarm before the picture arrived, keeps the alarm's icon. */
    @Test
    public void aRowReusedBeforeItsPictureArrivesKeepsItsNewIcon() throws Exception {
        String guest = "13800000044";
        LoginBean guestLogin = SignedInHouse.signIn(server, guest);
        invite("13800000045", guest);
        AppApplication.getInstance().setLoginBean(guestLogin);
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // The first view with this id in the activity's window is the message fragment's list.
        RecyclerView list = center.findViewById(R.id.recycler_view);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        SignedInHouse.waitFor(() -> adapter.getItemCount() == 1);

        // Binding one 1001 message first makes row 0 start loading that message's picture into
        // this icon view.
        adapter.setData(Collections.singletonList(message(1001)));
        SignedInHouse.lay(list);
        ImageView reused = list.getChildAt(0).findViewById(R.id.icon_message);
        // The 2001 message now comes first, so row 0's view is reused for it, as the assertSame
        // confirms. The 1001 message moves down into row 1.
        adapter.setData(Arrays.asList(message(2001), message(1001)));
        SignedInHouse.lay(list);
        assertSame(reused, list.getChildAt(0).findViewById(R.id.icon_message));
        // The drawable bound for the new 2001 item, checked again after the earlier picture load
        // has finished.
        Drawable alarm = reused.getDrawable();
        // the row below loads the same picture: once it has come (or failed), so has the reused row's
        ImageView picture = list.getChildAt(1).findViewById(R.id.icon_message);
        Drawable loading = picture.getDrawable();
        // Polls until row 1's icon is no longer the drawable it showed while loading.
        SignedInHouse.waitFor(() -> picture.getDrawable() != loading);
        assertSame(alarm, reused.getDrawable());
    }

    private static MessageBean.ListDTO message(int subCategory) {
        // Gson builds each message from fixed JSON in which only subCategory varies, so the icon
        // name, text and time are identical across the rows.
        return new Gson().fromJson("{\"subTitle\":\"Hall\",\"content\":\"Lamp\",\"icon\":\"evening\",\"time\":\"2024/05/07 14:03:59\",\"subCategory\":" + subCategory + "}", MessageBean.ListDTO.class);
    }
}
