/*
 * Shows rooms grouped into sections, each a title plus a nested four-column grid of room icons
 * driven by a RoomIconAdapter. Each item is a map whose "sectionName" entry holds the title and
 * whose "typeData" entry holds the room list for the grid. The sections map serves as shared
 * selection state and is handed to every nested grid. When any grid reports a selection change,
 * the whole outer list is refreshed so that every grid rebinds against that map.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;

import app.base.BaseListAdapter;
import com.hjq.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoomSectionAdapter extends BaseListAdapter<Map> {

    /**
     * A LinkedHashMap keeps insertion order, which getSectionList follows.
     */
    private Map<String, Map> sections = new LinkedHashMap<>();
    private boolean selectable = true;
    private boolean singleSelect = false;
    private String roomType = "";

    public RoomSectionAdapter(@NonNull @org.jetbrains.annotations.NotNull Context context, boolean _selectable, boolean _singleSelect, String _roomType) {
        super(context);
        selectable = _selectable;
        singleSelect = _singleSelect;
        // A null room type becomes "", which means no default entry is added in SectionViewHolder.
        roomType = (_roomType == null) ? "" : _roomType;
    }

    /**
     * Keeps the defaults: selectable true, singleSelect false and an empty room type.
     */
    public RoomSectionAdapter(Context context) {
        super(context);
    }

    public void setSelectable(boolean _selectable) {
        selectable = _selectable;
        notifyDataSetChanged();
    }

    public void setSingleSelect(boolean _singleSelect) {
        singleSelect = _singleSelect;
        notifyDataSetChanged();
    }

    public void clearSections() {
        sections.clear();
        notifyDataSetChanged();
    }

    public Map<String, Map> getSections() {
        return sections;
    }

    /**
     * Builds a new list of the map's values in key order, so keys "A" then "B" give their two maps
     * in that order.
     */
    public List<Map> getSectionList() {
        List<Map> sectionList = new ArrayList<>();
        if (sections == null) {
            return sectionList;
        }

        for (String floor : sections.keySet()) {
            sectionList.add(sections.get(floor));
        }

        return sectionList;
    }

    /**
     * Replaces the reference without refreshing; grids pick up the new map at their next bind.
     */
    public void setSections(Map<String, Map> sections) {
        this.sections = sections;
    }

    //选择变化时刷新列表
    public void onSelectionChanged(Map<String, Map> selectBean) {
        // The argument is not read; refreshing the outer list rebinds each section, which hands
        // the shared map to its grid again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RoomSectionAdapter.SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomSectionAdapter.SectionViewHolder();
    }

    public final class SectionViewHolder extends BaseViewHolder2 {

        private final TextView floorName;
        private final RecyclerView roomRecyclerView;
        private final RoomIconAdapter roomAdapter;

        @Override
        public void bind(int position) {
            Map data = RoomSectionAdapter.this.getItem(position);
            floorName.setText(data.get("sectionName").toString());
            // Every grid receives the same map, so a selection made in one section is visible to
            // the others.
            roomAdapter.setSelectedMap(sections);
            roomAdapter.setInstantSelect(selectable);
            // The "typeData" entry is cast to a raw List and becomes the grid's data.
            roomAdapter.setData((List) data.get("typeData"));
        }

        private SectionViewHolder() {
            super(R.layout.room_icon_type_item);
            floorName = findViewById(R.id.tv_floor_name);
            roomRecyclerView = findViewById(R.id.room_recycler_view);
            roomRecyclerView.setLayoutManager(new LinearLayoutManager(RoomSectionAdapter.this.getContext()));

            // The four-column grid replaces the linear manager set just above, so it is the one in
            // effect.
            roomRecyclerView.setLayoutManager(new GridLayoutManager(RoomSectionAdapter.this.getContext(), 4));
            // The override keeps the base selection handling and then notifies the outer adapter
            // so that all sections refresh.
            roomAdapter = new RoomIconAdapter(RoomSectionAdapter.this.getContext()) {
                @Override
                public void onSelectionChanged(Map<String, Map> selectBean) {
                    super.onSelectionChanged(selectBean);
                    //触发
                    RoomSectionAdapter.this.onSelectionChanged(selectBean);
                }
            };
            roomAdapter.setInstantSelect(selectable);
            roomAdapter.setSingleSelect(singleSelect);
            roomRecyclerView.setAdapter(roomAdapter);
            //默认添加选择类型
            if (!roomType.equals("")) {
                HashMap<String, String> selectBean = new HashMap<>();
                sections.put(roomType, selectBean);
            }
        }
    }
}
