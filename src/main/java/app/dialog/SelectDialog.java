/*
 * Shows a list in which the user picks rows within a minimum and maximum count, then reports the
 * picks as a map from row position to item. SelectAdapter owns the counts and the selected map,
 * toggles rows on tap and draws each row's checkbox from that map. Builder forwards its setters to
 * the adapter; on confirm it checks the minimum, dismisses if auto-dismiss is on, then hands the
 * adapter's live map to the listener. Setting items arms a one-shot layout listener that later
 * caps the list at three quarters of the screen height. A maximum of 1 makes taps replace the
 * current pick.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.aop.SingleClick;
import app.base.BaseListAdapter;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;

import com.elravo.phone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class SelectDialog {

    /**
     * Both callbacks fire after dismissIfAutoDismiss(); onConfirm's map is keyed by adapter
     * position.
     */
    public interface OnSelectListener<T> {
        void onConfirm(BaseDialog dialog, HashMap<Integer, T> data);

        void onCancel(BaseDialog dialog);
    }

    public static final class SelectAdapter extends BaseListAdapter<Object> implements BaseRecyclerAdapter.OnItemClickListener {

        /**
         * With the default of 1, confirm needs at least one picked row.
         */
        private int minCount = 1;
        private int maxCount = Integer.MAX_VALUE;

        /**
         * Keys are row positions and values the item at that position when picked. The Builder
         * reads this same map on confirm, and replacing the item list does not clear it.
         */
        @SuppressLint("UseSparseArrays")
        private final HashMap<Integer, Object> selected = new HashMap<>();

        private SelectAdapter(Context context) {
            super(context);
            setOnItemClickListener(this);
        }

        private int getMinCount() {
            return minCount;
        }

        private void setMaxCount(int count) {
            this.maxCount = count;
        }

        private void setMinCount(int count) {
            this.minCount = count;
        }

        private HashMap<Integer, Object> getSelected() {
            return selected;
        }

        /**
         * Only when both counts are 1 does tapping an already picked row keep it; with max 1 and
         * min 0 the same tap clears it.
         */
        private boolean isSingleChoice() {
            return maxCount == 1 && minCount == 1;
        }

        /**
         * Indices are stored as given without checking maxCount, and a repeated index overwrites
         * its entry; the stored value is getItem(index) at call time.
         */
        private void selectPositions(int... indices) {
            for (int index : indices) {
                selected.put(index, getItem(index));
            }
            notifyDataSetChanged();
        }

        /**
         * Switches to single choice by setting both counts to 1; rows already picked stay in
         * selected.
         */
        private void resetCounts() {
            setMaxCount(1);
            setMinCount(1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewTypes) {
            // viewTypes is ignored; every row uses the same layout.
            return new SelectAdapter.ViewHolder();
        }

        /**
         * Example with maxCount 2 and rows 0 and 1 picked: tapping row 3 finds size 2, which is
         * not below 2, so only the max-count toast appears.
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            boolean alreadySelected = selected.containsKey(position);
            if (alreadySelected) {
                if (!isSingleChoice()) {
                    selected.remove(position);
                    notifyItemChanged(position);
                }
            } else {
                // With maxCount 1 the previous pick is cleared first, so the size check below
                // passes and the tap moves the pick.
                if (maxCount == 1) {
                    selected.clear();
                    notifyDataSetChanged();
                }
                if (selected.size() < maxCount) {
                    selected.put(position, getItem(position));
                    notifyItemChanged(position);
                } else {
                    ToastUtils.show(String.format(getString(R.string.select_max_hint), maxCount));
                }
            }
        }

        public final class ViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.BaseViewHolder2>.BaseViewHolder2 {

            private final TextView titleView;
            private final CheckBox checkBox;

            public ViewHolder() {
                super(R.layout.select_item);
                titleView = findViewById(R.id.tv_select_text);
                checkBox = findViewById(R.id.tv_select_checkbox);
            }

            @Override
            public void bind(int position) {
                titleView.setText(getItem(position).toString());
                checkBox.setChecked(selected.containsKey(position));
                // In both modes the checkbox cannot toggle itself, so its checked state comes only
                // from selected; in multi-choice it is also shown disabled.
                if (maxCount == 1) {
                    checkBox.setClickable(false);
                } else {
                    checkBox.setEnabled(false);
                }
            }
        }
    }

    /**
     * Implements OnLayoutChangeListener and Runnable so that a layout pass after setItemList can
     * schedule the height check in run().
     */
    public static final class Builder extends UiDialogs.ContainerDialogBuilder<Builder> implements View.OnLayoutChangeListener, Runnable {

        @Nullable
        private OnSelectListener listener;
        private final SelectAdapter adapter;
        private final RecyclerView recyclerView;

        public Builder(Context context) {
            super(context);
            addContentLayout(R.layout.select_dialog);

            recyclerView = findViewById(R.id.rv_select_list);
            // Without an item animator, notifyItemChanged redraws a row without a change
            // animation.
            recyclerView.setItemAnimator(null);
            adapter = new SelectAdapter(getContext());
            recyclerView.setAdapter(adapter);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_ui_confirm) {
                HashMap<Integer, ?> selected = adapter.getSelected();
                // Confirm is refused until at least minCount rows are picked. The listener
                // receives getDialog() and the live map.
                if (selected.size() >= adapter.getMinCount()) {
                    // The dialog is dismissed before the listener check, so confirm still closes
                    // it when no listener is set.
                    dismissIfAutoDismiss();
                    if (listener == null)
                        return;
                    listener.onConfirm(getDialog(), selected);
                } else {
                    ToastUtils.show(String.format(getString(R.string.select_min_hint), adapter.getMinCount()));
                }
            } else if (view.getId() == R.id.tv_ui_cancel) {
                dismissIfAutoDismiss();
                if (listener == null)
                    return;
                listener.onCancel(getDialog());
            }
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing itself makes the height check run once per setItemList; posting defers it
            // until the current layout pass has finished.
            recyclerView.removeOnLayoutChangeListener(this);
            post(this);
        }

        // 列表高度超过屏幕高度的 3/4 时限制为 3/4, 否则自适应内容
        @Override
        public void run() {
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // Dividing first truncates, for example 2400 gives 1800 but 2399 gives 599 * 3 = 1797.
            int maxHeight = getScreenHeight() / 4 * 3;
            if (recyclerView.getHeight() > maxHeight) {
                // Layout params are replaced only when the height really changes, which avoids
                // requesting another layout for nothing.
                if (params.height != maxHeight) {
                    params.height = maxHeight;
                    recyclerView.setLayoutParams(params);
                }
            } else {
                if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    recyclerView.setLayoutParams(params);
                }
            }
        }

        /**
         * Each resource id is resolved to its string in order before being used as a row.
         */
        public Builder setItemResIds(int... ids) {
            List<String> data = new ArrayList<>(ids.length);
            for (int id : ids) {
                data.add(getString(id));
            }
            return setItemList(data);
        }

        /**
         * Arrays.asList gives a fixed-size list backed by the array.
         */
        public Builder setItemArray(String... array) {
            return setItemList(Arrays.asList(array));
        }

        /**
         * Each call arms the layout listener again, so the height cap is rechecked for the new
         * rows.
         */
        public Builder setItemList(List data) {
            adapter.setData(data);
            recyclerView.addOnLayoutChangeListener(this);
            return this;
        }

        public Builder setOnSelectListener(OnSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Counts are forwarded unchecked; nothing compares min against max.
         */
        public Builder setMaxCount(int count) {
            adapter.setMaxCount(count);
            return this;
        }

        public Builder setMinCount(int count) {
            adapter.setMinCount(count);
            return this;
        }

        /**
         * Call after the item list is set, since each stored value is read from the adapter's
         * current data.
         */
        public Builder setSelectedPositions(int... indices) {
            adapter.selectPositions(indices);
            return this;
        }

        public Builder resetSelection() {
            adapter.resetCounts();
            return this;
        }

        private int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }
    }
}
