/*
 * Shows a list of filter codes. The ALL_FILTER code gets a single selectable row, and the other
 * three codes each get a row with two radio buttons. All choices live in selectedFilters, which
 * setFilter writes and every bind reads. A code missing from the map means nothing has been chosen
 * for it. Choosing "all" wipes the other choices, and setting any other filter marks "all" false.
 * Each change redraws the whole list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.elravo.phone.R;

import java.util.HashMap;

import app.base.BaseListAdapter;

public final class FilterAdapter extends BaseListAdapter<Integer> {

    /**
     * Each value here is both an item in the data list and a key in selectedFilters.
     */
    public static final int ALL_FILTER = 11;
    public static final int USED_FILTER = 12;// 使用中的
    public static final int COMMON_FILTER = 13;// 常用的
    public static final int HOME_PAGE_FILTER = 14;// 首页显示

    /**
     * View type used for the ALL_FILTER row; every other row uses whatever type the base adapter
     * returns.
     */
    private final int allViewType = 1;// 全部不限
    /**
     * What a stored Boolean means depends on the code. For USED_FILTER, true checks the second
     * button; for COMMON_FILTER and HOME_PAGE_FILTER, true checks the first.
     */
    private HashMap<Integer, Boolean> selectedFilters = new HashMap<>();

    public FilterAdapter(@NonNull Context context) {
        super(context);

    }

    @Override
    public long getItemId(int position) {
        // Integer.hashCode is the int value itself, so each row's id is its filter code, for
        // example 12 for USED_FILTER.
        return getData().get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison unboxes the Integer, so entries in the data list must be non-null here.
        if (getData().get(position) == ALL_FILTER) {
            return allViewType;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == allViewType)
            return new FilterAllHolder();
        return new FilterRadioHolder();
    }

    public final class FilterAllHolder extends BaseViewHolder2 {
        private FilterAllHolder() {
            super(R.layout.item_filter_all);
        }

        @Override
        public void bind(int position) {
            Integer filter = FilterAdapter.this.getItem(position);
            // A code with no entry in the map is drawn unselected.
            if (selectedFilters.get(filter) != null) {
                itemView.setSelected(selectedFilters.get(filter));
            } else {
                itemView.setSelected(false);

            }
        }
    }

    public final class FilterRadioHolder extends BaseViewHolder2 {

        private final RadioGroup radioGroup;
        private final RadioButton firstButton;
        private final RadioButton secondButton;

        private FilterRadioHolder() {
            super(R.layout.item_device_filter);
            radioGroup = findViewById(R.id.radio_group);
            firstButton = findViewById(R.id.btn1);
            secondButton = findViewById(R.id.btn2);
        }

        @Override
        public void bind(int position) {
            Integer filter = FilterAdapter.this.getData().get(position);
            // A null code, or a code the switch doesn't handle (there is no default case), leaves
            // the recycled row exactly as it was last drawn.
            if (filter != null) {
                switch (filter) {
                    case USED_FILTER:
                        firstButton.setText(R.string.start_used);
                        secondButton.setText(R.string.stop_used);
                        // While ALL_FILTER is stored as true, every radio row is cleared whatever
                        // its own value is, and break leaves the switch.
                        if (selectedFilters.get(ALL_FILTER) != null && selectedFilters.get(ALL_FILTER)) {
                            radioGroup.clearCheck();
                            break;
                        }
                        // No entry clears both buttons, true checks secondButton, and false checks
                        // firstButton.
                        if (selectedFilters.get(filter) == null) {
                            radioGroup.clearCheck();
                        } else if (selectedFilters.get(filter)) {
                            secondButton.setChecked(true);
                        } else {
                            firstButton.setChecked(true);
                        }
                        break;
                    case COMMON_FILTER:
                        firstButton.setText(R.string.commonly_used);
                        secondButton.setText(R.string.not_commonly_used);
                        if (selectedFilters.get(ALL_FILTER) != null && selectedFilters.get(ALL_FILTER)) {
                            radioGroup.clearCheck();
                            break;
                        }
                        // The mapping here is the reverse of USED_FILTER: true checks firstButton
                        // and false checks secondButton.
                        if (selectedFilters.get(filter) == null) {
                            radioGroup.clearCheck();
                        } else if (selectedFilters.get(filter)) {
                            firstButton.setChecked(true);
                        } else {
                            secondButton.setChecked(true);
                        }
                        break;
                    case HOME_PAGE_FILTER:
                        firstButton.setText(R.string.home_page_show);
                        secondButton.setText(R.string.home_page_hide);
                        if (selectedFilters.get(ALL_FILTER) != null && selectedFilters.get(ALL_FILTER)) {
                            radioGroup.clearCheck();
                            break;
                        }
                        // Same mapping as COMMON_FILTER: true checks firstButton.
                        if (selectedFilters.get(filter) == null) {
                            radioGroup.clearCheck();
                        } else if (selectedFilters.get(filter)) {
                            firstButton.setChecked(true);
                        } else {
                            secondButton.setChecked(true);
                        }
                        break;

                }
            }
        }

    }

    /**
     * Worked cases: setFilter(ALL_FILTER, true) clears the map, then stores ALL_FILTER→true.
     * setFilter(ALL_FILTER, false) keeps the other entries and stores ALL_FILTER→false.
     * setFilter(USED_FILTER, true) stores ALL_FILTER→false and USED_FILTER→true. A null filterType
     * throws, because the first comparison unboxes it.
     */
    public void setFilter(Integer filterType, boolean selected) {
        if (filterType == ALL_FILTER) {
            if (selected)
                selectedFilters.clear();
        } else {
            selectedFilters.put(ALL_FILTER, false);
        }
        selectedFilters.put(filterType, selected);
        notifyDataSetChanged();
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up at the next
     * bind.
     */
    public HashMap<Integer, Boolean> getFilterMap() {
        return selectedFilters;
    }

}
