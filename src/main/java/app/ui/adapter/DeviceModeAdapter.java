/*
 * Shows a list of device modes and keeps exactly one of them marked, after data is set, in the
 * shared field selectedMode. Each row's label comes from a string resource whose name is the
 * mode's own name, and its check view is selected only for the row equal to selectedMode. setData,
 * selectByValue, setSelectedMode and row clicks all write that field and redraw every row, so the
 * single marker moves with the selection.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseRecyclerAdapter;
import app.base.BaseListAdapter;

import com.elravo.api.entity.DeviceModeValue;
import com.elravo.phone.R;

import java.util.List;

public final class DeviceModeAdapter extends BaseListAdapter<DeviceModeValue> {
    private DeviceModeValue selectedMode = null;

    public DeviceModeAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(@Nullable List<DeviceModeValue> data) {
        super.setData(data);
        // A null or empty list leaves the previous selectedMode in place; any non-empty list makes
        // its first entry the selection.
        if (data != null && data.size() > 0) {
            selectedMode = data.get(0);
        }
    }

    public DeviceModeValue selectByValue(int value) {
        List<DeviceModeValue> list = getData();
        for (DeviceModeValue mode : list) {
            // The first mode with a matching value wins; with no match the selection stays as it
            // was and null is returned.
            if (mode.getValue() == value) {
                selectedMode = mode;
                notifyDataSetChanged();
                return selectedMode;
            }
        }
        return null;
    }

    public void setSelectedMode(DeviceModeValue mode) {
        // Null is ignored, so this can never clear the selection.
        if (mode != null) {
            selectedMode = mode;
            notifyDataSetChanged();
        }
    }

    public DeviceModeValue getSelectedMode() {
        return selectedMode;
    }

    @NonNull
    @Override
    public ModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModeViewHolder();
    }

    public final class ModeViewHolder
            extends BaseViewHolder2 {
        private final TextView nameView, checkView;

        private ModeViewHolder() {
            super(R.layout.item_device_mode);
            nameView = findViewById(R.id.tv_name);
            checkView = findViewById(R.id.check_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            DeviceModeValue model = getItem(position);
            // The mode's name is used as a string resource name in this app's package, so each
            // name needs a matching string entry.
            int nameId = getResources().getIdentifier(model.getName(), "string", getContext().getPackageName());
            nameView.setText(nameId);
            itemView.setTag(model);

            // The comparison uses the entity's equals, so another instance describing the same
            // mode also shows as selected.
            if (selectedMode != null && selectedMode.equals(getItem(position))) {
                checkView.setSelected(true);
            } else {
                checkView.setSelected(false);
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected neither redraws nor passes the click on to
            // the base handler.
            if (checkView.isSelected()) {
                return;
            }
            checkView.setSelected(!checkView.isSelected());
            DeviceModeValue mode = (DeviceModeValue) v.getTag();
            selectedMode = mode;
            notifyDataSetChanged();
            // The base handler runs only after selectedMode is updated, so anything it reaches
            // that calls getSelectedMode sees the new mode.
            super.onClick(v);
        }
    }
}
