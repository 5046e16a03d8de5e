/*
 * Puts DeviceSelectAdapter in a RecyclerView on the Robolectric application and lays it out
 * through SignedInHouse.lay. It clicks the rows' check boxes and checks the adapter's selected
 * count and devices, plus what its select listener reports. The second test drives the adapter
 * only through its setters, with no list at all.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.ui.activity.SignedInHouse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The smart tab's device list: what a tap selects, and the favourites-only view. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSelectAdapterTest {

    /**
     * Only the serial number and the favourite flag differ between devices. The serial number also
     * serves as the name, and every device shares one room, one image and online state.
     */
    private static DeviceBean device(String serialNo, boolean favourite) {
        DeviceBean device = new DeviceBean();
        device.setDeviceSerialNo(serialNo);
        device.setName(serialNo);
        device.setImageUrl("light");
        device.setRoomSerialNo("room-1");
        device.setIsFavourite(favourite);
        device.setIsOnline(true);
        return device;
    }

    private static RecyclerView show(DeviceSelectAdapter adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        SignedInHouse.lay(list);
        return list;
    }

    /** The row's box as the screen shows it after the last change. */
    private static CheckBox box(RecyclerView list, int row) {
        // The list is laid out again on every call, so the box returned shows the adapter's latest
        // state. getChildAt assumes the rows are direct children in adapter order.
        SignedInHouse.lay(list);
        return list.getChildAt(row).findViewById(R.id.checkbox);
    }

    @Test
    public void singleSelectKeepsOneAndReportsWhetherAllAreSelected() {
        DeviceSelectAdapter adapter = new DeviceSelectAdapter(RuntimeEnvironment.getApplication(), true, true);
        List<Boolean> allSelected = new ArrayList<>();
        adapter.setSelectListener(allSelected::add);
        adapter.setDevices(Arrays.asList(device("d1", false), device("d2", true)));
        RecyclerView list = show(adapter);

        box(list, 0).performClick();
        box(list, 1).performClick();
        // Ticking d2 after d1 leaves one selected device, not two, so the second click replaced
        // the first.
        assertEquals(1, adapter.getSelectedCount());
        assertEquals("d2", adapter.getSelectedDevices().get(0).getDeviceSerialNo());
        // unticking the one selected device leaves it selected, and its box ticked
        box(list, 1).performClick();
        assertEquals(1, adapter.getSelectedCount());
        assertTrue(box(list, 1).isChecked());
        // Each of the three clicks produced one report. All three are false, because one selected
        // device out of two is never all of them.
        assertEquals(Arrays.asList(false, false, false), allSelected);

        adapter.setSingleSelect(false);
        // With single select off, d1 joins d2, so both shown devices are selected and the last
        // report turns true.
        box(list, 0).performClick();
        assertEquals(2, adapter.getSelectedCount());
        assertTrue(allSelected.get(allSelected.size() - 1));
    }

    @Test
    public void favouritesViewShowsOnlyFavouritesAndSelectAllCoversTheShownOnes() {
        DeviceSelectAdapter adapter = new DeviceSelectAdapter(RuntimeEnvironment.getApplication(), true, false);
        adapter.setDevices(Arrays.asList(device("d1", false), device("d2", true), device("d3", true)));
        // The favourites-only view leaves d2 and d3. setAllSelected then selects just those two,
        // and the non-favourite d1 stays unselected.
        adapter.setOnlyShowCommon(true);
        assertEquals(2, adapter.getItemCount());
        adapter.setAllSelected(true);
        assertEquals(2, adapter.getSelectedCount());
        assertFalse(adapter.isSelected(device("d1", false)));

        adapter.setOnlyShowCommon(false);
        // Turning the filter off shows all three devices again. It is the setSelectable call below
        // that clears the selection.
        assertEquals(3, adapter.getItemCount());
        // changing the mode drops the selection
        adapter.setSelectable(true);
        assertEquals(0, adapter.getSelectedCount());
    }
}
