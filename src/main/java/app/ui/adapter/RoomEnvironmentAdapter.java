/*
 * Lists rooms. Each room row shows its floor and room label and a nested list of environmental
 * types (EnvironmentalTypeAdapter). Each holder creates its nested adapter once and reuses it.
 * Tapping a type opens a detail page chosen by the type's number. The intent carries the type, the
 * room and the device, so the page knows what to show.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;
import com.elravo.phone.bean.RoomEnvironmentalTypeBean;
import com.elravo.phone.ui.activity.AirQualityActivity;
import com.elravo.phone.ui.activity.HumanBodyInductionActivity;
import com.elravo.phone.ui.activity.HumanPresenceInductionActivity;
import com.elravo.phone.ui.activity.HumidityActivity;
import com.elravo.phone.ui.activity.NoiseActivity;
import com.elravo.phone.ui.activity.TemperatureActivity;

import com.hjq.base.BaseRecyclerAdapter;
import app.base.BaseListAdapter;

public final class RoomEnvironmentAdapter extends BaseListAdapter<RoomEnvironmentalTypeBean> {

    public RoomEnvironmentAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomEnvironmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomEnvironmentHolder();
    }

    public final class RoomEnvironmentHolder extends BaseViewHolder2 {

        private final TextView floorRoomLabel;
        private final RecyclerView deviceRecyclerView;

        private RoomEnvironmentHolder() {
            super(R.layout.item_room_environmental_type);
            floorRoomLabel = findViewById(R.id.tv_floor_room);
            deviceRecyclerView = findViewById(R.id.device_recycler_view);
        }

        @Override
        public void bind(int position) {
            RoomEnvironmentalTypeBean data = getItem(position);

            floorRoomLabel.setText(data.getFloorRoomName());

            // The nested adapter is created on a holder's first bind only. Later binds reuse the
            // one already attached.
            EnvironmentalTypeAdapter adapter = (EnvironmentalTypeAdapter) deviceRecyclerView.getAdapter();
            if (adapter == null) {
                adapter = new EnvironmentalTypeAdapter(getContext());
                deviceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }

            // Replacing the data lets a recycled holder show this room's types instead of those of
            // the room it held before.
            adapter.setData(data.getEnvironmentalTypes());
            // The listener is replaced on every bind so that data refers to this room when the
            // intent extras are filled.
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView rv, View itemView, int position) {
                    // The type is read from the nested adapter's own data at the tapped position.
                    RoomEnvironmentalTypeBean.EnvironmentalType type = ((EnvironmentalTypeAdapter) rv.getAdapter()).getData().get(position);
                    // Each environmental type opens its own detail page; unknown types open nothing
                    Intent intent = null;
                    // For example, type 2 opens the temperature page, and 12, 13 or 14 open the
                    // noise page. Ten values open the presence page: 10 and 16 through 24. Any
                    // other value leaves intent null.
                    switch (type.getType()) {
                        case 2:
                            intent = new Intent(getContext(), TemperatureActivity.class);
                            break;
                        case 3:
                            intent = new Intent(getContext(), HumidityActivity.class);
                            break;
                        case 5:
                            intent = new Intent(getContext(), AirQualityActivity.class);
                            break;
                        case 9:
                            intent = new Intent(getContext(), HumanBodyInductionActivity.class);
                            break;
                        case 13:
                        case 12:
                        case 14:
                            intent = new Intent(getContext(), NoiseActivity.class);
                            break;
                        case 16:
                        case 21:
                        case 10:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 24:
                        case 22:
                        case 23:
                            intent = new Intent(getContext(), HumanPresenceInductionActivity.class);
                            break;
                    }

                    if (null != intent) {
                        // The extras pass the numeric type, the room (label and serial number) and
                        // the device (serial number and name). is_indoor is always true from this
                        // list.
                        intent.putExtra("environmentalType", type.getType());
                        intent.putExtra("is_indoor", true);
                        intent.putExtra("floor_room_name", data.getFloorRoomName());
                        intent.putExtra("room_serial_no", data.getRoomSerialNo());
                        intent.putExtra("device_serial_no", type.getDeviceSerialNo());
                        intent.putExtra("device_name", type.getDeviceName());
                        // The activity starts from the holder's context.
                        getContext().startActivity(intent);
                    }
                }
            });
            deviceRecyclerView.setAdapter(adapter);
        }

    }
}
