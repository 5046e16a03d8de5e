/*
 * Shows scene targets as square icon tiles with names, through BaseQuickAdapter and the
 * item_scene_intent layout. Each convert call loads the scene image from a URL built from the
 * theme path and the image name. It then forces the tile to itemWidth in both dimensions and sets
 * margins by row, assuming three tiles per row: the first row gets a top margin, the last row a
 * bottom margin, and all others none.
 */
package app.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import app.config.release.AppConfig;
import com.elravo.phone.glide.ImageLoader;

/**
 * 场景目标图标适配器
 */
public class SceneIntentAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<SceneBean, BaseViewHolder> {
    private int itemWidth;
    private int edgeMargin;

    public SceneIntentAdapter(int itemWidth) {
        super(R.layout.item_scene_intent);
        this.itemWidth = itemWidth;
        // The 12dp edge margin is converted to pixels once here, from the application's resources,
        // and reused for every tile.
        edgeMargin = AppApplication.getInstance().getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_12);
    }


    @Override
    public void convert(BaseViewHolder helper, SceneBean intent) {
        ImageView icon = (ImageView) helper.getView(com.hjq.bar.R.id.icon);
        TextView tv_name = (TextView) helper.getView(com.hjq.widget.R.id.name);
        tv_name.setText(intent.getName());
        String imageUrl = "https://assets.example/" + "production/platform-config/scene/" + AppConfig.getThemePath() + intent.getImage() + ".png";
        ImageLoader.with(getContext()).load(imageUrl).into(icon);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        // Height and width both take itemWidth, so every tile is square.
        layoutParams.height = layoutParams.width = itemWidth;

        //获取当前Item的位置
        int layoutPosition = helper.getLayoutPosition();
        // The last-row test uses size % 3 to find how many tiles that row holds. With 7 items only
        // position 6 is last-row, with 8 positions 6 and 7, and with 9 positions 6 to 8. With
        // three or fewer items the first-row branch wins, so those tiles get no bottom margin.
        if (layoutPosition == 0 || layoutPosition == 1 || layoutPosition == 2) {
            //第一行需要上边距 12dp
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = edgeMargin;
            layoutParams.bottomMargin = 0;
        } else if ((layoutPosition == (getData().size() - 1) || layoutPosition == (getData().size() - 2) || layoutPosition == (getData().size() - 3)) && getData().size() % 3 == 0
                || layoutPosition == (getData().size() - 1) && getData().size() % 3 == 1
                || (layoutPosition == (getData().size() - 1) || layoutPosition == (getData().size() - 2)) && getData().size() % 3 == 2) {
            //最后一行的边距
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = edgeMargin;
        } else {
            //其他的默认边距是0
            layoutParams.leftMargin = 0;
            // All four margins are reset here too, because a reused holder may carry edge margins
            // from a first- or last-row position.
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        }
    }
}
