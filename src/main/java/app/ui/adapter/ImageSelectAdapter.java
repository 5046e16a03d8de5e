/*
 * Shows image URLs in a three-column grid, each with a checkbox. A box is checked when its URL is
 * in the images list given to the constructor.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;

import java.util.List;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

public final class ImageSelectAdapter extends BaseListAdapter<String> {

    /**
     * Only the reference is stored. Changes the caller makes to this list appear when a row is
     * next bound, and a checkbox updates only when its row rebinds.
     */
    private final List<String> images;

    public ImageSelectAdapter(Context context, List<String> images) {
        super(context);
        this.images = images;
    }

    @NonNull
    @Override
    public ImageSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageSelectHolder();
    }

    @Override
    public RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Three columns per row.
        return new GridLayoutManager(context, 3);
    }

    public final class ImageSelectHolder extends BaseViewHolder2 {

        private final ImageView imageView;
        private final CheckBox checkBox;

        private ImageSelectHolder() {
            super(R.layout.image_select_item);
            imageView = findViewById(R.id.iv_image_select_image);
            checkBox = findViewById(R.id.iv_image_select_check);
        }

        @Override
        public void bind(int position) {
            String url = getItem(position);

            ImageLoader.with(getContext())
                    .asBitmap()
                    .load(url)
                    .into(imageView);
            // contains compares URLs with equals, scanning the list once per bind.
            checkBox.setChecked(images.contains(url));
        }
    }
}
