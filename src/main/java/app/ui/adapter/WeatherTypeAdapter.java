/*
 * Lists weather types. Each row's label is looked up as the string resource named by the bean's
 * name, and its icon comes from a theme attribute named by the bean's image. On the selected
 * type's row, the second view shows the names of the chosen weather values joined with "、". The
 * selection is set by selectByType, setSelectedType or restoreSelectedType, and the chosen values
 * by setWeatherValues.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.WeatherValueBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.WeatherTypeBean;

import java.util.List;

import app.base.BaseListAdapter;

public final class WeatherTypeAdapter extends BaseListAdapter<WeatherTypeBean> {

    /**
     * Compared with equals against each row's bean in bind.
     */
    private WeatherTypeBean selectedType = null;

    /**
     * The chosen values are not tied to any type; bind matches them by getValue against the
     * selected type's own value list.
     */
    private List<WeatherValueBean> weatherValues;

    public WeatherTypeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public WeatherTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WeatherTypeHolder();
    }

    public final class WeatherTypeHolder extends BaseViewHolder2 {

        private final TextView typeText;

        private final TextView valueText;

        private WeatherTypeHolder() {
            super(R.layout.item_weather_type);
            typeText = (TextView) findViewById(R.id.tv_type);
            valueText = (TextView) findViewById(R.id.check_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            WeatherTypeBean weatherTypeBean = getItem(position);
            // getIdentifier returns 0 when no string has that name, and setText(0) then throws
            // Resources.NotFoundException, so every name must match a string resource.
            int stringId = getResources().getIdentifier(weatherTypeBean.getName(), "string",
                    getContext().getPackageName());

            typeText.setText(stringId);
            int iconId = AppApplication.getInstance().getResourceId(weatherTypeBean.getImage(), "attr");
            typeText.setCompoundDrawablesWithIntrinsicBounds(AppApplication.getInstance().getThemeDrawable(iconId), null, null, null);
            itemView.setTag(getItem(position));
            if (getSelectedType() != null && getSelectedType().equals(getItem(position))) {
                valueText.setSelected(true);
                if (weatherValues != null && weatherValues.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    // For each chosen value, this scans the type's values and appends the name of
                    // each match. With chosen values 2 then 5 and a type defining 1, 2 and 5, the
                    // text is name-of-2、name-of-5. The order follows weatherValues, and a value
                    // chosen twice appears twice.
                    for (WeatherValueBean value : weatherValues) {
                        for (WeatherValueBean b : weatherTypeBean.getValues()) {
                            if (value.getValue() == b.getValue()) {
                                stringId = getResources().getIdentifier(b.getName(), "string",
                                        getContext().getPackageName());

                                builder.append(getString(stringId));
                                builder.append("、");

                            }
                        }
                    }
                    // substring drops the trailing "、". If nothing matched, the text is not set at
                    // all and the view keeps whatever it showed before.
                    if (builder.length() > 0)
                        valueText.setText(builder.substring(0, builder.length() - 1));
                }
            } else {
                valueText.setSelected(false);
                valueText.setText(null);
            }
        }

        @Override
        public void onClick(View view) {
            // Only delegates to the base holder.
            super.onClick(view);
        }
    }

    /**
     * The first bean whose type matches is selected. If none matches, the selection stays as it
     * was and nothing is redrawn.
     */
    public void selectByType(int type) {
        for (WeatherTypeBean bean : getData()) {
            if (type == bean.getType()) {
                selectedType = bean;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * A null argument is ignored.
     */
    public void setSelectedType(WeatherTypeBean type) {
        if (type != null) {
            this.selectedType = type;
            notifyDataSetChanged();
        }
    }

    public WeatherTypeBean getSelectedType() {
        return selectedType;
    }

    /**
     * Like setSelectedType, but a null argument is ignored and the list is not redrawn.
     */
    public void restoreSelectedType(WeatherTypeBean selected) {
        if (selected != null)
            selectedType = selected;
    }

    /**
     * Stored by reference without a redraw; it takes effect at the next bind.
     */
    public void setWeatherValues(List<WeatherValueBean> weatherValue) {
        weatherValues = weatherValue;
    }
}
