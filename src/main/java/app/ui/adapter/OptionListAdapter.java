/*
 * A single-choice list of strings. The field selected holds the chosen string, and bind compares
 * each row against it with equals. Tapping a row makes it the choice, redraws the list, and then
 * passes the click on to the base holder.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.phone.R;

import app.base.BaseListAdapter;

public final class OptionListAdapter extends BaseListAdapter<String> {


    /**
     * Null means nothing is chosen; equals against null is false, so no row shows as selected.
     */
    private String selected = null;

    public OptionListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionHolder();
    }

    public final class OptionHolder extends BaseViewHolder2 {

        private final TextView optionText;

        private OptionHolder() {
            super(R.layout.list_label_item);
            optionText = findViewById(R.id.tv_option);
            itemView.setOnClickListener(this);

        }

        @Override
        public void bind(int position) {
            optionText.setText(getItem(position));
            itemView.setTag(getItem(position));
            // equals is called on the item, so every item must be non-null.
            if (getItem(position).equals(selected))
                itemView.setSelected(true);
            else
                itemView.setSelected(false);
        }

        @Override
        public void onClick(View view) {
            // Tapping the row that is already selected returns early, so it cannot be deselected
            // and the base onClick is not reached.
            if (view.isSelected())
                return;
            view.setSelected(!view.isSelected());
            String tag = (String) view.getTag();
            selected = tag;
            notifyDataSetChanged();

            super.onClick(view);
        }
    }

    public void selectOption(String option) {
        selected = option;
        notifyDataSetChanged();
    }

    public String getSelectedOption() {
        return selected;
    }

    /**
     * A null argument is ignored. Unlike selectOption, this does not redraw the list.
     */
    public void restoreSelected(String labels) {
        if (labels != null)
            selected = labels;
    }

}
