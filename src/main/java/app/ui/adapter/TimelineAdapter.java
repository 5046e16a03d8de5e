/*
 * Shows a swipeable timeline of time records. setTimes copies the records into sourceTimes, and
 * every notifyDatasetChanged call rebuilds the displayed list from them. The rebuild marks each
 * record as past or future against the current clock and inserts a synthetic now entry before the
 * first future record. Binding then uses each entry's time type (1 past, 2 now, 3 future) and the
 * entry before it to decide which timeline decorations show, and one extra trailing row follows as
 * either an empty-future placeholder or a bottom hint. Tapping a row loads its linked condition
 * over HTTP and opens the editor, while swiping reveals a delete button that asks for
 * confirmation, calls the delete API and rebuilds on success.
 */
package app.ui.adapter;

import com.hjq.toast.ToastUtils;
import com.hjq.base.BaseDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.swipelayout.SwipeLayout;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.TimesBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.AddConditionActivity;
import com.elravo.phone.ui.activity.EditLinkageActivity;

import app.config.release.AppConfig;
import com.elravo.phone.glide.ImageLoader;
import app.dialog.ConfirmDialog;
import app.utils.EditLinkageCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * Swipe state is kept per adapter position by the inherited swipeItemManager, which both bindView
 * and the click listener consult.
 */
public final class TimelineAdapter extends com.hjq.widget.swipelayout.adapter.BaseSwipeAdapter {

    /**
     * TYPE_ITEM covers every timeline entry, including the now marker. TYPE_EMPTY and
     * TYPE_BOTTOM_HINT are the two forms of the single trailing row, chosen in getItemViewType.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_BOTTOM_HINT = 3;

    private final Context context;
    /**
     * Created lazily on the first delete request and reused afterwards. The builder is kept too
     * because it dismisses the dialog and receives a new click listener on each request.
     */
    private BaseDialog dialog;
    private ConfirmDialog.ConfirmDialogBuilder dialogBuilder;

    //显示的时间列表
    private final List<TimesBean> times = new ArrayList<>();
    //原始的时间列表
    private final List<TimesBean> sourceTimes = new ArrayList<>();

    /**
     * Index in times where the now marker sits after rebuildTimeline. It equals times.size() - 1
     * when no record lies in the future, which getItemViewType uses to pick the empty row.
     */
    private int firstFutureIndex;
    /**
     * Last entry of sourceTimes at the most recent rebuild, taken before the now marker is
     * inserted. Future rows compare against it to drop the connector line below the final record.
     * It keeps its old value when the source list is empty.
     */
    private TimesBean latestTime;
    private final ViewGroup parentView;  // 被嵌套的父View

