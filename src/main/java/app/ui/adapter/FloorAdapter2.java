/*
 * Lists floors. Each floor row has an optional name header and a more button, plus either a nested
 * list of its rooms (RoomAdapter4) or an add-room button when it has none. Each holder keeps its
 * own nested adapter and reuses it across binds. Tapping a room calls startRoomSetting on the
 * context cast to RoomManagementActivity, so this adapter must be created with that activity as
 * its context, or the tap throws a ClassCastException.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;
import com.elravo.phone.ui.activity.RoomManagementActivity;

import com.hjq.base.BaseRecyclerAdapter;
import app.base.BaseListAdapter;

public final class FloorAdapter2 extends BaseListAdapter<FloorBean> {

    public FloorAdapter2(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FloorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FloorHolder();
    }

    public final class FloorHolder extends BaseViewHolder2 {

        private final View floorLayout;
        private final TextView floorNameView;
        private final View moreButton;
        private final RecyclerView roomRecyclerView;
        private final View addRoomButton;

        private FloorHolder() {
            super(R.layout.room_floor_item);
            floorLayout = findViewById(R.id.floor_layout);
            floorNameView = findViewById(R.id.tv_floor_name);
            moreButton = findViewById(R.id.btn_more);
            roomRecyclerView = findViewById(R.id.room_recycler_view);
            addRoomButton = findViewById(R.id.btn_add_room);
        }

        @Override
        public void bind(int position) {
            FloorBean floor = getItem(position);

            // Floors of type 1 or without a name show no floor header
            if (floor.getType() == 1 || TextUtils.isEmpty(floor.getFloorName())) {
                floorLayout.setVisibility(View.GONE);
            } else {
                floorLayout.setVisibility(View.VISIBLE);
                floorNameView.setText(floor.getFloorName());
            }

            // The tag carries the floor so whatever handles the more button can tell which floor
            // it belongs to.
            moreButton.setTag(floor);

            // A null room list and an empty one are handled the same way: show the add-room button
            // and hide the nested list.
            if (floor.getRooms() == null || floor.getRooms().size() == 0) {
                addRoomButton.setVisibility(View.VISIBLE);
                RoomAdapter4 adapter = (RoomAdapter4) roomRecyclerView.getAdapter();
                if (adapter != null) {
                    // A recycled holder may still hold another floor's rooms, so its nested
                    // adapter is cleared rather than left with stale data.
                    adapter.setData(null);
                }
                roomRecyclerView.setVisibility(View.GONE);
                return;
            }

            RoomAdapter4 adapter = (RoomAdapter4) roomRecyclerView.getAdapter();
            // Only the first bind of a holder creates the nested adapter and layout manager. Later
            // binds reuse the ones already attached to the nested RecyclerView.
            if (adapter == null) {
                adapter = new RoomAdapter4(getContext());
                roomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            adapter.setData(floor.getRooms());
            // The listener is replaced on every bind so it captures this floor. The position it
            // receives is an index into this floor's room list.
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView rv, View itemView, int position) {
                    ((RoomManagementActivity) getContext()).startRoomSetting(floor, floor.getRooms().get(position));
                }
            });
            // Setting the adapter is needed on the first bind; on later binds it sets the same
            // adapter again.
            roomRecyclerView.setAdapter(adapter);

            roomRecyclerView.setVisibility(View.VISIBLE);
            addRoomButton.setVisibility(View.GONE);
        }
    }
}
