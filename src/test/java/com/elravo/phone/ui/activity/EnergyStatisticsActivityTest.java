/*
 * Checks the energy statistics screen against metered use on the stub server. Lamp readings of 2
 * today, 3 yesterday and 5 ten days ago produce three totals, 2.00, 5.00 and 10.00, with no bill
 * until a price exists. A flat price is then saved on the bill page, and pausing and resuming the
 * statistics screen reloads the bills at that price. A date range opens the detail screen with one
 * entry per day. A second test limits the totals to one room's devices through the area dialog.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.EditTextLayout;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnergyStatisticsActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    /**
     * Reads a TextView found by id inside one of the three total blocks.
     */
    private static String text(View root, int item, int id) {
        return ((TextView) root.findViewById(item).findViewById(id)).getText().toString();
    }

    /**
     * The mine tab's energy panel opens the statistics of the house's metered use; a flat price set on
     * the bill page makes the bills, and a date range opens the use day by day.
     */
    @Test
    public void theHousesUseIsBilledAtThePriceSetAndShownDayByDay() throws Exception {
        HomeActivity home = SignedInHouse.mineTab(server, "13800000043");
        String lamp = server.addDevice(AppApplication.getInstance().getHouseSerialNo(), null, "Lamp", "light");
        LocalDate today = LocalDate.now();
        // Readings are placed so each total holds a different sum: 2 for today, 2+3=5 with
        // yesterday, and 2+3+5=10 with ten days ago.
        server.meter(lamp, today + "T00:00", 2);
        server.meter(lamp, today.minusDays(1) + "T20:00", 3);
        server.meter(lamp, today.minusDays(10) + "T20:00", 5);

        home.findViewById(R.id.energy_consumption_ly).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<EnergyStatisticsActivity> controller =
                Robolectric.buildActivity(EnergyStatisticsActivity.class, open).setup();
        EnergyStatisticsActivity statistics = controller.get();
        View page = statistics.getWindow().getDecorView();
        SignedInHouse.waitFor(() -> "2.00".equals(text(page, R.id.energy_item_1, R.id.electricity)));
        assertEquals("5.00", text(page, R.id.energy_item_2, R.id.electricity));
        assertEquals("10.00", text(page, R.id.energy_item_3, R.id.electricity));
        // No price is saved yet, so the largest total is billed at 0.00.
        assertEquals("0.00", text(page, R.id.energy_item_3, R.id.e_bill));

        // the bill page: a flat price of 0.5 a kWh, saved
        statistics.onRightClick(null);
        EnergyDillActivity bill = Robolectric.buildActivity(EnergyDillActivity.class,
                shadowOf(statistics).getNextStartedActivity()).setup().get();
        SignedInHouse.waitFor(() -> EnergyDillActivityTest.priceLoaded(bill));
        bill.findViewById(R.id.e_bill_set).performClick();
        Dialog priceDialog = ShadowDialog.getLatestDialog();
        ((EditTextLayout) priceDialog.findViewById(R.id.edit_name)).getEditText().setText("0.5");
        priceDialog.findViewById(R.id.btn_save).performClick();
        bill.onRightClick(null);
        SignedInHouse.waitFor(bill::isFinishing);

        // Pausing and resuming makes the screen reload, so it picks up the new price: 2×0.5=1.00,
        // 5×0.5=2.50 and 10×0.5=5.00.
        controller.pause().resume();
        SignedInHouse.waitFor(() -> "1.00".equals(text(page, R.id.energy_item_1, R.id.e_bill)));
        assertEquals("2.50", text(page, R.id.energy_item_2, R.id.e_bill));
        assertEquals("5.00", text(page, R.id.energy_item_3, R.id.e_bill));

        // yesterday to today, day by day
        statistics.findViewById(R.id.select_date).performClick();
        // Saves the range from yesterday to today straight through the calendar dialog's callback,
        // which starts the detail screen.
        statistics.calendarDialog.onSave(today.minusDays(1).toString(), today.toString());
        EnergyStatisticsDetailActivity detail = Robolectric.buildActivity(EnergyStatisticsDetailActivity.class,
                shadowOf(statistics).getNextStartedActivity()).setup().get();
        SignedInHouse.waitFor(() -> detail.adapter.getData().size() == 2);
        // The days come oldest first: yesterday has 3 kWh and a bill of 1.5 at 0.5 a kWh, and
        // today's bill is 1.
        assertEquals(1.5f, detail.adapter.getData().get(0).bill, 0.001f);
        assertEquals(3f, detail.adapter.getData().get(0).elec, 0.001f);
        assertEquals(1f, detail.adapter.getData().get(1).bill, 0.001f);
        assertEquals(statistics.getString(R.string.whole_house), ((TextView) detail.findViewById(R.id.area)).getText().toString());
    }

    /** A room chosen in the area dialog limits the statistics to that room's devices. */
    @Test
    public void aChosenRoomLimitsTheStatisticsToItsDevices() throws Exception {
        home = new StandInHouse(server, "13800000046", java.util.Arrays.asList("Kitchen", "Bedroom"));
        String kitchen = null;
        // Looks up the Kitchen room's serial number from the locally stored rooms.
        for (com.elravo.api.entity.RoomBean room : app.data.store.RoomDBManager.getInstance(home.app).getRoomsByHouse(home.house.getHouseSerialNo())) {
            if ("Kitchen".equals(room.getRoomName())) {
                kitchen = room.getRoomSerialNo();
            }
        }
        String today = LocalDate.now() + "T08:00";
        // Oven in the Kitchen with 4 and Heater in no room with 6, so the whole house totals
        // 10.00.
        home.server.meter(home.server.addDevice(home.house.getHouseSerialNo(), kitchen, "Oven", "light"), today, 4);
        home.server.meter(home.server.addDevice(home.house.getHouseSerialNo(), null, "Heater", "light"), today, 6);
        EnergyStatisticsActivity statistics = Robolectric.buildActivity(EnergyStatisticsActivity.class).setup().get();
        View page = statistics.getWindow().getDecorView();
        SignedInHouse.waitFor(() -> "10.00".equals(text(page, R.id.energy_item_1, R.id.electricity)));

        statistics.findViewById(R.id.select_areas).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A dialog is not laid out on its own in the test, so it is measured and laid out by hand
        // so that its room rows exist and can be found by text.
        dialog.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        dialog.layout(0, 0, 1080, 1920);
        withText(dialog, "Kitchen").performClick();
        dialog.findViewById(R.id.save).performClick();

        // With only the Kitchen chosen, just the oven's 4 is counted, both in the first total and
        // in the third.
        SignedInHouse.waitFor(() -> "4.00".equals(text(page, R.id.energy_item_1, R.id.electricity)));
        assertEquals("4.00", text(page, R.id.energy_item_3, R.id.electricity));
    }
}
