/*
 * Shows a list of color-temperature choices as text labels, each with a top drawable tinted to
 * that choice's hex color, and marks at most one row as selected. The selected index is held in
 * selectedPosition. setSelectedPosition and clearSelection change it and rebind every row, and
 * bind compares each row's position against it.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.ControlDataColorTemperatureBean;
import com.elravo.phone.R;

import app.base.BaseListAdapter;

public final class ColorTemperatureAdapter extends BaseListAdapter<ControlDataColorTemperatureBean.ColorData> {

    private int selectedPosition = -1; // 选中的项索引，-1表示未选中

    public ColorTemperatureAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Takes any int without a range check; a position outside the list matches no row, so no row
     * looks selected.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged(); // 刷新视图以更新选中状态
    }

    // 清除选中状态
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColorTemperatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorTemperatureViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from the item's hashCode, so items with equal hash codes report the same
        // id.
        return getData().get(position).hashCode();
    }


    public final class ColorTemperatureViewHolder extends BaseViewHolder2 {
        private ColorTemperatureViewHolder() {
            super(R.layout.item_color_temperature);
        }

        @Override
        public void bind(int position) {
            // 获取当前item的颜色数据
            ControlDataColorTemperatureBean.ColorData data = getItem(position);

            // The item layout's root must be a TextView, because itemView is cast directly.
            TextView textView = (TextView) itemView;
            textView.setText(data.getName());

            // 检查是否是选中的项
            if (position == selectedPosition) {
                textView.setSelected(true); // 设置选中状态
            } else {
                textView.setSelected(false); // 取消选中状态
            }

            // 获取上方的drawable
            Drawable drawables = textView.getCompoundDrawables()[1];
            // Index 1 of getCompoundDrawables is the top drawable (the order is left, top, right,
            // bottom); a top drawable that is not a StateListDrawable is left untouched.
            if (drawables instanceof StateListDrawable) {
                // mutate() gives this view its own drawable state, so the tint is not shared with
                // other rows built from the same resource.
                StateListDrawable stateListDrawable = (StateListDrawable) drawables.mutate();
                // getCurrent() depends on the selected flag set above, so only the layer for the
                // current state is tinted; setSelected must therefore run before this step.
                Drawable currentDrawable = stateListDrawable.getCurrent();
                if (currentDrawable instanceof LayerDrawable) {
                    LayerDrawable layerDrawable = (LayerDrawable) currentDrawable;
                    // 获取第二层drawable并设置背景颜色
                    GradientDrawable layerDrawable1 = (GradientDrawable) layerDrawable.getDrawable(1);
                    // parseColor accepts strings such as "#FF8800" or "#AARRGGBB"; layer 1 must be
                    // a GradientDrawable for the cast to succeed.
                    layerDrawable1.setColor(Color.parseColor(data.getColor_16()));
                }
            }
        }

    }
}
