/*
 * Shows notification messages, each row with an optional rounded image, a title, a time and
 * content, with ids from each entry's hashCode. bind loads the image only when the message has a
 * URL and rewrites the row margins by position. It also reformats the time text before showing it.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.MessageBean;
import com.elravo.phone.R;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.base.BaseRecyclerAdapter;

/**
 * 消息通知适配器
 */
public final class MessageAdapter2 extends BaseListAdapter<MessageBean.ListDTO> {

    public MessageAdapter2(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    public final class MessageViewHolder extends BaseViewHolder2 {

        private final ImageView iconView;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView contentView;

        MessageViewHolder() {
            super(R.layout.item_notice);
            iconView = findViewById(R.id.icon_message);
            titleView = findViewById(R.id.tv_title);
            timeView = findViewById(R.id.tv_time);
            contentView = findViewById(R.id.tv_content);
        }

        @Override
        public void bind(int position) {
            // The corner radius is the dp_16 dimension in pixels, passed to the RoundedCorners
            // transformation.
            int corners = getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_16);
            MessageBean.ListDTO dto = getItem(position);
            String imgUrl = dto.getImage();
            if (!TextUtils.isEmpty(imgUrl)) {
                iconView.setVisibility(View.VISIBLE);
                ImageLoader.with(getContext())
                        .load(imgUrl)
                        .transform(new MultiTransformation<>(new RoundedCorners(corners)))
                        .into(iconView);
            } else {
                iconView.setVisibility(View.GONE);
            }
            // Margins are set on every bind because holders move between positions. The first row
            // gets 12dp on top, the last row 8dp on top and 12dp below, and the rest 8dp on top.
            // With one item, position 0 takes the first branch, so that row gets no bottom margin.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (position == 0) {
                layoutParams.topMargin = getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_12);
                layoutParams.bottomMargin = 0;
            } else if (position == getItemCount() - 1) {
                layoutParams.topMargin = getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_8);
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_12);
            } else {
                layoutParams.topMargin = getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_8);
                layoutParams.bottomMargin = 0;
            }
            itemView.setLayoutParams(layoutParams);
            titleView.setText(dto.getTitle());
            String time = dto.getTime();
            // Slashes become dashes, and a result longer than 16 characters loses everything from
            // the last colon. For example, a 19-character "YYYY/MM/DD hh:mm:ss" becomes
            // "YYYY-MM-DD hh:mm". Times with no slash are shown unchanged.
            if (time != null && time.contains("/")) {
                time = time.replaceAll("/", "-");
                if (time.length() > 16) {
                    int index = time.lastIndexOf(":");
                    time = time.substring(0, index);
                }
            }
            timeView.setText(time);
            contentView.setText(dto.getContent());
        }
    }
}
