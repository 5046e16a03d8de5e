/*
 * Renders selectable room labels for a floor, optionally headed by a synthetic entry whose id is
 * ALL_ROOMS_ID. selectedRooms holds selections keyed by room serial number and can be the caller's
 * own map, passed in through setFloor or setSelectedRooms, while floorRooms holds only the
 * selected rooms of the current floor and decides the all-selected flag. Every tap goes through
 * one click listener that flips the label, updates both maps, keeps the "all" entry in sync,
 * rewrites the floor's title in floorTitles and then calls onSelectionChanged, which subclasses
 * can override. setFloor must be called before the "all" entry and the title logic take effect.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoomAdapter extends BaseListAdapter<RoomBean> {

    // Id of the synthetic "all rooms" entry placed at the head of the list
    public static final long ALL_ROOMS_ID = -9999;

    /**
     * Shared by all holders; the tapped RoomBean is read from the view's tag, which bind sets.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RoomBean roomBean = (RoomBean) v.getTag();
            // With select-all enabled any label toggles freely; otherwise tapping the only
            // selected room keeps it selected.
            if (selectAllEnabled) {
                v.setSelected(!v.isSelected());
            } else {
                // the last selected room cannot be deselected
                if (selectedRooms.size() == 1 && selectedRooms.get(roomBean.getRoomSerialNo()) != null) {
                    v.setSelected(true);
                    return;
                } else {
                    v.setSelected(!v.isSelected());
                }
            }

            // getId is checked for null first because it is a boxed value that is unboxed for the
            // comparison.
            if (roomBean.getId() != null && roomBean.getId().longValue() == ALL_ROOMS_ID) {
                selectAllRooms(v.isSelected());
            } else {
                if (v.isSelected()) {
                    floorRooms.put(roomBean.getRoomSerialNo(), roomBean);
                    selectedRooms.put(roomBean.getRoomSerialNo(), roomBean);
                } else {
                    floorRooms.remove(roomBean.getRoomSerialNo());
                    selectedRooms.remove(roomBean.getRoomSerialNo());
                }
                refreshAllSelectedState();
            }

            // Example: on a floor whose selected rooms are A then B, the title becomes "A、B"; once
            // every room is selected it becomes the floor name followed by "所有". Names are joined
            // in floorRooms insertion order.
            if (floor != null) {
                if (allSelected) {
                    floorTitles.put(floor.getFloorSerialNo(), floor.getFloorName() + "所有");
                } else {
                    StringBuilder select = new StringBuilder();
                    for (RoomBean bean : floorRooms.values()) {
                        if (select.length() == 0) {
                            select.append(bean.getRoomName());
                        } else {
                            select.append("、").append(bean.getRoomName());
                        }
                    }
                    floorTitles.put(floor.getFloorSerialNo(), select.toString());
                }
            }

            onSelectionChanged(selectedRooms);
        }
    };


    private FloorBean floor;
    /**
     * setFloor replaces this with the caller's map, so titles written by the click listener land
     * in that map.
     */
    private Map<String, String> floorTitles = new LinkedHashMap();
    private boolean hasSelectAll = false;
    private boolean allSelected = false;
    private boolean selectAllEnabled = false;
    /**
     * LinkedHashMap keeps insertion order, which getSelectedRoomList returns.
     */
    private Map<String, RoomBean> selectedRooms = new LinkedHashMap();
    private Map<String, RoomBean> floorRooms = new LinkedHashMap();

    public RoomAdapter(Context context) {
        super(context);
    }

    // Syncs the "all rooms" entry with whether every room of the floor is selected
    private void refreshAllSelectedState() {
        if (!hasSelectAll) return;
        // The "all" entry is one of the data items, so all rooms are selected when the data size
        // is floorRooms size plus one, e.g. 5 items (the entry plus 4 rooms) with 4 selected
        // rooms.
        boolean isAllSelected = getData().size() == (floorRooms.size() + 1);

        // Redraws only when the flag actually flips, which changes how the "all" entry is drawn.
        if (allSelected != isAllSelected) {
            allSelected = !allSelected;
            notifyDataSetChanged();
        }
    }

    private boolean isAllRoomPosition(int position) {

        if (getItem(position).getId() == null) {
            return false;
        }

        // The boxed id is unboxed and compared with the long constant.
        return getItem(position).getId() == ALL_ROOMS_ID;
    }

    public void clearSelectedRooms() {
        // Clears only selectedRooms; floorRooms and allSelected keep their values and nothing is
        // redrawn.
        selectedRooms.clear();
    }

    public void selectAllRooms(boolean selected) {
        allSelected = selected;
        // Every real room is added to or removed from both maps, and the synthetic entry is
        // skipped.
        for (int i = 0; i < getData().size(); i++) {
            RoomBean roomBean = getData().get(i);
            if (roomBean.getId() != null && roomBean.getId() == ALL_ROOMS_ID) {
                continue;
            }
            if (selected) {
                selectedRooms.put(roomBean.getRoomSerialNo(), roomBean);
                floorRooms.put(roomBean.getRoomSerialNo(), roomBean);
            } else {
                selectedRooms.remove(roomBean.getRoomSerialNo());
                floorRooms.remove(roomBean.getRoomSerialNo());
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<RoomBean> getSelectedRoomList() {
        ArrayList<RoomBean> rooms = new ArrayList();
        // Copies the values in map order into a new list.
        for (String key : selectedRooms.keySet()) {
            rooms.add(selectedRooms.get(key));
        }
        return rooms;
    }


    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder();
    }


    public final class RoomViewHolder extends BaseViewHolder2 {

        private final TextView roomNameView;

        private RoomViewHolder() {
            super(R.layout.room_label_item);
            roomNameView = findViewById(R.id.tv_room);
            // The listener is attached once per holder; bind updates the tag so it points at the
            // current item.
            roomNameView.setOnClickListener(clickListener);
        }

        @Override
        public void bind(int position) {

            roomNameView.setText(getItem(position).getRoomName());
            roomNameView.setTag(getItem(position));

            if (isAllRoomPosition(position)) {
                // The synthetic entry reflects the allSelected flag, while real rooms reflect
                // membership in selectedRooms.
                roomNameView.setSelected(allSelected);
            } else {
                roomNameView.setSelected(selectedRooms.containsKey(getItem(position).getRoomSerialNo()));
            }
        }
    }


    public void setSelectAllEnabled(boolean selectAllEnabled) {
        this.selectAllEnabled = selectAllEnabled;
    }

    public void setFloor(FloorBean floor, Map<String, RoomBean> selectedRooms, Map<String, String> selectAreaTitle) {
        this.floor = floor;
        // Turning this on lets refreshAllSelectedState track the "all" entry.
        this.hasSelectAll = true;
        this.floorTitles = selectAreaTitle;
        // The caller's map is stored by reference, so changes made by taps here are visible to the
        // caller.
        this.selectedRooms = selectedRooms;

        // Rebuilt from the caller's selections, restricted to rooms of this floor.
        floorRooms.clear();
        for (RoomBean bean : floor.getRooms()) {
            if (this.selectedRooms.containsKey(bean.getRoomSerialNo())) {
                floorRooms.put(bean.getRoomSerialNo(), bean);
            }
        }

        // Example: 3 rooms with all 3 already selected gives true; a floor with no rooms gives 0
        // == 0, also true.
        allSelected = floor.getRooms().size() == floorRooms.size();
        RoomBean allRoomBean = new RoomBean();
        allRoomBean.setRoomName("所有");
        allRoomBean.setId(ALL_ROOMS_ID);
        List<RoomBean> rooms = new ArrayList();
        rooms.add(allRoomBean);
        rooms.addAll(floor.getRooms());
        // The synthetic entry comes first, then the floor's rooms in their own order.
        setData(rooms);
    }

    public void addSelectedRooms(List<RoomBean> selectedRooms) {
        if (selectedRooms == null) return;
        for (RoomBean popupRoom : selectedRooms) {
            // A room with the same serial number replaces the earlier entry; nothing is redrawn.
            this.selectedRooms.put(popupRoom.getRoomSerialNo(), popupRoom);
        }
    }

    public void setSelectedRooms(Map<String, RoomBean> selectedRooms) {
        this.selectedRooms = selectedRooms;
    }

    /**
     * Called after every tap with the current selectedRooms map; does nothing unless overridden.
     */
    public void onSelectionChanged(Map<String, RoomBean> selectBean) {
    }
}
