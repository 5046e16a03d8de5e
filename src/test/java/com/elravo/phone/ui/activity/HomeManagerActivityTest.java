/*
 * Checks HomeManagerActivity under Robolectric with a StubServerRule server. Houses are created
 * with SignedInHouse.withHouse, and guests are added with LLHttpManager.inviteMember.
 * openWithHouses copies SignedInHouse.houses() into HouseDBManager, then builds and lays out the
 * activity so its house list binds rows. Each click is checked by the next started activity,
 * through SignedInHouse.next or the Robolectric shadow, and by the current house that
 * AppApplication holds.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elravo.phone.R;
import com.hjq.widget.layout.SettingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The house management page: the current house, its owner's way to the transfer, switching, deleting and leaving houses. */
@RunWith(RobolectricTestRunner.class)
public class HomeManagerActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void showsTheHouseAndOpensItsPages() throws Exception {
        SignedInHouse.withHouse(server, "13000000001", "湖边的家");
        HomeManagerActivity activity = Robolectric.buildActivity(HomeManagerActivity.class).setup().get();

        assertEquals("湖边的家", ((SettingBar) activity.findViewById(R.id.sb_house)).getRightText().toString());
        // The transfer bar is visible to the account that made the house.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sb_transfer).getVisibility());
        activity.findViewById(R.id.sb_house).performClick();
        assertEquals(HouseEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.sb_member).performClick();
        assertEquals(MemberManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page as the user's houses are stored when the home loads them, laid out so that the list binds its rows. */
    private static HomeManagerActivity openWithHouses() throws Exception {
        // The store is cleared first, so houses saved earlier do not add rows to the count.
        app.data.store.HouseDBManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clearAll();
        for (com.elravo.api.entity.HouseBean house : SignedInHouse.houses()) {
            app.data.store.HouseDBManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveHouse(house);
        }
        HomeManagerActivity activity = Robolectric.buildActivity(HomeManagerActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout give the RecyclerView room to create its rows,
        // so list.getChildCount() counts bound rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void switchesToAnotherHouse() throws Exception {
        com.elravo.api.entity.HouseBean first = SignedInHouse.withHouse(server, "13000000002", "First");
        // Both houses belong to the same number, so the list shows two rows.
        SignedInHouse.withHouse(server, "13000000002", "Second");
        HomeManagerActivity activity = openWithHouses();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rv_house);
        assertEquals(2, list.getChildCount());

        // Row 0 is expected to be the first house. The click makes it current and starts
        // HomeActivity.
        list.getChildAt(0).performClick();
        SignedInHouse.next(activity, HomeActivity.class);
        assertEquals(first.getHouseSerialNo(), com.elravo.phone.app.AppApplication.getInstance().getHouseSerialNo());
        assertEquals("First", com.elravo.phone.app.AppApplication.getInstance().getHouseBean().getName());
    }

    @Test
    public void theOwnerDeletesTheHouseAndAMemberLeavesIt() throws Exception {
        // The guest's number is signed in first, before the owner signs in through withHouse and
        // invites it.
        SignedInHouse.signIn(server, "13000000004");
        com.elravo.api.entity.HouseBean shared = SignedInHouse.withHouse(server, "13000000003", "Shared");
        SignedInHouse.Reply<com.elravo.api.http.model.HttpData<com.elravo.api.entity.MemberBean>> invited =
                new SignedInHouse.Reply<com.elravo.api.http.model.HttpData<com.elravo.api.entity.MemberBean>>() {};
        com.elravo.api.http.LLHttpManager.inviteMember(new com.hjq.http.lifecycle.ApplicationLifecycle(), shared.getHouseSerialNo(), "13000000004", "Guest", invited);
        invited.await();
        SignedInHouse.withHouse(server, "13000000003", "Mine");

        // the owner deletes the current house, behind a confirmation; the other house is loaded
        HomeManagerActivity activity = openWithHouses();
        // For the owner, the quit bar's label reads delete_house. The confirmation dialog is the
        // one holding R.id.btn_right, and its right button confirms.
        assertEquals(activity.getString(R.string.delete_house), ((SettingBar) activity.findViewById(R.id.sb_quit_house)).getLeftView().getText().toString());
        activity.findViewById(R.id.sb_quit_house).performClick();
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        SignedInHouse.next(activity, HomeActivity.class);
        // Deleting leaves one house, the shared one, which becomes current.
        assertEquals(1, SignedInHouse.houses().size());
        assertEquals("Shared", com.elravo.phone.app.AppApplication.getInstance().getHouseBean().getName());

        // the member leaves the shared house: with no house left, a new one is made
        SignedInHouse.signIn(server, "13000000004");
        // Making the guest's only house current before opening the page makes the quit bar act on
        // the shared house.
        com.elravo.phone.app.AppApplication.getInstance().setCurrentHouse(SignedInHouse.houses().get(0));
        activity = openWithHouses();
        // For a member, the same bar reads quit_house.
        assertEquals(activity.getString(R.string.quit_house), ((SettingBar) activity.findViewById(R.id.sb_quit_house)).getLeftView().getText().toString());
        activity.findViewById(R.id.sb_quit_house).performClick();
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        // With no house left, FamilyInfoActivity is started next, and houses() comes back empty.
        SignedInHouse.next(activity, FamilyInfoActivity.class);
        assertEquals(0, SignedInHouse.houses().size());
    }

    @Test
    public void aMembersHouseRowReadsAsAMember() throws Exception {
        SignedInHouse.signIn(server, "13000000006");
        com.elravo.api.entity.HouseBean shared = SignedInHouse.withHouse(server, "13000000005", "Shared");
        SignedInHouse.Reply<com.elravo.api.http.model.HttpData<com.elravo.api.entity.MemberBean>> invited =
                new SignedInHouse.Reply<com.elravo.api.http.model.HttpData<com.elravo.api.entity.MemberBean>>() {};
        com.elravo.api.http.LLHttpManager.inviteMember(new com.hjq.http.lifecycle.ApplicationLifecycle(), shared.getHouseSerialNo(), "13000000006", "Guest", invited);
        invited.await();

        // The guest signs in again after the invite, so that openWithHouses stores the guest's own
        // house list.
        SignedInHouse.signIn(server, "13000000006");
        HomeManagerActivity activity = openWithHouses();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rv_house);
        // The single row's roleType text must equal R.string.chengyuan for a member.
        assertEquals(activity.getString(R.string.chengyuan), ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.roleType)).getText().toString());
    }
}
