/*
 * Lists scanned master controllers, each showing its name, an "ID:" code and a checkbox. It tracks
 * one selected controller, matched by controller serial number. The row and its checkbox share one
 * click listener, attached once per holder. The listener reads the controller from the checkbox
 * tag set in bind. A click that checks a box selects that controller, rebinds all rows and calls
 * onSelectionChanged. Unchecking the selected box is undone, so the selection can change but can't
 * be cleared by touch.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.hjq.bar.R;
import com.elravo.api.entity.ScanWirelessControllerBean;

public class MasterControllerAdapter extends BaseListAdapter<ScanWirelessControllerBean.MasterController> {
    /**
     * Null until set by the caller or by a click.
     */
    private ScanWirelessControllerBean.MasterController selectedController = null;
    public ScanWirelessControllerBean.MasterController getSelectedController() {
        return this.selectedController;
    }

    public MasterControllerAdapter(Context context) {
        super(context);
    }

    /**
     * No rebind happens; rows show the new selection on their next bind.
     */
    public void setSelectedController(ScanWirelessControllerBean.MasterController data) {
        this.selectedController = data;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CheckBox cb;
            // A row click arrives with the row view, so the CheckBox is looked up and ticked, as a
            // direct CheckBox tap has already toggled it.
            if (view instanceof CheckBox) {
                cb = (CheckBox) view;
            } else {
                cb = view.findViewById(R.id.checkbox);
                cb.setChecked(true);
            }
            ScanWirelessControllerBean.MasterController data = (ScanWirelessControllerBean.MasterController) cb.getTag();
            // A row tap selects its controller, as a tap on an unselected box does; a tap on the
            // selected box re-checks it.
            if (cb.isChecked()) {
                selectedController = data;
                // Rows are rebound before the callback, which unchecks the row that was selected
                // before.
                notifyDataSetChanged();
                onSelectionChanged(selectedController);
            } else {
                cb.setChecked(true);
            }
        }
    };

    /**
     * Empty hook for overriding; it receives the controller just selected.
     */
    public void onSelectionChanged(ScanWirelessControllerBean.MasterController newSelection) {

    }
    @NonNull
    @Override
    public MasterControllerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MasterControllerViewHolder();
    }

    public final class MasterControllerViewHolder extends BaseViewHolder2 {
        private TextView nameView = findViewById(com.elravo.phone.R.id.tv_name);

        private TextView idView = findViewById(com.elravo.phone.R.id.tv_id);

        private CheckBox checkBox = findViewById(com.hjq.bar.R.id.checkbox);

        private MasterControllerViewHolder() {
            super(com.elravo.phone.R.layout.item_select_gateway);
            // Listeners are attached once here rather than in bind. This works because the
            // listener reads the controller from the tag that bind refreshes.
            checkBox.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
        }

        @Override
        public void bind(int position) {
            ScanWirelessControllerBean.MasterController masterController = getItem(position);
            // The click handler depends on this tag, so it is set on every bind.
            checkBox.setTag(getItem(position));
            nameView.setText(masterController.getName());
            idView.setText("ID:" + masterController.getCodeNo());
            // If the selected serial is "A", only the row whose controller serial is "A" is
            // checked.
            if (selectedController != null && selectedController.getControllerSerialNo().equals(masterController.getControllerSerialNo())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }
}
