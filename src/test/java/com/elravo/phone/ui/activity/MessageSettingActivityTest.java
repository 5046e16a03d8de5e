/*
 * Signs in and opens the message settings page, then waits until its server-loaded content shows
 * before flipping the notice switch. That page instance is taken through its whole lifecycle and
 * destroyed, and a fresh instance must show the flipped value. The state before the click is
 * recorded, so the test holds whichever way the account starts.
 */
package com.elravo.phone.ui.activity;

import com.elravo.phone.R;
import com.hjq.widget.view.SwitchButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The message settings: a switch turned on the page is saved and read back when it opens again. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static SwitchButton noticeSwitch(MessageSettingActivity activity) {
        return activity.findViewById(R.id.btn_notice_message_switch);
    }

    @Test
    public void savesAndReadsBackASwitch() throws Exception {
        SignedInHouse.signIn(server, "12800000001");
        ActivityController<MessageSettingActivity> first = Robolectric.buildActivity(MessageSettingActivity.class).setup();
        MessageSettingActivity page = first.get();
        // loaded: the quiet-hours text shows what the server holds
        SignedInHouse.waitFor(() -> ((android.widget.TextView) page.findViewById(R.id.tv_undisturbed_period)).getText().length() > 0);
        // Recording the starting state means the test requires only a change, not any particular
        // default.
        boolean before = noticeSwitch(page).isChecked();

        noticeSwitch(page).performClick();
        SignedInHouse.waitFor(() -> noticeSwitch(page).isChecked() != before);
        // Destroying the first page fully makes the second instance load the value anew instead of
        // sharing the first page's views.
        first.pause().stop().destroy();

        MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        SignedInHouse.waitFor(() -> noticeSwitch(again).isChecked() != before);
    }
}
