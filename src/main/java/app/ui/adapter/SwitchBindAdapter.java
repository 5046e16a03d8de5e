/*
 * Lists switch bindings grouped by bind action. Each group row holds a nested swipeable list of
 * its bindings, and each binding has a delete button. A delete tap only passes the binding to the
 * callback; it removes nothing. The caller is expected to call removeSwitchBind with the binding's
 * serial number, which removes it from the group's list and rebinds that group row.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.swipelayout.SwipeLayout;
import com.elravo.api.entity.SwitchBindBean;
import com.elravo.phone.R;
import com.elravo.phone.bean.UISwitchBindBean;

import java.util.List;

import com.hjq.widget.swipelayout.SwipeListener;
import com.hjq.widget.swipelayout.adapter.BaseSwipeAdapter;
import app.base.BaseListAdapter;
import org.jetbrains.annotations.NotNull;

public class SwitchBindAdapter extends BaseListAdapter<UISwitchBindBean> {

    /**
     * The callback is handed to every nested list adapter, so a delete in any group reaches the
     * same callback.
     */
    private SwitchBindCallback callback;

    public SwitchBindAdapter(@NonNull Context context, SwitchBindCallback callback) {
        super(context);
        this.callback = callback;
    }

    @NonNull
    @Override
    public SwitchBindHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SwitchBindHolder();
    }

    /**
     * Groups are searched in order, and the search stops at the first binding whose serial number
     * matches. Nothing happens when no binding matches. Matching calls equals on each binding's
     * own serial number, so each binding needs a non-null serial number.
     */
    public void removeSwitchBind(String switchBindSerialNo) {
        for (int i = 0; i < getCount(); i++) {
            for (int j = 0; j < getItem(i).getSwitchBindBeans().size(); j++) {
                if (getItem(i).getSwitchBindBeans().get(j).getSwitchBindSerialNo().equals(switchBindSerialNo)) {
                    // The binding is removed from the group's own list. The method returns right
                    // away, so the index shift caused by the removal never affects the loop.
                    getItem(i).getSwitchBindBeans().remove(getItem(i).getSwitchBindBeans().get(j));
                    // Only the group row is rebound. Its bind builds a new nested adapter over the
                    // now shorter list.
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    public interface SwitchBindCallback {
        void onDelete(SwitchBindBean switchBindBean);
    }

    public final class SwitchBindHolder extends BaseViewHolder2 {

        private final TextView titleView;
        private final RecyclerView switchListView;

        private SwitchBindHolder() {
            super(R.layout.item_switch_bind);
            titleView = findViewById(R.id.switch_bind_item_title);
            switchListView = findViewById(R.id.switch_list_view);
        }

        @Override
        public void bind(int position) {
            UISwitchBindBean uiSwitchBindBean = getItem(position);
            titleView.setText(uiSwitchBindBean.getBindActionName());

            // A new nested adapter is built on every bind. It wraps the group's own list, so
            // removals made by removeSwitchBind show up on the next bind.
            SwitchBindListAdapter adapter = new SwitchBindListAdapter(
                    getContext(),
                    uiSwitchBindBean.getSwitchBindBeans(),
                    callback);
            switchListView.setAdapter(adapter);
            switchListView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }


    /**
     * Adapts one group's bindings to swipeable rows. Each row reveals a delete button that sends
     * its binding to the callback.
     */
    public static final class SwitchBindListAdapter extends BaseSwipeAdapter {

        private final Context context;
        private final List<SwitchBindBean> dataList;
        private final SwitchBindCallback callback;

        public SwitchBindListAdapter(
                Context context,
                List<SwitchBindBean> dataList,
                SwitchBindCallback callback) {
            this.context = context;
            this.dataList = dataList;
            this.callback = callback;
        }

        /**
         * Shared by every row. The binding is read from the button's tag, which onBindViewHolder
         * sets before attaching this listener.
         */
        private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the delete button is expected to trigger this listener; clicks from any
                // other view are ignored.
                if (v.getId() == R.id.btn_delete) {
                    SwitchBindBean switchBindBean = (SwitchBindBean) v.getTag();
                    callback.onDelete(switchBindBean);
                }
            }
        };

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SwitchBindItemHolder itemHolder = (SwitchBindItemHolder) holder;
            SwitchBindBean switchBindBean = dataList.get(position);
            // The tag must be rewritten on every bind, or a recycled row would delete the binding
            // it showed before.
            itemHolder.deleteButton.setTag(switchBindBean);
            itemHolder.deleteButton.setOnClickListener(deleteClickListener);
            // Keep the row from being recycled while it is swiped open
            itemHolder.swipeLayout.addSwipeListener(new SwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    holder.setIsRecyclable(false);
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    holder.setIsRecyclable(true);
                }
            });
            // The swipe manager tracks which rows are open by position, so it must be told which
            // position this view now shows.
            this.swipeItemManager.bindView(holder.itemView, position);

            itemHolder.titleView.setText(switchBindBean.getSwitchName());
            itemHolder.descriptionView.setText(switchBindBean.getSwitchActionName());
            // The row itself also carries its binding in its tag.
            itemHolder.itemView.setTag(switchBindBean);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SwitchBindItemHolder(
                    LayoutInflater.from(context)
                            .inflate(R.layout.item_switch_bind_sub, parent, false)
            );
        }

        @Override
        public int getSwipeViewId(int position) {
            // Every row uses the same swipe layout id, whatever its position.
            return R.id.swipe_layout;
        }

        /**
         * Holds the views of one binding row: the swipe container, the delete button, the title
         * and the description.
         */
        public class SwitchBindItemHolder extends RecyclerView.ViewHolder {

            public SwipeLayout swipeLayout;
            public ImageView deleteButton;
            public TextView titleView;
            public TextView descriptionView;

            public SwitchBindItemHolder(@NonNull @NotNull View itemView) {
                super(itemView);
                swipeLayout = itemView.findViewById(R.id.swipe_layout);
                deleteButton = itemView.findViewById(R.id.btn_delete);
                titleView = itemView.findViewById(R.id.tv_content_title);
                descriptionView = itemView.findViewById(R.id.tv_content_description);
            }
        }
    }
}
