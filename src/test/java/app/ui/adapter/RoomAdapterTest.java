package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;
import com.elravo.phone.ui.activity.SignedInHouse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** A floor's room labels: the "all rooms" label, the floor's title, and the room that can't be unticked; the same in the floors' room picker. */
@RunWith(RobolectricTestRunner.class)
public class RoomAdapterTest {

    private static RoomBean room(String serialNo, String name) {
        RoomBean room = new RoomBean();
        room.setRoomSerialNo(serialNo);
        room.setRoomName(name);
        return room;
    }

    private static View label(RecyclerView list, int row) {
        SignedInHouse.lay(list);
        return list.getChildAt(row).findViewById(R.id.tv_room);
    }

    @Test
    public void allRoomsLabelAndFloorTitleFollowTheSelection() {
        FloorBean floor = new FloorBean();
        floor.setFloorSerialNo("f1");
        floor.setFloorName("1F");
        floor.setRooms(Arrays.asList(room("r1", "Hall"), room("r2", "Study")));
        Map<String, RoomBean> selected = new LinkedHashMap<>();
        Map<String, String> titles = new LinkedHashMap<>();
        RoomAdapter adapter = new RoomAdapter(RuntimeEnvironment.getApplication());
        adapter.setFloor(floor, selected, titles);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);

        // the "all rooms" label heads the floor's rooms; a floor with nothing picked is not "all"
        assertEquals(3, adapter.getItemCount());
        assertFalse(label(list, 0).isSelected());

        label(list, 1).performClick();
        assertEquals("Hall", titles.get("f1"));
        label(list, 2).performClick();
        assertTrue(label(list, 0).isSelected());
        assertEquals("1F所有", titles.get("f1"));

        // ticking "all" off clears the floor; then the one room left picked can't be unticked
        label(list, 0).performClick();
        assertTrue(selected.isEmpty());
        label(list, 2).performClick();
        label(list, 2).performClick();
        assertEquals(1, selected.size());
        assertTrue(label(list, 2).isSelected());
    }

    @Test
    public void thePickersLastRoomStaysTickedWhenUnticked() {
        FloorBean floor = new FloorBean();
        floor.setFloorName("1F");
        floor.setRooms(Arrays.asList(room("r1", "Hall"), room("r2", "Study")));
        // several rooms may be picked, none is not allowed
        RoomAdapter6 adapter = new RoomAdapter6(RuntimeEnvironment.getApplication(), false, false);
        adapter.setData(Arrays.asList(floor));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        SignedInHouse.lay(list);
        RecyclerView rooms = list.getChildAt(0).findViewById(R.id.room_recycler_view);
        SignedInHouse.lay(rooms);
        CheckBox hall = rooms.getChildAt(0).findViewById(R.id.checkbox);

        hall.performClick();
        hall.performClick();
        assertEquals(1, adapter.getSelectedRooms().size());
        assertTrue(hall.isChecked());
    }
}
