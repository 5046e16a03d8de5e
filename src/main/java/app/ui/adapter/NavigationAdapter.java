/*
 * Renders navigation items, each an icon and a title, in a grid with one column per item, and
 * tracks the selected position. The adapter is its own item click handler. A click on the current
 * item is ignored; otherwise the adapter either selects at once or first asks an optional
 * OnNavigationListener. Every selection change redraws all rows, and each holder marks its views
 * selected only when its position matches.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;

import app.base.BaseListAdapter;
import com.hjq.base.BaseRecyclerAdapter;

/**
 *    desc   : 导航栏适配器
 */
public final class NavigationAdapter extends BaseListAdapter<NavigationAdapter.NavigationItem>
        implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Starts at 0, so the first item shows as selected before any click.
     */
    private int selectedPosition = 0;
    @Nullable
    private OnNavigationListener listener;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The adapter registers itself as its own item click handler, so clicks arrive in onItemClick without
     * any outside wiring.
     */
    public NavigationAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public NavigationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NavigationViewHolder();
    }


    /**
     * Selects without asking the listener, then redraws every row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(@NonNull RecyclerView recyclerView, @NonNull View itemView, int position) {
        // Re-clicking the selected item does nothing and does not reach the listener.
        if (selectedPosition == position) {
            return;
        }

        if (listener == null) {
            selectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        // When the listener returns false, selectedPosition and the highlighted item stay as they
        // were and no redraw happens.
        if (listener.onNavigationSelected(position)) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public void setOnNavigationListener(@Nullable OnNavigationListener listener) {
        this.listener = listener;
    }

    public interface OnNavigationListener {

        /**
         * 当导航项被选中时回调
         *
         * @param position  被选中的位置
         * @return          是否允许选中该位置
         */
        boolean onNavigationSelected(int position);
    }

    public static class NavigationItem {
        private final String text;
        private final Drawable drawable;

        public NavigationItem(String text, Drawable drawable) {
            this.text = text;
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public String getText() {
            return text;
        }
    }

    @Override
    public RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count is read from getCount() when this is called. For example, four items give
        // four columns, so they sit in a single row.
        return new GridLayoutManager(context, getCount(), RecyclerView.VERTICAL, false);
    }

    public final class NavigationViewHolder extends BaseViewHolder2 {
        private final ImageView icon;
        private final TextView title;

        NavigationViewHolder() {
            super(R.layout.home_navigation_item);
            icon = findViewById(R.id.iv_home_navigation_icon);
            title = findViewById(R.id.tv_home_navigation_title);
        }

        @Override
        public void bind(int position) {
            NavigationItem navigationItem = getItem(position);
            icon.setImageDrawable(navigationItem.getDrawable());
            title.setText(navigationItem.getText());
            // Icon and title both get the selected state, so their selector drawables and colors
            // switch together.
            icon.setSelected(selectedPosition == position);
            title.setSelected(selectedPosition == position);
        }
    }
}
