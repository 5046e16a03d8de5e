package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.elravo.api.entity.UserInfoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.EditTextLayout;
import com.elravo.stub.server.StubServer;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.widget.layout.SettingBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Renaming oneself on the profile page: the server keeps the new nickname. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void changesTheNickname() throws Exception {
        SignedInHouse.signIn(server, "13100000001");
        // the profile as the supplement page left it
        UserInfoBean info = AppApplication.getInstance().getLoginBeanValue().getUserInfo();
        info.setGender("1");
        info.setBirthday("1990-01-01");
        info.setAvatar("https://image-public-bucket.obs.cn-east-3.storage.example/avatar/a.jpg");
        SignedInHouse.Reply<HttpData<Void>> saved = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.editBasicInfo(new ApplicationLifecycle(), info, saved);
        saved.await();

        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        SettingBar nameBar = activity.findViewById(R.id.sb_person_data_name);
        SignedInHouse.waitFor(() -> "13100000001".equals(nameBar.getRightText().toString()));
        nameBar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditTextLayout) sheet.findViewById(R.id.edit_name)).setText("小明");
        sheet.findViewById(R.id.btn_save).performClick();

        SignedInHouse.Reply<HttpData<UserInfoBean>> read = new SignedInHouse.Reply<HttpData<UserInfoBean>>() {};
        SignedInHouse.waitFor(() -> activity.getString(R.string.reset_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", nameBar.getRightText().toString());
        assertEquals("小明", AppApplication.getInstance().getLoginBeanValue().getUserInfo().getNickName());
        LLHttpManager.getUserInfo(new ApplicationLifecycle(), AppApplication.getInstance().getLoginBeanValue(), read);
        assertEquals("小明", read.await().getData().getNickName());
    }
}
