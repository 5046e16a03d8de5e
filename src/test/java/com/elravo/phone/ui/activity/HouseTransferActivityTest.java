/*
 * Drives HouseTransferActivity under Robolectric through its three steps against the stub server:
 * the recipient's phone, the SMS code sent to the owner, and then the pending transfer. codeStep
 * takes a fresh page through the first two steps and submits; each test then checks what the page
 * shows and reads the house's latest transfer from the server through latest. The recipient is
 * signed in before withHouse sets up the owner, so the recipient already has an account when the
 * transfer is requested. refusesARecipientWithNoAccount leaves this step out.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elravo.api.entity.ApplyTransferBean;
import com.elravo.api.entity.HouseBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Handing the current house over to another account: the owner's code, the pending transfer, its cancelling. */
@RunWith(RobolectricTestRunner.class)
public class HouseTransferActivityTest {

    /**
     * JUnit creates a new rule object for each test method.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Opens the page with no transfer under way and gets to the code step for the given recipient. */
    private HouseTransferActivity codeStep(String owner, String recipient) throws Exception {
        // The page first looks up any transfer already under way; step one becomes visible only
        // after that look-up has answered with none.
        HouseTransferActivity activity = Robolectric.buildActivity(HouseTransferActivity.class).setup().get();
        View stepOne = activity.findViewById(R.id.step_1_ly);
        SignedInHouse.waitFor(() -> stepOne.getVisibility() == View.VISIBLE);
        // the wait dialog of the transfer look-up is gone once it has answered
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The owner's number is filled in by the page from the signed-in account; the test does
        // not type it.
        assertEquals(owner, ((TextView) activity.findViewById(R.id.mine_phone)).getText().toString());
        View button = activity.findViewById(R.id.btn_get_code);
        ((EditTextLayout) activity.findViewById(R.id.other_phone)).setText(recipient);
        // Entering a recipient number enables the button. On step two the same button acts as the
        // submit and stays disabled until a code is typed.
        assertTrue(button.isEnabled());
        button.performClick();
        SignedInHouse.waitFor(() -> activity.findViewById(R.id.step_2_ly).getVisibility() == View.VISIBLE);
        assertFalse(button.isEnabled());
        ((EditText) activity.findViewById(R.id.edit_sms_code)).setText(server.lastSmsCode(owner));
        assertTrue(button.isEnabled());
        button.performClick();
        // The method returns straight after the submit click, and callers wait for the outcome
        // themselves, because it can be step three or a refusal toast.
        return activity;
    }

    /**
     * Asks the server for the house's latest transfer and blocks until the reply arrives; a reply
     * with no result gives null rather than throwing.
     */
    private static ApplyTransferBean latest(HouseBean house) throws Exception {
        SignedInHouse.Reply<HttpData<ApplyTransferBean>> reply = new SignedInHouse.Reply<HttpData<ApplyTransferBean>>() {};
        LLHttpManager.getLatestTransferDetail(new ApplicationLifecycle(), house.getHouseSerialNo(), reply);
        reply.await();
        return reply.result == null ? null : reply.result.getData();
    }

    @Test
    public void transfersTheHouseAndCancelsTheTransfer() throws Exception {
        SignedInHouse.signIn(server, "13600000002");
        HouseBean house = SignedInHouse.withHouse(server, "13600000001", "旧宅");
        HouseTransferActivity activity = codeStep("13600000001", "13600000002");
        View stepThree = activity.findViewById(R.id.step_3_ly);
        SignedInHouse.waitFor(() -> stepThree.getVisibility() == View.VISIBLE);
        // one step at a time: the recipient's phone and the code are gone
        assertFalse(activity.findViewById(R.id.other_phone).isShown());
        assertFalse(activity.findViewById(R.id.edit_sms_code).isShown());
        assertTrue(((TextView) activity.findViewById(R.id.tv_account)).getText().toString().contains("13600000002"));
        // The server records state 1 for the request just made; after the cancel below, the state
        // becomes 4.
        assertEquals(1, latest(house).getState());

        // the page opened again finds the transfer still waiting, and the owner cancels it
        HouseTransferActivity again = Robolectric.buildActivity(HouseTransferActivity.class).setup().get();
        SignedInHouse.waitFor(() -> again.findViewById(R.id.step_3_ly).getVisibility() == View.VISIBLE);
        // On a page reopened at step three, the same button opens a confirm dialog for cancelling,
        // which is found by its confirm button.
        again.findViewById(R.id.btn_get_code).performClick();
        SignedInHouse.waitFor(() -> SignedInHouse.dialogHolding(R.id.btn_confirm) != null);
        SignedInHouse.dialogHolding(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        // The page finishes once the cancel has been accepted; after that the success toast and
        // the server state are checked.
        SignedInHouse.waitFor(again::isFinishing);
        assertEquals(again.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals(4, latest(house).getState());
    }

    @Test
    public void theRecipientReadsTheOffer() throws Exception {
        SignedInHouse.signIn(server, "13600000005");
        SignedInHouse.withHouse(server, "13600000004", "老屋");
        HouseTransferActivity activity = codeStep("13600000004", "13600000005");
        SignedInHouse.waitFor(() -> activity.findViewById(R.id.step_3_ly).isShown());

        // The recipient is signed in again and the current house is cleared, so the HomeActivity
        // started next opens a dialog with a right button whose text names the offered house.
        SignedInHouse.signIn(server, "13600000005");
        com.elravo.phone.app.AppApplication.getInstance().setCurrentHouse(null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        SignedInHouse.waitFor(() -> SignedInHouse.dialogHolding(R.id.btn_right) != null);
        TextView offer = SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.tv_content);
        // The dialog's text doubles as the failure message, so a failing run shows what the dialog
        // actually said.
        assertTrue(offer.getText().toString(), offer.getText().toString().contains("老屋"));
    }

    @Test
    public void refusesARecipientWithNoAccount() throws Exception {
        HouseBean house = SignedInHouse.withHouse(server, "13600000003", "小屋");
        HouseTransferActivity activity = codeStep("13600000003", "13600000009");
        // 13600000009 never signed in, so the stub server refuses it and the page shows this toast
        // text.
        SignedInHouse.waitFor(() -> "no user has this phone number".equals(ShadowToast.getTextOfLatestToast()));
        // The page stays on the code step, and the server holds no transfer for the house.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.step_2_ly).getVisibility());
        assertEquals(null, latest(house));
    }
}
