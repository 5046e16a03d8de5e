/*
 * Shows wallpaper file names as rounded image tiles and marks the one whose name equals the
 * selected value. setSelected stores that name and redraws every row. Item ids come from the file
 * name, so an id follows its name rather than its position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.phone.R;

import java.util.List;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;
import com.hjq.base.BaseRecyclerAdapter;

/**
 * 房间壁纸
 */
public class RoomGalleryAdapter extends BaseListAdapter<String> {
    private String selected;

    public RoomGalleryAdapter(@NonNull Context context) {
        super(context);
        selected = "";
    }

    @Override
    public void setData(@Nullable List<String> data) {
        super.setData(data);
    }

    @NonNull
    @Override
    public RoomGalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder inflates its own layout, so the parent is not used here.
        return new RoomGalleryViewHolder();
    }
    public void setSelected(String url) {
        selected=url;
        // Redraws the whole list because the previous selection's position is not tracked.
        notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        String fileName = getData().get(position);
        // Uses the hashCode of the file name as the id, so the same name keeps the same id after
        // the list is reordered.
        return fileName.hashCode();
    }

    public final class RoomGalleryViewHolder extends BaseViewHolder2 {
        private ImageView backImage;
        private final TextView checkView;
        private RoomGalleryViewHolder() {
            super(R.layout.item_room_gallery);
            backImage=findViewById(R.id.room_backImage);
            checkView=findViewById(R.id.check_view);
        }
        @Override
        public void bind(int position) {

            String fileName = getItem(position);
            String imageUrl= "https://gallery-images-public.storage.region1.cdn.example/";
            // Keeps the first 57 characters of the base address and appends the file name directly
            // to them.
            imageUrl=imageUrl.substring(0,57)+fileName;
           // Loads the image with all four corners rounded, with radius 50 and margin 0.
           ImageLoader.with(backImage).load(imageUrl).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation( 50,0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL))).into(backImage);
            // The check view is selected only when the name matches exactly. Because every bind
            // sets it either way, recycled rows never keep a stale mark.
            if (fileName.equals(RoomGalleryAdapter.this.selected)){
                checkView.setSelected(true);
            }else {
                checkView.setSelected(false);
            }
        }
    }
}
