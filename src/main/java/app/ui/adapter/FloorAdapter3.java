/*
 * Lists floors, with each row holding a four-column grid of that floor's rooms driven by a nested
 * RoomAdapter. The selected-rooms map is owned here and handed to every row's RoomAdapter, so
 * picks made on any floor gather in one map. Each RoomAdapter's change callback reports that
 * shared map through onSelectionChanged, an empty method that callers can override. setAllChecked
 * refreshes the list but setMultiSelect does not, so a new mode reaches a row only when that row
 * is next bound.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.base.BaseListAdapter;

public class FloorAdapter3 extends BaseListAdapter<FloorBean> {

    public static class SelectionItem {
        public String label;
    }

    // 共享勾选集合
    private Map<String, RoomBean> selectedRooms = new LinkedHashMap<>();

    /**
     * Selected names are kept alongside the rooms map; only rows bound in multi-select mode
     * receive this map, and clearSelection empties both maps together.
     */
    private Map<String, String> selectedNames = new LinkedHashMap<>();

    // 是否多选
    private boolean multiSelect = false;
    // 是否全选 楼层
    private boolean allChecked = false;

    /**
     * These static accessors return the live maps as raw types, so callers see, and can change,
     * the adapter's current selection.
     */
    public static Map getRoomsOf(FloorAdapter3 floorAdapter3) {
        return floorAdapter3.selectedRooms;
    }

    public static boolean isMultiSelect(FloorAdapter3 floorAdapter3) {
        return floorAdapter3.multiSelect;
    }

    public static Map getNamesOf(FloorAdapter3 floorAdapter3) {
        return floorAdapter3.selectedNames;
    }

    public static boolean isAllChecked(FloorAdapter3 floorAdapter3) {
        return floorAdapter3.allChecked;
    }


    /**
     * Empties both maps in place rather than replacing them, so anything holding the same map
     * objects sees the cleared state; it then rebinds every row.
     */
    public void clearSelection() {
        selectedRooms.clear();
        selectedNames.clear();
        notifyDataSetChanged();
    }

    public Map<String, String> getSelectedNames() {
        return selectedNames;
    }

    public Map<String, RoomBean> getSelectedRooms() {
        return selectedRooms;
    }

    public FloorAdapter3(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FloorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FloorViewHolder();
    }

    public final class FloorViewHolder extends BaseViewHolder2 {

        private final TextView floorNameView;// 楼层名称
        private final RecyclerView roomListView;// 楼层的房间列表

        private final RoomAdapter roomAdapter;


        private FloorViewHolder() {
            super(R.layout.room_floor_dialog_item);
            floorNameView = findViewById(R.id.tv_floor_name);
            roomListView = findViewById(R.id.room_recycler_view);
            roomListView.setLayoutManager(new GridLayoutManager(getContext(), 4));

            roomAdapter = new RoomAdapter(getContext()) {
                @Override
                public void onSelectionChanged(Map<String, RoomBean> selectBean) {
                    // The argument is ignored; the outer hook always receives the adapter's shared
                    // map, which holds picks from every floor.
                    FloorAdapter3.this.onSelectionChanged(getRoomsOf(FloorAdapter3.this));
                }
            };
            roomListView.setAdapter(roomAdapter);
        }

        @Override
        public void bind(int position) {
            FloorBean floorBean = getItem(position);
            // 显示楼层名
            if (floorBean.getType() == 1 || TextUtils.isEmpty(floorBean.getFloorName())) {
                floorNameView.setVisibility(View.GONE);
            } else {
                floorNameView.setVisibility(View.VISIBLE);
                floorNameView.setText(floorBean.getFloorName());
            }

            // Multi-select rows get the floor and both shared maps through setFloor; other rows
            // get the rooms map and the room list separately, and take select-all from allChecked.
            if (FloorAdapter3.isMultiSelect(FloorAdapter3.this) && floorBean.getType() != 1) {
                roomAdapter.setSelectAllEnabled(true);
                roomAdapter.setFloor(floorBean,
                        FloorAdapter3.getRoomsOf(FloorAdapter3.this),
                        FloorAdapter3.getNamesOf(FloorAdapter3.this));
            } else {
                roomAdapter.setSelectedRooms(FloorAdapter3.getRoomsOf(FloorAdapter3.this));
                roomAdapter.setData(floorBean.getRooms());
                roomAdapter.setSelectAllEnabled(FloorAdapter3.isAllChecked(FloorAdapter3.this));
            }

        }
    }

    /**
     * Replaces the map reference, so later selections go into the caller's map, and rows pick it
     * up when the refresh rebinds them.
     */
    public void setSelectedRooms(Map<String, RoomBean> data) {
        selectedRooms = data;
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean value) {
        multiSelect = value;
    }

    public void setAllChecked(boolean value) {
        allChecked = value;
        notifyDataSetChanged();
    }

    public void onSelectionChanged(Map<String, RoomBean> selectBean) {

    }
}
