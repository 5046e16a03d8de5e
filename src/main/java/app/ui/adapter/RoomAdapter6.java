/*
 * Shows floors, each with its own nested RoomSelectAdapter listing that floor's rooms, and
 * collects the chosen rooms of all floors in roomMap. Every nested adapter is given this same map
 * on bind, so a choice on any floor lands in one place. When a nested adapter reports a change,
 * onRoomSelected redraws all floors. In single-select mode, choosing a room on one floor clears
 * the shared map, and the redraw then unticks the room on the other floor. canBeEmpty is copied to
 * a nested adapter on creation and on each bind, singleSelect only on creation.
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

import app.base.BaseListAdapter;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *  描述：勾选房间或者楼层
 */

public class RoomAdapter6 extends BaseListAdapter<FloorBean> {

    //存放房间
    private Map<String, RoomBean> roomMap = new LinkedHashMap<>();

    //可以为空
    private boolean canBeEmpty = false;
    //是否单选
    private boolean singleSelect = false;

    public RoomAdapter6(Context context) {
        super(context);
    }

    public RoomAdapter6(@NonNull @NotNull Context context, boolean canBeEmpty, boolean isSingleSelect) {
        super(context);
        this.canBeEmpty = canBeEmpty;
        this.singleSelect = isSingleSelect;
    }

    public void setCanBeEmpty(boolean canBeEmpty) {
        this.canBeEmpty = canBeEmpty;
        notifyDataSetChanged();
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        notifyDataSetChanged();
    }

    public void clearRooms()
    {
        roomMap.clear();
        notifyDataSetChanged();
    }

    public Map<String, RoomBean> getRoomMap() {
        return roomMap;
    }

    /**
     * Returns the rooms in the order they were chosen; the null check covers a null map passed to
     * setRoomMap.
     */
    public List<RoomBean> getSelectedRooms() {
        List<RoomBean> roomBeans = new ArrayList<>();
        if (roomMap==null)
            return roomBeans;
        for (String key :
                roomMap.keySet()) {
            roomBeans.add(roomMap.get(key));
        }
        return roomBeans;
    }

    /**
     * Replaces the map without a redraw; nested adapters pick up the new map the next time their
     * floor row is bound.
     */
    public void setRoomMap(Map<String, RoomBean> roomMap) {
        this.roomMap = roomMap;
    }

    @NonNull
    @Override
    public FloorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FloorViewHolder();
    }

    /**
     * The argument is not used: the shared map already holds the change, so a full redraw is
     * enough to make every floor reflect it.
     */
    public void onRoomSelected(Map<String, RoomBean> selectBean) {
        notifyDataSetChanged();
    }

    public final class FloorViewHolder extends BaseViewHolder2 {

        private final TextView floorNameView;

        private final RecyclerView roomRecyclerView;

        private final RoomSelectAdapter roomAdapter;

        private FloorViewHolder() {
            super(R.layout.room_floor_select_item);

            floorNameView = findViewById(R.id.tv_floor_name);
            roomRecyclerView = findViewById(R.id.room_recycler_view);

            roomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // 适配器配置
            roomAdapter = new RoomSelectAdapter(getContext()) {
                @Override
                public void onSelectionChanged(Map<String, RoomBean> selectRooms) {
                    super.onSelectionChanged(selectRooms);
                    onRoomSelected(selectRooms);
                }
            };
            roomAdapter.setCanBeEmpty(canBeEmpty);
            roomAdapter.setSingleSelect(singleSelect);
            roomRecyclerView.setAdapter(roomAdapter);

        }

        @Override
        public void bind(int position) {
            FloorBean entity = getItem(position);

            // Floors of type 1 or with no name show no header, only their rooms.
            if (entity.getType() == 1 || TextUtils.isEmpty(entity.getFloorName()))
                floorNameView.setVisibility(View.GONE);
            else {
                floorNameView.setVisibility(View.VISIBLE);
                floorNameView.setText(entity.getFloorName());
            }
            // The shared map is set before the rooms so the rebound rows read their checked state
            // from it.
            roomAdapter.setSelectedMap(roomMap);
            roomAdapter.setCanBeEmpty(canBeEmpty);
            roomAdapter.setData(entity.getRooms());
        }
    }
}
