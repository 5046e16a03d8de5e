/*
 * Shows each image URL in its own zoomable PhotoView, one image per item.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.chrisbanes.photoview.PhotoView;
import com.elravo.phone.R;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

public final class ImagePreviewAdapter extends BaseListAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ImagePreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImagePreviewHolder();
    }

    public final class ImagePreviewHolder extends BaseViewHolder2 {

        private final PhotoView photoView;

        private ImagePreviewHolder() {
            super(R.layout.image_preview_item);
            // The layout's root view is itself the PhotoView, so the cast fails if the layout's
            // root type changes.
            photoView = (PhotoView) getItemView();
        }

        @Override
        public void bind(int position) {
            String url = getItem(position);
            // The load is scoped to the adapter's context, not to the view.
            ImageLoader.with(getContext())
                    .load(url)
                    .into(photoView);
        }
    }
}
