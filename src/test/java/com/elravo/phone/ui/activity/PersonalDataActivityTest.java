/*
 * Robolectric tests of the personal data page, run against the stub server rule. Each test signs
 * in through signedInWithProfile, which fills gender, birthday, address and avatar on the cached
 * login profile and saves it with editBasicInfo. The test then opens PersonalDataActivity and
 * drives its bars, sheets and wheels by clicks and touch events. After each edit it waits for the
 * reset_success toast and reads the profile back with serverProfile, so both the app's login bean
 * and the server copy are checked.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elravo.api.entity.UserInfoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.contrarywind.view.WheelView;
import com.elravo.phone.widget.EditTextLayout;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.widget.layout.SettingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Renaming oneself on the profile page: the server keeps the new nickname. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

    /**
     * JUnit applies the rule around each test; server.getUrl() and server.picture() are used in
     * the avatar test.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Signs in with the profile as the supplement page leaves it. */
    private void signedInWithProfile(String phone) throws Exception {
        // Signing in comes first, because getUserInfo() on the login bean is what the lines below
        // fill and send.
        SignedInHouse.signIn(server, phone);
        UserInfoBean info = AppApplication.getInstance().getLoginBeanValue().getUserInfo();
        // These are the values the page opens with later; the address triple is what the address
        // wheel test expects to see joined in tv_selected_time.
        info.setGender("1");
        info.setBirthday("1990-01-01");
        info.setProvince("广东省");
        info.setCity("深圳市");
        info.setDistrict("福田区");
        info.setAvatar("https://image-public-bucket.obs.cn-east-3.storage.example/avatar/a.jpg");
        // The empty braces make an anonymous subclass, so the generic type of the reply is kept in
        // its class; awaiting the reply means the saved profile is on the server before anything
        // opens the page.
        SignedInHouse.Reply<HttpData<Void>> saved = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.editBasicInfo(new ApplicationLifecycle(), info, saved);
        saved.await();
    }

    /**
     * Reads the profile straight from the server for the current login bean, so assertions can
     * compare the server's copy with what the app cached.
     */
    private static UserInfoBean serverProfile() throws Exception {
        SignedInHouse.Reply<HttpData<UserInfoBean>> read = new SignedInHouse.Reply<HttpData<UserInfoBean>>() {};
        LLHttpManager.getUserInfo(new ApplicationLifecycle(), AppApplication.getInstance().getLoginBeanValue(), read);
        return read.await().getData();
    }

    /** The profile page once its own reply has landed: the cached profile is behind the server's, whose name then shows. */
    private PersonalDataActivity opened(String phone) throws Exception {
        signedInWithProfile(phone);
        // Overwriting the cached nickname makes it differ from the server's, so the wait below
        // passes only once the page's own profile reply has replaced it.
        AppApplication.getInstance().getLoginBeanValue().getUserInfo().setNickName("cached");
        // setup() drives the activity through create, start and resume, which is when the page
        // sends its profile request.
        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        SettingBar nameBar = activity.findViewById(R.id.sb_person_data_name);
        // The server's nickname for a fresh account is expected to be the phone number, so seeing
        // it proves the reply has landed.
        SignedInHouse.waitFor(() -> phone.equals(nameBar.getRightText().toString()));
        return activity;
    }

    @Test
    public void changesTheNickname() throws Exception {
        PersonalDataActivity activity = opened("13100000001");
        SettingBar nameBar = activity.findViewById(R.id.sb_person_data_name);
        nameBar.performClick();
        // The click posts the sheet to the main looper; idling it shows the dialog so
        // dialogHolding can find the one holding edit_name.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = SignedInHouse.dialogHolding(R.id.edit_name);
        ((EditTextLayout) sheet.findViewById(R.id.edit_name)).setText("小明");
        sheet.findViewById(R.id.btn_save).performClick();

        // The success toast marks the end of the save round trip; the asserts below would race it
        // otherwise.
        SignedInHouse.waitFor(() -> activity.getString(R.string.reset_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", nameBar.getRightText().toString());
        // The new name must appear in the login bean and in the account list, not only on the bar.
        assertEquals("小明", AppApplication.getInstance().getLoginBeanValue().getUserInfo().getNickName());
        // the accounts signed in on this phone (switch account) show the new name
        assertEquals("小明", AppApplication.getInstance().getLoginBeans().get(0).getUserInfo().getNickName());
        assertEquals("小明", serverProfile().getNickName());
    }

    @Test
    public void theSecretGenderIsSavedAsSuchAndShownAgain() throws Exception {
        PersonalDataActivity activity = opened("13100000005");
        activity.findViewById(R.id.sb_person_data_sex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView options = SignedInHouse.dialogHolding(R.id.recycler_view).findViewById(R.id.recycler_view);
        String secret = activity.getString(R.string.ll_secret);
        // Clicks the row whose text matches ll_secret; if no row matches, nothing is clicked and
        // the toast wait below never passes.
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView option = options.getChildAt(i).findViewById(R.id.tv_option);
            if (secret.contentEquals(option.getText())) {
                options.getChildAt(i).performClick();
            }
        }
        SignedInHouse.waitFor(() -> activity.getString(R.string.reset_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the secret choice as the code "3".
        assertEquals("3", serverProfile().getGender());

        // the page opened again shows the choice as the server holds it
        PersonalDataActivity again = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        SettingBar genderBar = again.findViewById(R.id.sb_person_data_sex);
        // repliesTaken keeps the check from passing on text the second page showed before its own
        // reply arrived.
        SignedInHouse.waitFor(() -> SignedInHouse.repliesTaken() && secret.contentEquals(genderBar.getRightText()));
    }

    @Test
    public void theAddressWheelsOpenAtTheSavedDistrict() throws Exception {
        PersonalDataActivity activity = opened("13100000003");
        activity.findViewById(R.id.sb_person_data_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView chosen = SignedInHouse.dialogHolding(R.id.tv_selected_time).findViewById(R.id.tv_selected_time);
        // The three address parts saved in signedInWithProfile, joined by single spaces.
        SignedInHouse.waitFor(() -> "广东省 深圳市 福田区".contentEquals(chosen.getText()));
    }

    @Test
    public void aTurnedMonthWheelKeepsTheDayInThatMonthAndSavesIt() throws Exception {
        signedInWithProfile("13100000004");
        UserInfoBean info = AppApplication.getInstance().getLoginBeanValue().getUserInfo();
        // The birthday is rewritten with slashes and day 31, so that a move to a shorter month has
        // to change the day.
        info.setBirthday("1990/1/31");
        SignedInHouse.Reply<HttpData<Void>> saved = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.editBasicInfo(new ApplicationLifecycle(), info, saved);
        saved.await();
        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        SettingBar birthdayBar = activity.findViewById(R.id.sb_person_data_birthday);
        // The bar must show the saved date before the picker is opened, so the wheels start at
        // January 31.
        SignedInHouse.waitFor(() -> "1990/1/31".equals(String.valueOf(birthdayBar.getRightText())));
        birthdayBar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = SignedInHouse.dialogHolding(R.id.options2);
        // a finger turns the month wheel from January to February and lets go
        WheelView month = sheet.findViewById(R.id.options2);
        // Each move drags the finger 4 pixels up until the month wheel's current item is index 1
        // (February, after January at index 0).
        float y = 0;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        while (month.getCurrentItem() != 1) {
            month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y -= 4, 0));
        }
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
        // Advancing the clock 300 ms lets the wheel finish settling and update the selected text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 1990 is not a leap year, so January 31 turned to February clamps to its last day, 28.
        assertEquals("1990/2/28", ((TextView) sheet.findViewById(R.id.tv_selected_time)).getText().toString());

        sheet.findViewById(R.id.btn_save).performClick();
        SignedInHouse.waitFor(() -> activity.getString(R.string.reset_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1990/2/28", serverProfile().getBirthday());
    }

    @Test
    public void uploadsATakenPictureAsTheAvatar() throws Exception {
        // Camera and storage permissions are granted up front, so the camera button starts the
        // picture selection instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        PersonalDataActivity activity = opened("13100000002");
        activity.findViewById(R.id.user_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SignedInHouse.dialogHolding(R.id.btn_start_camera).findViewById(R.id.btn_start_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the picture selection takes a photo and cuts it square
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        // Once it has the photo, the selection screen finishes, and its result code and intent are
        // handed back to the profile page by hand.
        assertTrue(select.isFinishing());
        shadowOf(activity).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // Uploaded avatars are expected under the server's storage path with the phone in the file
        // name; the suffix varies, so only the prefix is compared.
        String bucket = server.getUrl() + "storage/avatar/default/avatar-13100000002-";
        SignedInHouse.waitFor(() -> AppApplication.getInstance().getLoginBeanValue().getUserInfo().getAvatar().startsWith(bucket));
        String avatar = serverProfile().getAvatar();
        assertTrue(avatar, avatar.startsWith(bucket));
        // The stored picture must exist on the server, not just the URL in the profile.
        assertNotNull(server.picture(avatar));
    }
}
