/*
 * Shows scene icons in a grid with a single selected icon. A shared click listener reads the icon
 * string from the tapped container's tag, stores it as selectedIcon, redraws, and calls the
 * onSelectedIconChanged hook for subclasses to override. convert marks the selected container and
 * sets each row's height to the width given at construction. It adds a 12 dp top margin to
 * positions 0 to 2 and a 12 dp bottom margin to the last three positions.
 */
package app.ui.adapter;

import app.core.base.DisplayUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.phone.R;
import com.elravo.phone.widget.SimpleAnimationDraweeView;

public class SceneIconAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String selectedIcon;

    private int itemWidth;

    /**
     * Tapping the icon that is already selected does nothing: there is no redraw and no hook call.
     */
    private View.OnClickListener onIconClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String icon = (String) v.getTag();
            if (!icon.equals(selectedIcon)) {
                selectedIcon = icon;
                notifyDataSetChanged();
                onSelectedIconChanged(selectedIcon);
            }
        }
    };

    /**
     * itemWidth is later applied in convert as each row's height.
     */
    public SceneIconAdapter(int itemWidth) {
        super(R.layout.scene_icon_item);
        this.itemWidth = itemWidth;
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        SimpleAnimationDraweeView sceneIcon = helper.getView(com.hjq.bar.R.id.icon);
        View iconContainer = helper.getView(R.id.icon_container);
        sceneIcon.setImageURI(item);
        // Comparison is by string value, so while selectedIcon is null every container is
        // unselected.
        if (item.equals(selectedIcon)) {
            iconContainer.setSelected(true);
        } else {
            iconContainer.setSelected(false);
        }
        iconContainer.setTag(item);
        iconContainer.setOnClickListener(onIconClickListener);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        params.height = itemWidth;
        int pos = helper.getLayoutPosition();
        // With 10 items, positions 0 to 2 get the top margin and 7 to 9 the bottom margin. With 5
        // items, position 2 is both in the first row and among the last three; the first branch
        // wins, so it gets only the top margin.
        if (pos == 0 || pos == 1 || pos == 2){
            //第一排
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.topMargin = DisplayUtils.dp2px(getContext(), 12);
            params.bottomMargin = 0;
        } else if ( pos == getData().size() - 1 || pos == getData().size() - 2 || pos == getData().size() - 3){
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.topMargin = 0;
            params.bottomMargin = DisplayUtils.dp2px(getContext(), 12);
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.topMargin = 0;
            params.bottomMargin = 0;
        }
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    /**
     * Only stores the value. Unlike a tap, it neither redraws the list nor calls
     * onSelectedIconChanged.
     */
    public void setSelectedIcon(String selectIcon) {
        this.selectedIcon = selectIcon;
    }

    /**
     * Empty hook that runs after a tap changes the selection; it receives the newly selected icon.
     */
    public void onSelectedIconChanged(String mSelectIcon) {

    }



}
