/*
 * Drives a swipeable timeline of time records that is split into past and future entries, with a
 * "now" separator between them and one trailing cell after everything. setTimes rebuilds three
 * lists: pastTimes and futureTimes hold the caller's beans, while allTimes holds past entries,
 * then the separator, then future entries, and adapter positions index allTimes. Each row's
 * timeType (1 past, 2 separator, 3 future) decides which parts of the item layout show. The extra
 * last position becomes an empty-state cell when there are no future entries and a bottom hint
 * otherwise. Tapping a row fetches and opens its linkage, and a swipe reveals a delete button that
 * confirms the deletion and then removes the record through the server.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.elravo.phone.glide.ImageLoader;
import app.dialog.ConfirmDialog;
import app.utils.EditLinkageCache;
import app.config.release.AppConfig;
import okhttp3.Call;

public final class TimesAdapter extends com.hjq.widget.swipelayout.adapter.BaseSwipeAdapter {
    /**
     * TYPE_EMPTY and TYPE_HINT are only ever returned for the position just after the last
     * allTimes entry.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_HINT = 3;
    /**
     * After setTimes, allTimes.size() equals pastTimes.size() + futureTimes.size() + 1, the extra
     * entry being the separator.
     */
    private List<TimesBean> pastTimes = new ArrayList<>();
    private List<TimesBean> futureTimes = new ArrayList<>();
    private List<TimesBean> allTimes = new ArrayList<>();
    /**
     * The pattern puts the date before a single space, so splitting a formatted moment on the
     * space gives only the date part, which is what the separator row shows.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * Marks the final row of the timeline: the last future entry, else the last past entry when
     * there are no future ones, else null when both lists are empty.
     */
    private TimesBean lastTime;

    private Context context;
    /**
     * Given to every row's SwipeLayout through setCanHorizontalScrollParentView.
     */
    private ViewGroup parentView;

    public TimesAdapter(@NonNull Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    /**
     * One listener is shared by the empty-state cell, the row bodies and the delete buttons, and
     * it dispatches on view id. Row views carry their adapter position as an Integer tag, which
     * onBindViewHolder sets.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens condition creation in trigger mode; the empty-state cell's click listener
                // is this same object.
                case R.id.btn_add_times:
                    Intent intent = new Intent(context, AddConditionActivity.class);
                    intent.putExtra("type", AddConditionActivity.TYPE_TRIGGER);
                    context.startActivity(intent);
                    break;
                case R.id.btn_delete:
                    // The position comes from the tag written at the last bind.
                    int deletePosition = (int) v.getTag();
                    showDeleteDialog(deletePosition);
                    break;
                case R.id.item_layout:
                    int position = (int) v.getTag();
                    // Tapping a row that is swiped open only closes it. Only a closed row
                    // navigates, and only when its execution serial number is non-empty.
                    if (swipeItemManager.isItemOpen(position)) {
                        swipeItemManager.closeItem(position);
                    } else {
                        TimesBean timesBean = allTimes.get(position);
                        if (!TextUtils.isEmpty(timesBean.getExecutionSerialNo())) {
                            openLinkageDetail(timesBean.getExecutionSerialNo());
                        }
                    }
                    break;
            }
        }
    };
    /**
     * The dialog and its builder are created on the first delete and reused after that.
     */
    private BaseDialog deleteDialog;
    private ConfirmDialog.ConfirmDialogBuilder dialogBuilder;

    private void showDeleteDialog(int deletePosition) {
        if (deleteDialog == null) {
            dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(context);
            deleteDialog = dialogBuilder.create();
        }
        // The listener is registered again on every call, so the right button acts on this call's
        // deletePosition and not on one captured by an earlier call.
        dialogBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {

                dialogBuilder.dismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                dialogBuilder.dismiss();
                TimesBean timesBean = allTimes.get(deletePosition);
                // The cast requires context to be a LifecycleOwner. The wait dialog is shown and
                // hidden only when context is also an AppActivity.
                LLHttpManager.deleteTimeRecord((LifecycleOwner) context, timesBean.getTimeRecordSerialNo(), new com.hjq.http.listener.HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onEnd(Call call) {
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
                    public void onSucceed(HttpData<Void> voidHttpData) {
                        super.onSucceed(voidHttpData);
                        ToastUtils.show(R.string.delete_success);
                        // The row is removed from allTimes and from whichever of pastTimes and
                        // futureTimes holds the bean.
                        TimesBean removed = allTimes.remove(deletePosition);
                        // List.remove(Object) matches through equals; since setTimes puts each
                        // bean into only one of the two lists, one of these calls normally removes
                        // nothing.
                        pastTimes.remove(removed);
                        futureTimes.remove(removed);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
            }
        });
        // The content text is set on every call, after the listener and before the dialog is
        // shown.
        dialogBuilder.setContentText(context.getString(R.string.delete_time_hint));
        deleteDialog.show();
    }

    public void refresh(List<TimesBean> pastData, List<TimesBean> futureData) {
        setTimes(pastData, futureData);
        notifyDatasetChanged();
    }

    @Override
    public int getItemCount() {

        // The extra 1 is the trailing empty-state or hint cell; before any data is set allTimes is
        // empty and the count is 1.
        return allTimes.size() +1;
    }

    @Override
    public long getItemId(int position) {
        return allTimes.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 2 past and 0 future entries give allTimes a size of 3 (two past plus the
        // separator) and a count of 4, so position 3 is TYPE_EMPTY. With 1 future entry the count
        // is 5 and position 4 is TYPE_HINT.
        if (futureTimes.size() == 0 && position == getItemCount() - 1) {
            return TYPE_EMPTY;
        } else if (position == getItemCount() - 1) {
            return TYPE_HINT;
        } else{
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BottomHintHolder) {
            BottomHintHolder bottomHintHolder = (BottomHintHolder) holder;
            // A count of 1 means allTimes is empty, so the hint is hidden whenever it would be the
            // only cell.
            if (getItemCount() == 1) {
                bottomHintHolder.itemView.setVisibility(View.GONE);
            } else {
                bottomHintHolder.itemView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof TimeHolder) {
            TimeHolder timeHolder = (TimeHolder) holder;


            TimesBean previous = null;

            // The previous entry is used to hide a repeated date label and, for future rows, a
            // repeated hour label.
            if (position > 0) {
                previous = allTimes.get(position - 1);
            }

            TimesBean timesBean = allTimes.get(position);
            timeHolder.typeNameView.setText(timesBean.getTitle());
            // When content is null or empty the action names are cleared, so a recycled holder
            // does not keep the previous row's text.
            if (timesBean.getContent() != null && timesBean.getContent().size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (String s : timesBean.getContent()) {
                    // Example: content ["A", "B"] builds "A、B、", and cutting the last character
                    // gives "A、B". This works because the separator is exactly one character long.
                    builder.append(s).append("、");
                }
                timeHolder.actionNameView.setText(builder.substring(0, builder.length() - 1));
                timeHolder.pastActionNameView.setText(builder.substring(0, builder.length() - 1));
            } else {
                timeHolder.actionNameView.setText("");
                timeHolder.pastActionNameView.setText("");
            }
            timeHolder.swipeLayout.setCanHorizontalScrollParentView(parentView);
            // An open row is kept out of the recycling pool so that its swiped state is not
            // carried to another position; closing the row makes it recyclable again.
            timeHolder.swipeLayout.addSwipeListener(new com.hjq.widget.swipelayout.SwipeListener() {
                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    holder.setIsRecyclable(false);
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    holder.setIsRecyclable(true);
                }
            });
            // Task type 3 loads a remote image with an "_on" suffix, and types 1, 2 and 7 resolve
            // logo as a theme attribute name. Every other type loads the remote image without the
            // suffix.
            if (timesBean.getTaskType() == 3) {
                ImageLoader.with(timeHolder.iconView)
                        .load("https://storage.example/production/app/images/theme/"+AppConfig.getThemePath()+timesBean.getLogo()+"_on.png")
                        .into(timeHolder.iconView);
            } else if (timesBean.getTaskType() == 1 || timesBean.getTaskType() == 2 || timesBean.getTaskType() == 7){
                int resId = AppApplication.getInstance().getResourceId(timesBean.getLogo(), "attr");
                timeHolder.iconView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(resId));
            } else {
                ImageLoader.with(timeHolder.iconView).load("https://storage.example/production/app/images/theme/"+AppConfig.getThemePath()+timesBean.getLogo()+".png")
                        .into(timeHolder.iconView);
            }
            // The positions are stored as tags at bind time, and itemClickListener reads them back
            // from the clicked view.
            timeHolder.itemLayout.setTag(position);
            timeHolder.itemLayout.setOnClickListener(itemClickListener);

            timeHolder.deleteView.setTag(position);
            timeHolder.deleteView.setOnClickListener(itemClickListener);
            // swipeItemManager tracks the open state by position, and the item click consults that
            // state.
            swipeItemManager.bindView(holder.itemView, position);
            timeHolder.dayView.setText(timesBean.getDate());
            timeHolder.pastHourView.setText(timesBean.getTime());

            // Only execution state 1 marks the past hour view as selected; any other value clears
            // it, which also resets recycled holders.
            if (timesBean.getExecutionState() == 1) {
                timeHolder.pastHourView.setSelected(true);
            } else {
                timeHolder.pastHourView.setSelected(false);
            }
            // Both views are reset before the type switch because only the separator case turns
            // them back on.
            timeHolder.daySpaceView.setVisibility(View.GONE);
            timeHolder.thisMomentFlag.setVisibility(View.GONE);
            // When consecutive entries share a date, only the first of them shows the day label
            // and dot; for example, three entries on one date show the label once.
            if (previous != null && previous.getDate().equals(timesBean.getDate())) {
                timeHolder.dayView.setVisibility(View.GONE);
                timeHolder.dotView.setVisibility(View.GONE);
            } else {
                timeHolder.dayView.setVisibility(View.VISIBLE);
                timeHolder.dotView.setVisibility(View.VISIBLE);
            }
            // Any timeType other than 1, 2 or 3 changes no visibility here and keeps whatever the
            // holder showed before.
            switch (timesBean.getTimeType()) {
                case 1:
                    timeHolder.pastTimesLayout.setVisibility(View.VISIBLE);

                    timeHolder.futureHourTopLine.setVisibility(View.GONE);
                    timeHolder.futureTimeHourLayout.setVisibility(View.GONE);
                    timeHolder.futureHourBottomLine.setVisibility(View.GONE);
                    timeHolder.futureContentView.setVisibility(View.GONE);
                    timeHolder.lastFutureSpaceView.setVisibility(View.GONE);

                    break;
                case 2:
                    // The separator always shows its dot and its "this moment" flag, even when the
                    // day label was hidden because the last past entry has the same date.
                    timeHolder.dotView.setVisibility(View.VISIBLE);
                    timeHolder.thisMomentFlag.setVisibility(View.VISIBLE);
                    if (timeHolder.dayView.getVisibility() == View.VISIBLE) {
                        // daySpaceView follows dayView, whose visibility the date comparison above
                        // has just decided.
                        timeHolder.daySpaceView.setVisibility(View.VISIBLE);
                    } else {
                        timeHolder.daySpaceView.setVisibility(View.GONE);
                    }
                    timeHolder.pastTimesLayout.setVisibility(View.GONE);
                    // When the separator is the last allTimes entry (there are no future rows),
                    // its top line is hidden; otherwise it is shown at a height of dp_13.
                    if (position == allTimes.size() - 1) {
                        timeHolder.futureHourTopLine.setVisibility(View.GONE);
                    }else {
                        timeHolder.futureHourTopLine.setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) timeHolder.futureHourTopLine.getLayoutParams();
                        layoutParams.height = timeHolder.futureHourTopLine.getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_13);
                    }
                    timeHolder.futureTimeHourLayout.setVisibility(View.GONE);
                    timeHolder.futureHourBottomLine.setVisibility(View.GONE);
                    timeHolder.futureContentView.setVisibility(View.GONE);
                    timeHolder.lastFutureSpaceView.setVisibility(View.GONE);

                    break;
                case 3:
                    timeHolder.pastTimesLayout.setVisibility(View.GONE);

                    timeHolder.futureHourTopLine.setVisibility(View.VISIBLE);
                    timeHolder.futureTimeHourLayout.setVisibility(View.VISIBLE);
                    timeHolder.futureHourBottomLine.setVisibility(View.VISIBLE);
                    timeHolder.futureContentView.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams futureHourTopLineLayoutParams =
                            (ConstraintLayout.LayoutParams) timeHolder.futureHourTopLine.getLayoutParams();
                    ConstraintLayout.LayoutParams futureHourBottomLineLayoutParams =
                            (ConstraintLayout.LayoutParams) timeHolder.futureHourBottomLine.getLayoutParams();
                    ConstraintLayout.LayoutParams futureContentViewLayoutParams =
                            (ConstraintLayout.LayoutParams) timeHolder.futureContentView.getLayoutParams();
                    // A future row starts a new hour block when it is the first row or when its
                    // date or time differs from the previous row's. In that case the hour label is
                    // shown, the bottom line hangs below it and the content is top-aligned to it.
                    // Example: a second row with the same date and time as the row above takes the
                    // else branch instead.
                    if (previous == null || !previous.getDate().equals(timesBean.getDate()) || !TextUtils.equals(previous.getTime(), timesBean.getTime())) {
                        timeHolder.futureTimeHourLayout.setVisibility(View.VISIBLE);
                        timeHolder.futureHourView.setText(timesBean.getTime());
                        futureHourBottomLineLayoutParams.topToBottom = R.id.future_time_hour_layout;
                        futureContentViewLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                        futureContentViewLayoutParams.topToTop = R.id.future_time_hour_layout;
                        futureHourTopLineLayoutParams.height = timeHolder.futureHourTopLine
                                .getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_13);
                        // The final timeline row (same date and time as lastTime) drops its bottom
                        // line so the line ends there. lastFutureSpaceView ends up GONE in every
                        // branch.
                        if (lastTime.getDate().equals(timesBean.getDate()) && lastTime.getTime().equals(timesBean.getTime())) {
                            timeHolder.futureHourBottomLine.setVisibility(View.GONE);
                            timeHolder.lastFutureSpaceView.setVisibility(View.GONE);
                        } else {
                            timeHolder.lastFutureSpaceView.setVisibility(View.GONE);
                        }
                    } else {
                        // INVISIBLE rather than GONE keeps the hour label's space in the layout,
                        // while the top line shrinks to dp_4.
                        timeHolder.futureTimeHourLayout.setVisibility(View.INVISIBLE);
                        // With no hour label shown, both the bottom line and the content attach
                        // below the top line.
                        futureHourBottomLineLayoutParams.topToBottom = R.id.future_hour_top_line;
                        futureContentViewLayoutParams.topToBottom = R.id.future_hour_top_line;
                        futureHourTopLineLayoutParams.height = timeHolder.futureHourTopLine.getResources()
                                .getDimensionPixelSize(com.hjq.base.R.dimen.dp_4);
                        if (lastTime.getDate().equals(timesBean.getDate()) && lastTime.getTime().equals(timesBean.getTime())) {
                            // A repeated row that is also the final row hides its top line as
                            // well, so no line segment is drawn for it.
                            timeHolder.futureHourTopLine.setVisibility(View.INVISIBLE);
                            timeHolder.futureHourBottomLine.setVisibility(View.GONE);
                            timeHolder.lastFutureSpaceView.setVisibility(View.GONE);
                        } else {
                            timeHolder.lastFutureSpaceView.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any unknown view type also gets a time row.
        switch (viewType) {
            case TYPE_HINT:
                return new BottomHintHolder(LayoutInflater.from(context).inflate(R.layout.item_times_bottom_hint, parent, false));
            case TYPE_EMPTY:
                // The empty-state root uses the shared listener, so its clicks are dispatched by
                // the root view's id.
                View timesView = LayoutInflater.from(context).inflate(R.layout.item_future_empty_times, parent, false);
                timesView.setOnClickListener(itemClickListener);
                return new EmptyHolder(timesView);
            case TYPE_ITEM:
                return new TimeHolder(LayoutInflater.from(context).inflate(R.layout.item_times, parent, false));
            default:
                return new TimeHolder(LayoutInflater.from(context).inflate(R.layout.item_times, parent, false));
        }
    }

    /**
     * Inserts older entries at index 0 of both pastTimes and allTimes and marks them as timeType
     * 1. No change notification is sent, and lastTime is not updated.
     */
    public void prependPastTimes(List<TimesBean> timesBeans) {
        for (TimesBean timesBean : timesBeans) {
            timesBean.setTimeType(1);
        }
        this.pastTimes.addAll(0, timesBeans);
        allTimes.addAll(0, timesBeans);
    }

    public void clearAll() {
        pastTimes.clear();
        futureTimes.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<TimesBean> getFutureTimes() {
        return futureTimes;
    }

    public List<TimesBean> getPastTimes() {
        return pastTimes;
    }

    /**
     * Rebuilds in a fixed order: clear all three lists, choose lastTime, then append past entries
     * (type 1), the separator (type 2) and future entries (type 3). The caller's beans are mutated
     * through setTimeType and kept as the same objects, and a null list is treated as empty.
     */
    public void setTimes(List<TimesBean> pastTimes, List<TimesBean> futureTimes) {
        this.pastTimes.clear();
        this.futureTimes.clear();
        allTimes.clear();
        lastTime = null;
        // lastTime prefers the last future entry and falls back to the last past entry only when
        // there are no future entries.
        if (futureTimes != null && futureTimes.size() > 0) {
            lastTime = futureTimes.get(futureTimes.size() - 1);
        } else {
            if (pastTimes != null && pastTimes.size() > 0) {
                lastTime = pastTimes.get(pastTimes.size() - 1);
            }
        }

        if (pastTimes != null) {
            for (int i = 0; i < pastTimes.size(); i++) {
                TimesBean timesBean = pastTimes.get(i);
                timesBean.setTimeType(1);
                this.pastTimes.add(timesBean);
                allTimes.add(timesBean);
            }
        }
        //当前时刻的分隔项
        TimesBean currentTime = new TimesBean();
        // Only timeType and date are set on the separator; its title, time, content and logo are
        // not set here.
        currentTime.setTimeType(2);
        Date date = new Date();
        // The formatted current moment is split on its single space and only the date part is
        // kept.
        currentTime.setDate(dateFormat.format(date).split(" ")[0]);
        allTimes.add(currentTime);
        if (futureTimes != null) {
            for (int i = 0; i < futureTimes.size(); i++) {
                TimesBean timesBean = futureTimes.get(i);
                timesBean.setTimeType(3);
                this.futureTimes.add(timesBean);
                allTimes.add(timesBean);
            }
        }
    }

    @Override
    public int getSwipeViewId(int position) {
        // Every position reports the same swipe layout id.
        return R.id.swipe_layout;
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    public class BottomHintHolder extends RecyclerView.ViewHolder {

        public BottomHintHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Views are looked up once per holder, and the fields are public so that onBindViewHolder can
     * toggle them directly.
     */
    public class TimeHolder extends RecyclerView.ViewHolder {
        public SwipeLayout swipeLayout;

        public View itemLayout;
        public ImageView deleteView;
        public ImageView iconView;

        public TextView dayView;
        public View daySpaceView;
        public View dotView;
        public View thisMomentFlag;

        public TextView futureHourView;
        public View futureTimeHourLayout;
        public View futureContentView;
        public View lastFutureSpaceView;
        public TextView typeNameView;
        public TextView actionNameView;
        public View futureHourTopLine;
        public View futureHourBottomLine;
        public TextView timeView;
        public View pastTimesLayout;
        public TextView pastHourView;
        public TextView pastActionNameView;

        public TimeHolder(@NonNull View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            itemLayout = itemView.findViewById(R.id.item_layout);
            deleteView = itemView.findViewById(R.id.btn_delete);
            iconView = itemView.findViewById(com.hjq.bar.R.id.icon);
            dayView = itemView.findViewById(R.id.tv_time_day);
            daySpaceView = itemView.findViewById(R.id.day_bottom_space);
            dotView = itemView.findViewById(R.id.dot);
            thisMomentFlag = itemView.findViewById(R.id.this_moment_flag);
            futureHourView = itemView.findViewById(R.id.tv_future_time_hour);
            futureTimeHourLayout = itemView.findViewById(R.id.future_time_hour_layout);
            futureContentView = itemView.findViewById(R.id.future_content_view);
            lastFutureSpaceView = itemView.findViewById(R.id.last_future_content_view_space);

            typeNameView = itemView.findViewById(R.id.tv_type_name);
            actionNameView = itemView.findViewById(R.id.tv_future_action_name);
            futureHourTopLine = itemView.findViewById(R.id.future_hour_top_line);
            futureHourBottomLine = itemView.findViewById(R.id.future_hour_bottom_line);
            timeView = itemView.findViewById(R.id.tv_time);
            pastTimesLayout = itemView.findViewById(R.id.past_times_layout);
            pastHourView = itemView.findViewById(R.id.tv_past_time_hour);
            pastActionNameView = itemView.findViewById(R.id.tv_past_action_name);
        }
    }

    /**
     * Fetches the linkage by its execution serial number, stores the result in EditLinkageCache
     * and then starts EditLinkageActivity. The intent carries no extras, so the linkage is handed
     * over only through the cache. onStart is empty, so unlike a delete no wait dialog is shown.
     */
    private void openLinkageDetail(String executionSerialNo) {
        LLHttpManager.getLinkage((LifecycleOwner) context, executionSerialNo, new com.hjq.http.listener.HttpCallback<HttpData<LinkageBean>>(null) {
            @Override
            public void onEnd(@NonNull Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onSucceed(HttpData<LinkageBean> linkageBeanHttpData) {
                EditLinkageCache.put(linkageBeanHttpData.getData());
                Intent intent = new Intent(context, EditLinkageActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

}
