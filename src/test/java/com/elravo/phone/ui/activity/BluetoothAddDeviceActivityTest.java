/*
 * Tests BluetoothAddDeviceActivity against the stub server, where bluetoothInRange and
 * bluetoothOutOfRange decide which gateways hear which devices. scanned waits for the scan-again
 * button as the sign the scan has returned, and lays out the list so its rows exist. row reads a
 * view from the first row. Outcomes are read from the local device table and from a row's added,
 * failed and retry views.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Adding a Bluetooth device: the house's gateway scans for it on the server's request, the
 * device found is listed, and its add button has the gateway add it to the house.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class)
public class BluetoothAddDeviceActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;
    /**
     * Serial number of the house's first gateway, added in setUp before any scan runs.
     */
    private String gateway;

    @Before
    public void setUp() throws Exception {
        home = new StandInHouse(server, "13800000071", Collections.singletonList("Hall"));
        gateway = home.server.addController(home.house.getHouseSerialNo(), null, "Gateway", "gateway");
        home.server.bluetoothInRange("BT-00A1", "Desk lamp", "breaker_light", gateway);
    }

    /** The scanned devices' list, once the gateway's scan has come back. */
    private static RecyclerView scanned(BluetoothAddDeviceActivity activity) throws InterruptedException {
        SignedInHouse.waitFor(() -> activity.findViewById(R.id.btn_scan_again).getVisibility() == View.VISIBLE);
        RecyclerView list = activity.findViewById(R.id.device_recycler_view);
        // Measuring with zero (unspecified) specs and laying out at 1000 by 2000 makes the
        // RecyclerView bind its rows, so findViewHolderForAdapterPosition can return them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static View row(RecyclerView list, int id) {
        // Always adapter position 0, the first device listed.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private List<DeviceBean> devices() {
        return DeviceDBManager.getInstance(home.app).getAllDevicesSorted();
    }

    @Test
    public void theFoundDeviceIsAddedToTheHouse() throws Exception {
        BluetoothAddDeviceActivity activity = Robolectric.buildActivity(BluetoothAddDeviceActivity.class).setup().get();
        RecyclerView list = scanned(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row shows the device's serial number after an ID: prefix.
        assertEquals("ID:BT-00A1", ((android.widget.TextView) row(list, R.id.tv_device_id)).getText().toString());

        row(list, R.id.btn_add).performClick();
        SignedInHouse.waitFor(() -> devices().size() == 1);
        assertEquals("Desk lamp", devices().get(0).getName());
        assertEquals("breaker_light", devices().get(0).getDeviceType());
        // Polled separately, since the added mark can turn visible after the device is already
        // stored.
        SignedInHouse.waitFor(() -> row(list, R.id.tv_added).getVisibility() == View.VISIBLE);
    }

    /** A second device added while the first is still being added: both reach the house. */
    @Test
    public void twoDevicesAddedOneAfterTheOtherAreBothAdded() throws Exception {
        home.server.bluetoothInRange("BT-00A2", "Bed lamp", "breaker_light", gateway);
        BluetoothAddDeviceActivity activity = Robolectric.buildActivity(BluetoothAddDeviceActivity.class).setup().get();
        RecyclerView list = scanned(activity);
        row(list, R.id.btn_add).performClick();
        // The second add is tapped straight after the first, without waiting. Both devices must
        // still end up in the table.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_add).performClick();
        SignedInHouse.waitFor(() -> devices().size() == 2);
    }

    /** What a screen that shows the house's devices hears. */
    public static class DeviceScreen {
        /**
         * Counts RefreshDeviceListEvent deliveries while this object is registered on the default
         * EventBus.
         */
        int refreshed;

        @org.greenrobot.eventbus.Subscribe
        public void onRefresh(com.elravo.phone.event.RefreshDeviceListEvent event) {
            refreshed++;
        }
    }

    /** Two gateways hear the device: a tap on the second's row picks it, the device hangs on it, and the device screens are told. */
    @Test
    public void theGatewayWhoseRowIsTappedGetsTheDevice() throws Exception {
        String second = home.server.addController(home.house.getHouseSerialNo(), null, "Gateway B", "gateway");
        // Both gateways now hear BT-00A1, so adding it opens a dialog to choose one.
        home.server.bluetoothInRange("BT-00A1", "Desk lamp", "breaker_light", gateway, second);
        DeviceScreen screen = new DeviceScreen();
        org.greenrobot.eventbus.EventBus.getDefault().register(screen);
        BluetoothAddDeviceActivity activity = Robolectric.buildActivity(BluetoothAddDeviceActivity.class).setup().get();
        row(scanned(activity), R.id.btn_add).performClick();
        android.app.Dialog dialog = SignedInHouse.dialogHolding(R.id.gateway_recycler_view);
        RecyclerView gateways = dialog.findViewById(R.id.gateway_recycler_view);
        gateways.measure(0, 0);
        gateways.layout(0, 0, 1000, 2000);
        // Position 1 is the second gateway in the dialog's list, the one the last assertion
        // expects the device to hang on.
        gateways.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.btn_save).performClick();
        // Both the stored device and at least one refresh event are awaited. The screen is
        // unregistered straight after, so it hears no later events.
        SignedInHouse.waitFor(() -> devices().size() == 1 && screen.refreshed > 0);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(screen);
        assertEquals(second, devices().get(0).getControllerSerialNo());
    }

    /** A device gone out of the gateway's reach before it is added fails; once back, a retry adds it. */
    @Test
    public void aDeviceOutOfReachFailsAndIsRetried() throws Exception {
        BluetoothAddDeviceActivity activity = Robolectric.buildActivity(BluetoothAddDeviceActivity.class).setup().get();
        RecyclerView list = scanned(activity);
        // Put out of reach after the scan has listed it, so the add itself must fail.
        home.server.bluetoothOutOfRange("BT-00A1");

        row(list, R.id.btn_add).performClick();
        SignedInHouse.waitFor(() -> row(list, R.id.btn_retry).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(list, R.id.tv_failed).getVisibility());
        assertTrue(devices().isEmpty());

        // Back in reach of the same gateway, so a retry on the same row must add it.
        home.server.bluetoothInRange("BT-00A1", "Desk lamp", "breaker_light", gateway);
        row(list, R.id.btn_retry).performClick();
        SignedInHouse.waitFor(() -> devices().size() == 1);
        assertEquals("Desk lamp", devices().get(0).getName());
    }
}
