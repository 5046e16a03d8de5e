/*
 * Shows a paged list of a house's time-stamped records, filtered by a record type and a date, for
 * the house serial number passed in the intent. initView wires the views and sets today's date,
 * then initData makes the first request. The type dialog, the date dialog, pull-to-refresh and
 * load-more each set the shared page number and load mode before calling requestData. The response
 * handler hands whichever record list is non-empty to applyRecords, which replaces or appends the
 * adapter's rows according to the load mode, and onEnd stops whichever refresh animation that mode
 * started.
 */
package com.elravo.phone.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.BeforePagataBean;
import com.elravo.api.entity.HikallBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.TypeLimitBean;
import com.elravo.phone.ui.dialog.BottomCurfewTimeDialog;
import com.elravo.phone.ui.dialog.BottomtypeDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class DeviceHiKallActivity extends AppActivity
        implements
        OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private TextView typeView;
    private TextView dataTimeView;
    private RecyclerView hiKallList;
    private BottomtypeDialog typeDialog;
    private BottomCurfewTimeDialog curfewTimeDialog;
    private IncidentAdapter incidentAdapter;
    private RecordAdapter recordAdapter;
    /**
     * Type filter sent with every request; it is 100 until the user picks a type, then holds that
     * type's parsed value.
     */
    private int typeValue = 100;
    /**
     * Read once in initView from the "houseSerialNo" extra and sent unchanged with every request.
     */
    private String houseSerialNo;
    private List<HikallBean.AfterTimeRecords> records = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Query date sent with each request, either the yyyy/MM/dd text set by initDate or the text
     * the date dialog returned.
     */
    private String selectedDate;
    /**
     * One-based page requested next; reset to 1 by any filter change or refresh, and derived from
     * the row count on load-more.
     */
    private int pageNum = 1;
    /**
     * Rows asked for per page; applyRecords tests page size against a literal 10, so changing this
     * alone puts the last-page test out of step.
     */
    private int pageSize = 10;
    /**
     * Records which path started the current request: 1 for the first load and for type or date
     * changes, 2 for pull-to-refresh, 3 for load-more; applyRecords and onEnd both branch on it.
     */
    private int loadMode = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_hi_kall;
    }

    @Override
    public void initView() {
        houseSerialNo = getIntent().getStringExtra("houseSerialNo");
        refreshLayout = findViewById(R.id.smartR);
        typeView = findViewById(R.id.tv_type);
        dataTimeView = findViewById(R.id.tv_dataTime);
        hiKallList = findViewById(R.id.rv_hiKall);

        // initList creates recordAdapter, which every response handler reads, so it has to run
        // before any request.
        initList();
        initDate();
        setOnClickListener(typeView, dataTimeView);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_type) {
            showTypeDialog();
        } else if (id == R.id.tv_dataTime) {
            // The label's current text is passed in so the picker opens on the date now shown.
            showDataTimeDialog(dataTimeView.getText().toString());
        }
    }

    private void showDataTimeDialog(String dataTime) {
        // Built once and reused: the listener and the XPopup wrapper are attached only on the
        // first call, so later opens just set the date and show it.
        if (curfewTimeDialog == null) {
            curfewTimeDialog = new BottomCurfewTimeDialog(this);
            curfewTimeDialog.setDialogClickListener(new BottomCurfewTimeDialog.OnCurfewSaveListener() {
                @Override
                public void onSave(boolean isOpen, String startTime) {
                    dataTimeView.setText(startTime);
                    // The picked date becomes the query date for the next request and, like a type
                    // change, starts again from the first page.
                    selectedDate = startTime;
                    loadMode = 1;
                    pageNum = 1;
                    requestData();
                    curfewTimeDialog.dismiss();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(curfewTimeDialog);
        }
        curfewTimeDialog.setDateTime(dataTime);
        curfewTimeDialog.show();
    }

    private void showTypeDialog() {
        // Same one-time lazy setup as the date dialog.
        if (typeDialog == null) {
            typeDialog = new BottomtypeDialog(this);
            typeDialog.setDialogClickListener(new BottomtypeDialog.OnTypeSelectedListener() {
                @Override
                public void onSelected(TypeLimitBean typeLimitBean) {
                    typeView.setText(typeLimitBean.getLabel());
                    // The chosen type's value must be an integer string, since Integer.parseInt
                    // throws NumberFormatException otherwise.
                    typeValue = Integer.parseInt(typeLimitBean.getValue());
                    loadMode = 1;
                    pageNum = 1;
                    requestData();
                    typeDialog.dismiss();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(typeDialog);
        }
        typeDialog.show();

    }

    /**
     * Defaults the query date to today so the first request in initData has a date.
     */
    private void initDate() {
        Date currentDate = new Date(System.currentTimeMillis());
        selectedDate = dateFormat.format(currentDate);
        dataTimeView.setText(selectedDate);
    }

    private void initList() {
        recordAdapter = new RecordAdapter(this);
        hiKallList.setAdapter(recordAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        hiKallList.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void initData() {
        requestData();
    }
    /**
     * Quick-adapter over the same record type and item layout as RecordAdapter; convert fills the
     * time and title views of each row.
     */
    public class IncidentAdapter extends BaseQuickAdapter<HikallBean.BeforeTimeRecords, BaseViewHolder> {

        public IncidentAdapter() {
            super(R.layout.item_incident);
        }

        @Override
        public void setNewInstance(@Nullable List<HikallBean.BeforeTimeRecords> data) {
            super.setNewInstance(data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, HikallBean.BeforeTimeRecords content) {
            baseViewHolder.setText(R.id.tv_time, content.getTime());
            baseViewHolder.setText(R.id.tv_event, content.getTitle());
        }
    }
    /**
     * Sends pageSize and pageNum in a BeforePagataBean with the date, house serial number and
     * type; the callback reads loadMode as it is when the response arrives.
     */
    private void requestData() {
        BeforePagataBean bean = new BeforePagataBean();
        bean.setNum(pageSize);
        bean.setPagNum(pageNum);
        LLHttpManager.getHiKall(this, bean, selectedDate, houseSerialNo, typeValue, new HttpCallback<HttpData<HikallBean>>(this) {
            @Override
            public void onStart(Call call) {
                super.onStart(call);

            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                // Modes 2 and 3 only end the spinner their gesture started, and mode 3 also stops
                // further load-more when applyRecords marked the last page; mode 1 starts no
                // animation.
                int i = loadMode;
                if (i == 1) {
                    if (recordAdapter.getData() != null) {
                        recordAdapter.getData().size();
                    }
                } else if (i == 2) {
                    refreshLayout.finishRefresh();
                } else if (i == 3) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(recordAdapter.isLastPage());
                }
            }

            @Override
            public void onSucceed(HttpData<HikallBean> data) {
                super.onSucceed(data);
                // Before-time records take priority, so after-time records are shown only when the
                // before list is empty. When both are empty, a first load or filter change clears
                // the list, while a refresh or load-more leaves the current rows untouched.
                if (data.getData().getBeforeTimeRecords().size() != 0) {
                    fillRecords(data.getData().getBeforeTimeRecords());
                } else if (data.getData().getAfterTimeRecords().size() != 0) {
                    fillRecords(data.getData().getAfterTimeRecords());
                } else if (loadMode == 1) {
                    recordAdapter.clearData();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });

    }

    /**
     * Takes a raw List so both the before-time and the after-time lists can be forwarded to
     * applyRecords.
     */
    private void fillRecords(List beforeTimeRecords) {
        applyRecords(beforeTimeRecords);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMode = 3;
        // Next page comes from rows already shown: with 10 rows, ceil(10 / 10) = 1 so page 2 is
        // asked for; with 15 rows, ceil(1.5) = 2 gives page 3; with none, page 1.
        int totalPageCount = (int) Math.ceil((float) recordAdapter.getData().size() / pageSize);
        pageNum = totalPageCount + 1;
        requestData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Keeps the current type and date and reloads from the first page.
        loadMode = 2;
        pageNum = 1;
        requestData();
    }

    private void applyRecords(List<HikallBean.BeforeTimeRecords> beforeTimeRecords) {
        // A null list is ignored, leaving both the rows and the last-page flag as they were.
        if (beforeTimeRecords != null) {

            switch (loadMode) {
                // Replaces the rows but does not recompute the last-page flag.
                case 2:
                    recordAdapter.clearData();
                    recordAdapter.setData(beforeTimeRecords);
                    break;

                // Appends the page; fewer than 10 rows, e.g. 7, marks it as the last page, which
                // onEnd then passes to setNoMoreData.
                case 3:
                    recordAdapter.addData(beforeTimeRecords);
                    recordAdapter.setLastPage(beforeTimeRecords.size() < 10);

                    break;
                // Sets no-more-data here because onEnd does nothing for mode 1; a full page of 10
                // leaves load-more enabled.
                case 1:
                    recordAdapter.setData(beforeTimeRecords);
                    recordAdapter.setLastPage(beforeTimeRecords.size() < 10);
                    refreshLayout.setNoMoreData(recordAdapter.isLastPage());
                    break;
            }
        }
    }

    //RecyclerView适配器
    public class RecordAdapter extends BaseListAdapter<HikallBean.BeforeTimeRecords> {

        public RecordAdapter(@NonNull Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BaseRecyclerAdapter<?>.BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every view type gets the same holder, as all rows share one layout.
            return new RecordViewHolder();
        }

        /**
         * Inflates item_incident in its constructor and caches both text views; bind reads the row
         * at the given position from the adapter's data on every bind.
         */
        public class RecordViewHolder extends BaseViewHolder2 {
            private TextView timeView;
            private TextView eventView;

            private RecordViewHolder() {
                super(R.layout.item_incident);
                timeView = findViewById(R.id.tv_time);
                eventView = findViewById(R.id.tv_event);
            }

            @Override
            public void bind(int position) {
                timeView.setText(getData().get(position).getTime());
                eventView.setText(getData().get(position).getTitle());
            }
        }
    }
}
