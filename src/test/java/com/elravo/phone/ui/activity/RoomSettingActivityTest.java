package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.store.RoomDBManager;

import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A room's settings, opened from its row on the room management page: name, type, picture, deletion. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    private StandInHouse home;
    /**
     * Rebuilt in the setup method before each test, so every test starts from the room's own
     * settings page.
     */
    private RoomSettingActivity page;

    @Before
    public void openTheLivingRoom() throws Exception {
        // One room named 1; the page is expected below to label its type 客厅.
        home = new StandInHouse(server, "13900000031", Arrays.asList("1"));
        RoomManagementActivity manage = Robolectric.buildActivity(RoomManagementActivity.class).setup().get();
        RecyclerView floors = manage.findViewById(R.id.floor_room_recycler_view);
        RecyclerView rooms = floors.getChildAt(0).findViewById(R.id.room_recycler_view);
        rooms.getChildAt(0).performClick();
        // The started Intent must target RoomSettingActivity; it then builds the page, so the
        // extras reach it as sent.
        Intent open = shadowOf(manage).getNextStartedActivity();
        assertEquals(RoomSettingActivity.class.getName(), open.getComponent().getClassName());
        page = Robolectric.buildActivity(RoomSettingActivity.class, open).setup().get();
        assertEquals("客厅", ((TextView) page.findViewById(R.id.tv_room_type)).getText().toString());
    }

    /**
     * Reads the house's rooms from the server; with one room the first is it, and an empty list,
     * as after deletion, gives null.
     */
    private RoomBean serverRoom() throws Exception {
        SignedInHouse.Reply<HttpData<List<RoomBean>>> rooms = new SignedInHouse.Reply<HttpData<List<RoomBean>>>() {};
        LLHttpManager.house_getrooms(new ApplicationLifecycle(), home.house.getHouseSerialNo(), rooms);
        List<RoomBean> list = rooms.await().getData();
        return list.isEmpty() ? null : list.get(0);
    }

    @Test
    public void renamesAndRetypesTheRoom() throws Exception {
        // An empty name is refused with a toast read at once, with no wait; the same dialog helper
        // then saves the new name.
        page.findViewById(R.id.btn_room).performClick();
        RoomManagementActivityTest.confirmEdit("");
        assertEquals("请输入房间名称", ShadowToast.getTextOfLatestToast());
        RoomManagementActivityTest.confirmEdit("大客厅");
        TextView name = page.findViewById(R.id.tv_room_name);
        // The label changes once the server answers, and the server must then hold the new name.
        SignedInHouse.waitFor(() -> "大客厅".equals(name.getText().toString()));
        assertEquals("大客厅", serverRoom().getRoomName());

        // The type screen opens for a result; picking 书房 and saving from its title bar finishes
        // it.
        page.findViewById(R.id.btn_type).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        RoomTypeActivity types = Robolectric.buildActivity(RoomTypeActivity.class, pick.intent).setup().get();
        RoomManagementActivityTest.tapType(types, "书房");
        types.onRightClick(null);
        SignedInHouse.waitFor(types::isFinishing);
        // Type id 5, as the add-room test expects for this type, both on the server and in the
        // local store.
        assertEquals("5", serverRoom().getRoomTypeId());
        assertEquals("5", RoomDBManager.getInstance(page).getRoomBySerialNo(serverRoom().getRoomSerialNo()).getRoomTypeId());
        // The page's type label changes only after the type screen's result is handed back.
        shadowOf(page).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("书房", ((TextView) page.findViewById(R.id.tv_room_type)).getText().toString());
    }

    @Test
    public void keepsOneTypeListWhenRecreated() {
        page.findViewById(R.id.btn_type).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        // recreate() destroys and rebuilds the activity; the type grid's container must still hold
        // one child, so the grid fragment is not added again on restore.
        RoomTypeActivity types = Robolectric.buildActivity(RoomTypeActivity.class, pick).setup().recreate().get();
        assertEquals(1, ((ViewGroup) types.findViewById(R.id.room_type_fragment_container)).getChildCount());
    }

    @Test
    public void setsATakenPhotoAsThePicture() throws Exception {
        // Grants storage and camera permissions first so the photo path starts without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        page.findViewById(R.id.btn_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RoomManagementActivityTest.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "照相");
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // SelectImageActivity is built from the page's request; it starts its own activity for a
        // result, which is answered with a 64 by 48 bitmap in the data extra.
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class, pick.intent).setup().get();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
        // The chain is unwound by hand: the select screen's result goes to the settings page,
        // which saves the picture and then finishes.
        shadowOf(page).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        SignedInHouse.waitFor(page::isFinishing);

        String picture = serverRoom().getPicUrl();
        // The stored URL must start with the stub server's URL and the custom picture path, and
        // the server must hold the file it names.
        assertTrue(picture, picture.startsWith(home.server.getUrl() + "storage/room/custom/custom-"));
        assertNotNull(home.server.picture(picture));
        assertEquals(picture, RoomDBManager.getInstance(page).getRoomBySerialNo(serverRoom().getRoomSerialNo()).getPicUrl());
    }

    @Test
    public void deletesTheRoom() throws Exception {
        // The serial is read before deleting, since serverRoom returns null afterwards.
        String serialNo = serverRoom().getRoomSerialNo();
        page.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog's right button deletes; the page then finishes with RESULT_OK.
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        SignedInHouse.waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertNull(serverRoom());
        assertNull(RoomDBManager.getInstance(page).getRoomBySerialNo(serialNo));
        // Guards that delete_success is not empty, so the toast check cannot pass on two empty
        // strings.
        assertFalse(page.getString(R.string.delete_success).isEmpty());
        assertEquals(page.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksAPictureFromTheGallery() throws Exception {
        // the default pictures the server ships in its bucket (stubs/data/storage/room/default)
        page.findViewById(R.id.btn_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RoomManagementActivityTest.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.room_picture_gallery));
        Intent open = shadowOf(page).getNextStartedActivity();
        RoomGalleryActivity gallery = Robolectric.buildActivity(RoomGalleryActivity.class, open).setup().get();
        androidx.viewpager.widget.ViewPager pager = gallery.findViewById(R.id.view_pager);
        // The pager gets its adapter only after the gallery's request answers.
        SignedInHouse.waitFor(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // the wait dialog of the gallery's request is gone once it has answered
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // Three room types have default pictures, one pager page each.
        assertEquals(3, pager.getAdapter().getCount());
        // the pages in name order (主卧, 书房, 客厅): the room's own type is shown first
        assertEquals(2, pager.getCurrentItem());

        // Scans the pager's built pages and keeps the one whose list has two pictures, taken as
        // the 客厅 page.
        RecyclerView pictures = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.gallery_recycler_view);
            pictures = list != null && list.getAdapter().getItemCount() == 2 ? list : pictures;
        }
        // the picture's row, tapped by its id as the start command does
        pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.room_gallery_item).performClick();
        // The title bar's save then sets the second picture, 2.png, whose path the server and the
        // local store must both hold.
        gallery.onRightClick(null);
        SignedInHouse.waitFor(gallery::isFinishing);
        assertEquals("room/default/客厅/2.png", serverRoom().getPicUrl());
        assertEquals("room/default/客厅/2.png", RoomDBManager.getInstance(page).getRoomBySerialNo(serverRoom().getRoomSerialNo()).getPicUrl());
    }

    @Test
    public void opensTheGalleryAgainFromThePictureSheet() throws Exception {
        // Opens the gallery twice from the picture sheet; SignedInHouse.next must find a
        // RoomGalleryActivity start each time, so the sheet still works after its first use.
        for (int time = 0; time < 2; time++) {
            page.findViewById(R.id.btn_picture).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RoomManagementActivityTest.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.room_picture_gallery));
            SignedInHouse.next(page, RoomGalleryActivity.class);
        }
    }
}
