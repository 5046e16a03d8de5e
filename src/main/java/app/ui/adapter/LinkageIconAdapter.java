/*
 * Shows a compact strip of icons for a list of LinkageTask entries, capped at four cells. The
 * first three positions are task icons, and when there are more than three tasks a fourth cell
 * shows a fixed "more" image. getItemCount applies the cap, getItemViewType picks the holder kind
 * from the position alone, and onCreateViewHolder builds either an inflated IconHolder or a
 * MoreHolder built in code. Each IconHolder chooses its image from the task type, using either the
 * task's image URL or a theme attribute drawable.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.R;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.app.AppApplication;

import java.util.List;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

public final class LinkageIconAdapter extends BaseListAdapter<LinkageBean.LinkageTask> {

    /**
     * View type ids; which one a row gets depends only on its position, never on the task data.
     */
    private static final int TYPE_ICON = 1;
    private static final int TYPE_MORE = 2;

    public LinkageIconAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Adds nothing beyond the base setData.
     */
    @Override
    public void setData(@Nullable List<LinkageBean.LinkageTask> data) {
        super.setData(data);
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any unknown view type falls through to an icon holder, because default shares the
        // TYPE_ICON branch.
        switch (viewType) {
            case TYPE_ICON:
            default:
                return new IconHolder();
            case TYPE_MORE:
                return new MoreHolder();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 tasks give 2 cells and 3 tasks give 3, while 10 tasks give 4 (three icons
        // plus the more cell). Null data defers to the base count.
        return getData() != null && getData().size() > 3 ? 4 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 are icons, so only position 3 can be the more cell, and that position
        // exists only when getItemCount returned 4.
        if (position < 3) {
            return TYPE_ICON;
        } else {
            return TYPE_MORE;
        }
    }

    public final class IconHolder extends BaseViewHolder2 {
        private final ImageView iconView = findViewById(com.elravo.phone.R.id.linkage_icon);

        private IconHolder() {
            super(com.elravo.phone.R.layout.item_linkage_icon);
        }

        @Override
        public void bind(int position) {
            LinkageBean.LinkageTask tasksBean = getItem(position);

            // Types 1 and 9 pass the task's image URL to ImageLoader, and types 2 to 5 each map to
            // one theme attribute drawable. Any other type leaves the image view untouched, so a
            // recycled holder can keep the icon of an earlier row.
            switch (tasksBean.getTaskType()) {
                case 1:
                case 9:
                    iconView.getLayoutParams();
                    ImageLoader.with(iconView)
                            .load(tasksBean.getImageUrl())
                            .into(iconView);
                    break;
                case 2:
                    iconView.setImageDrawable(AppApplication.getInstance()
                            .getThemeDrawable(com.elravo.phone.R.attr.icon_intelligent_action_delay));
                    break;
                case 3:
                    iconView.setImageDrawable(AppApplication.getInstance()
                            .getThemeDrawable(com.elravo.phone.R.attr.icon_intelligent_action_push));
                    break;
                case 4:
                    iconView.setImageDrawable(AppApplication.getInstance()
                            .getThemeDrawable(com.elravo.phone.R.attr.icon_intelligent_linkage));
                    break;
                case 5:
                    iconView.setImageDrawable(AppApplication.getInstance()
                            .getThemeDrawable(com.elravo.phone.R.attr.icon_intelligent_scenes));
                    break;
            }
        }
    }

    public final class MoreHolder extends BaseViewHolder2 {
        private MoreHolder() {
            // The item view is a plain ImageView created in code rather than inflated from a
            // layout.
            super(new ImageView(LinkageIconAdapter.this.getContext()));
            int width = getResources().getDimensionPixelSize(R.dimen.dp_10);
            int height = getResources().getDimensionPixelSize(R.dimen.dp_10);
            ImageView moreIconView = (ImageView) itemView;
            // RecyclerView.LayoutParams is used so the view can sit as a RecyclerView child: a
            // dp_10 square with a dp_3 left margin and a dp_13 top margin.
            ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_3);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_13);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_13);
            moreIconView.setLayoutParams(layoutParams);
            moreIconView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(com.elravo.phone.R.attr.icon_scene_more));
            moreIconView.setScaleType(ImageView.ScaleType.FIT_XY);
            moreIconView.setAdjustViewBounds(true);
        }

        @Override
        public void bind(int position) {

        }
    }
}
