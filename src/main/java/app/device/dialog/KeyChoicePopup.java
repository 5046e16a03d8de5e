/*
 * Builds a popup list of selectable text rows and reports which row was picked. The builder places
 * a RecyclerView as the popup content, styles it through PopupBuilders and attaches an adapter
 * that draws each item's toString as a padded TextView. The builder is itself the adapter's click
 * listener. On a click it dismisses the popup if dismissOnSelect is set, then passes the popup
 * window, position and item to the OnItemSelectListener if one is set. Data can be given as a
 * list, as string resource ids or as strings.
 */
package app.device.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.base.BasePopupWindow;
import app.base.BaseListAdapter;
import app.popup.PopupBuilders;

import com.hjq.base.R;
import com.elravo.phone.app.AppApplication;

import base.anim.ViewConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App 单选框弹窗
 */
public final class KeyChoicePopup {


    /**
     * The builder listens for row clicks itself, so selection handling stays with the popup's
     * settings.
     */
    public static final class KeyChoiceBuilder
            extends BasePopupWindow.Builder<KeyChoiceBuilder>
            implements BaseRecyclerAdapter.OnItemClickListener {

        // 适配器对象
        private final KeyChoiceAdapter adapter;
        /**
         * By default a selection closes the popup; set it to false to keep the popup open after a
         * pick.
         */
        private boolean dismissOnSelect = true;
        @Nullable
        private OnItemSelectListener listener;

        public KeyChoiceBuilder(Context context) {
            super(context);
            // The list is built in code and sized to wrap its rows, so the popup grows with the
            // item count and the widest label.
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setContentView(recyclerView);
            adapter = new KeyChoiceAdapter(getContext());
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // The styling is applied directly to the RecyclerView: top direction, centred gravity,
            // a dp_10 size and a theme text colour as background. The PopupBuilder instance is not
            // kept.
            new PopupBuilders.PopupBuilder(context)
                    .setDirection(Gravity.TOP)
                    .setGravity(Gravity.CENTER)
                    .setSize((int) getResources().getDimension(R.dimen.dp_10))
                    .setBackgroundColor(AppApplication.getInstance().getThemeColor(com.elravo.phone.R.attr.textColor4))
                    .apply(recyclerView);
        }

        public KeyChoiceBuilder setDismissOnSelect(boolean dismiss) {
            this.dismissOnSelect = dismiss;
            return this;
        }

        @Override
        public KeyChoiceBuilder setGravity(int gravity) {
            // Both CENTER and CENTER_VERTICAL switch to the centre animation before delegating;
            // any other gravity keeps the animation style already set.
            if (gravity == Gravity.CENTER_VERTICAL
                    ||
                    gravity == Gravity.CENTER) {
                setAnimStyle(ViewConstants.ANIM_CENTER);
            }
            return super.setGravity(gravity);
        }
        /**
         * The list is raw-typed; each item is shown through its toString and handed back as is to
         * the listener.
         */
        public KeyChoiceBuilder setData(List data) {
            adapter.setData(data);
            return this;
        }

        /**
         * String resource ids are resolved in order, so list positions follow the order of the
         * ids.
         */
        public KeyChoiceBuilder setDataFromIds(int... ids) {
            List selections = new ArrayList<>(ids.length);
            for (int id : ids) {
                selections.add(getString(id));
            }
            return setData(selections);
        }

        /**
         * The varargs array is wrapped as a fixed-size list.
         */
        public KeyChoiceBuilder setDataArray(String... selection) {
            return setData(Arrays.asList(selection));
        }

        public KeyChoiceBuilder setOnItemSelectListener(OnItemSelectListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // The dialog is dismissed before the listener runs. The listener still gets the popup
            // window from getPopupWindow().
            if (dismissOnSelect) {
                dismiss();
            }
            // When there is no listener, a click does nothing beyond the optional dismiss.
            OnItemSelectListener listener = this.listener;
            if (listener == null) {
                return;
            }

            // The item is read from the adapter by the clicked position and passed through the
            // listener's unchecked generic type.
            listener.onItemSelected(getPopupWindow(), position, adapter.getItem(position));
        }
    }

    public interface OnItemSelectListener<T> {

        void onItemSelected(BasePopupWindow popupWindow, int position, T t);
    }

    /**
     * Items are kept as Object so that strings and other values can share one adapter.
     */
    public static final class KeyChoiceAdapter extends BaseListAdapter<Object> {

        private KeyChoiceAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public KeyChoiceAdapter.ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new KeyChoiceAdapter.ChoiceViewHolder();
        }

        public final class ChoiceViewHolder extends BaseViewHolder2 {

            // 选项文字
            private final TextView label;

            /**
             * Each row is a bare TextView created in code, so there is no layout file. Its colour
             * and text size are set once here, and bind changes only its text and padding.
             */
            public ChoiceViewHolder() {
                super(new TextView(KeyChoiceAdapter.this.getContext()));
                label = (TextView) getItemView();
                label.setTextColor(KeyChoiceAdapter.this.getColor(R.color.black50));
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, KeyChoiceAdapter.this.getResources().getDimension(R.dimen.sp_16));
            }

            @Override
            public void bind(int position) {
                label.setText(KeyChoiceAdapter.this.getItem(position).toString());
                // Every row gets dp_12 start and end padding and dp_10 bottom padding. Only the
                // first row also gets dp_12 top padding, so rows after it are spaced by the
                // previous row's bottom padding alone.
                label.setPaddingRelative((int) (KeyChoiceAdapter.this.getResources().getDimension(R.dimen.dp_12)), (position == 0) ? (int) (KeyChoiceAdapter.this.getResources().getDimension(R.dimen.dp_12)) : 0, (int) (KeyChoiceAdapter.this.getResources().getDimension(R.dimen.dp_12)), (int) (KeyChoiceAdapter.this.getResources().getDimension(R.dimen.dp_10)));
            }
        }
    }
}
