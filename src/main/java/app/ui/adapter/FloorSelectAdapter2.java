/*
 * Lists floors with a checkbox each and tracks one selected floor, matched by floor serial number.
 * Tapping an unchecked box selects that floor, rebinds every row so only that floor stays checked,
 * and calls onSelectionChanged. Tapping the checked box re-checks it, so touch can change the
 * selection but not clear it. The setters and clearSelectedFloor only change the field; rows
 * reflect the change on the next bind.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.api.entity.FloorBean;
import com.elravo.phone.R;

public class FloorSelectAdapter2 extends BaseListAdapter<FloorBean> {
    /**
     * Null means no floor is selected. Matching by serial number lets an equal-serial copy from a
     * fresh data load still show as selected.
     */
    private FloorBean selectedFloor = null;
    private boolean canBeEmpty = false;
    private boolean singleSelect = false;
    public FloorSelectAdapter2(@NonNull @org.jetbrains.annotations.NotNull Context context, boolean canBeEmpty, boolean singleSelect) {
        super(context);
        this.canBeEmpty = canBeEmpty;
        this.singleSelect = singleSelect;
    }

    /**
     * No rebind happens, so visible boxes keep their state until they are rebound.
     */
    public void clearSelectedFloor() {
        this.selectedFloor = null;
    }

    public FloorBean getSelectedFloor() {
        return this.selectedFloor;
    }

    public FloorSelectAdapter2(Context context) {
        super(context);
    }

    public void setSelectedFloor(FloorBean data) {
        this.selectedFloor = data;
    }

    /**
     * Does the same as setSelectedFloor: it assigns the field without a rebind.
     */
    public void selectFloor(FloorBean data) {
        this.selectedFloor = data;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FloorBean data = (FloorBean) view.getTag();
            CheckBox cb = (CheckBox) view;
            if (cb.isChecked()) {
                selectedFloor = data;
                // Rows are rebound before the callback, which unchecks the previously selected
                // row.
                notifyDataSetChanged();
                onSelectionChanged(selectedFloor);
            } else {
                // The tap already unchecked the box; re-checking it keeps the current floor
                // selected.
                cb.setChecked(true);
            }
        }
    };

    public void onSelectionChanged(FloorBean newSelection) {

    }
    @NonNull
    @Override
    public FloorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FloorViewHolder();
    }

    public final class FloorViewHolder extends BaseViewHolder2 {
        private final TextView nameView = findViewById(R.id.floor_name);

        private final CheckBox checkBox = findViewById(com.hjq.bar.R.id.checkbox);

        private FloorViewHolder() {
            super(R.layout.select_floor_item1);
        }

        @Override
        public void bind(int position) {
            FloorBean floor = getItem(position);
            // The tag is refreshed on each bind because the click handler reads the floor from it.
            checkBox.setTag(getItem(position));
            checkBox.setOnClickListener(clickListener);
            nameView.setText(floor.getFloorName());
            if (selectedFloor != null && selectedFloor.getFloorSerialNo().equals(floor.getFloorSerialNo())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

}
