package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.MemberBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.stub.server.StubServer;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message centre lists the server's messages: an invitation to a house reaches the invited member. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The message list of the page shown first. */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheInvitation() throws Exception {
        SignedInHouse.signIn(server, "12700000002");
        SignedInHouse.withHouse(server, "12700000001", "大院");
        SignedInHouse.Reply<HttpData<MemberBean>> invited = new SignedInHouse.Reply<HttpData<MemberBean>>() {};
        LLHttpManager.inviteMember(new ApplicationLifecycle(), AppApplication.getInstance().getHouseSerialNo(), "12700000002", "弟弟", invited);
        invited.await();
        SignedInHouse.signIn(server, "12700000002");

        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        SignedInHouse.waitFor(() -> firstList(root) != null && firstList(root).getAdapter() != null
                && firstList(root).getAdapter().getItemCount() > 0);
        assertEquals(1, firstList(root).getAdapter().getItemCount());
    }

    @Test
    public void showsTheNotices() throws Exception {
        SignedInHouse.signIn(server, "12700000003");
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
