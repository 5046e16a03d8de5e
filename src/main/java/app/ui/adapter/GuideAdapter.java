/*
 * Feeds three fixed guide images, in order, to a list whose rows are single image views; the
 * constructor adds the drawable ids and bind sets the id for the row's position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.phone.R;

/**
 *  描述： 引导图
 */

public final class GuideAdapter extends BaseListAdapter<Integer> {

    public GuideAdapter(Context context) {
        super(context);
        addItem(R.mipmap.loading_screen_iphone8_1);
        addItem(R.mipmap.loading_screen_iphone8_2);
        addItem(R.mipmap.loading_screen_iphone8_3);
    }

    @NonNull
    @Override
    public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GuideViewHolder();
    }

    public final class GuideViewHolder extends BaseViewHolder2 {

        private final ImageView imageView;

        private GuideViewHolder() {
            super(R.layout.guide_item);
            // The cast relies on guide_item having an ImageView as its root view.
            imageView = (ImageView) getItemView();
        }

        @Override
        public void bind(int position) {
            Integer img = getItem(position);
            imageView.setImageResource(img);
        }

    }
}
