/*
 * Shows weather options as checkboxes and tracks the checked ones in selectedItems, keyed by each
 * bean's value. setCheckedItems seeds the selection from outside, bind shows the map's state on
 * each checkbox, and a click updates the map from the checkbox's new state.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.elravo.api.entity.WeatherValueBean;
import com.elravo.phone.R;

import java.util.LinkedHashMap;
import java.util.List;

import app.base.BaseListAdapter;

public final class WeatherListAdapter extends BaseListAdapter<WeatherValueBean> {

    @NonNull
    @Override
    public WeatherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WeatherViewHolder();
    }

    /**
     * Keyed by getValue(), so a second bean with the same value replaces the first. Insertion
     * order is kept for getSelected.
     */
    private LinkedHashMap<Integer, WeatherValueBean> selectedItems = new LinkedHashMap<>();

    /**
     * The map is cleared even for a null or empty list, but the list is refreshed only when items
     * were added.
     */
    public void setCheckedItems(List<WeatherValueBean> checkedItems) {
        selectedItems.clear();
        if (null != checkedItems && checkedItems.size() > 0) {
            for (WeatherValueBean item : checkedItems) {
                selectedItems.put(item.getValue(), item);
            }
            notifyDataSetChanged();
        }
    }

    public WeatherListAdapter(Context context) {
        super(context);
    }
    public LinkedHashMap getSelected(){
        return selectedItems;
    }
    public final class WeatherViewHolder extends BaseViewHolder2 {

        private WeatherViewHolder() {
            super(R.layout.item_weather);
            // The item view must be a CheckBox, because bind casts it unconditionally.
            itemView.setOnClickListener(this);
        }
        @Override
        public void bind(int position) {
            WeatherValueBean bean = getItem(position);
            CheckBox cb = (CheckBox) itemView;
            if (selectedItems.get(bean.getValue()) != null) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            // The bean's name must match a string resource name in the app package, since the
            // label is looked up by that name.
            cb.setText(getResources().getIdentifier(bean.getName(),"string",getContext().getPackageName()));
            // The tag is how onClick finds the bean for this row.
            itemView.setTag(bean);
        }

        @Override
        public void onClick(View view) {
            // 判断当前 View 是否需要响应事件
            if (view instanceof CheckBox) {
                CheckBox cb = ((CheckBox) view);
                WeatherValueBean weatherValueBean = (WeatherValueBean) view.getTag();
                // CheckBox toggles itself before its click listener runs, so isChecked already
                // gives the new state.
                if (cb.isChecked()) {
                    selectedItems.put(weatherValueBean.getValue(), weatherValueBean);
                } else {
                    selectedItems.remove(weatherValueBean.getValue());
                }
            }
            super.onClick(view);
        }

    }
}
