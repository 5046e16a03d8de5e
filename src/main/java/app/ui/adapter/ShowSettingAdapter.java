/*
 * Lists display modes as checkbox rows with exactly one selected. setSelected sets the choice from
 * outside and refreshes the list. A tap on another row's checkbox stores that row's value and
 * refreshes every row so only its box stays checked; it then calls onSelected, which subclasses
 * override.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.phone.R;

import app.base.BaseListAdapter;

/**
 * The ways a house's rooms can be shown first, 0 the big-picture page and 1 the block page; one is
 * selected at a time and a tap on it cannot clear it.
 */
public class ShowSettingAdapter extends BaseListAdapter<Integer> {

    /**
     * This stays null until it is set, and while it is null no row is checked.
     */
    private Integer selected;

    public ShowSettingAdapter(Context context) {
        super(context);
    }

    /** Called after a tap selects another entry. */
    public void onSelected(Integer data) {
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ShowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShowViewHolder();
    }

    public final class ShowViewHolder extends BaseViewHolder2 {
        private final TextView nameView;
        private final CheckBox checkBox;

        private ShowViewHolder() {
            super(R.layout.show_setting_item);
            nameView = findViewById(R.id.tv_name);
            checkBox = findViewById(R.id.checkbox);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            Integer data = getItem(position);
            // Any value other than 0 shows the block text; a null item fails when unboxed.
            nameView.setText(data == 0 ? R.string.room_show_big_picture : R.string.room_show_block);
            // The tag carries the row's value, so onClick reads the row that is currently bound
            // rather than the holder's first row.
            checkBox.setTag(data);
            checkBox.setChecked(data.equals(selected));
        }

        @Override
        public void onClick(View view) {
            Integer data = (Integer) view.getTag();
            if (data.equals(selected)) {
                // The checkbox toggles itself before its listener runs, so a tap on the selected
                // row is undone here to keep one choice checked.
                checkBox.setChecked(true);
                return;
            }
            selected = data;
            notifyDataSetChanged();
            onSelected(data);
        }
    }
}
