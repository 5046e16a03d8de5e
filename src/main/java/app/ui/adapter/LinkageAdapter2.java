/*
 * Shows a list of linkage rules, each row with its name, an on/off switch, a count of device tasks
 * and two horizontal icon strips, one for conditions and one for tasks. Each LinkageViewHolder
 * builds the strips' layout managers and adapters on its first bind and keeps them. Later binds of
 * a recycled holder only hand new lists to the same nested adapters.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;

import java.util.List;

import app.base.BaseListAdapter;

/**
 * 联动
 */
public final class LinkageAdapter2 extends BaseListAdapter<LinkageBean> {

    public LinkageAdapter2(@NonNull Context context) {
        super(context);
    }

    /**
     * Overridden only to delegate; BaseListAdapter stores the list and refreshes the rows.
     */
    @Override
    public void setData(@Nullable List<LinkageBean> data) {
        super.setData(data);
    }

    @NonNull
    @Override
    public LinkageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinkageViewHolder();
    }

    /**
     * The id is taken from the bean's hashCode rather than from its position.
     */
    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    public final class LinkageViewHolder extends BaseViewHolder2 {

        private final TextView nameView;
        private final SwitchButton enabledSwitch;
        private final TextView deviceCountView;
        private final RecyclerView conditionList;
        private final RecyclerView actionList;

        private LinkageViewHolder() {
            super(R.layout.item_linkage);
            nameView = findViewById(R.id.tv_name);
            enabledSwitch = findViewById(R.id.btn_switch);
            deviceCountView = findViewById(R.id.tv_device_num);
            conditionList = findViewById(R.id.condition_icon_recycler_view);
            actionList = findViewById(R.id.action_icon_recycler_view);
        }

        @Override
        public void bind(int position) {
            LinkageBean linkageBean = getItem(position);
            // The switch shows checked when isIsDisable is false, so an enabled rule reads as on.
            enabledSwitch.setChecked(!linkageBean.isIsDisable());
            nameView.setText(linkageBean.getName());
            // Counts only tasks whose type is 1; for example, tasks of types 1, 2 and 1 make the
            // row show a count of 2 through the device_num_holder format.
            int devNum = 0;
            for (LinkageBean.LinkageTask task : linkageBean.getLinkageTasks()) {
                if (task.getTaskType() == 1) {
                    devNum++;
                }
            }
            deviceCountView.setText(getContext().getString(R.string.device_num_holder, devNum));
            // A layout manager is attached only when one is missing, so a recycled holder keeps
            // the horizontal manager from its first bind instead of getting a new one each time.
            if (conditionList.getLayoutManager() == null ) {
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(RecyclerView.HORIZONTAL);
                conditionList.setLayoutManager(manager);
            }
            if (actionList.getLayoutManager() == null ) {
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(RecyclerView.HORIZONTAL);
                actionList.setLayoutManager(manager);
            }
            // These casts hold because this method is the only code here that assigns adapters to
            // the two lists, and each list starts without one.
            LinkageConditionAdapter2 linkageConditionAdapter = (LinkageConditionAdapter2) conditionList.getAdapter();
            LinkageIconAdapter linkageIconAdapter = (LinkageIconAdapter) actionList.getAdapter();
            if (linkageConditionAdapter == null) {
                linkageConditionAdapter = new LinkageConditionAdapter2(LinkageAdapter2.this.getContext());
                conditionList.setAdapter(linkageConditionAdapter);
            }
            linkageConditionAdapter.setData(linkageBean.getLinkageConditions());
            if (linkageIconAdapter == null) {
                linkageIconAdapter = new LinkageIconAdapter(LinkageAdapter2.this.getContext());
                actionList.setAdapter(linkageIconAdapter);
            }
            linkageIconAdapter.setData(linkageBean.getLinkageTasks());
        }
    }
}
