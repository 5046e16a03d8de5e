/*
 * Shows a bottom sheet listing floors and their rooms for multi-selection, with an "all areas"
 * toggle, and commits the choice only on save. Two maps take part: selectedRooms is the working
 * selection handed to the adapter, and pendingRooms holds the last saved selection. Every
 * beforeShow copies pendingRooms back into selectedRooms, so edits made before closing without
 * saving are dropped. setFloorData supplies the floors and the total room count that lets a full
 * selection collapse into "all". Subclasses receive the saved result by overriding onAreaSelected.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.RoomDBManager;
import app.ui.adapter.FloorAdapter3;

import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BottomAreaSelectDialog_Energy extends BottomPopupView implements View.OnClickListener {

    private List<FloorBean> floors;
    private AppCompatTextView allAreaView;
    private RecyclerView floorRoomList;
    private FloorAdapter3 adapter;
    private ImageView closeIcon;
    /**
     * Starts true, so the first time the popup opens "all areas" is marked selected.
     */
    private boolean allSelected = true;
    private Map<String, RoomBean> selectedRooms = new LinkedHashMap<>();
    private Map<String, RoomBean> pendingRooms = new LinkedHashMap<>();

    /**
     * Zero until setFloorData is called; compared with the selection size to detect that every
     * room is picked.
     */
    private int totalRoomCount;

    public BottomAreaSelectDialog_Energy(@NonNull Context context) {
        super(context);
    }

    // Binds the views once the popup content has been created
    @Override
    public void onCreate() {
        super.onCreate();

        allAreaView = findViewById(R.id.all_area);

        floorRoomList = (RecyclerView) findViewById(R.id.floor_room_list);
        floorRoomList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FloorAdapter3(getContext()) {
            @Override
            public void onSelectionChanged(Map<String, RoomBean> selectBean) {
                // Example with 10 rooms: picking 3 unmarks "all"; picking all 10 marks "all" and
                // clears the adapter, so a full selection ends up stored as an empty map;
                // deselecting everything also marks "all".
                allAreaView.setSelected(selectBean.isEmpty() || selectBean.size() == totalRoomCount);
                if (selectBean.size() == totalRoomCount) {
                    adapter.clearSelection();
                }
            }
        };
        adapter.setMultiSelect(true);
        floorRoomList.setAdapter(adapter);
        adapter.setData(floors);
        // Save, close, reset and the all-area view all share the onClick switch below.
        findViewById(R.id.save).setOnClickListener(this::onClick);
        findViewById(R.id.close).setOnClickListener(this::onClick);
        findViewById(R.id.reset).setOnClickListener(this::onClick);
        findViewById(R.id.all_area).setOnClickListener(this::onClick);

    }

    // Restores the last saved selection each time the popup is shown
    @Override
    public void beforeShow() {
        super.beforeShow();
        applySelection();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    /**
     * Restores the saved state: the working map is replaced by the last saved rooms and the
     * all-area flag by the last saved value.
     */
    private void applySelection() {
        selectedRooms.clear();
        selectedRooms.putAll(pendingRooms);
        adapter.setSelectedRooms(selectedRooms);
        allAreaView.setSelected(allSelected);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.bottom_select_area;
    }

    public BottomAreaSelectDialog_Energy setFloorData(List<FloorBean> floors) {
        // The count comes from every room in the store, not from the floors argument, so the
        // full-selection check assumes the list passed here covers all stored rooms.
        totalRoomCount = RoomDBManager.getInstance(getContext()).getAllRooms().size();
        this.floors = floors;
        // Before the content is created the adapter is null; onCreate hands the stored floors to the
        // adapter later.
        if (adapter != null) {
            adapter.setData(floors);
        }
        return this;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.dp_600);
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    /**
     * Reads names from the adapter's current selection rather than from pendingRooms.
     */
    public Map<String, String> getSelectAreaTitle() {
        return adapter.getSelectedNames();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Commits the working selection and the all-area flag so the next beforeShow
                // restores them.
                pendingRooms.clear();
                pendingRooms.putAll(selectedRooms);
                allSelected = allAreaView.isSelected();
                if (allSelected) {
                    // When "all" is selected the room map is passed as null.
                    onAreaSelected(true, null);
                } else {
                    // The same pendingRooms instance is passed on every save and is cleared and
                    // refilled on the next one, so a receiver that keeps it sees those later
                    // changes.
                    onAreaSelected(false, pendingRooms);
                }
                dismiss();
                break;
            case R.id.close:
                // Closes without committing; the next beforeShow restores the last saved
                // selection.
                dismiss();
                break;
            case R.id.all_area:
                allAreaView.setSelected(true);
                adapter.clearSelection();
                break;
            case R.id.reset:
                allAreaView.setSelected(true);
                adapter.clearSelection();
                break;
        }
    }

    /**
     * Empty hook meant to be overridden; isQueryHouse is true with a null map for all areas,
     * otherwise false with the saved rooms.
     */
    public void onAreaSelected(boolean isQueryHouse, Map<String, RoomBean> beans) {

    }
}
