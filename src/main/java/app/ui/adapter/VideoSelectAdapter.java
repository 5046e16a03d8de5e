/*
 * Shows videos in a two-column grid. Each cell has a thumbnail loaded from the video's path, its
 * duration, its size, and a check box. The check box is ticked when the video is in the list
 * passed to the constructor. The adapter keeps that list by reference and never changes it, so
 * changes made by its owner appear at the next redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;
import com.elravo.phone.ui.activity.VideoSelectActivity;
import com.elravo.phone.widget.PlayerView;

import java.util.List;

import app.util3.CacheUtils;
import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

public final class VideoSelectAdapter extends BaseListAdapter<VideoSelectActivity.VideoBean> {

    /**
     * Kept by reference, not copied. Membership uses contains, and therefore VideoBean.equals.
     */
    private final List<VideoSelectActivity.VideoBean> videos;

    public VideoSelectAdapter(Context context, List<VideoSelectActivity.VideoBean> videos) {
        super(context);
        this.videos = videos;
    }

    @Override
    public RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Two columns.
        return new GridLayoutManager(context, 2);
    }

    @NonNull
    @Override
    public VideoSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoSelectHolder();
    }

    public final class VideoSelectHolder extends BaseViewHolder2 {
        private final ImageView videoImage;
        private final CheckBox checkBox;
        private final TextView durationText;
        private final TextView sizeText;

        private VideoSelectHolder() {
            super(R.layout.video_select_item);
            videoImage = (ImageView) findViewById(R.id.iv_video_select_image);
            checkBox = (CheckBox) findViewById(R.id.iv_video_select_check);
            durationText = findViewById(R.id.tv_video_select_duration);
            sizeText = findViewById(R.id.tv_video_select_size);

        }

        @Override
        public void bind(int position) {
            VideoSelectActivity.VideoBean videoBean = getItem(position);
            ImageLoader.with(getContext()).load(videoBean.getVideoPath()).into(videoImage);
            // contains scans the whole list on each bind.
            if (videos.contains(getItem(position))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The cast narrows the duration to int before PlayerView.formatTime formats it.
            durationText.setText(PlayerView.formatTime((int) videoBean.getVideoDuration()));
            // CacheUtils.formatSize formats the video's size for display.
            sizeText.setText(CacheUtils.formatSize(videoBean.getVideoSize()));
        }
    }

}
