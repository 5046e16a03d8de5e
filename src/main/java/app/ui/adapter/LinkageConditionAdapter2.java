/*
 * Shows up to three icons that summarise a linkage's conditions, followed by one ellipsis icon
 * when there are more than three. getItemCount caps the count at four, and getItemViewType sends
 * positions 0 to 2 to the icon holder and position 3 to the ellipsis holder. Each icon holder
 * takes its image from the device image URL, from the sun-position type, from a cached
 * weather-type table, or from a generic icon for the condition type. The weather table is loaded
 * once per adapter, the first time it is needed, and kept in weatherTypes.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.R;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.WeatherValueBean;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.WeatherTypeBean;

import java.util.List;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;
import app.device.condition.display.AutomationTaskUtils;
import app.utils.WeatherTypeCache;

public final class LinkageConditionAdapter2 extends BaseListAdapter<LinkageBean.LinkageCondition> {

    private static final int TYPE_CONDITION = 1;
    private static final int TYPE_MORE = 2;
    /**
     * Filled from WeatherTypeCache the first time a weather condition is bound, then reused for
     * every later row.
     */
    private List<WeatherTypeBean> weatherTypes;

    public LinkageConditionAdapter2(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(@Nullable List<LinkageBean.LinkageCondition> data) {
        // Only forwards to the base class; the cached weather table is kept across data changes.
        super.setData(data);
    }

    //展示前3个icon  超过3个显示省略号icon
    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types fall through to the condition icon holder, because default shares the
        // TYPE_CONDITION branch.
        switch (viewType) {
            case TYPE_CONDITION:
            default:
                return new ConditionIconViewHolder();
            case TYPE_MORE:
                return new MoreViewHolder();
        }
    }

    @Override
    public int getItemCount() {
        // Example: five conditions give 3 + 1 = 4 items, three icons plus the ellipsis; two
        // conditions give the plain count of 2, so no ellipsis appears.
        if (getData() != null && getData().size() > 3) {
            return 3 + 1;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 3 exists only when the list is longer than three, so TYPE_MORE is requested
        // only in that case.
        if (position < 3) {
            return TYPE_CONDITION;
        } else {
            return TYPE_MORE;
        }
    }

    public final class ConditionIconViewHolder extends BaseViewHolder2 {
        private final ImageView iconView;

        {
            // Instance initializers run after the super constructor has inflated
            // item_linkage_icon, so this lookup finds the inflated view.
            iconView = findViewById(com.elravo.phone.R.id.linkage_icon);
        }

        private ConditionIconViewHolder() {
            super(com.elravo.phone.R.layout.item_linkage_icon);
        }

        @Override
        public void bind(int position) {
            LinkageBean.LinkageCondition item = getItem(position);

            // Conditions tied to a device show that device's image from its URL; all others pick a
            // themed icon based on the condition type.
            if (item.getDeviceSerialNo() != null) {
                ImageLoader.with(iconView).load(item.getImageUrl()).into(iconView);
            } else {
                switch (item.getConditionType()) {
                    case 6/*日出日落*/:
                        // Sun-position values other than 1 and 2 set no image.
                        switch (item.getSunPositionType()) {
                            case 1/*日出*/:
                                iconView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(com.elravo.phone.R.attr.icon_intelligent_environment_sunrise));
                                break;
                            case 2/*日落*/:
                                iconView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(com.elravo.phone.R.attr.icon_intelligent_environment_sunset));
                                break;
                        }
                        break;
                    case 4/*天气*/:
                        if (item.getWeatherKeyValue() != null) {
                            if (weatherTypes == null) {
                                weatherTypes = WeatherTypeCache.loadWeatherTypes(getContext());
                            }
                            // 取第一个匹配到的天气类型图标
                            for (WeatherValueBean weatherValues : item.getWeatherKeyValue()) {
                                for (WeatherTypeBean weatherType : weatherTypes) {
                                    for (WeatherValueBean values : weatherType.getValues()) {
                                        if (values.getValue() == weatherValues.getValue()) {
                                            // The table's image name is resolved to a theme
                                            // attribute id, and getThemeDrawable turns that id
                                            // into the drawable.
                                            int resourceId = AppApplication.getInstance().getResourceId(weatherType.getImage(), "attr");
                                            iconView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(resourceId));
                                            // return leaves bind at once after the first match;
                                            // when nothing matches, the icon view is not changed.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        int linkageId;
                        // Every other condition type is mapped to an icon attribute by
                        // AutomationTaskUtils.
                        linkageId = AutomationTaskUtils.getConditionIconRes(item.getConditionType());
                        iconView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(linkageId));
                        break;
                }
            }
        }
    }

    public final class MoreViewHolder extends BaseViewHolder2 {

        private MoreViewHolder() {
            // The ellipsis row is built in code as a bare ImageView, 10 by 10 dp with a 3 dp left
            // margin and a 13 dp top margin, without inflating a layout.
            super(new ImageView(LinkageConditionAdapter2.this.getContext()));

            int with = getResources().getDimensionPixelSize(R.dimen.dp_10);
            int height = getResources().getDimensionPixelSize(R.dimen.dp_10);
            ImageView imageView = ((ImageView) itemView);
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(with, height);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_3);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_13);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_13);
            imageView.setLayoutParams(params);
            imageView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(com.elravo.phone.R.attr.icon_scene_more));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
        }

        /**
         * Nothing to bind: the ellipsis image is set once in the constructor and does not depend
         * on position.
         */
        @Override
        public void bind(int position) {
        }
    }
}
