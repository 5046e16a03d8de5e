/*
 * A multi-choice list of room label strings. selectedLabels acts as an ordered set: every put
 * stores the label as both key and value. The constructor preselects four labels. Tapping a row
 * toggles its selected state and adds the label to the set or removes it, then passes the click on
 * to the base holder.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.phone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseListAdapter;

public final class RoomLabelAdapter extends BaseListAdapter<String> {

    /**
     * Key and value are always the same string, so lookups by label double as membership tests.
     */
    private Map<String, String> selectedLabels = new LinkedHashMap<>();

    public RoomLabelAdapter(Context context) {
        super(context);
        // These four labels start selected even before any data is set, and getSelectedList
        // returns them even if they never appear in the list.
        selectedLabels.put("客厅", "客厅");
        selectedLabels.put("主卧", "主卧");
        selectedLabels.put("餐厅", "餐厅");
        selectedLabels.put("厨房", "厨房");
    }

    /**
     * Adds to the current selection rather than replacing it, then redraws. addLabels does the
     * same without redrawing.
     */
    public void selectLabels(List<String> labels) {
        if (labels != null) {
            for (String labelname : labels) {
                selectedLabels.put(labelname, labelname);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the set without redrawing.
     */
    public void clearSelection() {
        selectedLabels.clear();
    }

    /**
     * Returns labels in insertion order. After the constructor and a call to selectLabels with one
     * new label, the list holds five labels with the new one last. Re-adding an existing label
     * keeps its place.
     */
    public ArrayList<String> getSelectedList() {
        ArrayList<String> list = new ArrayList<>();
        for (String key : selectedLabels.keySet()) {
            list.add(selectedLabels.get(key));
        }
        return list;
    }

    public void addLabels(List<String> labels) {
        if (labels != null) {
            for (String labelname : labels) {
                selectedLabels.put(labelname, labelname);
            }
        }
    }

    @NonNull
    @Override
    public RoomLabelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomLabelHolder();
    }

    public final class RoomLabelHolder extends BaseViewHolder2 {

        private final TextView roomText;


        private RoomLabelHolder() {
            super(R.layout.room_label_item);
            roomText = (TextView) findViewById(R.id.tv_room);
            // The listener is on the text view, not on itemView; the tag set in bind tells onClick
            // which label was tapped.
            roomText.setOnClickListener(this);

        }

        @Override
        public void bind(int position) {
            roomText.setText(getItem(position));
            roomText.setTag(getItem(position));
            if (RoomLabelAdapter.this.selectedLabels.get(getItem(position)) != null) {
                roomText.setSelected(true);
            } else
                roomText.setSelected(false);

        }


        @Override
        public void onClick(View view) {
            // The view's selected state is flipped first and the set then follows it. No redraw is
            // needed, because the tapped view already shows its new state.
            view.setSelected(!view.isSelected());
            String roomName = (String) view.getTag();
            if (view.isSelected()) {
                selectedLabels.put(roomName, roomName);
            } else {
                selectedLabels.remove(roomName);
            }
            super.onClick(view);
        }
    }

}
