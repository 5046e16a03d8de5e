/*
 * Drives the scene editing list: position 0 is a header row, position 1 an empty-state row, then
 * one swipeable row per scene task, and a final footer row when showFooter is set and the scene
 * already has a serial number. Rows are bound from the shared sceneDetail object. The click
 * handlers change its task list in place (copy, reorder, delete), refresh the list, and then ask
 * the owning EditSceneBaseActivity to update its right button. Task index and adapter position
 * differ by headerCount. Clickable views therefore carry the task index as their tag, and
 * callbacks add headerCount back when they refresh a single row. footerClickListener handles
 * scene-level controls by view id and writes the results of the screens it starts back into
 * sceneDetail.
 */
package app.ui.adapter;

import com.lxj.xpopup.XPopup;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.swipelayout.SwipeLayout;
import com.hjq.widget.swipelayout.SwipeListener;
import com.hjq.widget.swipelayout.adapter.BaseSwipeAdapter;
import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshSceneEvent;
import com.elravo.phone.event.RefreshSceneIntentEvent;
import com.elravo.phone.event.UpdateFavouriteEvent;
import com.elravo.phone.ui.activity.AddTaskActivity;
import com.elravo.phone.ui.activity.EditSceneBaseActivity;
import com.elravo.phone.ui.activity.LinkageStartStopActivity;
import com.elravo.phone.ui.activity.PushMessageSettingActivity;
import com.elravo.phone.ui.activity.SceneIconSelectActivity;
import com.elravo.phone.ui.activity.SceneIntentListActivity;
import com.elravo.phone.ui.activity.ScenePrivateActivity;
import com.elravo.phone.ui.activity.SelectFloorRoomActivity;
import com.elravo.phone.ui.activity.SwitchBindActivity;
import com.elravo.phone.ui.dialog.BottomDelayTimeDialog;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.OptionDialog;
import com.elravo.phone.ui.dialog.SceneTaskSortDialog;
import app.config.release.AppConfig;
import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;
import app.data.store.SceneDBManager;
import app.device.condition.display.AutomationTaskUtils;
import app.device.condition.display.DeviceDisplayUtil;
import com.elravo.phone.glide.ImageLoader;
import app.dialog.ConfirmDialog.ConfirmDialogBuilder;
import app.dialog.ConfirmDialog.ConfirmDialogListener;
import app.utils.SceneDetailStore;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item layout with the default headerCount of 2 and footer present: 0 header, 1 empty tip, 2..n+1
 * tasks, n+2 footer, where n is the number of tasks.
 */
public class SceneTaskAdapter extends BaseSwipeAdapter {

    /**
     * Bottom margin for the swipe layout of the last task row; read once in the constructor from
     * dimension resources.
     */
    private int itemBottomMargin;
    /**
     * Top margin for the first task row only; every other task row gets 0.
     */
    private int firstItemTopMargin;

    /**
     * Bottom margin for the white cover layout of the last task row.
     */
    private int lastItemBottomMargin;

    /**
     * Holds the last room serial returned by the room picker; it is copied into sceneDetail when
     * it is set.
     */
    private String roomSerialNo;

    /**
     * Shared with the activity and mutated in place by every edit action here, so the activity
     * sees changes without a copy being handed back.
     */
    public SceneDetailBean sceneDetail;
    /**
     * View type ids returned by getItemViewType; typeEmpty is the only one onCreateViewHolder
     * inflates differently.
     */
    public int typeHeader = 0;
    public int typeEmpty = 1;
    public int typeTask = 2;
    public int typeFooter = 3;
    /**
     * Number of leading non-task rows. Every conversion between adapter position and task index
     * adds or subtracts this value.
     */
    public int headerCount = 2;

    /**
     * When false, no footer row is counted or typed, even for a saved scene.
     */
    public boolean showFooter = true;

    public EditSceneBaseActivity activity;

    /**
     * The dialogs below are created lazily on first use and reused. Each show method installs a
     * fresh listener so that it captures the current task index.
     */
    private SceneTaskSortDialog sortDialog;
    private BaseDialog confirmDialog;

    /**
     * Kept alongside confirmDialog because the listener and the content text are set through the
     * builder on every delete request.
     */
    private ConfirmDialogBuilder confirmDialogBuilder;

    public BottomEditDialog editDialog;
    private OptionDialog optionDialog;
    private BottomDelayTimeDialog delayTimeDialog;

