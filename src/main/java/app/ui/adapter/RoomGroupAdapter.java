/*
 * Shows groups, each a map with a "name" title and a "data" list of maps that fills a nested
 * RoomAdapter5 list. Each holder creates its inner list and adapter once and refills them on every
 * bind. Clicking an inner row passes that row's map, the group's position and the row's position
 * to openKeyEditor on the hosting PanelQRResultActivity.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;
import com.hjq.base.BaseRecyclerAdapter;

import com.elravo.phone.R;
import com.elravo.phone.ui.activity.PanelQRResultActivity;

import java.util.List;
import java.util.Map;

public class RoomGroupAdapter extends BaseListAdapter<Map> {
    public RoomGroupAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomGroupViewHolder();
    }

    public final class RoomGroupViewHolder extends BaseViewHolder2 {
        private final TextView titleView = findViewById(R.id.tv_floor_name);
        private final RecyclerView roomRecyclerView = findViewById(R.id.room_recycler_view);
        private final RoomAdapter5 roomAdapter;

        /**
         * The inner layout manager and adapter are built once per holder and reused across binds.
         */
        private RoomGroupViewHolder() {
            super(R.layout.panel_qr_result_item);
            roomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            roomAdapter = new RoomAdapter5(getContext());
            roomRecyclerView.setAdapter(roomAdapter);
            roomAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    Map key = roomAdapter.getItem(position);
                    // The group position is read at click time, so it matches the group the holder
                    // shows now. The cast below requires the context to be a
                    // PanelQRResultActivity.
                    int floorPosition = getViewHolderPosition();
                    ((PanelQRResultActivity)getContext()).openKeyEditor(key, floorPosition, position);
                }
            });
        }

        @Override
        public void bind(int position) {
            Map room = getItem(position);
            titleView.setText(room.get("name").toString());
            // "data" must hold a List of maps; each bind replaces the inner adapter's data with
            // it.
            roomAdapter.setData((List<Map>) room.get("data"));
        }
    }
}
