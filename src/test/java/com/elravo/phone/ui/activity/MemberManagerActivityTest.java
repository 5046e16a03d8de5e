/*
 * Has a house owner invite two members and checks that the member screen and the server both show
 * them. Both invitees get accounts first. The first invite goes through the API before the screen
 * opens; the second goes through the screen's invite sheet. The test waits for each asynchronous
 * step, either the owner name appearing or the row count rising by one, then lays out the list to
 * count rows and reads the members back from the server.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.MemberBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.List;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The owner invites a second member to the house from the member list: both rows show. */
@RunWith(RobolectricTestRunner.class)
public class MemberManagerActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void invitesAMember() throws Exception {
        // Both invitees get accounts before the owner's house is made.
        SignedInHouse.signIn(server, "13400000002");
        SignedInHouse.signIn(server, "13400000003");
        HouseBean house = SignedInHouse.withHouse(server, "13400000001", "我家");
        SignedInHouse.Reply<HttpData<MemberBean>> first = new SignedInHouse.Reply<HttpData<MemberBean>>() {};
        LLHttpManager.inviteMember(new ApplicationLifecycle(), house.getHouseSerialNo(), "13400000003", "爸爸", first);
        // Blocks until the first invite is stored, so the screen's first load already includes
        // that member.
        first.await();
        MemberManagerActivity activity = Robolectric.buildActivity(MemberManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.other_house_list);
        // the screen's own reply has landed once it names the owner
        TextView owner = activity.findViewById(R.id.owner_name);
        SignedInHouse.waitFor(() -> owner.getText().length() > 0);
        // The row count after the first load is the base for the wait below.
        int before = list.getAdapter().getItemCount();

        // The title bar's right action opens the invite sheet; idling the looper lets it show.
        activity.onRightClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = SignedInHouse.dialogHolding(R.id.edit_phone);
        ((EditTextLayout) sheet.findViewById(R.id.edit_phone)).setText("13400000002");
        ((EditTextLayout) sheet.findViewById(R.id.edit_remark)).setText("妈妈");
        sheet.findViewById(R.id.btn_save).performClick();
        // The sheet's save is asynchronous; one extra row marks its end.
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        // both members' rows show
        SignedInHouse.lay(activity.getWindow().getDecorView());
        assertEquals(2, list.getChildCount());

        SignedInHouse.Reply<HttpData<List<MemberBean>>> members = new SignedInHouse.Reply<HttpData<List<MemberBean>>>() {};
        LLHttpManager.getHouseMembers(new ApplicationLifecycle(), house.getHouseSerialNo(), members);
        boolean invited = false;
        for (MemberBean member : members.await().getData()) {
            // |= keeps the result true once any member matches both the phone and the remark.
            invited |= "13400000002".equals(member.getUserPhone()) && "妈妈".equals(member.getMemberNickName());
        }
        assertTrue(invited);
    }
}