    /**
     * Caches pixel sizes once, so binding does not have to query resources for every row.
     */
    public SceneTaskAdapter(EditSceneBaseActivity activity, SceneDetailBean sceneDetail) {
        this.activity = activity;
        this.sceneDetail = sceneDetail;

        // The resource is read as a pixel size, and the value is applied unchanged as the first
        // task row's top margin.
        firstItemTopMargin = activity.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_m_12);
        lastItemBottomMargin = activity.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_12);
        itemBottomMargin = activity.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_4);

    }

    @Override
    public int getItemCount() {
        // Example: 3 tasks, non-empty serial, showFooter true gives 2 + 3 + 1 = 6 rows. If the
        // serial is empty, the count is 5. A null sceneDetail or task list counts as 0 tasks.
        return  headerCount + (sceneDetail != null && sceneDetail.getSceneTasks() != null ? sceneDetail.getSceneTasks().size() : 0) + (showFooter ? (sceneDetail != null  && !TextUtils.isEmpty(sceneDetail.getSceneSerialNo()) ? 1 : 0) : 0);
    }

    @Override
    public long getItemId(int position) {
        // Delegates unchanged, so ids follow the base adapter's rule.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The first two positions are fixed regardless of the task count.
        if(position == 0) {
            return typeHeader;
        }
        if(position == 1) {
            return typeEmpty;
        }

        // The footer check repeats getItemCount's rule, so the last position is a footer only when
        // a footer was counted. With 3 tasks and an empty serial, position 4 is the third task.
        if(showFooter && position == getItemCount() - 1) {
            if(sceneDetail != null  && !TextUtils.isEmpty(sceneDetail.getSceneSerialNo())) {
                return typeFooter;
            }
        }
        // Every remaining position maps to task index position - headerCount.
        return typeTask;
    }

    @Override
    public int getSwipeViewId(int position) {
        // Every row reports the same swipe view id, because all non-empty rows use the same task
        // layout.
        return R.id.swipe_layout;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holder type, not position, decides the branch. Header and footer holders are also
        // TaskViewHolder instances, created by onCreateViewHolder.
        if(holder instanceof EmptyViewHolder) {
            // The tip shows only when the task list is empty. This branch assumes sceneTasks is
            // non-null.
            if(sceneDetail.getSceneTasks().size() > 0) {
                ((EmptyViewHolder) holder).getTipView().setVisibility(View.GONE);
            } else {
                ((EmptyViewHolder) holder).getTipView().setVisibility(View.VISIBLE);
            }
        } else if(holder instanceof TaskViewHolder) {
            // Converts the adapter position into a task index. From here on, position indexes
            // sceneTasks and is used for tags and swipe state.
            position = position - headerCount;

            // Every branch below sets all three margins, because recycled holders would otherwise
            // keep the margins of the row they showed before.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
            FrameLayout.LayoutParams coverLayoutParams = (FrameLayout.LayoutParams)((TaskViewHolder)holder).coverLayout.getLayoutParams();
            FrameLayout.LayoutParams swipeLayoutParams = (FrameLayout.LayoutParams)((TaskViewHolder)holder).swipeLayout.getLayoutParams();

            // A single task is both first and last, so it gets the first row's top margin and the
            // last row's bottom margins.
            if(position == 0 && position == sceneDetail.getSceneTasks().size() - 1) {
                params.topMargin = firstItemTopMargin;
                coverLayoutParams.bottomMargin = lastItemBottomMargin;
                swipeLayoutParams.bottomMargin = itemBottomMargin;
            } else if(position == 0) {
                // First of several tasks: top margin only; the bottom margins are cleared.
                params.topMargin = firstItemTopMargin;
                coverLayoutParams.bottomMargin = 0;
                swipeLayoutParams.bottomMargin = 0;
            } else if(position == sceneDetail.getSceneTasks().size() - 1) {
                // Last of several tasks: no top margin, with the bottom margins that close the
                // group.
                params.topMargin = 0;
                coverLayoutParams.bottomMargin = lastItemBottomMargin;
                swipeLayoutParams.bottomMargin = itemBottomMargin;
            } else {
                // Middle rows carry no extra margins.
                params.topMargin = 0;
                coverLayoutParams.bottomMargin = 0;
                swipeLayoutParams.bottomMargin = 0;
            }

            ((TaskViewHolder)holder).itemLayout.setTag(position);
            ((TaskViewHolder)holder).sortImage.setTag(position);
            ((TaskViewHolder)holder).deleteImage.setTag(position);
            ((TaskViewHolder)holder).copyImage.setTag(position);
            ((TaskViewHolder)holder).addImage.setTag(position);
            ((TaskViewHolder)holder).delayTimeText.setTag(position);

            // Task types are handled in three groups. Type 1 uses a device instruct, type 5 uses a
            // device group instruct, and every other type shows an icon and a text briefing.
            SceneDetailBean.SceneTaskBean task =  sceneDetail.getSceneTasks().get(position);
            // Device tasks hide the single value line and show up to three status lines instead.
            if(task.getSceneTaskType() == 1) {
                ((TaskViewHolder) holder).valueText.setVisibility(View.GONE);
                // Without an instruct there is no serial to look up, so the row falls back to the
                // task's own name and theme image.
                if(task.getSceneDeviceInstruct() != null) {
                    ((TaskViewHolder) holder).statusLayout.setVisibility(View.VISIBLE);
                    // The device serial comes from the instruct and is the key for the local
                    // device lookup.
                    String deviceSerialNo = task.getSceneDeviceInstruct().getDeviceItemSerialNo();
                    // Looks up the device in the local database on every bind.
                    DeviceDBManager mDeviceDBManager = DeviceDBManager.getInstance(AppApplication.getInstance());

                    // A null result means the device is not in the local store; the else branch
                    // then uses the task's own fields.
                    DeviceBean deviceBean = mDeviceDBManager.findDeviceBySerial(deviceSerialNo);
                    if(deviceBean != null) {
                        // Passes the icon's current drawable as the placeholder, so the view keeps
                        // what it showed until the new image loads.
                        ImageLoader.with(AppApplication.getInstance()).load(deviceBean.getOnImageUrl()).placeholder(((TaskViewHolder) holder).deviceIcon.getDrawable()).into(((TaskViewHolder) holder).deviceIcon);
                        // Turns the instruct's stored status into display strings for this
                        // device's type and device type.
                        List<String> textList = DeviceDisplayUtil.getAttributeTexts(deviceBean.getType(), deviceBean.getDeviceType(), task.getSceneDeviceInstruct().getDeviceItemStateData().getStatus(), deviceSerialNo);

                        // Shows as many status lines as there are texts, up to three. Texts beyond
                        // the third are not displayed.
                        if(textList.size() == 0) {
                            ((TaskViewHolder) holder).statusText1.setVisibility(View.GONE);
                            ((TaskViewHolder) holder).statusText2.setVisibility(View.GONE);
                            ((TaskViewHolder) holder).statusText3.setVisibility(View.GONE);
                        } else {
                            // One text: only the first line is visible, and the other two are
                            // hidden so a recycled row shows no stale values.
                            if (textList.size() == 1) {
                                ((TaskViewHolder) holder).statusText1.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText1.setText(textList.get(0));
                                ((TaskViewHolder) holder).statusText2.setVisibility(View.GONE);
                                ((TaskViewHolder) holder).statusText3.setVisibility(View.GONE);
                            } else if (textList.size() == 2) {
                                ((TaskViewHolder) holder).statusText1.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText1.setText(textList.get(0));
                                ((TaskViewHolder) holder).statusText2.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText2.setText(textList.get(1));
                                ((TaskViewHolder) holder).statusText3.setVisibility(View.GONE);
                            } else {
                                ((TaskViewHolder) holder).statusText1.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText1.setText(textList.get(0));
                                ((TaskViewHolder) holder).statusText2.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText2.setText(textList.get(1));
                                ((TaskViewHolder) holder).statusText3.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText3.setText(textList.get(2));
                            }
                        }
                        ((TaskViewHolder) holder).nameText.setText(deviceBean.getName());

                    } else {
                        ((TaskViewHolder) holder).statusLayout.setVisibility(View.GONE);
                        ((TaskViewHolder) holder).nameText.setText(task.getName());

                        // Fallback icon path: a base location, then the theme path from AppConfig,
                        // then the task image name, then an "_on.png" suffix.
                        ImageLoader.with(AppApplication.getInstance()).load("https://assets.example/production/app/images/theme/" + AppConfig.getThemePath() + task.getImage() + "_on.png").into(((TaskViewHolder) holder).deviceIcon);
                    }
                } else {
                    ((TaskViewHolder) holder).statusLayout.setVisibility(View.GONE);
                    ((TaskViewHolder) holder).nameText.setText(task.getName());

                    // Same fallback as above, used when the task carries no device instruct at
                    // all.
                    ImageLoader.with(AppApplication.getInstance()).load("https://assets.example/production/app/images/theme/" + AppConfig.getThemePath() + task.getImage() + "_on.png").into(((TaskViewHolder) holder).deviceIcon);

                }
            } else if(task.getSceneTaskType() == 5) {
                ((TaskViewHolder) holder).valueText.setVisibility(View.GONE);
                // Device group tasks follow the same steps as device tasks. The serial and status
                // come from the group instruct instead.
                if(task.getSceneDeviceGroupInstruct() != null) {
                    ((TaskViewHolder) holder).statusLayout.setVisibility(View.VISIBLE);
                    // The group serial is looked up in the same device table as single devices.
                    String deviceSerialNo = task.getSceneDeviceGroupInstruct().getDeviceGroupSerialNo();
                    // Same database helper as in the device branch.
                    DeviceDBManager mDeviceDBManager = DeviceDBManager.getInstance(AppApplication.getInstance());

                    // A null result falls back to the task's name and theme image below.
                    DeviceBean deviceBean = mDeviceDBManager.findDeviceBySerial(deviceSerialNo);
                    // A found group is shown with its stored name and image.
                    if(deviceBean != null) {
                        // The current drawable is kept as the placeholder here too.
                        ImageLoader.with(AppApplication.getInstance()).load(deviceBean.getOnImageUrl()).placeholder(((TaskViewHolder) holder).deviceIcon.getDrawable()).into(((TaskViewHolder) holder).deviceIcon);
                        // Status comes from the group instruct's stateData rather than from
                        // deviceItemStateData.
                        List<String> textList = DeviceDisplayUtil.getAttributeTexts(deviceBean.getType(), deviceBean.getDeviceType(), task.getSceneDeviceGroupInstruct().getStateData().getStatus(), deviceSerialNo);

                        // Same visibility rules as the device branch: up to three lines, and
                        // unused lines are hidden.
                        if(textList.size() == 0) {
                            ((TaskViewHolder) holder).statusText1.setVisibility(View.GONE);
                            ((TaskViewHolder) holder).statusText2.setVisibility(View.GONE);
                            ((TaskViewHolder) holder).statusText3.setVisibility(View.GONE);
                        } else {
                            // Exactly one text is shown on the first line.
                            if (textList.size() == 1) {
                                ((TaskViewHolder) holder).statusText1.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText1.setText(textList.get(0));
                                ((TaskViewHolder) holder).statusText2.setVisibility(View.GONE);
                                ((TaskViewHolder) holder).statusText3.setVisibility(View.GONE);
                            } else if (textList.size() == 2) {
                                ((TaskViewHolder) holder).statusText1.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText1.setText(textList.get(0));
                                ((TaskViewHolder) holder).statusText2.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText2.setText(textList.get(1));
                                ((TaskViewHolder) holder).statusText3.setVisibility(View.GONE);
                            } else {
                                ((TaskViewHolder) holder).statusText1.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText1.setText(textList.get(0));
                                ((TaskViewHolder) holder).statusText2.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText2.setText(textList.get(1));
                                ((TaskViewHolder) holder).statusText3.setVisibility(View.VISIBLE);
                                ((TaskViewHolder) holder).statusText3.setText(textList.get(2));
                            }
                        }
                        ((TaskViewHolder) holder).nameText.setText(deviceBean.getName());

                    } else {
                        ((TaskViewHolder) holder).statusLayout.setVisibility(View.GONE);
                        ((TaskViewHolder) holder).nameText.setText(task.getName());

                        // Theme-path image built from the task image name, for groups missing from
                        // the local store.
                        ImageLoader.with(AppApplication.getInstance()).load("https://assets.example/production/app/images/theme/" + AppConfig.getThemePath() + task.getImage() + "_on.png").into(((TaskViewHolder) holder).deviceIcon);
                    }
                } else {
                    ((TaskViewHolder) holder).statusLayout.setVisibility(View.GONE);
                    ((TaskViewHolder) holder).nameText.setText(task.getName());

                    // Theme-path image for group tasks without a group instruct.
                    ImageLoader.with(AppApplication.getInstance()).load("https://assets.example/production/app/images/theme/" + AppConfig.getThemePath() + task.getImage() + "_on.png").into(((TaskViewHolder) holder).deviceIcon);

                }
            } else {
                // Icons for the remaining task types come only from the task type number.
                Drawable icon = AutomationTaskUtils.getTaskIcon(task.getSceneTaskType());

                ((TaskViewHolder) holder).deviceIcon.setImageDrawable(icon);
                ((TaskViewHolder) holder).valueText.setVisibility(View.VISIBLE);
                ((TaskViewHolder) holder).statusLayout.setVisibility(View.GONE);

                // Briefing parts are joined with commas. The final substring drops the trailing
                // comma, so ["A","B"] becomes "A,B," and then "A,B".
                List<String> texts = AutomationTaskUtils.buildSceneTaskBriefing(task);
                // Collects the joined briefing text for the value line.
                StringBuilder briefingBuffer = new StringBuilder();
                // Appends each part followed by a comma.
                for (String text : texts) {
                    // The trailing comma after the last part is removed when the text is set.
                    briefingBuffer.append(text).append(",");
                }
                ((TaskViewHolder) holder).valueText.setText(briefingBuffer.substring(0, briefingBuffer.length() - 1));

                ((TaskViewHolder) holder).nameText.setText(task.getName());
            }

            // An open swipe item must not be recycled while it is shown
            ((TaskViewHolder)holder).swipeLayout.addSwipeListener(new SwipeListener() {
                // Fires when the row is swiped open.
                @Override
                public void onOpen(SwipeLayout layout) {

                    // Pins this holder for as long as its swipe actions are exposed.
                    holder.setIsRecyclable(false);
                }

                // Fires when the row closes.
                @Override
                public void onClose(SwipeLayout layout) {
                    // Once closed, the holder may be recycled again.
                    holder.setIsRecyclable(true);
                }
            });
            // Swipe state is registered by task index, the same index the click handlers pass to
            // isItemOpen and closeItem.
            swipeItemManager.bindView(holder.itemView, position);


            ((TaskViewHolder)holder).sortImage.setText(String.valueOf(position + 1));

        }
    }

    /**
     * Two layouts only. The empty-state type gets its own layout, and header, task and footer
     * types all inflate the task item layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only typeEmpty is checked here.
        if(viewType == typeEmpty) {
            // Inflated without attaching, as RecyclerView requires; the parent only supplies
            // layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_task, parent, false);
            // Wraps the empty-state view.
            return new EmptyViewHolder(view);
        }

        // Every other type uses the task item layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_task_item, parent, false);
        // Wraps it in a TaskViewHolder.
        return new TaskViewHolder(view);
    }

    /**
     * Holder for the row at position 1. Both of its controls open AddTaskActivity through
     * footerClickListener's add_task and tip cases.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The add button on the empty-state row.
         */
        private ImageView addTaskButton;
        /**
         * Toggled in onBindViewHolder: visible only while there are no tasks.
         */
        private View tipView;

        /**
         * Looks up both views and wires their clicks.
         */
        public EmptyViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            // The add button in the empty-state layout.
            addTaskButton = itemView.findViewById(R.id.add_task);
            // The tip view in the empty-state layout.
            tipView = itemView.findViewById(R.id.tip);

            // footerClickListener is an instance field initialised with the adapter, so it already
            // exists when holders are created.
            addTaskButton.setOnClickListener(footerClickListener);
            // The tip is clickable too and behaves like the add button.
            tipView.setOnClickListener(footerClickListener);
        }

        /**
         * Used by onBindViewHolder to show or hide the tip.
         */
        public View getTipView() {
            return tipView;
        }

    }

    /**
     * Holder for task rows. Every clickable child shares taskClickListener, which relies on the
     * task index stored in each view's tag during binding.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {

        /**
         * The cover gets the last row's bottom margin.
         */
        public View coverLayout;
        /**
         * Its id matches getSwipeViewId; it also gets the last row's bottom margin.
         */
        public SwipeLayout swipeLayout;
        public LinearLayout seeLayout;
        /**
         * Shows the one-based task number and opens the reorder dialog when tapped.
         */
        public TextView sortImage;
        /**
         * Copies the task.
         */
        public ImageView copyImage;
        /**
         * Opens AddTaskActivity with this row's index.
         */
        public ImageView addImage;
        /**
         * Asks to confirm deletion of this task.
         */
        public ImageView deleteImage;
        /**
         * Filled either by the image loader or by a task-type drawable.
         */
        public ImageView deviceIcon;
        public TextView nameText;
        /**
         * Opens the delay time dialog.
         */
        public TextView delayTimeText;
        /**
         * Holds the comma-joined briefing; visible only for non-device task types.
         */
        public TextView valueText;
        /**
         * Status lines for device and group tasks; unused lines are hidden.
         */
        public TextView statusText1;
        public TextView statusText2;
        public TextView statusText3;
        /**
         * Container for the three status lines; hidden for non-device tasks and for fallback rows.
         */
        public LinearLayout statusLayout;
        /**
         * Whole-row tap target with id ly, handled by closing the swipe or opening the task
         * detail.
         */
        public View itemLayout;

        /**
         * Lookups happen once per holder. Click wiring is also done here, so binding only needs to
         * refresh the tags.
         */
        public TaskViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            coverLayout = itemView.findViewById(R.id.white_cover_layout);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            seeLayout = itemView.findViewById(R.id.see_layout);
            sortImage = itemView.findViewById(R.id.sort_image);
            copyImage = itemView.findViewById(R.id.copy_image);
            addImage = itemView.findViewById(R.id.add_image);
            deleteImage = itemView.findViewById(R.id.delete_image);

            // The icon and name ids come from library R classes, not from the app's own R.
            deviceIcon = itemView.findViewById(com.hjq.bar.R.id.icon);
            nameText = itemView.findViewById(com.hjq.widget.R.id.name);
            delayTimeText = itemView.findViewById(R.id.delay_time);
            valueText = itemView.findViewById(R.id.value);
            statusText1 = itemView.findViewById(R.id.value1);
            statusText2 = itemView.findViewById(R.id.value2);
            statusText3 = itemView.findViewById(R.id.value3);
            statusLayout = itemView.findViewById(R.id.status_ly);

            // The row body with id ly.
            itemLayout = itemView.findViewById(R.id.ly);
            // Each listener below reads the view's tag, so binding must have set it before the
            // first click.
            itemLayout.setOnClickListener(taskClickListener);
            delayTimeText.setOnClickListener(taskClickListener);
            sortImage.setOnClickListener(taskClickListener);
            deleteImage.setOnClickListener(taskClickListener);
            copyImage.setOnClickListener(taskClickListener);
            addImage.setOnClickListener(taskClickListener);
        }
    }

    /**
     * One listener serves all task-row buttons. It dispatches on view id and reads the task index
     * from the tag set in onBindViewHolder.
     */
    private final View.OnClickListener taskClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag; the tag always holds a task index, never an adapter
            // position.
            int pos = (int)v.getTag();

            // Add button in a task row.
            if (v.getId() == R.id.add_image) {
                // Carries the row's task index as "position", along with the scene type and the
                // per-device task counts.
                Intent intent = new Intent(v.getContext(), AddTaskActivity.class);
                intent.putExtra("position", pos);
                intent.putExtra("type", AddTaskActivity.TYPE_SCENE);
                intent.putExtra("sceneType", sceneDetail.getSceneType());
                // The HashMap from getDeviceCounts is serialisable, which lets it travel as an
                // extra.
                intent.putExtra("taskData", (Serializable) getDeviceCounts());
                // Started from the clicked view's context.
                v.getContext().startActivity(intent);

                // Closes the swiped row after launching the screen.
                swipeItemManager.closeItem(pos);
            } else if (v.getId() == R.id.copy_image) {
                // Copy button in a task row.
                SceneDetailBean.SceneTaskBean task = sceneDetail.getSceneTasks().get(pos);
                // Clears the serial number on the task at pos, then inserts that task object again
                // at pos. The list grows by one, and later tasks shift down.
                task.setSceneTaskSerialNo("");
                // Inserted at pos itself.
                sceneDetail.getSceneTasks().add(pos, task);
                // Refreshes the whole list.
                notifyDatasetChanged();

                // Closes the swiped row at pos.
                swipeItemManager.closeItem(pos);
            } else if (v.getId() == R.id.delete_image) {
                // Deletion waits for confirmation in the dialog.
                showDeleteTaskDialog(pos);
            } else if (v.getId() == R.id.sort_image) {
                // Opens the reorder dialog for this task.
                showSortDialog(pos);
            } else if (v.getId() == R.id.ly) {
                // Tapping a row that is swiped open only closes it. The detail opens only on a tap
                // while the row is closed.
                if(swipeItemManager.isItemOpen(pos)) {
                    // Closes the open row.
                    swipeItemManager.closeItem(pos);
                } else {
                    // Opens the detail for a closed row.
                    openTaskDetail(pos);
                }
            } else if (v.getId() == R.id.delay_time) {
                // Opens the delay time dialog for this task.
                showDelayTimeDialog(pos);
            }
        }
    };

    /**
     * Counts tasks per device or group serial. Example: two type-1 tasks on device A and one
     * type-5 task on group G give {A: 2, G: 1}. Other task types, and tasks without an instruct,
     * are skipped.
     */
    public Map<String, Integer> getDeviceCounts() {
        // Starts empty, so a scene without device tasks yields an empty map.
        Map<String, Integer> result = new HashMap<>();
        // Walks every task once.
        for(SceneDetailBean.SceneTaskBean task : sceneDetail.getSceneTasks()) {
            // Only type 1 and type 5 tasks reference a device or group serial.
            if(task.getSceneTaskType() != 1 && task.getSceneTaskType() != 5) {
                // Skips all other task types.
                continue;
            }
            // Holds the device or group serial for this task.
            String serialNo;
            // Type 1 reads the device instruct.
            if(task.getSceneTaskType() == 1) {
                // A device task without an instruct has no serial to count.
                if(task.getSceneDeviceInstruct() == null) {
                    continue;
                }
                // The device serial.
                serialNo = task.getSceneDeviceInstruct().getDeviceItemSerialNo();
            } else {
                // A group task without a group instruct is skipped as well.
                if(task.getSceneDeviceGroupInstruct() == null) {
                    continue;
                }
                // The group serial.
                serialNo = task.getSceneDeviceGroupInstruct().getDeviceGroupSerialNo();
            }
            // A repeated serial increments its existing count; a first sighting stores 1.
            if(result.get(serialNo) != null) {
                // Increments an existing count.
                result.put(serialNo, result.get(serialNo) + 1);
            } else {
                // First occurrence of this serial.
                result.put(serialNo, 1);
            }
        }

        // Returns the map of serial to task count.
        return result;
    }

    /**
     * Takes a task index. Device and group edits go to the activity with the adapter position (pos
     * + headerCount); push and linkage tasks open their own screens; other types do nothing.
     */
    private void openTaskDetail(int pos) {
        // The task at pos.
        SceneDetailBean.SceneTaskBean data =  sceneDetail.getSceneTasks().get(pos);
        // The task type decides which editor opens.
        int taskType = data.getSceneTaskType();

        // Device task.
        if (taskType == 1) {
            // Handled by the activity, which receives the adapter position.
            activity.editDeviceTask(data, pos + headerCount);
        } else if(taskType == 3) {
            // Type 3 opens push message settings, passing the task serial, the push type and the
            // scene type.
            Intent intent = new Intent(activity, PushMessageSettingActivity.class);
            intent.putExtra("serial_no", data.getSceneTaskSerialNo());
            intent.putExtra("type", PushMessageSettingActivity.TYPE_PUSH);
            intent.putExtra("sceneType", sceneDetail.getSceneType());
            activity.startActivity(intent);
        } else if(taskType == 4) {
            // Type 4 opens the linkage start/stop screen, passing the task serial, type 1 and the
            // scene type.
            Intent intent = new Intent(activity, LinkageStartStopActivity.class);
            intent.putExtra("serial_no", data.getSceneTaskSerialNo());
            intent.putExtra("type", 1);
            intent.putExtra("sceneType", sceneDetail.getSceneType());
            activity.startActivity(intent);
        } else if(taskType == 5) {
            // Device group edits also go back to the activity with the adapter position.
            activity.editDeviceGroupTask(data, pos + headerCount);
        }
    }

    /**
     * Takes a task index; the picked time triggers a refresh of that task's row.
     */
    public void showDelayTimeDialog(int pos) {
        // The dialog is created once; its listener is replaced on every call so it captures the
        // current pos.
        if (delayTimeDialog == null) {
            // Created on the first call only.
            delayTimeDialog = new BottomDelayTimeDialog(activity);
            // Registers the dialog with XPopup so it closes on back press and can be dragged down.
            new XPopup.Builder(activity).dismissOnBackPressed(true).enableDrag(true).asCustom(delayTimeDialog);
        }
        // Replaced on every call.
        delayTimeDialog.setDialogClickListener(new BottomDelayTimeDialog.TimeSelectListener(){
            // Receives the picked delay as text and as a number.
            @Override
            public void onTimeSelected(String delayTimeString, int delayTimeLong) {

                // Closes the dialog before the row is refreshed.
                delayTimeDialog.dismiss();
                // Adapter positions are offset by headerCount from the task index.
                notifyItemChanged(pos + headerCount);
            }
        });
        // Shows the same dialog instance every time.
        delayTimeDialog.show();
    }

    /**
     * Holder for a delete-scene button. Its click goes to footerClickListener's btn_delete case,
     * which deletes the whole scene.
     */
    public class DeleteButtonHolder extends RecyclerView.ViewHolder {

        /**
         * The button with id btn_delete.
         */
        public TextView deleteButton;

        /**
         * Looks up the button and wires its click.
         */
        public DeleteButtonHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            // Looked up by id btn_delete.
            deleteButton = itemView.findViewById(R.id.btn_delete);
            // Uses the same shared listener as the scene-level controls.
            deleteButton.setOnClickListener(footerClickListener);
        }
    }

    /**
     * Moves the task at pos to the index picked on the wheel. Example: [A, B, C] with pos 0 and
     * selectIndex 2 removes A to get [B, C], then inserts at 2 to get [B, C, A].
     */
    private void showSortDialog(int pos) {
        // Created on the first call only.
        if(sortDialog == null) {
            // The sort dialog, built for the activity.
            sortDialog = new SceneTaskSortDialog(activity);
            // Same XPopup options as the other bottom dialogs.
            new XPopup.Builder(activity).dismissOnBackPressed(true).enableDrag(true).asCustom(sortDialog);
        }
        // Replaced per call so that pos refers to the tapped row.
        sortDialog.setDialogClickListener(new SceneTaskSortDialog.OnSortSelectedListener() {
            // Receives the picked index.
            @Override
            public void onSelected(int selectIndex) {
                // Closes the dialog first.
                sortDialog.dismiss();
                // Keeps the reference before removal, because remove shifts the later indices.
                SceneDetailBean.SceneTaskBean task = sceneDetail.getSceneTasks().get(pos);
                // Removes by index.
                sceneDetail.getSceneTasks().remove(pos);

                // selectIndex is applied to the list after removal.
                sceneDetail.getSceneTasks().add(selectIndex, task);
                // The whole list is refreshed, because every row between the old and new index
                // changes number.
                notifyDataSetChanged();
                // Swipe state is keyed by task index, so all rows are closed once the indices
                // move.
                swipeItemManager.closeAll();
                // Tells the activity the scene has changed.
                activity.updateRightButton();
            }
        });
        // The wheel is set from the current index and the task count.
        sortDialog.setWheelData(pos, sceneDetail.getSceneTasks().size());
        // The label is set on every call.
        sortDialog.setLabel("滑动设定该设备在此场景/联动中的序号");
        // Shows the sort dialog.
        sortDialog.show();
    }

    /**
     * Asks before deleting the task at pos. Only the right button changes data.
     */
    private void showDeleteTaskDialog(int pos) {
        // The dialog and its builder are created together on the first call.
        if(confirmDialog == null) {
            // Creates the builder.
            confirmDialogBuilder = new ConfirmDialogBuilder(activity);
            // Builds the dialog once and reuses it.
            confirmDialog = confirmDialogBuilder.create();
        }

        // Replaced per call so that pos refers to the current row.
        confirmDialogBuilder.setButtonClickListener(new ConfirmDialogListener() {
            // Left button handler.
            @Override
            public void onLeftClick(BaseDialog baseDialog) {
                // Cancel only closes the dialog.
                confirmDialogBuilder.dismiss();
            }

            // Right button handler.
            @Override
            public void onRightClick(BaseDialog baseDialog) {
                // Closes the dialog before the data changes.
                confirmDialogBuilder.dismiss();

                // Later tasks shift up by one, so the whole list is refreshed and all swipe rows
                // are closed.
                sceneDetail.getSceneTasks().remove(pos);
                // Refreshes the whole list.
                notifyDataSetChanged();
                // Closes every swiped row.
                swipeItemManager.closeAll();
                // Tells the activity the scene has changed.
                activity.updateRightButton();
            }
        });
        // The hint text is reset on every call.
        confirmDialogBuilder.setContentText(activity.getString(R.string.delete_task_hint));

        // Shows the confirm dialog.
        confirmDialog.show();
    }

    /**
     * Public so that views created elsewhere can share it. It dispatches on view id for
     * scene-level controls. Results from started screens are written into sceneDetail, the header
     * row is refreshed with a payload naming what changed, and the activity updates its right
     * button.
     */
    public View.OnClickListener footerClickListener = new View.OnClickListener() {

        // One handler for every scene-level control.
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id.
            switch (v.getId()) {
                // Room picker.
                case R.id.select_room:
                    // Passes the current room serial, the link type and a title.
                    Intent intent = new Intent(activity, SelectFloorRoomActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing picker instance instead of
                    // stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("roomSerialNo", sceneDetail.getRoomSerialNo());
                    // Unboxes the scene's Integer link type.
                    intent.putExtra("linkType", sceneDetail.getLinkType().intValue());
                    intent.putExtra("title", activity.getString(R.string.affiliation_room));
                    // The result arrives through the BaseActivity callback rather than through
                    // onActivityResult on the activity.
                    activity.startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, @Nullable Intent data) {
                            // Any result other than RESULT_OK leaves the scene unchanged.
                            if (resultCode == Activity.RESULT_OK) {
                                // Stored in the field as well as in sceneDetail.
                                roomSerialNo = data.getStringExtra("serialNo");

                                // The link type is derived from the returned serial: 2 when it
                                // equals this fixed constant, 1 otherwise.
                                if("00000000-0000-0000-0000-000000000000".equals(roomSerialNo)) {
                                    sceneDetail.setLinkType(2);
                                } else {
                                    sceneDetail.setLinkType(1);
                                }
                                // Writes the picked room serial into the scene.
                                sceneDetail.setRoomSerialNo(roomSerialNo);

                                // The display name comes from the local room database.
                                String roomName = RoomDBManager.getInstance(activity).getRoomDisplayName(roomSerialNo);
                                sceneDetail.setRoomName(roomName);
                                // Refreshes only the header row, with the "updateRoom" payload.
                                notifyItemChanged(0, "updateRoom");
                                // Tells the activity the scene has changed.
                                activity.updateRightButton();
                            }
                        }
                    });
                    // Ends the room case.
                    break;

                // Both icon controls open the same icon picker.
                case R.id.scene_icon:
                case R.id.select_icon:
                    // Passes the current image and the scene type.
                    Intent iconIntent = new Intent(activity, SceneIconSelectActivity.class);
                    // Same reuse flags as the room picker.
                    iconIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    iconIntent.putExtra("selectIcon", sceneDetail.getImage());
                    iconIntent.putExtra("sceneType", sceneDetail.getSceneType());

                    // Reads the picked icon from the result.
                    activity.startActivityForResult(iconIntent, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, @Nullable Intent data) {
                            // Only RESULT_OK applies the result.
                            if (resultCode == Activity.RESULT_OK) {
                                // The picked icon is returned in the "DATA" extra.
                                String img = data.getStringExtra("DATA");
                                sceneDetail.setImage(img);

                                // Header refresh with the "updateIcon" payload.
                                notifyItemChanged(0, "updateIcon");
                                // Tells the activity the scene has changed.
                                activity.updateRightButton();
                            }
                        }
                    });
                    // Ends the icon case.
                    break;

                // The clicked view must be a SettingBar. Its trimmed right-hand text pre-fills the
                // name dialog.
                case R.id.set_name:
                    showNameDialog(((SettingBar) v).getRightText().toString().trim());
                    break;

                // The clicked view must be a SwitchButton. Its checked state becomes the favourite
                // flag, and no row refresh is needed.
                case R.id.frequently_switch:
                    sceneDetail.setFavourite(((SwitchButton) v).isChecked());
                    activity.updateRightButton();
                    break;
                // Opens the more-options popup anchored to the clicked view.
                case R.id.btn_scene_condition_setting_more:
                    showMoreOptions(v);
                    break;
                // Unlike the per-row add button, these open AddTaskActivity without a "position"
                // extra.
                case R.id.add_task:
                case R.id.tip:
                    // Passes the scene type and the per-device task counts.
                    Intent addIntent = new Intent(activity, AddTaskActivity.class);
                    addIntent.putExtra("type", AddTaskActivity.TYPE_SCENE);
                    addIntent.putExtra("sceneType", sceneDetail.getSceneType());
                    addIntent.putExtra("taskData", (Serializable)getDeviceCounts());
                    activity.startActivity(addIntent);
                    break;

                // Deletes the whole scene after confirmation.
                case R.id.btn_delete:
                    // The confirm dialog belongs to the activity.
                    activity.showConfirmDialog(activity.getString(R.string.delete_scene_hint), activity.getString(R.string.cancel), activity.getString(R.string.delete_text), new ConfirmDialogListener() {
                        @Override
                        public void onLeftClick(BaseDialog baseDialog) {
                            // Cancel only closes the dialog.
                            baseDialog.dismiss();
                        }

                        @Override
                        public void onRightClick(BaseDialog baseDialog) {
                            // Closes the dialog before the request is sent.
                            baseDialog.dismiss();

                            // The delete request takes a list, here holding just this scene's
                            // serial.
                            List<String> sceneSerialNos = new ArrayList<>();
                            sceneSerialNos.add(sceneDetail.getSceneSerialNo());

                            // Only onSucceed is overridden, so the local database, events and
                            // screen change only after the server call succeeds.
                            LLHttpManager.deleteScene(activity, sceneSerialNos, new HttpCallback<HttpData<Boolean>>(null) {
                                @Override
                                public void onSucceed(HttpData<Boolean> result) {
                                    // Keeps the base callback behaviour.
                                    super.onSucceed(result);

                                    // Removes the scene from the local database.
                                    SceneDBManager.getInstance(activity).deleteSceneBySerialNo(sceneDetail.getSceneSerialNo());
                                    // Which lists are told to refresh depends on the scene type.
                                    // Type 1 and type 3 post events; other types post none.
                                    switch(sceneDetail.getSceneType()) {
                                        case 1:
                                            // Type 1 posts the room serial and the favourite flag
                                            // so that scene lists can refresh.
                                            EventBus.getDefault().post(new RefreshSceneEvent(sceneDetail.getRoomSerialNo(), sceneDetail.getFavourite()));
                                            // A null favourite counts as false.
                                            if(sceneDetail.getFavourite() != null && sceneDetail.getFavourite()) {
                                                // Posted only for favourite scenes.
                                                EventBus.getDefault().post(new UpdateFavouriteEvent(UpdateFavouriteEvent.TYPE_ADD));
                                            }
                                            break;
                                        case 3:
                                            // Type 3 posts only an intent-list refresh event.
                                            EventBus.getDefault().post(new RefreshSceneIntentEvent());
                                            break;
                                    }
                                    // Clears the cached scene detail for this scene type.
                                    SceneDetailStore.clear(sceneDetail.getSceneType());

                                    // Closes the editing screen after the delete.
                                    activity.finish();
                                }
                            });

                        }
                    });
                    break;

            }
        }
    };

    /**
     * Pre-fills the current name. Confirming writes the text into sceneDetail and refreshes the
     * header with the "updateName" payload.
     */
    private void showNameDialog(String name) {
        // Created once. The confirm listener reads editDialog at confirm time, so it always sees
        // the current text.
        if(editDialog == null) {
            editDialog = new BottomEditDialog(activity);
            // This limit is replaced on every call, because the lines below set 16 before each
            // show.
            editDialog.setMaxLength(8);
            editDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The dialog's current text becomes the scene name.
                    sceneDetail.setName(editDialog.getText());
                    // Header refresh with the "updateName" payload.
                    notifyItemChanged(0, "updateName");
                    // Tells the activity the scene has changed.
                    activity.updateRightButton();
                }
            });
            // Same XPopup options as the other bottom dialogs.
            new XPopup.Builder(activity).dismissOnBackPressed(true).enableDrag(true).asCustom(editDialog);
        }

        // Scene type 3 uses its own label and hint; every other type uses the scene wording.
        if(sceneDetail.getSceneType() == 3) {
            editDialog.setLabel(activity.getString(R.string.scene_intent_name));
            editDialog.setHint(activity.getString(R.string.please_enter_scene_intent_name));
        } else {
            editDialog.setLabel(activity.getString(R.string.scene_name));
            editDialog.setHint(activity.getString(R.string.please_enter_scene_name));
        }
        // Applied on every call, so 16 is the limit in effect whenever the dialog is shown.
        editDialog.setMaxLength(16);
        // Pre-fills the name passed in.
        editDialog.setText(name);
        // Shows the name dialog.
        editDialog.show();
    }

    /**
     * Builds the option list and its popup on the first call only. Later calls reuse them, so the
     * items reflect whether the scene had a serial at that first call.
     */
    private void showMoreOptions(View v) {
        if (optionDialog == null) {
            // The list of popup items.
            List<OptionDialog.OptionItem> options = new ArrayList<>();
            // Switch binding is always the first item, index 0.
            options.add(new OptionDialog.OptionItem(R.attr.icon_intelligent_switchbind, activity.getString(R.string.switch_binding)));
            // The intent and private items, indices 1 and 2, appear only when the scene has a
            // serial.
            if(!TextUtils.isEmpty(sceneDetail.getSceneSerialNo())) {
                options.add(new OptionDialog.OptionItem(R.attr.icon_intelligent_intent, activity.getString(R.string.scene_intent)));
                options.add(new OptionDialog.OptionItem(R.attr.icon_intelligent_privatescene, activity.getString(R.string.private_scene)));
            }

            // The option dialog is created once.
            optionDialog = new OptionDialog(activity)
                    .setOptions(options)
                    .setItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // Closes the popup before acting.
                            optionDialog.dismiss();
                            // Click indexes follow the list order above.
                            switch (position) {
                                // Index 0: switch binding.
                                case 0: {
                                    // Switch binding reports back through a callback. RESULT_OK
                                    // refreshes the header with the "updateBindStatus" payload.
                                    SwitchBindActivity.startForSceneResult(activity, sceneDetail.getSceneSerialNo(), sceneDetail.getHouseSerialNo(), sceneDetail.getSceneType(), new BaseActivity.OnActivityCallback() {
                                        @Override
                                        public void onActivityResult(int resultCode, @Nullable Intent data) {
                                            // Only RESULT_OK refreshes the header.
                                            if (resultCode == Activity.RESULT_OK) {
                                                notifyItemChanged(0, "updateBindStatus");
                                            }
                                        }
                                    });
                                    break;
                                }
                                // Index 1: scene intent list for this scene's serial.
                                case 1: {
                                    // Opens the intent list.
                                    Intent intent = new Intent(activity, SceneIntentListActivity.class);
                                    intent.putExtra("sceneSerialNo", sceneDetail.getSceneSerialNo());
                                    activity.startActivity(intent);
                                    break;
                                }
                                // Index 2: private scene settings for this scene's serial.
                                case 2: {
                                    // Opens the private scene screen.
                                    Intent intent = new Intent(activity, ScenePrivateActivity.class);
                                    intent.putExtra("sceneSerialNo", sceneDetail.getSceneSerialNo());
                                    activity.startActivity(intent);
                                    break;
                                }
                            }
                        }
                    });

            // Anchored to the clicked view and offset by dp_10 on x and by minus dp_4 on y, both
            // converted to pixels.
            new XPopup.Builder(activity).dismissOnBackPressed(true).atView(v).offsetX(activity.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_10)).offsetY(-activity.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_4)).asCustom(optionDialog);
        }
        // Shows the cached popup.
        optionDialog.show();
    }
}
