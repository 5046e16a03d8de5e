/*
 * Lists environmental types as one TextView row each. Each row shows the type name, the type's
 * themed icon on the left and a themed next arrow on the right. The adapter keeps no selection
 * state.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.RoomEnvironmentalTypeBean;

public final class EnvironmentalTypeAdapter extends BaseListAdapter<RoomEnvironmentalTypeBean.EnvironmentalType> {
    public EnvironmentalTypeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public EnvironmentalTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EnvironmentalTypeViewHolder();
    }

    public final class EnvironmentalTypeViewHolder extends BaseViewHolder2 {
        private EnvironmentalTypeViewHolder() {
            super(R.layout.item_environmental_type);
        }

        @Override
        public void bind(int position) {
            RoomEnvironmentalTypeBean.EnvironmentalType item = getItem(position);
            TextView view = (TextView) itemView;
            view.setText(item.getTypeName());
            // Intrinsic bounds size each drawable to its own dimensions; the two nulls leave the
            // top and bottom empty.
            view.setCompoundDrawablesWithIntrinsicBounds(
                    AppApplication.getInstance().getThemeDrawable(item.getTypeIcon()), null,
                    AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal), null);
        }
    }
}
