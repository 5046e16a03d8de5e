/*
 * Renders a message list where each row shows a time, a subtitle, an icon and the message content,
 * and the rows are grouped by day. To decide whether a row shows its day header, the holder's bind
 * compares the row's date with the previous row's date. It splits the time string into a date part
 * and a clock part. It picks the icon from the item's subcategory: one code loads a remote image,
 * and other codes get themed drawables. Row ids come from item hash codes.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.MessageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;
import app.config.release.AppConfig;

public final class MessageAdapter extends BaseListAdapter<MessageBean.ListDTO> {

    public MessageAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so two items that compare equal get the same id.
        return getData().get(position).hashCode();
    }

    public final class MessageViewHolder extends BaseViewHolder2{

        private final ImageView icon;
        private final TextView dayText;
        private final TextView typeName;
        private final TextView hourText;
        private final TextView messageText;

        {
            // This initializer runs after super(R.layout.item_message) has returned, so the
            // lookups work on what that constructor set up from the layout id.
            icon = findViewById(R.id.icon_message);
            dayText = findViewById(R.id.tv_time_day);
            typeName = findViewById(R.id.tv_type_name);
            hourText = findViewById(R.id.tv_time_hour);
            messageText = findViewById(R.id.tv_message);

        }

        private MessageViewHolder() {
            super(R.layout.item_message);
        }

        @Override
        public void bind(int position) {
            // day2 stays null for the first row, so the first row always shows its day header.
            String day2 = null;
            if(position > 0){
                day2 =  getItem(position - 1).getTime().split(" ")[0];
            }
            final MessageBean.ListDTO item = getItem(position);
            // The time must hold a date part and a clock part separated by a single space. The
            // date uses slashes and the clock uses colons.
            final String[] split = item.getTime().split(" ");
            final String day = split[0];
            final String hour = split[1];
            // the day header is shown only for the first message of a day
            if(!TextUtils.isEmpty(day2) && day2.equals(day)){
                dayText.setVisibility(View.GONE);
            }else {
                dayText.setVisibility(View.VISIBLE);
                // A date with at least three slash-separated fields becomes its second and third
                // fields, followed by the month and day characters. With fewer fields, the header
                // keeps whatever text the recycled view last had.
                final String[] split1 = day.split("/");
                if(split1.length > 2){
                    dayText.setText(split1[1] + "月" + split1[2] + "日");
                }
            }
            // Only hours and minutes are shown, so "08:30:15" becomes "08:30".
            final String[] split1 = hour.split(":");
            if(split1.length>1){
               hourText.setText(split1[0] + ":" + split1[1]);
            }
            typeName.setVisibility(View.VISIBLE);
            typeName.setText(item.getSubTitle());

            // For a subcategory not listed here, the icon keeps whatever the recycled view showed.
            // Each themed case clears any pending image load first, so a late remote result cannot
            // replace the drawable set here.
            switch (item.getSubCategory()) {
                case 1001:
                    String url = item.getIcon();
                    String channel = AppConfig.getThemePath();
                    // The remote icon path joins the theme path, the item's icon name and a png
                    // suffix.
                    String imageUrl = "https://static.example/production/platform-config/scene/" + channel + url + ".png";
                    ImageLoader.with(icon).load(imageUrl).into(icon);
                    break;
                case 1101:
                    ImageLoader.with(icon).clear(icon);
                    icon.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_linkage));
                    break;
                case 1301:
                    ImageLoader.with(icon).clear(icon);
                    icon.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_intelligent_action_push));
                    break;
                case 2001:
                case 2101:
                    ImageLoader.with(icon).clear(icon);
                    icon.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_news_alarm));
                    break;
            }
            messageText.setText(item.getContent());
        }
    }
}
