/*
 * Shows a grid of image paths, optionally ending with an "add" tile. In editable mode the count is
 * the list size plus one while below maxCount, so with maxCount 9, three images give four tiles
 * with the add tile at index 3, and nine images give nine tiles and no add tile; a null list gives
 * only the add tile. In read-only mode the count is just the list size, or 0 for null. Each bind
 * stores the position in the image and delete button tags, and one shared ImageClickHandler reads
 * that tag to remove an image or pass the click on to the listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.base.R;
import com.elravo.phone.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> items;
    private OnItemClickListener listener;
    private int maxCount;
    private ImageClickHandler clickHandler;
    private int spacing;
    private RequestOptions requestOptions;
    private boolean editable;

    /**
     * Editable constructor; maxCount caps how many images can be shown before the add tile goes
     * away.
     */
    public ImageAdapter(@Nullable Context context, @Nullable List<String> data, int maxCount) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.maxCount = maxCount;
        this.editable = true;
        this.items = data;
        this.clickHandler = new ImageClickHandler();
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        this.requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(this.context.getResources().getDimensionPixelSize(R.dimen.dp_4)));
    }

    @Override
    public int getItemCount() {
        if (editable) {
            // Example: 3 items and maxCount 3 give 3 tiles, since size is no longer below the cap.
            return items != null ? items.size() < maxCount ? items.size() + 1 : items.size() : 1;
        } else {
            return items == null ? 0 : items.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // Positions at or past the list size are the add tile, which shows the add drawable and no
        // delete button.
        if (items != null && holder.getAdapterPosition() < items.size()) {
            // The current drawable is the placeholder, so a reused tile shows its previous image
            // until the new one loads; the load is sized to the tile's layout width.
            ImageLoader.with(context).load(items.get(position))
                    .placeholder(viewHolder.imageView.getDrawable())
                    .apply(requestOptions)
                    .override((viewHolder.imageView.getLayoutParams()).width)
                    .into(viewHolder.imageView);
            viewHolder.deleteButton.setVisibility(editable == true ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.imageView.setImageResource(com.elravo.phone.R.drawable.add_image_drawable);
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
        // Tags hold the bound position; every change to the list calls notifyDataSetChanged so all
        // tags are set again.
        viewHolder.imageView.setTag(position);
        viewHolder.deleteButton.setTag(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageViewHolder viewHolder = new ImageViewHolder(inflater.inflate(com.elravo.phone.R.layout.item_image, parent, false));
        viewHolder.deleteButton.setOnClickListener(clickHandler);
        viewHolder.imageView.setOnClickListener(clickHandler);
        return viewHolder;
    }

    public void addItem(String item) {
        // The list is made on first add, and items stay the same list object passed in or returned
        // by getItems, so that list is changed in place.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public List<String> getItems() {
        return items;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(com.hjq.bar.R.id.image);
            this.deleteButton = itemView.findViewById(com.elravo.phone.R.id.btn_delete);
        }
    }

    public class ImageClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == com.elravo.phone.R.id.btn_delete) {
                int position = (Integer) v.getTag();
                // The check leaves out the add tile, whose position equals the list size.
                if (position < items.size()) {
                    items.remove(position);
                    notifyDataSetChanged();
                }
            } else if (id == com.hjq.bar.R.id.image) {
                // A click on the add tile arrives with a position equal to the list size, which
                // lets the listener tell it apart from an image.
                if (listener != null) {
                    int position = (Integer) v.getTag();
                    listener.onItemClick(ImageAdapter.this, v, position);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }



    /**
     * Read-only constructor: maxCount stays 0, so even after setEditable(true) the add tile never
     * shows, since the size is never below 0; images are also loaded at a fixed 80dp size.
     */
    public ImageAdapter(@Nullable Context context, @Nullable List<String> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.editable = false;
        this.items = data;
        this.clickHandler = new ImageClickHandler();
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        this.requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(this.context.getResources().getDimensionPixelSize(R.dimen.dp_4)))
                .override(context.getResources().getDimensionPixelSize(R.dimen.dp_80));
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

}
