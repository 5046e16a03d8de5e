/*
 * Drives the wall switch binding page end to end against the stub server. A house with two wall
 * switches is loaded and the page is opened for one of them. A key and action are picked by
 * simulated finger drags on the bind panel's wheels, and a press of the other switch on the server
 * completes the binding. The saved record is read back through the app's own request and then
 * deleted through the page's confirm dialog. Time only moves as the test idles the main looper,
 * since the choreographer is paused.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SwitchBindAdapter;

import com.contrarywind.view.WheelView;
import com.elravo.api.entity.SwitchBindBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.widget.OperateBindView;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** A wall switch's Switch binding page: a binding is made by the key pressed at home (its key and action picked with a finger on the panel's wheels), saved and listed as chosen, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class SwitchBindActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    /**
     * Reads a device's bindings straight from the server through the app's request, blocking on
     * the Reply, so the asserts see what was stored rather than what the page lists.
     */
    private List<SwitchBindBean> onServer(String deviceSerialNo) throws InterruptedException {
        SignedInHouse.Reply<HttpData<List<SwitchBindBean>>> list = new SignedInHouse.Reply<HttpData<List<SwitchBindBean>>>() {};
        LLHttpManager.getSwitchBind(new ApplicationLifecycle(), deviceSerialNo, list);
        return list.await().getData();
    }

    /** A finger drags the wheel up by an item and lets go, once the panel has risen: the wheel must be on the screen. */
    private static void turnToSecond(SwitchBindActivity page, WheelView wheel) {
        View decor = page.getWindow().getDecorView();
        // Twenty 16 ms steps advance about 320 ms, one frame at a time, so the panel's slide-up
        // has run before the wheel's position is read.
        for (int frame = 0; frame < 20; frame++) { // the panel slides up frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        SignedInHouse.lay(decor);
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        // The drag starts at the wheel's centre in window coordinates, because the events are
        // dispatched to the decor view, which covers the window.
        float x = at[0] + wheel.getWidth() / 2f;
        float y = at[1] + wheel.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN is at the centre, and MOVE and UP are a fifth of the wheel's height higher. For
            // a 500-pixel wheel that drags from y to y - 100, which moves the wheel on by one
            // item.
            float to = action == MotionEvent.ACTION_DOWN ? y : y - wheel.getHeight() / 5f;
            decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, to, 0));
        }
        // 300 ms gives the wheel time to finish scrolling onto its new item before the next step
        // reads or turns it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aBindingIsMadeByAKeyPressedAtHomeListedAndDeleted() throws Exception {
        ShadowChoreographer.setPaused(true); // the bind countdown runs as time passes, as on a phone
        home = new StandInHouse(server, "13800000096", Collections.singletonList("Hall"));
        // Only the first switch's serial is kept, because the page binds from that device; the
        // second is later pressed by its name to make the binding.
        String keys = home.server.addDevice(home.house.getHouseSerialNo(), "", "Hall keys", "wall_switch2");
        home.server.addDevice(home.house.getHouseSerialNo(), "", "Bed keys", "wall_switch1");
        // load comes after both devices are added, so the app's home data holds them.
        home.load();
        SwitchBindActivity.startForDevice(home.app, keys, home.house.getHouseSerialNo(), "wall_switch2", 0);
        // startForDevice only starts an intent; the page is built from that same intent so it gets
        // the device's extras.
        SwitchBindActivity page = Robolectric.buildActivity(SwitchBindActivity.class, shadowOf(home.app).getNextStartedActivity()).setup().get();
        OperateBindView bind = page.findViewById(R.id.operate_bind_view);
        RecyclerView list = page.findViewById(R.id.recycler_view);

        page.findViewById(R.id.add_switch_binding).performClick();
        View countdown = bind.findViewById(R.id.operate_switch_countdown);
        assertFalse(countdown.isShown()); // the picker shows, the countdown waits
        turnToSecond(page, bind.findViewById(R.id.switch_wheel_view)); // Key 2
        turnToSecond(page, bind.findViewById(R.id.switch_operate_wheel_view)); // Switch off
        bind.findViewById(R.id.button_ok).performClick();
        assertTrue(countdown.isShown() && !bind.findViewById(R.id.button_ok).isShown());
        // The server press is made only once the panel holds a coreId.
        SignedInHouse.waitFor(() -> bind.coreId != null);
        home.server.press(null, "Bed keys");
        SignedInHouse.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        SwitchBindBean saved = onServer(keys).get(0);
        assertEquals("Bed keys", saved.getSwitchName());
        // Key 2 and Switch off, each picked one wheel item from the top, are stored as actionType
        // 2 and bindActionType 0.
        assertEquals(2, saved.getActionType());
        assertEquals(0, saved.getBindActionType());
        assertEquals("Switch off", ((SwitchBindAdapter) list.getAdapter()).getItem(0).getBindActionName());

        // The delete button exists only once the row is laid out, so each poll lays the window out
        // again before looking for it.
        SignedInHouse.waitFor(() -> {
            SignedInHouse.lay(page.getWindow().getDecorView());
            return page.findViewById(R.id.btn_delete) != null;
        });
        page.findViewById(R.id.btn_delete).performClick();
        // Delete first asks for confirmation; the dialog's right button confirms it.
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        SignedInHouse.waitFor(() -> page.findViewById(R.id.empty_group).getVisibility() == View.VISIBLE);
        // The server, not only the page, must be left with no binding for the device.
        assertEquals(0, onServer(keys).size());
    }
}