    /**
     * dateFormat only yields the day part of the now marker. secondsDateFormat parses each
     * record's getDateTime, so a string that does not match yyyy/MM/dd HH:mm:ss leaves that
     * record's time type unchanged.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private final SimpleDateFormat secondsDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public TimelineAdapter(@NonNull Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    /**
     * 弹出确认删除对话框
     */
    private void showDeleteDialog(int position) {

        // Builder and dialog are always created together, so checking dialog alone covers both.
        if (dialog == null) {
            dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(context);
            dialog = dialogBuilder.create();
        }

        // The listener is replaced on every call so the confirm handler captures the position of
        // the row just tapped.
        dialogBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                dialogBuilder.dismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                dialogBuilder.dismiss();

                // The context must be a LifecycleOwner or this cast throws. The record is looked
                // up by display position here and again in onSucceed, and that position counts the
                // now marker.
                LLHttpManager.deleteTimeRecord(((LifecycleOwner) context), times.get(position).getTimeRecordSerialNo(), new com.hjq.http.listener.HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onEnd(Call call) {
                        // The wait dialog is shown and hidden only when the context is an
                        // AppActivity; other hosts get no progress indication.
                        if (context instanceof AppActivity) {
                            ((AppActivity) context).hideWaitDialog();
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                        if (context instanceof AppActivity) {
                            ((AppActivity) context).showWaitDialog();
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<Void> bean) {
                        super.onSucceed(bean);
                        ToastUtils.show(R.string.delete_success);
                        // The record is removed from the source list and the timeline is rebuilt.
                        sourceTimes.remove(times.get(position));
                        TimelineAdapter.this.notifyDatasetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
            }
        });
        dialogBuilder.setContentText(context.getString(R.string.delete_time_hint));
        dialog.show();
    }

    /**
     * Fetches the linkage by serial number, stores it with EditLinkageCache.put and only then
     * starts EditLinkageActivity. The intent carries no extras, so the cache is the only hand-off
     * of the fetched bean.
     */
    private void loadLinkage(String linkageSerialNo) {
        LLHttpManager.getLinkage(((LifecycleOwner) context), linkageSerialNo, new com.hjq.http.listener.HttpCallback<HttpData<LinkageBean>>(null) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<LinkageBean> bean) {
                EditLinkageCache.put(bean.getData());
                Intent intent = new Intent(context, EditLinkageActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * One listener is shared by the delete button, the row body and the empty row. It dispatches
     * on view id and reads the adapter position from the tag set in onBindViewHolder.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_delete:
                    int index = (int) v.getTag();
                    //确认是否要删除该条记录
                    showDeleteDialog(index);
                    break;
                case R.id.item_layout:
                    int position = (int) v.getTag();
                    // 如果条目处于打开状态，则关闭条目
                    if (swipeItemManager.isItemOpen(position)) {
                        swipeItemManager.closeItem(position);
                    } else {
                        // The linkage is loaded only from a closed row with a non-empty execution
                        // serial number, so a tap on the now marker, which has none, does nothing.
                        TimesBean timesBean = times.get(position);
                        if (!TextUtils.isEmpty(timesBean.getExecutionSerialNo())) {
                            //跳转进入对应的因果条件
                            loadLinkage(timesBean.getExecutionSerialNo());
                        }
                    }
                    break;
                case R.id.btn_add_times:
                    // Opens AddConditionActivity in trigger mode; the type extra is the only data
                    // passed.
                    Intent intent = new Intent(context, AddConditionActivity.class);
                    intent.putExtra("type", AddConditionActivity.TYPE_TRIGGER);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        // The trailing row is always the last position. Example: records at 09:00 and 12:00 with
        // the clock at 13:00 rebuild to [09:00, 12:00, now]. firstFutureIndex is then 2, which
        // equals times.size() - 1, so position 3 becomes TYPE_EMPTY. With an extra 18:00 record it
        // would be TYPE_BOTTOM_HINT.
        if (firstFutureIndex == times.size() - 1 && position == getItemCount() - 1)
            return TYPE_EMPTY;
        if (position == getItemCount() - 1)
            return TYPE_BOTTOM_HINT;

        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the entry's hashCode. The now marker is a new TimesBean on every rebuild.
        return times.get(position).hashCode();
    }

    public class BottomHintHolder extends RecyclerView.ViewHolder {
        public BottomHintHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
        }
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up every view of the item_times layout once. Binding switches their visibility per
     * time type rather than using separate layouts for past, now and future entries.
     */
    public class TimeHolder extends RecyclerView.ViewHolder {
        public View itemLayout;

        public ImageView deleteButton;
        public SwipeLayout swipeLayout;
        public TextView timeText;
        public TextView dayText;
        public View dayBottomSpace;
        public View thisMomentFlag;
        public View dot;      //时间轴的圆点

        public View pastTimesLayout;    //执行记录布局,已经执行过的时间
        public TextView pastHourText;
        public TextView pastActionName;

        public View futureTimeHourLayout;   //显示未来时间控件
        public ImageView icon;
        public TextView futureHourText;
        public TextView futureActionName;
        public View futureHourTopLine;    //需要距离的地方
        public View futureHourBottomLine;  //最后一个元素要消失的view
        public View futureContentView;
        public View lastFutureContentSpace;    //填补最后一项和添加条件的间隙
        public TextView typeName;

        public TimeHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            itemLayout = itemView.findViewById(R.id.item_layout);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            icon = itemView.findViewById(com.hjq.bar.R.id.icon);
            timeText = itemView.findViewById(R.id.tv_time);
            dayText = itemView.findViewById(R.id.tv_time_day);
            dayBottomSpace = itemView.findViewById(R.id.day_bottom_space);
            dot = itemView.findViewById(R.id.dot);
            thisMomentFlag = itemView.findViewById(R.id.this_moment_flag);
            futureHourText = itemView.findViewById(R.id.tv_future_time_hour);
            futureTimeHourLayout = itemView.findViewById(R.id.future_time_hour_layout);
            futureContentView = itemView.findViewById(R.id.future_content_view);
            lastFutureContentSpace = itemView.findViewById(R.id.last_future_content_view_space);
            typeName = itemView.findViewById(R.id.tv_type_name);
            futureActionName = itemView.findViewById(R.id.tv_future_action_name);
            futureHourTopLine = itemView.findViewById(R.id.future_hour_top_line);
            futureHourBottomLine = itemView.findViewById(R.id.future_hour_bottom_line);
            pastTimesLayout = itemView.findViewById(R.id.past_times_layout);
            pastHourText = itemView.findViewById(R.id.tv_past_time_hour);
            pastActionName = itemView.findViewById(R.id.tv_past_action_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the empty row gets the shared click listener here. Entry rows attach it to their
        // inner views during binding, and the bottom hint row gets none.
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_future_empty_times, parent, false);
            view.setOnClickListener(clickListener);
            return new EmptyHolder(view);
        } else if (viewType == TYPE_BOTTOM_HINT) {
            return new BottomHintHolder(LayoutInflater.from(context).inflate(R.layout.item_times_bottom_hint, parent, false));
        }
        return new TimeHolder(LayoutInflater.from(context).inflate(R.layout.item_times, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bottom hint is hidden when it is the only row, that is when times is empty, as after
        // clearTimes until the next rebuild.
        if (holder instanceof BottomHintHolder) {
            BottomHintHolder viewHolder = (BottomHintHolder) holder;

            if (getItemCount() == 1) {
                viewHolder.itemView.setVisibility(View.GONE);
            } else {
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }

            return;
        } else if (holder instanceof TimeHolder) {

            TimeHolder viewHolder = (TimeHolder) holder;

            // The previous entry drives grouping. Same-day entries hide the day label and dot, and
            // in future rows an identical date and time collapses the hour label.
            TimesBean preTimesBean = null;
            if (position > 0) {
                preTimesBean = this.times.get(position - 1);
            }
            TimesBean timesBean = this.times.get(position);

            viewHolder.typeName.setText(timesBean.getTitle());

            // Actions are joined with 、 and the final separator is cut off, e.g. [A, B] builds
            // A、B、 and shows A、B. The past and future text views get the same string because only
            // one of the two layouts is visible for a given type.
            if (timesBean.getContent() != null && timesBean.getContent().size() > 0) {
                StringBuilder content = new StringBuilder();
                for (String action : timesBean.getContent()) {
                    content.append(action);
                    content.append("、");
                }

                viewHolder.futureActionName.setText(content.substring(0, content.length() - 1));
                viewHolder.pastActionName.setText(content.substring(0, content.length() - 1));
            }

            //为侧滑控件添加侧滑监听
            viewHolder.swipeLayout.setCanHorizontalScrollParentView(this.parentView);

            // While a row is swiped open its holder is marked non-recyclable so the open state is
            // not reused for another position; closing restores recycling.
            viewHolder.swipeLayout.addSwipeListener(new com.hjq.widget.swipelayout.SwipeListener() {

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    holder.setIsRecyclable(false);
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    holder.setIsRecyclable(true);
                }
            });

            // Icon source depends on task type. Type 3 loads a remote image with the _on suffix,
            // types 1, 2 and 7 resolve the logo name as a theme attribute drawable, and all others
            // load the remote image without the suffix.
            if (timesBean.getTaskType() == 3) {
                //外部服务器地址
                ImageLoader.with(viewHolder.icon).load("https://static-assets.example/production/app/images/theme/" +
                        AppConfig.getThemePath() + timesBean.getLogo() + "_on.png").into(viewHolder.icon);
            } else {
                if (timesBean.getTaskType() == 1 || timesBean.getTaskType() == 2 || timesBean.getTaskType() == 7) {
                    int id = AppApplication.getInstance().getResourceId(timesBean.getLogo(), "attr");
                    viewHolder.icon.setImageDrawable(AppApplication.getInstance().getThemeDrawable(id));
                } else {
                    ImageLoader.with(viewHolder.icon).load("https://static-assets.example/production/app/images/theme/" +
                            AppConfig.getThemePath() + timesBean.getLogo() + ".png").into(viewHolder.icon);
                }
            }

            // Positions are stored as tags because the shared click listener learns the tapped row
            // only from them.
            viewHolder.itemLayout.setTag(position);
            viewHolder.itemLayout.setOnClickListener(this.clickListener);
            viewHolder.deleteButton.setTag(position);
            viewHolder.deleteButton.setOnClickListener(this.clickListener);
            //绑定条目的侧滑状态
            swipeItemManager.bindView(holder.itemView, position);

            viewHolder.dayText.setText(timesBean.getDate());
            viewHolder.pastHourText.setText(timesBean.getTime());

            // Execution state 1 sets the past hour text as selected and any other state clears it,
            // which also resets recycled views.
            if (timesBean.getExecutionState() == 1) {
                viewHolder.pastHourText.setSelected(true);
            } else {
                viewHolder.pastHourText.setSelected(false);
            }

            // Both are reset to GONE first so a recycled holder does not keep them; only the now
            // case turns them back on.
            viewHolder.dayBottomSpace.setVisibility(View.GONE);
            viewHolder.thisMomentFlag.setVisibility(View.GONE);

            if (preTimesBean != null && preTimesBean.getDate().equals(timesBean.getDate())) {
                viewHolder.dayText.setVisibility(View.GONE);
                viewHolder.dot.setVisibility(View.GONE);
            } else {
                viewHolder.dayText.setVisibility(View.VISIBLE);
                viewHolder.dot.setVisibility(View.VISIBLE);
            }

            // Types are set by rebuildTimeline. Any other value leaves the section visibilities
            // from the holder's previous binding.
            switch (timesBean.getTimeType()) {
                case 1:
                    viewHolder.pastTimesLayout.setVisibility(View.VISIBLE);

                    viewHolder.futureHourTopLine.setVisibility(View.GONE);
                    viewHolder.futureTimeHourLayout.setVisibility(View.GONE);
                    viewHolder.futureHourBottomLine.setVisibility(View.GONE);
                    viewHolder.futureContentView.setVisibility(View.GONE);
                    viewHolder.lastFutureContentSpace.setVisibility(View.GONE);
                    break;
                case 2:
                    // The now marker always shows its dot, even on a day that already has a label
                    // above it.
                    viewHolder.dot.setVisibility(View.VISIBLE);
                    viewHolder.thisMomentFlag.setVisibility(View.VISIBLE);

                    if (viewHolder.dayText.getVisibility() == View.VISIBLE) {
                        viewHolder.dayBottomSpace.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.dayBottomSpace.setVisibility(View.GONE);
                    }

                    viewHolder.pastTimesLayout.setVisibility(View.GONE);

                    // When the marker is the last entry no future record follows, so the connector
                    // line below it is dropped.
                    if (position == times.size() - 1) {
                        viewHolder.futureHourTopLine.setVisibility(View.GONE);
                    } else {
                        viewHolder.futureHourTopLine.setVisibility(View.VISIBLE);

                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.futureHourTopLine.getLayoutParams();
                        layoutParams.height = viewHolder.futureHourTopLine.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_13);
                    }

                    viewHolder.futureTimeHourLayout.setVisibility(View.GONE);
                    viewHolder.futureHourBottomLine.setVisibility(View.GONE);
                    viewHolder.futureContentView.setVisibility(View.GONE);
                    viewHolder.lastFutureContentSpace.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.pastTimesLayout.setVisibility(View.GONE);

                    viewHolder.futureHourTopLine.setVisibility(View.VISIBLE);
                    viewHolder.futureTimeHourLayout.setVisibility(View.VISIBLE);
                    viewHolder.futureHourBottomLine.setVisibility(View.VISIBLE);
                    viewHolder.futureContentView.setVisibility(View.VISIBLE);

                    ConstraintLayout.LayoutParams futureHourTopLineLp = (ConstraintLayout.LayoutParams) viewHolder.futureHourTopLine.getLayoutParams();
                    ConstraintLayout.LayoutParams futureHourBottomLineLp = (ConstraintLayout.LayoutParams) viewHolder.futureHourBottomLine.getLayoutParams();
                    ConstraintLayout.LayoutParams futureContentViewLp = (ConstraintLayout.LayoutParams) viewHolder.futureContentView.getLayoutParams();

                    //如果日期显示同上则需要去掉多余的一些行
                    if (preTimesBean != null && preTimesBean.getDate().equals(timesBean.getDate()) && TextUtils.equals(preTimesBean.getTime(), timesBean.getTime())) {
                        viewHolder.futureTimeHourLayout.setVisibility(View.INVISIBLE);

                        // Anchoring the bottom line and the content under the top line, which is
                        // shortened to dp_4, stacks several records at the same minute under one
                        // hour label.
                        futureHourBottomLineLp.topToBottom = R.id.future_hour_top_line;
                        futureContentViewLp.topToBottom = R.id.future_hour_top_line;
                        futureHourTopLineLp.height = viewHolder.futureHourTopLine.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_4);

                        // latestTime marks the final record, which gets no connector line below
                        // it; the match is by date and time strings.
                        if (latestTime.getDate().equals(timesBean.getDate()) && latestTime.getTime().equals(timesBean.getTime())) {
                            viewHolder.futureHourTopLine.setVisibility(View.INVISIBLE);
                            viewHolder.futureHourBottomLine.setVisibility(View.GONE);
                            viewHolder.lastFutureContentSpace.setVisibility(View.GONE);
                        } else {
                            viewHolder.lastFutureContentSpace.setVisibility(View.GONE);
                        }
                    } else {
                        // A new minute shows the hour label and anchors the line and content to it
                        // again, undoing any collapse a recycled holder carried.
                        viewHolder.futureTimeHourLayout.setVisibility(View.VISIBLE);
                        viewHolder.futureHourText.setText(timesBean.getTime());

                        futureHourBottomLineLp.topToBottom = R.id.future_time_hour_layout;
                        futureContentViewLp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                        futureContentViewLp.topToTop = R.id.future_time_hour_layout;
                        //恢复高度
                        futureHourTopLineLp.height = viewHolder.futureHourTopLine.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_13);

                        if (latestTime.getDate().equals(timesBean.getDate()) && latestTime.getTime().equals(timesBean.getTime())) {
                            viewHolder.futureHourBottomLine.setVisibility(View.GONE);
                            viewHolder.lastFutureContentSpace.setVisibility(View.GONE);
                        } else {
                            viewHolder.lastFutureContentSpace.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row more than the entries, for the trailing empty or bottom-hint row. After any
        // rebuild the now marker keeps the count at least 2.
        return this.times == null ? 0 : this.times.size() + 1;
    }

    @Override
    public void notifyDatasetChanged() {
        // Rebuilding before the superclass notification makes rows bind against the recomputed
        // list and the new now marker.
        rebuildTimeline();
        super.notifyDatasetChanged();
    }

    /**
     * Empties only the display list and calls RecyclerView's notifyDataSetChanged rather than this
     * adapter's override, so no rebuild runs and sourceTimes is kept. The next
     * notifyDatasetChanged restores the entries.
     */
    public void clearTimes() {
        if (this.times != null && this.times.size() != 0) {
            this.times.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * 获取时间线数据源
     */
    public List<TimesBean> getFutureTimes() {
        // Returns the list itself, so a caller's changes to it take effect at the next rebuild.
        return this.sourceTimes;
    }

    /**
     * 获取当前显示列表
     */
    public List<TimesBean> getDisplayTimes() {
        // Includes the synthetic now entry, so its indices match adapter positions rather than
        // source indices.
        return this.times;
    }

    /**
     * 以当前时间重建时间线
     */
    public void rebuildTimeline() {
        // One clock reading both classifies the records and dates the marker, so the two agree.
        Date curDate = new Date();
        this.times.clear();
        // The marker is placed before the first record found in the future. It therefore separates
        // past from future entries only when the source is ordered by time.
        this.times.addAll(sourceTimes);
        if (this.times.size() > 0) {
            this.latestTime = this.times.get(this.times.size() - 1);
        }

        this.firstFutureIndex = -1;

        for (int i = 0; i < this.times.size(); i++) {
            TimesBean timesBean = this.times.get(i);
            try {
                // 使用Date对象比较时间大小
                Date timeToDate = secondsDateFormat.parse(timesBean.getDateTime());
                if (timeToDate.before(curDate)) {
                    // The type is written onto the bean shared with sourceTimes, so the source
                    // entries change too.
                    timesBean.setTimeType(1);
                } else {
                    if (firstFutureIndex == -1) {
                        this.firstFutureIndex = i;
                    }
                    timesBean.setTimeType(3);
                }
            } catch (Exception exception) {
                // A parse failure is only logged. The record keeps whatever time type it had and
                // cannot become firstFutureIndex.
                exception.printStackTrace();
            }
        }

        //在适当位置插入当前时间
        TimesBean nowTimesBean = new TimesBean();
        // The marker gets only a type and a day string. Splitting the formatted value on its space
        // keeps the yyyy/MM/dd part, which bind compares with the neighbouring entries' dates.
        nowTimesBean.setTimeType(2);
        nowTimesBean.setDate(dateFormat.format(curDate).split(" ")[0]);
        // With no future record the marker is appended at the end, e.g. three past records give
        // firstFutureIndex 3 and a four-entry list.
        this.firstFutureIndex = this.firstFutureIndex == -1 ? this.times.size() : this.firstFutureIndex;
        this.times.add(this.firstFutureIndex, nowTimesBean);
    }

    /**
     * 设置时间轴
     */
    public void setTimes(List<TimesBean> listData) {
        // The caller's list is copied, so later edits to it don't reach the adapter.
        this.sourceTimes.clear();
        this.sourceTimes.addAll(listData);
        //更新显示列表
        this.times.clear();
        // This copy is overwritten immediately by rebuildTimeline inside notifyDatasetChanged().
        this.times.addAll(sourceTimes);
        notifyDatasetChanged();
    }

    @Override
    public int getSwipeViewId(int position) {
        // Every row uses the same swipe container id.
        return R.id.swipe_layout;
    }
}
