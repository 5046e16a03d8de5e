/*
 * Exercises the home page's card grid in HomeActivity under Robolectric. Each test builds a
 * StandInHouse on a StubServerRule server. It adds devices and scenes through LLHttpManager calls,
 * each awaited with a SignedInHouse.Reply, and calls home.load() before opening tab 0, so the grid
 * starts from the server's state. The static helpers grid and cards find the HomeSubFragment's
 * RecyclerView and wait for an item count; HomeCardMenuTest reuses cards. Device cards start at
 * position 2, after two leading items, of which position 1 holds the scene strip.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.lay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;
import app.data.store.SceneDBManager;

import com.elravo.api.entity.CreateSceneResult;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;
import com.elravo.phone.widget.setting.DeviceSettingName;
import com.elravo.phone.ui.fragment.HomeSubFragment;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cards on the home: a device card switches the device or opens its controls, a scene card runs the scene on the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Assigned by each test before the helpers run; favouriteLight and favouriteScene read its
     * app, house and server.
     */
    private StandInHouse home;

    /** The home page's card grid as laid out now (null before its page has a view). */
    static RecyclerView grid(HomeActivity activity) {
        // Lays out the decor view first, so the fragment's RecyclerView has bound children when it
        // is inspected.
        lay(activity.getWindow().getDecorView());
        RecyclerView grid = null;
        // Keeps the last HomeSubFragment that has a view among the home fragment's children. If
        // none has a view yet, null comes back and cards keeps waiting.
        for (Fragment f : activity.getHomeFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof HomeSubFragment && f.getView() != null) {
                grid = f.getView().findViewById(R.id.recycler_view);
            }
        }
        return grid;
    }

    /** The home page's card grid, once it holds the given number of items. */
    static RecyclerView cards(HomeActivity activity, int items) throws InterruptedException {
        SignedInHouse.waitFor(() -> {
            RecyclerView grid = grid(activity);
            // Needs both the adapter count and the laid-out child count. After cards(activity, 3)
            // returns, for example, three children exist, so positions 0 to 2 have view holders to
            // fetch.
            return grid != null && grid.getAdapter().getItemCount() == items && grid.getChildCount() >= items;
        });
        RecyclerView grid = grid(activity);
        assertEquals(items, grid.getAdapter().getItemCount());
        return grid;
    }

    /** The scene strip at the top of the home's grid, once its one scene is laid out. */
    private static RecyclerView sceneStrip(HomeActivity activity) throws InterruptedException {
        // Position 1 of the three-item grid is the card holding the scene strip, which is its
        // nested R.id.scene_recycler_view.
        RecyclerView strip = cards(activity, 3).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.scene_recycler_view);
        SignedInHouse.waitFor(() -> {
            lay(activity.getWindow().getDecorView());
            // The strip is laid out again on each poll so that its row binds. Exactly one child
            // means the single scene made by favouriteScene is shown.
            return strip.getChildCount() == 1;
        });
        return strip;
    }

    private String favouriteLight() throws Exception {
        // Uses the first stored room, so the StandInHouse must have been made with at least one
        // room name.
        String room = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        return favourite(home.server.addDevice(home.house.getHouseSerialNo(), room, "Hall light", "breaker_light"));
    }

    /**
     * Marks the device as a favourite on the server through deviceIsFavourite and blocks until the
     * reply arrives. It returns the same serial, so it can wrap addDevice directly.
     */
    private String favourite(String light) throws Exception {
        Map<String, Object> favourite = new HashMap<>();
        favourite.put("deviceSerialNoList", Collections.singletonList(light));
        favourite.put("isFavourite", true);
        SignedInHouse.Reply<HttpData<Void>> done = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.deviceIsFavourite(new ApplicationLifecycle(), favourite, done);
        done.await();
        return light;
    }

    /** A favourite scene whose one task switches the light on; returns its serial number. */
    private String favouriteScene(String light) throws Exception {
        SceneDetailBean.SceneDeviceInstructBean instruct = new SceneDetailBean.SceneDeviceInstructBean();
        instruct.setDeviceItemSerialNo(light);
        SceneDetailBean.DeviceItemStateDataBean state = new SceneDetailBean.DeviceItemStateDataBean();
        // The scene's one task sets the light's status map to power "1".
        // aSceneCardRunsTheSceneOnTheServer later checks that running the scene leaves the light
        // on.
        state.setStatus(Collections.singletonMap("power", "1"));
        instruct.setDeviceItemStateData(state);
        SceneDetailBean.SceneTaskBean task = new SceneDetailBean.SceneTaskBean();
        task.setSceneDeviceInstruct(instruct);
        SceneDetailBean scene = new SceneDetailBean();
        scene.setName("Evening");
        scene.setHouseSerialNo(home.house.getHouseSerialNo());
        scene.setRoomSerialNo(RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo());
        scene.setFavourite(true);
        scene.setSceneTasks(Collections.singletonList(task));
        SignedInHouse.Reply<HttpData<CreateSceneResult>> created = new SignedInHouse.Reply<HttpData<CreateSceneResult>>() {};
        LLHttpManager.sceneCreate(new ApplicationLifecycle(), scene, created);
        created.await();
        return created.result.getData().getCreateSceneDto().getSceneSerialNo();
    }

    /** A dimmer's card switched on from the card shows its brightness at once, with no reload. */
    @Test
    public void aCardShowsItsValueOnceSwitched() throws Exception {
        home = new StandInHouse(server, "13800000073", Collections.singletonList("Hall"));
        String room = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        String lamp = favourite(home.server.addDevice(home.house.getHouseSerialNo(), room, "Desk lamp", "adjustLight"));
        // The house is reloaded after the server-side changes and before the tab opens, so the
        // grid is built from them.
        home.load();
        HomeActivity activity = SignedInHouse.openTab(0);
        // Three items: the two leading items plus the lamp's card at position 2. The switched-off
        // dimmer's value text starts empty.
        View card = cards(activity, 3).findViewHolderForAdapterPosition(2).itemView;
        TextView value = card.findViewById(R.id.tv_value);
        assertEquals("", value.getText().toString());

        card.performClick();
        SignedInHouse.waitFor(() -> DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsOpen());
        // Asserted as soon as the stored device reads open, with no further load, so the card must
        // update from the click alone, to "0%".
        assertEquals("0%", value.getText().toString());
    }

    @Test
    public void aSceneCardRunsTheSceneOnTheServer() throws Exception {
        home = new StandInHouse(server, "13800000072", Collections.singletonList("Hall"));
        String light = favouriteLight();
        favouriteScene(light);
        home.load();
        // The scene has not run yet, so after the load the light is stored as off.
        assertFalse(DeviceDBManager.getInstance(home.app).getDeviceBySerial(light).getIsOpen());
        HomeActivity activity = SignedInHouse.openTab(0);

        RecyclerView strip = sceneStrip(activity);
        strip.getChildAt(0).performClick();
        // Reloads on every poll, because the scene switches the light on the server. An
        // interrupted load counts as not yet.
        SignedInHouse.waitFor(() -> {
            try {
                home.load();
            } catch (InterruptedException e) {
                return false;
            }
            return DeviceDBManager.getInstance(home.app).getDeviceBySerial(light).getIsOpen();
        });
    }

    @Test
    public void aSceneTheServerNoLongerHasFailsOnItsCard() throws Exception {
        home = new StandInHouse(server, "13800000079", Collections.singletonList("Hall"));
        String light = favouriteLight();
        String scene = favouriteScene(light);
        home.load();
        // The scene is deleted on the server after the load, so the home still shows it while the
        // server no longer has it.
        SignedInHouse.Reply<HttpData<Boolean>> deleted = new SignedInHouse.Reply<HttpData<Boolean>>() {};
        LLHttpManager.deleteScene(new ApplicationLifecycle(), Collections.singletonList(scene), deleted);
        deleted.await();
        HomeActivity activity = SignedInHouse.openTab(0);

        RecyclerView strip = sceneStrip(activity);
        strip.getChildAt(0).performClick();
        // The latest popup window's content is read as a TextView, and its text is polled until it
        // equals R.string.exec_failure.
        TextView popup = (TextView) shadowOf(home.app).getLatestPopupWindow().getContentView();
        SignedInHouse.waitFor(() -> activity.getString(R.string.exec_failure).equals(popup.getText().toString()));
        home.load();
        // A fresh load still finds the light off, so nothing ran.
        assertFalse(DeviceDBManager.getInstance(home.app).getDeviceBySerial(light).getIsOpen());
    }

    @Test
    public void aCopiedSceneJoinsTheHomesScenes() throws Exception {
        home = new StandInHouse(server, "13800000080", Collections.singletonList("Hall"));
        String scene = favouriteScene(favouriteLight());
        home.load();
        HomeActivity activity = SignedInHouse.openTab(0);
        RecyclerView strip = sceneStrip(activity);

        // the long-press menu of a scene (the smart tab's scene list opens it) copies the scene
        activity.showSceneLongClickMenu(0, 0, 200, 200, SceneDBManager.getInstance(home.app).getSceneBySerialNo(scene), true);
        // The copy goes to the server. The strip is laid out again and polled until it holds the
        // original and its copy, two items.
        activity.findViewById(R.id.btn_copy).performClick();
        SignedInHouse.waitFor(() -> {
            lay(activity.getWindow().getDecorView());
            return strip.getAdapter().getItemCount() == 2;
        });
        assertEquals(2, strip.getAdapter().getItemCount());
    }

    @Test
    public void theHomeShowsTheFavouritesThenTheDevicesOutsideTheRoomsEachOnce() throws Exception {
        home = new StandInHouse(server, "13800000081", Collections.singletonList("Hall"));
        favouriteLight();
        // A null room puts a device outside the rooms. Porch light is a favourite; Garden light is
        // not.
        favourite(home.server.addDevice(home.house.getHouseSerialNo(), null, "Porch light", "breaker_light"));
        home.server.addDevice(home.house.getHouseSerialNo(), null, "Garden light", "breaker_light");
        home.load();
        HomeActivity activity = SignedInHouse.openTab(0);

        // Five items: two leading items and three device cards, so the names are read from
        // positions 2 to 4.
        RecyclerView grid = cards(activity, 5);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) grid.findViewHolderForAdapterPosition(i + 2).itemView.findViewById(R.id.tv_device_name)).getText().toString();
        }
        // Hall light and Porch light are favourites and Garden light is only outside the rooms.
        // Porch light belongs to both groups yet appears once.
        assertEquals("Hall light, Porch light, Garden light", String.join(", ", names));
    }

    /** A device of the common area renamed in its settings: its home card reads the new name at once. */
    @Test
    public void aCommonAreaDeviceRenamedShowsItsNameOnItsCard() throws Exception {
        home = new StandInHouse(server, "13800000086", Collections.singletonList("Hall"));
        String porch = home.server.addDevice(home.house.getHouseSerialNo(), null, "Porch light", "breaker_light");
        Map<String, Object> common = new HashMap<>(); // moved to the common area (type 2)
        common.put("type", 2);
        common.put("targetSerialNo", home.house.getHouseSerialNo());
        common.put("deviceSerialNoList", Collections.singletonList(porch));
        SignedInHouse.Reply<HttpData<Void>> moved = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.deviceBelong(new ApplicationLifecycle(), common, moved);
        moved.await();
        home.load();
        HomeActivity activity = SignedInHouse.openTab(0);
        // Waiting for three items makes sure the common-area device's card is shown before the
        // rename.
        cards(activity, 3);

        android.content.Intent intent = new android.content.Intent(home.app, DeviceSettingActivity.class).putExtra("serialNo", porch);
        // A DeviceSettingActivity for the porch light is built while the HomeActivity stays open,
        // so the home card has to pick up the rename on its own.
        View settings = org.robolectric.Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get().findViewById(R.id.content);
        // The DeviceSettingName row is searched for inside R.id.content until it appears.
        SignedInHouse.waitFor(() -> SignedInHouse.find(settings, DeviceSettingName.class) != null);
        DeviceSettingName name = SignedInHouse.find(settings, DeviceSettingName.class);
        name.performClick();
        ((EditTextLayout) name.nameEditDialog.findViewById(R.id.edit_name)).getEditText().setText("Attic light");
        name.nameEditDialog.findViewById(R.id.btn_save).performClick();
        SignedInHouse.waitFor(() -> {
            // The grid is looked up afresh on each poll. A missing holder at position 2 counts as
            // not yet.
            RecyclerView.ViewHolder card = grid(activity).findViewHolderForAdapterPosition(2);
            return card != null && "Attic light".equals(((TextView) card.itemView.findViewById(R.id.tv_device_name)).getText().toString());
        });
    }

    @Test
    public void aCardsMenuPinsTheDeviceToTheTopOfTheFavourites() throws Exception {
        home = new StandInHouse(server, "13800000085", Collections.singletonList("Hall"));
        favouriteLight();
        String room = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        String porch = favourite(home.server.addDevice(home.house.getHouseSerialNo(), room, "Porch light", "breaker_light"));
        home.load();
        HomeActivity activity = SignedInHouse.openTab(0);

        // Four items: Hall light at position 2 and Porch light at 3. Long-pressing position 3
        // opens the menu, which counts as open once R.id.btn_topping exists.
        cards(activity, 4).findViewHolderForAdapterPosition(3).itemView.performLongClick();
        SignedInHouse.waitFor(() -> activity.findViewById(R.id.btn_topping) != null);
        activity.findViewById(R.id.btn_topping).performClick();
        SignedInHouse.waitFor(() -> {
            // The pin has worked once Porch light's card is the first device card, at position 2.
            RecyclerView.ViewHolder first = grid(activity).findViewHolderForAdapterPosition(2);
            return first != null && "Porch light".equals(((TextView) first.itemView.findViewById(R.id.tv_device_name)).getText().toString());
        });
        assertEquals(View.GONE, activity.findViewById(R.id.device_item_long_click_container).getVisibility());
        home.load();
        // After a reload, the first active favourite in the store is the porch light, so the
        // server kept the new order.
        assertEquals(porch, DeviceDBManager.getInstance(home.app).getActiveFavourites().get(0).getDeviceSerialNo());
    }
}
