package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;
import app.data.store.SourceHomepageDBManager;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.SourceHomepageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A room's environment readings: one row per measured type, each opening the choice of its data source. */
@RunWith(RobolectricTestRunner.class)
public class RoomEnviromentActivityTest {

    @Test
    public void listsTheRoomsReadingsAndOpensTheirDataSource() {
        DeviceBean sensor = new DeviceBean();
        sensor.setDeviceSerialNo("N1");
        sensor.setName("Noise sensor");
        sensor.setRoomSerialNo("RE1");
        sensor.setEnvironmentType(12);
        DeviceDBManager.getInstance(RuntimeEnvironment.getApplication()).saveDevice(sensor);

        RoomEnviromentActivity activity = Robolectric.buildActivity(RoomEnviromentActivity.class,
                new Intent().putExtra("roomSerialNo", "RE1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.enviroment_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(activity.getString(R.string.noise), ((TextView) row.itemView.findViewById(R.id.tv_enviroment_name)).getText().toString());
        assertEquals(activity.getString(R.string.not_set), ((TextView) row.itemView.findViewById(R.id.tv_data_source)).getText().toString());

        row.itemView.findViewById(R.id.btn_data_source).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomEnvironmentDataSourceAcitvity.class.getName(), next.getComponent().getClassName());
        assertEquals("RE1", next.getStringExtra("room_serial_no"));
        assertEquals(12, next.getIntExtra("environment_type", 0));
    }

    /** A reading's data source, as its choice screen sends it, is kept by the server and comes back with the house's data. */
    @Test
    public void aChosenDataSourceComesBackWithTheHouse() throws Exception {
        StandInHouse home = new StandInHouse("13800000083", Collections.singletonList("Hall"));
        String hall = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        String sensor = home.server.addDevice(home.house.getHouseSerialNo(), hall, "Noise sensor", "noise_sensor");
        Map<String, Object> params = new HashMap<>();
        params.put("roomSerialNo", hall);
        params.put("areaType", 1);
        params.put("deviceSerialNo", sensor);
        params.put("areaShowType", 12);
        params.put("isHomePage", Boolean.TRUE);
        params.put("houseSerialNo", home.house.getHouseSerialNo());
        SignedInHouse.Reply<HttpData<SourceHomepageBean>> added = new SignedInHouse.Reply<HttpData<SourceHomepageBean>>() {};
        LLHttpManager.addRoomEnvironemnt(new ApplicationLifecycle(), params, added);
        added.await();
        home.load();
        List<SourceHomepageBean> areas = SourceHomepageDBManager.getInstance(home.app).getHomepagesByRoom(hall);
        home.stop();
        assertEquals(1, areas.size());
        assertEquals(sensor, areas.get(0).getDeviceSerialNo());
    }
}
