/*
 * Lists ProductSchemeConfig entries with a check box on each row. Each row whose value equals
 * selectedValue is checked. Tapping a row's button stores that row's value and position, then
 * redraws the list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.ProductSchemeConfig;
import com.elravo.phone.R;

import app.base.BaseListAdapter;
import org.jetbrains.annotations.NotNull;

public class SchemeAdapter extends BaseListAdapter<ProductSchemeConfig> {

    /**
     * Set through setDefaultValue or by a tap; a default of 0 is stored as 1.
     */
    private int selectedValue;
    /**
     * Updated when a matching row is bound and on each tap. If the matching row has not been bound
     * yet, this keeps its older value.
     */
    private int selectPosition;

    public SchemeAdapter(@NonNull @NotNull Context context) {
        super(context);
    }

    public void setDefaultValue(int value) {
        // setDefaultValue(0) stores 1 and setDefaultValue(3) stores 3. Neither call redraws the
        // list.
        selectedValue = value == 0 ? 1 : value;
    }

    @NonNull
    @Override
    public SchemeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SchemeHolder();
    }

    /**
     * The argument is not used; every row is redrawn from selectedValue.
     */
    public void refresh(int value) {
        notifyDataSetChanged();
    }

    public final class SchemeHolder extends BaseViewHolder2 {

        /**
         * Field initializers run after the super constructor call, so these lookups see the layout
         * inflated by super(R.layout.device_compose_item).
         */
        private final TextView schemeName = (TextView) findViewById(R.id.tv_scheme);
        private final TextView schemeInfo = (TextView) findViewById(R.id.tv_scheme_info);
        private LinearLayout schemeButton = (LinearLayout) findViewById(R.id.btn_scheme);
        private final CheckBox chooseCheck = (CheckBox) findViewById(R.id.btn_choose);

        private SchemeHolder() {
            super(R.layout.device_compose_item);

        }

        @Override
        public void bind(int position) {

            ProductSchemeConfig config = SchemeAdapter.this.getItem(position);
            if (config.getValue() == selectedValue) {
                selectPosition = position;
                chooseCheck.setChecked(true);
            } else chooseCheck.setChecked(false);
            schemeName.setText(config.getName());
            schemeInfo.setText(config.getBriefing());
            // A new listener is set on each bind, capturing this row's config and position as they
            // were at bind time.
            schemeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedValue = config.getValue();
                    selectPosition = position;
                    refresh(selectedValue);
                }
            });
        }

    }

    /**
     * Overwritten the next time a matching row is bound or a row is tapped.
     */
    public void updateSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
