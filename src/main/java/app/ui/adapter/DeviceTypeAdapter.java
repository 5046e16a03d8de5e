/*
 * Lists product classes as single text rows and highlights one selected row with the selected
 * state and a bold typeface. Two fields hold the selection and are shared by selectPosition and
 * bind. selectPosition moves the highlight directly between the views on screen. bind reapplies or
 * clears it as holders are recycled, so the highlight stays with the position and not with a
 * reused view.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;
import com.elravo.phone.bean.AddDeviceBean;

import app.base.BaseListAdapter;

public final class DeviceTypeAdapter extends BaseListAdapter<AddDeviceBean> {

    /**
     * The view currently drawn as selected, kept so the next selection can un-bold it.
     */
    private TextView selectedView;
    /**
     * NO_POSITION means no row is selected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public DeviceTypeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DeviceTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceTypeHolder();
    }

    public void selectPosition(int idx) {
        // Only rows laid out on screen have a holder. For a row off screen this returns early, and
        // idx is not recorded as the selection either.
        RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForLayoutPosition(idx);
        if (holder == null)
            return;
        TextView view = (TextView) holder.itemView;
        // Selecting the row that is already highlighted changes nothing.
        if (view == null || view == selectedView)
            return;

        view.setSelected(true);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView.setTypeface(Typeface.DEFAULT);
        }
        selectedView = view;
        selectedPosition = idx;
    }


    public final class DeviceTypeHolder extends BaseViewHolder2 {

        private DeviceTypeHolder() {
            super(R.layout.item_add_device_type);
        }

        @Override
        public void bind(int position) {
            AddDeviceBean addDeviceBean = getItem(position);
            ((TextView) itemView).setText(addDeviceBean.getProductClassName());
            // The position comparison decides the highlight, so a recycled view drawn as selected
            // for an old position is reset here.
            boolean selected = position == selectedPosition;
            itemView.setSelected(selected);
            ((TextView) itemView).setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (selected) {
                selectedView = (TextView) itemView;
            } else if (itemView == selectedView) {
                selectedView = null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }
}
