/*
 * Presents Integer page codes with checkboxes, mapping codes 1 to 4 to fixed labels and keeping
 * one selection in selectedFloor. A checkbox click stores that row's code, redraws all rows so
 * only the matching box is checked, then calls onFloorSelected. Unchecking the selected box is
 * undone, so a click never clears the selection. The setter methods change the field without
 * refreshing the list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.phone.R;

import app.base.BaseListAdapter;
import com.hjq.base.BaseRecyclerAdapter;

public class FloorSelectAdapter extends BaseListAdapter<Integer> {
    private Integer selectedFloor = null;
    private boolean canBeEmpty = false;
    private boolean isSingleSelect = false;

    public FloorSelectAdapter(@NonNull @org.jetbrains.annotations.NotNull Context context, boolean canBeEmpty, boolean isSingleSelect) {
        super(context);
        this.canBeEmpty = canBeEmpty;
        this.isSingleSelect = isSingleSelect;
    }

    public FloorSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Empty hook run after each new selection made by a click. A subclass can override it to react
     * to the chosen code.
     */
    public void onFloorSelected(Integer floor) {

    }

    @NonNull
    @Override
    public FloorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FloorViewHolder();
    }

    public final class FloorViewHolder extends BaseViewHolder2 {
        private final TextView floorName;
        private final CheckBox checkBox;

        FloorViewHolder() {
            super(R.layout.select_floor_item1);
            floorName = findViewById(R.id.floor_name);
            checkBox = findViewById(com.hjq.bar.R.id.checkbox);
        }

        @Override
        public void bind(int position) {
            Integer data = getItem(position);
            // The code is stored as the checkbox tag so the one shared listener can tell which row
            // was clicked.
            checkBox.setTag(getItem(position));
            checkBox.setOnClickListener(clickListener);
            if (data == 1) {
                floorName.setText("首页");
            }else if (data == 2) {
                floorName.setText("房间大图页");
            }
           else if (data == 3) {
                floorName.setText("房间块状页");
            }else if (data == 4) {
                    floorName.setText("智能界面");
            }
            // The box is set both ways on every bind, so a recycled row never keeps another row's
            // check.
            if (selectedFloor != null && selectedFloor ==data ) {
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * This and the other setters only change the field; call notifyDataSetChanged afterwards for
     * the checkboxes to show it.
     */
    public void restoreSelection(Integer selectedFloor) {
        this.selectedFloor = selectedFloor;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer floor = (Integer) v.getTag();
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                selectedFloor = floor;
                notifyDataSetChanged();
                onFloorSelected(floor);
            } else {
                // The CheckBox has already toggled itself off by the time this runs, so
                // re-checking it keeps the selection. For example, clicking the checked code 2
                // leaves selectedFloor at 2.
                checkBox.setChecked(true);
            }
        }
    };

    public void clearSelection() {
        selectedFloor = null;
    }

    public Integer getSelectedFloor() {
        return selectedFloor;
    }

    public void setSelectedFloorValue(Integer data) {
        this.selectedFloor = data;
    }
}
