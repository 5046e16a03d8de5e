/*
 * Lists music search results. Each row loads a cover from the item's picture URL and shows the
 * song name and the singer name. Row ids come from item hash codes.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.MusicListBean;
import com.elravo.phone.R;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

public class MusicAdapter extends BaseListAdapter<MusicListBean.MiguMusicDtos> {

    public MusicAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // Equal music items get the same id.
        return getData().get(position).hashCode();
    }
    public final class MusicViewHolder extends BaseViewHolder2{
        private ImageView iconView;
        private TextView nameText;
        private TextView singerText;
        {
            iconView = findViewById(R.id.music_icon);
            nameText = findViewById(R.id.music_name);
            singerText = findViewById(R.id.singer_name);
        }

        private MusicViewHolder() {
            super(R.layout.item_music_search);
        }

        @Override
        public void bind(int position) {
            MusicListBean.MiguMusicDtos item = getItem(position);
            // The cover is requested on every bind, because the holder's view may be recycled from
            // another row.
            ImageLoader.with(iconView).load(item.getPicURL()).into(iconView);
            nameText.setText(item.getMusicName());
            singerText.setText(item.getSingerName());

        }
    }
}
