/*
 * Tests of a room's environment list and the data-source choice screen reached from its rows, run
 * against the stub server. Each test builds a StandInHouse with a single room "Hall", adds a noise
 * sensor to that room on the server and reloads the house. It then opens RoomEnviromentActivity
 * for the hall's serial number and follows the row's data-source button into
 * RoomEnvironmentDataSourceAcitvity through the intent the list started. A successful pick is
 * checked by reloading the house and reading the local homepage store; a failed or empty save is
 * checked by the choice screen staying open.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.store.RoomDBManager;
import app.data.store.SourceHomepageDBManager;

import com.elravo.api.entity.SourceHomepageBean;
import com.elravo.phone.R;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A room's environment readings: one row per measured type, whose data source, picked on its choice screen, the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class RoomEnviromentActivityTest {
    /**
     * JUnit applies the rule around each test; addDevice and stop() are called on it below.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aReadingsPickedDataSourceComesBackWithTheHouse() throws Exception {
        StandInHouse home = new StandInHouse(server, "13800000083", Collections.singletonList("Hall"));
        // The house was made with one room, so index 0 is the hall.
        String hall = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        // The returned device serial is what the saved data source must point to at the end.
        String sensor = server.addDevice(home.house.getHouseSerialNo(), hall, "Noise sensor", "noise_sensor");
        // The house is reloaded after the device is added, so the noise reading appears in the
        // list opened below.
        home.load();

        // The room is passed by serial number under the "roomSerialNo" extra.
        RoomEnviromentActivity activity = Robolectric.buildActivity(RoomEnviromentActivity.class,
                new Intent().putExtra("roomSerialNo", hall)).setup().get();
        RecyclerView list = activity.findViewById(R.id.enviroment_list);
        // Laying out the list first makes findViewHolderForAdapterPosition return a holder instead
        // of null.
        SignedInHouse.lay(list);
        // Only one type is measured in the hall, so the list has one row.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(activity.getString(R.string.noise), ((TextView) row.itemView.findViewById(R.id.tv_enviroment_name)).getText().toString());
        // Before any pick, the row's data source reads not_set.
        assertEquals(activity.getString(R.string.not_set), ((TextView) row.itemView.findViewById(R.id.tv_data_source)).getText().toString());

        row.itemView.findViewById(R.id.btn_data_source).performClick();
        // The choice screen is built from the intent the list activity started, so it gets the
        // same extras.
        RoomEnvironmentDataSourceAcitvity pick = Robolectric.buildActivity(RoomEnvironmentDataSourceAcitvity.class,
                SignedInHouse.next(activity, RoomEnvironmentDataSourceAcitvity.class)).setup().get();
        RecyclerView sensors = pick.findViewById(R.id.recycler_view);
        SignedInHouse.lay(sensors);
        sensors.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The title bar's right view saves the pick; the screen finishing marks a completed save.
        pick.getTitleBar().getRightView().performClick();
        SignedInHouse.waitFor(pick::isFinishing);

        // A second load fetches the house again, so the homepage store reflects what the server
        // kept.
        home.load();
        List<SourceHomepageBean> areas = SourceHomepageDBManager.getInstance(home.app).getHomepagesByRoom(hall);
        assertEquals(1, areas.size());
        assertEquals(sensor, areas.get(0).getDeviceSerialNo());
    }

    /** Offline, a picked data source fails: its wait dialog closes and the choice stays open. */
    @Test
    public void aPickThatFailsOfflineClosesItsWaitDialog() throws Exception {
        RoomEnvironmentDataSourceAcitvity pick = openNoiseSource("13800000301");
        RecyclerView sensors = pick.findViewById(R.id.recycler_view);
        SignedInHouse.lay(sensors);
        sensors.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first wait lets the replies to the sensor pick finish while the server is still up,
        // so only the save meets the stopped server.
        SignedInHouse.waitFor(SignedInHouse::repliesTaken);
        server.stop();
        pick.getTitleBar().getRightView().performClick();
        SignedInHouse.waitFor(SignedInHouse::repliesTaken);
        // Running the main looper for 500 ms lets the failure callback close the wait dialog
        // before the asserts.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(pick.isWaitDialogShowing());
        assertFalse(pick.isFinishing());
    }

    /** Save before a sensor is picked keeps the choice screen open. */
    @Test
    public void savingWithNoSensorPickedStaysOnTheChoice() throws Exception {
        RoomEnvironmentDataSourceAcitvity pick = openNoiseSource("13800000098");
        pick.getTitleBar().getRightView().performClick();
        // With no sensor row clicked, the save click must not finish the screen.
        assertFalse(pick.isFinishing());
    }

    /** A house with a noise sensor in its hall, and the choice screen of the hall's noise reading. */
    private RoomEnvironmentDataSourceAcitvity openNoiseSource(String phone) throws Exception {
        // Repeats the first test's setup without its asserts, ending on the choice screen with no
        // sensor picked.
        StandInHouse home = new StandInHouse(server, phone, Collections.singletonList("Hall"));
        String hall = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        server.addDevice(home.house.getHouseSerialNo(), hall, "Noise sensor", "noise_sensor");
        home.load();

        RoomEnviromentActivity activity = Robolectric.buildActivity(RoomEnviromentActivity.class,
                new Intent().putExtra("roomSerialNo", hall)).setup().get();
        RecyclerView list = activity.findViewById(R.id.enviroment_list);
        SignedInHouse.lay(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_data_source).performClick();
        RoomEnvironmentDataSourceAcitvity pick = Robolectric.buildActivity(RoomEnvironmentDataSourceAcitvity.class,
                SignedInHouse.next(activity, RoomEnvironmentDataSourceAcitvity.class)).setup().get();
        return pick;
    }
}
