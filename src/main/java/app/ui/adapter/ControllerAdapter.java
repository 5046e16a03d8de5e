/*
 * Displays controllers as rows with icon, name, code number and a status label, highlighting one
 * row as selected. The selected index lives in the adapter and is changed through
 * setSelectedPosition, which redraws the whole list so the old and new rows both update. Each bind
 * compares its position with that index, loads the controller's image URL through ImageLoader and
 * maps the numeric state to a status text and enabled flag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

import com.elravo.api.entity.ControllerBean;
import com.elravo.phone.R;

public final class ControllerAdapter extends BaseListAdapter<ControllerBean> {
    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    public ControllerAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public long getItemId(int i) {
        // The id is the hashCode of the bean at that position.
        return getData().get(i).hashCode();
    }

    @NonNull
    @Override
    public ControllerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ControllerViewHolder();
    }

    public final class ControllerViewHolder extends BaseViewHolder2 {

        private final View contentView;
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView idView;
        private final TextView statusView;
        private final View settingButton;

        private ControllerViewHolder() {
            super(R.layout.item_controller);
            contentView = findViewById(R.id.content_view);
            iconView = findViewById(R.id.icon_controller);
            nameView = findViewById(R.id.tv_controller_name);
            idView = findViewById(R.id.tv_controller_id);
            statusView = findViewById(R.id.tv_controller_status);
            settingButton = findViewById(R.id.btn_setting);
        }

        @Override
        public void bind(int i) {
            // Selection is set in both branches because holders are recycled and would otherwise
            // keep the state of the row they showed before.
            if(selectedPosition == i){
                contentView.setSelected(true);
            }else {
                contentView.setSelected(false);
            }
            ControllerBean controller = getItem(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Only a single-item list gets 4dp side margins; in every other case the existing
            // params are written back unchanged.
            if(getData().size() == 1){
                layoutParams.leftMargin = getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_4);
                layoutParams.rightMargin = getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_4);
            }
            itemView.setLayoutParams(layoutParams);

            ImageLoader.with(iconView).load(controller.getImageUrl()).into(iconView);
            nameView.setText(controller.getName());
            idView.setText(controller.getCodeNo());
            int stateType = controller.getStateType();
            // State 1 (online) is the only enabled status; 0 (offline) and 2 (fault) are both
            // disabled and differ only by text, and any other value leaves the label unchanged.
            switch (stateType){
                case 2:
                    statusView.setText(R.string.fault);
                    statusView.setEnabled(false);
                    statusView.setSelected(false);
                    break;
                case 1:
                    statusView.setText(R.string.online);
                    statusView.setEnabled(true);
                    statusView.setSelected(false);
                    break;
                case 0:
                    statusView.setText(R.string.offline);
                    statusView.setEnabled(false);
                    statusView.setSelected(false);
                    break;
            }

        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is used because the previous index is not kept, so both the old and the
        // new selected rows must be rebound.
        notifyDataSetChanged();
    }
}
