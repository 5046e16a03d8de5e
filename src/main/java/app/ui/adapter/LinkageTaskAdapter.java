/*
 * Renders a swipeable list of automation task rows, each showing a task icon, a name, and either a
 * briefing text or up to three device attribute texts. Rows are bound from the tasks list passed
 * to setTasks, which the adapter keeps by reference, so the copy action edits the caller's list.
 * One shared click listener reads each row's position from the clicked view's tag. It then opens
 * AddTaskActivity, closes an open swipe row, duplicates a task, or forwards delete, row and sort
 * clicks to the TaskActionListener.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.swipelayout.SwipeLayout;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.AddTaskActivity;

import app.data.store.DeviceDBManager;
import com.elravo.phone.glide.ImageLoader;
import app.device.condition.display.AutomationTaskUtils;
import app.device.condition.display.DeviceDisplayUtil;

import com.hjq.widget.swipelayout.SwipeListener;
import com.hjq.widget.swipelayout.adapter.BaseSwipeAdapter;

import java.util.List;

public class LinkageTaskAdapter extends BaseSwipeAdapter {

    /**
     * May be null. Delete and row clicks check for null before calling it; sort clicks call it
     * directly.
     */
    private TaskActionListener listener;
    /**
     * A null list counts as empty, so getItemCount returns 0 until setTasks is called.
     */
    private List<LinkageBean.LinkageTask> tasks;

    /**
     * A single instance serves every button of every row, so the row position must come from each
     * view's tag rather than from a captured variable.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the boxed int that onBindViewHolder stored at the last bind, so it
            // reflects the position at bind time.
            int position = (int) v.getTag();
            if (v.getId() == R.id.add_image) {
                Intent intent = new Intent(v.getContext(), AddTaskActivity.class);
                intent.putExtra("position", position);
                // TYPE_AUTOMATION is passed to AddTaskActivity alongside the row position it was
                // opened from.
                intent.putExtra("type", AddTaskActivity.TYPE_AUTOMATION);
                v.getContext().startActivity(intent);
                // Closing the swipe after launching the activity leaves the row folded when the
                // user returns.
                swipeItemManager.closeItem(position);
            } else if (v.getId() == R.id.delete_image) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            } else if (v.getId() == R.id.ly) {
                // When a row's actions are swiped open, the first tap only folds them away and is
                // not reported as a row click.
                if (swipeItemManager.isItemOpen(position)) {
                    swipeItemManager.closeItem(position);
                } else {
                    if (listener != null) {
                        listener.onRowClick(position);
                    }
                }
            } else if (v.getId() == R.id.sort_image) {
                listener.onSortClick(position);
            } else if (v.getId() == R.id.copy_image) {
                // Clearing the serial and inserting at the same index pushes the original entry
                // down one place, so the list grows by one.
                LinkageBean.LinkageTask task = tasks.get(position);
                task.setTaskSerialNo("");
                tasks.add(position, task);
                // A full refresh is needed because every later row's position, and with it its tag
                // and sort number, shifts by one.
                notifyDatasetChanged();
                swipeItemManager.closeItem(position);
            }
        }
    };

    @Override
    public int getSwipeViewId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe_layout;
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        TaskViewHolder holder = (TaskViewHolder) h;
        LinkageBean.LinkageTask task = tasks.get(position);
        // Types 2 to 5 get a fixed caption and a briefing, types 1 and 9 are drawn from a device
        // record, and any other value is handled by default.
        switch (task.getTaskType()) {
            case 2:
                // bindTaskInfo runs first because it sets the icon and briefing; the caption is
                // set afterwards.
                bindTaskInfo(holder, task);
                holder.name.setText(R.string.delay_interval);
                break;
            case 3:
                bindTaskInfo(holder, task);
                holder.name.setText(R.string.push_message);
                break;
            case 4:
                bindTaskInfo(holder, task);
                holder.name.setText(R.string.linkage_start_stop);
                break;
            case 5:
                bindTaskInfo(holder, task);
                holder.name.setText(R.string.one_key_scene);
                break;
            case 1:
            case 9: {
                holder.value.setVisibility(View.GONE);
                // Type 9 reads the device group serial and type 1 reads the single device serial,
                // and both go through the same lookup below.
                String deviceSerialNo = (task.getTaskType() == 9) ? task.getDeviceGroupSerialNo() : task.getDeviceSerialNo();
                // A null result means no local device record matches this serial, which the else
                // branch handles.
                DeviceBean device = DeviceDBManager.getInstance(AppApplication.getInstance()).findDeviceBySerial(deviceSerialNo);
                if (device != null) {
                    holder.statusLayout.setVisibility(View.VISIBLE);
                    //图标第一次加载显示本地图片,然后更新显示所加载的图片
                    ImageLoader.with(holder.icon)
                            .load(device.getOnImageUrl())
                            .placeholder(holder.icon.getDrawable())
                            .into(holder.icon);

                    // The status comes from getStateData for type 9 and from getDeviceStateData
                    // for type 1, and is turned into display texts.
                    List<String> list = DeviceDisplayUtil.getAttributeTexts(device.getType(), device.getDeviceType(),
                            task.getTaskType() == 9 ? task.getStateData().getStatus()
                            : task.getDeviceStateData().getStatus(), deviceSerialNo);
                    // Every branch sets all three slots because holders are reused. For example, a
                    // two-item list shows value1 and value2 and hides value3.
                    if (list.size() == 0) {
                        holder.value1.setVisibility(View.GONE);
                        holder.value2.setVisibility(View.GONE);
                        holder.value3.setVisibility(View.GONE);
                    } else if (list.size() == 1) {
                        holder.value1.setVisibility(View.VISIBLE);
                        holder.value1.setText(list.get(0));
                        holder.value2.setVisibility(View.GONE);
                        holder.value3.setVisibility(View.GONE);
                    } else if (list.size() == 2) {
                        holder.value1.setVisibility(View.VISIBLE);
                        holder.value1.setText(list.get(0));
                        holder.value2.setVisibility(View.VISIBLE);
                        holder.value2.setText(list.get(1));
                        holder.value3.setVisibility(View.GONE);
                    } else {
                        holder.value1.setVisibility(View.VISIBLE);
                        holder.value1.setText(list.get(0));
                        holder.value2.setVisibility(View.VISIBLE);
                        holder.value2.setText(list.get(1));
                        holder.value3.setVisibility(View.VISIBLE);
                        holder.value3.setText(list.get(2));
                    }
                    // When the device is found, its own name is shown rather than the task
                    // briefing.
                    holder.name.setText(device.getName());
                } else {//已删除
                    // With no device record, the row falls back to the task's stored briefing and
                    // image URL and hides the status texts.
                    holder.statusLayout.setVisibility(View.GONE);
                    holder.name.setText(task.getBriefing());
                    ImageLoader.with(AppApplication.getInstance())
                            .load(task.getImageUrl())
                            .into(holder.icon);
                }
                break;
            }
            // Other type values set no icon, name or value here; only the listeners and the sort
            // number below are updated.
            default:
                break;
        }

        //滑动监听
        holder.swipeLayout.addSwipeListener(new SwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // An open row is kept out of recycling so that its swiped-open state stays with
                // its view, and it becomes recyclable again on close.
                holder.setIsRecyclable(false);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                holder.setIsRecyclable(true);
            }
        });
        //条目事件监听
        holder.rowLayout.setTag(position);
        // Tags are reset on every bind so that a reused view reports its current position, not an
        // earlier one.
        holder.rowLayout.setOnClickListener(clickListener);
        holder.deleteImage.setTag(position);
        holder.deleteImage.setOnClickListener(clickListener);
        holder.addImage.setTag(position);
        holder.addImage.setOnClickListener(clickListener);
        holder.copyImage.setTag(position);
        holder.copyImage.setOnClickListener(clickListener);
        holder.sortImage.setTag(position);
        holder.sortImage.setOnClickListener(clickListener);
        //设置position
        swipeItemManager.bindView(h.itemView, position);
        // The displayed number is one-based, so position 0 shows "1".
        holder.sortImage.setText(String.valueOf(position + 1));
    }

    /**
     * Used for non-device task types: the icon is chosen by task type, the briefing fills the
     * single value text, and the device status block is hidden.
     */
    private void bindTaskInfo(TaskViewHolder holder, LinkageBean.LinkageTask task) {
        holder.icon.setImageDrawable(AutomationTaskUtils.getTaskIcon(task.getTaskType()));
        holder.value.setVisibility(View.VISIBLE);
        holder.statusLayout.setVisibility(View.GONE);
        holder.value.setText(AutomationTaskUtils.getLinkageTaskBriefing(task));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row pick up the parent's layout
        // params, while RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.linkage_task_item, parent, false);
        return new TaskViewHolder(view);
    }

    public List<LinkageBean.LinkageTask> getTasks() {
        return tasks;
    }

    public void setListener(@Nullable TaskActionListener l) {
        listener = l;
    }

    /**
     * Replaces the list reference without refreshing the view, so callers must notify the adapter
     * themselves.
     */
    public void setTasks(List<LinkageBean.LinkageTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * Each callback receives the row position taken from the clicked view's tag.
     */
    public interface TaskActionListener {
        void onDeleteClick(int position);

        void onRowClick(int position);

        void onSortClick(int position);
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        public SwipeLayout swipeLayout;

        public View rowLayout;

        public ImageView deleteImage;
        public ImageView addImage;
        public ImageView copyImage;

        /**
         * Despite its name, this is a TextView that shows the row's one-based number.
         */
        public TextView sortImage;

        public LinearLayout seeLayout;

        public TextView name;

        public TextView value;
        public TextView value1;
        public TextView value2;
        public TextView value3;
        public ImageView icon;
        public LinearLayout statusLayout;

        public TaskViewHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);

            this.swipeLayout = itemView.findViewById(R.id.swipe_layout);

            seeLayout = itemView.findViewById(R.id.see_layout);
            sortImage = itemView.findViewById(R.id.sort_image);
            copyImage = itemView.findViewById(R.id.copy_image);
            addImage = itemView.findViewById(R.id.add_image);
            deleteImage = itemView.findViewById(R.id.delete_image);

            this.icon = itemView.findViewById(R.id.icon);
            this.name = itemView.findViewById(R.id.name);
            this.value = itemView.findViewById(R.id.value);
            this.value1 = itemView.findViewById(R.id.value1);
            this.value2 = itemView.findViewById(R.id.value2);
            this.value3 = itemView.findViewById(R.id.value3);
            statusLayout = itemView.findViewById(R.id.status_ly);

            this.rowLayout = itemView.findViewById(R.id.ly);
        }
    }
}
