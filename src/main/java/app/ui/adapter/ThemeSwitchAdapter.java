/*
 * Shows theme preview drawables as an endless carousel. getItemCount reports Integer.MAX_VALUE
 * whenever there is data, and bind maps each position back onto the real list with a modulo.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elravo.phone.R;

import app.base.BaseListAdapter;
import com.hjq.base.BaseRecyclerAdapter;

public class ThemeSwitchAdapter extends BaseListAdapter<Integer> {


    public ThemeSwitchAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ThemeSwitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeSwitchViewHolder();
    }

    //有数据时返回极大数量，实现循环展示
    @Override
    public int getItemCount() {
        // A null or empty list gives 0, which keeps the modulo in bind from dividing by zero.
        return getData() == null || getData().size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public final class ThemeSwitchViewHolder extends BaseViewHolder2 {

        private ThemeSwitchViewHolder() {
            super(R.layout.item_theme_switch);
        }

        @Override
        public void bind(int position) {
            // For example, with 3 themes, position 7 becomes 7 % 3 = 1.
            int realPosition = position % getData().size();
            // Items are drawable resource ids, and the inflated item view is itself the ImageView
            // they are set on.
            int aInt = getItem(realPosition);
            ((ImageView) itemView).setImageResource(aInt);
        }
    }
}
