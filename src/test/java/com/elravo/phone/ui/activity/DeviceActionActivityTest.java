/*
 * Builds scene device actions through DeviceActionActivity. A scene is put in SceneDetailStore,
 * the house's one device is picked from the list, and its shot view is tapped and saved in the
 * dialog that opens. The saved task is read back from the same SceneDetailBean object the test
 * stored, so saving must write into it in place. tap sends a down and an up event 50 ms apart at
 * view coordinates.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.lay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.SceneDetailStore;

import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.ui.shotview.BFCurtainShotView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A scene's device action, picked from the mission devices and set in the device's shot view. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    /**
     * After runs even when a test fails, so a scene left in the store by one test does not reach
     * the next.
     */
    @After
    public void tearDown() throws Exception {
        // the scene editor that puts a scene in the store clears it when it ends; this test stands in for it
        SceneDetailStore.clear(1);
    }

    /**
     * A down and an up at the same point, 50 ms apart in event time, so the view reads them as a
     * tap rather than a drag.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Set by shotViewOf, so each test can read what saving wrote and compare it with the device
     * serial.
     */
    private SceneDetailBean scene;
    private String device;

    /** The device's shot view, in the dialog that picking it, the house's one mission device, opens. */
    private Dialog shotViewOf(String deviceType) throws Exception {
        // Each test adds exactly one device, which is why the list is awaited at a count of 1.
        device = home.server.addDevice(home.house.getHouseSerialNo(), null, "Hall device", deviceType);
        home.load();
        scene = new SceneDetailBean();
        scene.setSceneType(1);
        // The task list starts empty, so the saved action is the only task, read at index 0.
        scene.setSceneTasks(new ArrayList<>());
        SceneDetailStore.put(scene);
        Intent intent = new Intent(home.app, DeviceActionActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("sceneType", 1);
        DeviceActionActivity activity = Robolectric.buildActivity(DeviceActionActivity.class, intent).setup().get();
        RecyclerView devices = activity.findViewById(R.id.device_list);
        // The list fills once the devices arrive, and is then laid out so a view holder exists for
        // position 0.
        SignedInHouse.waitFor(() -> devices.getAdapter().getItemCount() == 1);
        lay(devices);

        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is laid out so the shot view's controls have real sizes for the coordinate
        // taps.
        lay(dialog.getWindow().getDecorView());
        return dialog;
    }

    /** A bofu curtain gets the stroke and angle view; the bar's position is stored inverted as the stroke. */
    @Test
    public void aCurtainsStrokeIsStoredInverted() throws Exception {
        home = new StandInHouse(server, "13800000081", Collections.singletonList("Hall"));
        Dialog dialog = shotViewOf("bofu_windowcurtains");
        View shotView = ((ViewGroup) dialog.findViewById(R.id.device_content)).getChildAt(0);
        assertTrue(shotView instanceof BFCurtainShotView);
        // a tap at the middle draws the curtain fully: bar at 100, stroke 0
        View stroke = shotView.findViewById(R.id.curtain_seek);
        tap(stroke, stroke.getWidth() / 2f, stroke.getHeight() / 2f);
        dialog.findViewById(R.id.save).performClick();

        // Saving appended the task to the stored scene's list in place.
        SceneDetailBean.SceneDeviceInstructBean task = scene.getSceneTasks().get(0).getSceneDeviceInstruct();
        assertEquals(device, task.getDeviceItemSerialNo());
        // The bar's 100 is stored as a stroke of 100 - 100 = 0.
        assertEquals("0", task.getDeviceItemStateData().getStatus().get("strokepercentage"));
    }

    /** A 9-key remote's shot view lays out its nine keys (keys 2 to 10): the bottom middle one is key 9. */
    @Test
    public void aNineKeyRemotesShotViewOffersItsNineKeys() throws Exception {
        home = new StandInHouse(server, "13800000082", Collections.singletonList("Hall"));
        Dialog dialog = shotViewOf("infra-red_key_9");
        View keys = dialog.findViewById(R.id.btn_view);
        // Half the width and 0.7 of the height fall in the bottom third's middle, on the 3×3 grid
        // of keys 2 to 10, whose bottom row is 8, 9 and 10.
        tap(keys, keys.getWidth() / 2f, keys.getHeight() * 0.7f);
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.save).performClick();

        // irctrl holds the tapped key's number as a string.
        assertEquals("9", scene.getSceneTasks().get(0).getSceneDeviceInstruct().getDeviceItemStateData().getStatus().get("irctrl"));
    }
}
