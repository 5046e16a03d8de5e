/*
 * Lists device mode values as TextViews and marks at most one of them as selected, by adapter
 * position. The adapter and its view holder share selectedPosition. setData and clearSelection
 * reset it to -1, and setSelectedPosition sets it; clearSelection and setSelectedPosition then
 * rebind every row. During binding the label comes from a string resource looked up by name, and
 * the icon layers come from theme attributes named after the mode's image.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseListAdapter;

import com.elravo.api.entity.DeviceModeValue;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.List;

public final class DeviceModeAdapter2 extends BaseListAdapter<DeviceModeValue> {
    /**
     * -1 means no row is selected. The value is a position, not an item, so it marks whatever row
     * sits at that index.
     */
    private int selectedPosition = -1;

    public DeviceModeAdapter2(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(@Nullable List<DeviceModeValue> data) {
        // Reset before handing over the new list, so an index left from the old list never marks a
        // row of the new one.
        selectedPosition = -1;
        super.setData(data);
    }

    public void clearSelection() {
        this.selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    /**
     * There is no bounds check: a position outside the list selects nothing, because no row's
     * position equals it.
     */
    public void setSelectedPosition(int newPos) {
        this.selectedPosition = newPos;
        this.notifyDataSetChanged();

    }

    @NonNull
    @Override
    public DeviceModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceModeViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so equal items get the same id, and an item's id
        // changes whenever its hash does.
        return getData().get(position).hashCode();
    }

    public final class DeviceModeViewHolder extends BaseViewHolder2 {

        private DeviceModeViewHolder() {
            super(R.layout.item_floor_heating_mode_value);
        }

        @Override
        public void bind(int position) {
            DeviceModeValue mode = getItem(position);
            TextView view = (TextView) itemView;
            // The selected state is set before the drawable lookup below, because getCurrent on
            // the StateListDrawable returns the drawable for the view's current state.
            if (position == selectedPosition) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
            // The mode name is used as the name of a string resource in the app's own package and
            // is resolved at runtime.
            view.setText(getResources().getIdentifier(mode.getName(), "string", getContext().getPackageName()));
            int iconSelected = AppApplication.getInstance().getResourceId(mode.getImage(), "attr");
            // Both icons are theme attributes named after the image. For example, image "auto"
            // gives attributes "auto" and "auto_close".
            int iconDefault = AppApplication.getInstance().getResourceId(mode.getImage() + "_close", "attr");
            LayerDrawable ld;
            // Index 1 of getCompoundDrawables is the top drawable.
            Drawable drawable = view.getCompoundDrawables()[1];
            if (drawable instanceof StateListDrawable) {
                drawable = ((StateListDrawable) drawable).getCurrent();
                if (drawable instanceof LayerDrawable) {
                    ld = (LayerDrawable) drawable;
                    // Only the layer for the current state is replaced; the other layer keeps
                    // whatever it last held.
                    if (view.isSelected()) {
                        ld.setDrawableByLayerId(R.id.selected_layer, AppApplication.getInstance().getThemeDrawable(iconSelected));
                    } else {
                        ld.setDrawableByLayerId(R.id.unselected_layer, AppApplication.getInstance().getThemeDrawable(iconDefault));
                    }
                }
            }
        }
    }
}
