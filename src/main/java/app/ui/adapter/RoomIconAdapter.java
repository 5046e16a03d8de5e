/*
 * Lists room icons from maps that carry "type", "name" and "iconName" keys, loads each image from
 * a remote path built with the current theme, and tracks selected rooms in selectedMap, keyed by
 * type. A shared click listener reads the clicked row's map from its view tag. Depending on
 * singleSelect and instantSelect, it then reports the choice at once, replaces the single
 * selection, or toggles one entry in a multi-selection. Each outcome is posted as a
 * RoomIconSelectEvent on the default EventBus, and bind reads selectedMap to mark rows as
 * selected.
 */
package app.ui.adapter;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.phone.R;
import com.elravo.phone.event.RoomIconSelectEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.config.release.AppConfig;
import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

public class RoomIconAdapter extends BaseListAdapter<Map> {


    private boolean instantSelect = true;//选中后立即返回

    private boolean singleSelect = false;

    /**
     * LinkedHashMap keeps insertion order, so getSelectedList returns rooms in the order they were
     * first selected; adding a type that is already present replaces its map but keeps its place.
     */
    private Map<String, Map> selectedMap = new LinkedHashMap<>();

    public void clearSelected() {
        selectedMap.clear();
    }

    public ArrayList<Map> getSelectedList() {
        ArrayList<Map> list = new ArrayList<>();
        for (String type : selectedMap.keySet()) {
            list.add(selectedMap.get(type));
        }
        return list;
    }

    public boolean isInstantSelect() {
        return instantSelect;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public void setInstantSelect(boolean instantSelect) {
        this.instantSelect = instantSelect;
    }

    /**
     * Stores the given map itself, so later clicks change the caller's map as well.
     */
    public void setSelectedMap(Map<String, Map> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public void addSelected(List<Map> icons) {
        if (icons != null) {
            for (Map map : icons) {
                // Every map must have a non-null "type" entry, or toString throws a
                // NullPointerException.
                String type = map.get("type").toString();
                selectedMap.put(type, map);
            }
        }
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Map map = (Map) v.getTag();
            String type = map.get("type").toString();
            // With both flags on, a click only reports the type and name; selectedMap is left as
            // it is.
            if (singleSelect && instantSelect) {
                RoomIconSelectEvent event = new RoomIconSelectEvent(type, map.get("name").toString());
                EventBus.getDefault().post(event);
            } else if (singleSelect) {
                // Clicking the type that is already selected keeps the selection but still posts
                // the event again.
                if (!selectedMap.containsKey(type)) {
                    selectedMap.clear();
                    selectedMap.put(type, map);
                    onSelectionChanged(selectedMap);
                }
                EventBus.getDefault().post(new RoomIconSelectEvent(type, map.get("name").toString()));
            } else {
                // Multi-select toggles: with {A} selected, clicking B gives {A, B}, and clicking A
                // again gives {B}; the event then carries the whole list.
                if (!selectedMap.containsKey(type)) {
                    selectedMap.put(type, map);
                    onSelectionChanged(selectedMap);
                } else {
                    selectedMap.remove(type);
                    onSelectionChanged(selectedMap);
                }
                EventBus.getDefault().post(new RoomIconSelectEvent(getSelectedList()));
            }
        }
    };

    /**
     * Does nothing here; the class is not final, so a subclass can override this to react after
     * each change in the two modes that change the selection.
     */
    public void onSelectionChanged(Map<String, Map> selectedMap) {
    }

    public RoomIconAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomIconViewHolder();
    }

    public final class RoomIconViewHolder extends BaseViewHolder2 {

        private LinearLayout backLayout;

        {
            backLayout = findViewById(R.id.room_icon_back);
        }

        private TextView nameView;

        {
            nameView = findViewById(R.id.tv_name);
        }

        private ImageView iconView;

        {
            iconView = findViewById(R.id.icon_room);
        }

        private RoomIconViewHolder() {
            super(R.layout.room_icon_item);
        }

        @Override
        public void bind(int position) {
            Map map = getItem(position);
            String type = map.get("type").toString();
            nameView.setText(map.get("name").toString());

            // The tag hands this row's map to the shared listener, which otherwise could not tell
            // which item was clicked.
            backLayout.setTag(map);
            backLayout.setOnClickListener(clickListener);


            // The image path is a fixed storage prefix, then the theme path, then the item's
            // iconName.
            String iconUrl = "https://images.storage.example/production/app/images/roomType/" +
                    AppConfig.getThemePath() +
                    map.get("iconName");
            ImageLoader.with(iconView).load(iconUrl).into(iconView);

            //  选中效果
            if (selectedMap.containsKey(type)) {
                backLayout.setSelected(true);
            } else {
                backLayout.setSelected(false);
            }

        }
    }
}
