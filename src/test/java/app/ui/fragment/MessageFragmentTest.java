package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.LoginBean;
import com.elravo.api.entity.MemberBean;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.CopyActivity;
import com.elravo.stub.server.StubServer;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The message list: the signed-in user's messages from the server, reloaded by a pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The reply a request handed its callback, once it came. */
    private static <T> T await(Object[] box) throws InterruptedException {
        waitFor(() -> box[0] != null);
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }

    private static LoginBean signIn(String phone) throws Exception {
        Object[] sms = new Object[1];
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsType", "login");
        LLHttpManager.sendSms(new ApplicationLifecycle(), params, new HttpCallback<HttpData<SmsBean>>(null) {
            @Override
            public void onSucceed(HttpData<SmsBean> result) {
                sms[0] = result.getData().getSmsID();
            }
        });
        String smsId = await(sms);
        Object[] login = new Object[1];
        LLHttpManager.applogin(new ApplicationLifecycle(), phone, server.lastSmsCode(phone), smsId, "phone-1", null,
                new HttpCallback<HttpData<LoginBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<LoginBean> result) {
                        login[0] = result.getData();
                    }
                });
        LoginBean bean = await(login);
        AppApplication.getInstance().saveLogin(phone, bean);
        return bean;
    }

    /** The owner of a house invites the phone in; the invited user gets a message. */
    private static void invite(String ownerPhone, String phone) throws Exception {
        signIn(ownerPhone);
        Map<String, Object> house = new HashMap<>();
        house.put("name", "House of " + ownerPhone);
        house.put("roomTypeList", Collections.singletonList("1"));
        Object[] created = new Object[1];
        LLHttpManager.addHouse(new ApplicationLifecycle(), house, new HttpCallback<HttpData<HouseBean>>(null) {
            @Override
            public void onSucceed(HttpData<HouseBean> result) {
                created[0] = result.getData();
            }
        });
        Object[] member = new Object[1];
        LLHttpManager.inviteMember(new ApplicationLifecycle(), ((HouseBean) await(created)).getHouseSerialNo(), phone, "guest",
                new HttpCallback<HttpData<MemberBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<MemberBean> result) {
                        member[0] = result;
                    }
                });
        await(member);
    }

    @Test
    public void listsTheMessagesAndReloadsOnPull() throws Exception {
        String guest = "13800000041";
        LoginBean guestLogin = signIn(guest);
        invite("13800000042", guest);
        AppApplication.getInstance().setLoginBean(guestLogin);

        CopyActivity host = Robolectric.buildActivity(CopyActivity.class).setup().get();
        MessageFragment fragment = MessageFragment.newInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // the row's day reads month and day, as the server dates it
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date()),
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_time_day)).getText().toString());

        invite("13800000043", guest);
        AppApplication.getInstance().setLoginBean(guestLogin);
        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.smart_refresh_layout);
        assertTrue(refresh.autoRefresh());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
