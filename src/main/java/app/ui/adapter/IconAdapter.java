/*
 * Shows icon names as remotely loaded images and tracks one selected name. Each item's container
 * carries its icon name as a tag and uses a shared click listener. Clicking a different icon
 * stores that name, rebinds all items and calls onSelectionChanged. The image path and size depend
 * on iconType: SCENE_TYPE loads scene images at 52dp, and any other value loads theme images with
 * an "_on" suffix at 24dp. Items are itemWidth tall, and the first three and last three items get
 * a 12dp top or bottom margin.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.release.AppConfig;
import com.elravo.phone.glide.ImageLoader;
import app.core.base.DisplayUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.phone.R;

/**
 * 内容简述:「icon选择管理」适配器
 */
public class IconAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Only SCENE_TYPE is tested in convert; THEME_TYPE and any other value take the theme branch.
     */
    public static final int SCENE_TYPE = 1;
    public static final int THEME_TYPE = 2;

    private String selectedIcon;

    private int iconType;
    /**
     * Used as each item's height in pixels.
     */
    private int itemWidth;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicking the icon that is already selected does nothing: no rebind and no callback.
            // With nothing selected yet, equals(null) is false, so the first click selects.
            if (!((String) view.getTag()).equals(selectedIcon)) {
                selectedIcon = (String) view.getTag();
                notifyDataSetChanged();
                onSelectionChanged(selectedIcon);
            }
        }
    };

    public IconAdapter(int widthPx, int iconType) {
        super(R.layout.icon_item);
        this.itemWidth = widthPx;
        this.iconType = iconType;
    }
    @Override
    public void convert(BaseViewHolder baseViewHolder, String icon) {
        FrameLayout.LayoutParams layoutParams;
        ImageView themeIcon = baseViewHolder.getView(com.hjq.bar.R.id.icon);
        View iconContainer = baseViewHolder.getView(R.id.icon_container);

        // Both branches end the path with AppConfig.getThemePath() and the icon name. For example,
        // icon "sun" ends in "sun.png" for scenes and "sun_on.png" for theme images.
        String iconUrl = "";
        // The cast requires the icon's parent to be a FrameLayout. Both branches resize this same
        // params object.
        layoutParams = (FrameLayout.LayoutParams)themeIcon.getLayoutParams();
        if (iconType == SCENE_TYPE) {
            iconUrl = "https://assets.example"
                    + "/" + "production" +
                    "/" + "platform-config" +
                    "/" + "scene" +
                    "/" + AppConfig.getThemePath() + icon + ".png";
            layoutParams.width = themeIcon.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_52);
            layoutParams.height = themeIcon.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_52);
        } else {
            iconUrl = "https://assets.example"
                    + "/" + "production" +
                    "/" + "app" +
                    "/" + "images" +
                    "/" + "theme" +
                    "/" + AppConfig.getThemePath() + icon + "_on" + ".png";
            layoutParams.width = themeIcon.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_24);
            layoutParams.height = themeIcon.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_24);

        }
        if (icon.equals(selectedIcon)) {
            iconContainer.setSelected(true);
        } else {
            iconContainer.setSelected(false);
        }
        // The tag and listener are reset on each bind because holders are reused for other icons.
        iconContainer.setTag(icon);
        iconContainer.setOnClickListener(clickListener);
        ImageLoader.with(getContext()).load(iconUrl).into(themeIcon);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();


        params.height = itemWidth;

        // With 10 items, positions 0 to 2 get the top margin, 7 to 9 the bottom margin and 3 to 6
        // none. With 4 items, 0 to 2 take the first branch and only 3 gets the bottom margin.
        int position = baseViewHolder.getLayoutPosition();
        if (position == 0 || position == 1 || position == 2)
        {
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.topMargin = DisplayUtils.dp2px(getContext(), 12);
            params.bottomMargin = 0;

        } else if (position == this.getData().size() - 1 || position == this.getData().size() - 2 || position == this.getData().size() - 3) {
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
     * Only stores the name; rows show it on their next bind.
     */
    public void setSelectedIcon(String selectedIcon) {this.selectedIcon = selectedIcon;}

    /**
     * Empty hook, called after the rebind with the newly selected name.
     */
    public void onSelectionChanged(String newSelection) {

    }

}
