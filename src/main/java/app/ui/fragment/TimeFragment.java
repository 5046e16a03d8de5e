/*
 * Shows time records split into past and upcoming lists, fetched a page at a time for the current
 * house. Each resume while visible starts over with a first load (requestType 1) that fills both
 * lists. Each pull-down refresh (requestType 2) fetches the next older page and prepends it above
 * what is shown. A first load shows only the last two past records and holds the rest in
 * timeRecords, which the first refresh then inserts. requestType, pageNo and timeRecords therefore
 * carry state from one request to the next.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.ui.adapter.TimesAdapter;
import app.widget.calendar.StickyDateDecoration;

import com.hjq.http.listener.HttpCallback;

import com.elravo.api.entity.BeforeAfterTimesBean;
import com.elravo.api.entity.TimesBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.EditTimeActivity;
import com.elravo.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class TimeFragment extends BaseFragment<AppActivity> implements OnRefreshListener {
    /**
     * Page 1 is requested only by a first load; refreshes start at page 2.
     */
    private int firstPage = 1;
    private int pageNo = firstPage;
    private int pageSize = 10;
    /**
     * 1 means a first load that replaces both lists; 2 means a refresh that prepends older past
     * records.
     */
    private int requestType = 1;
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private View editButton;
    private LinearLayoutManager layoutManager;
    private TimesAdapter timeAdapter;
    /**
     * Past records held back from the first load until the first refresh; set to null once they
     * are inserted.
     */
    private List<TimesBean> timeRecords;

    public static TimeFragment newInstance() {
        TimeFragment fragment = new TimeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_time;
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        emptyLayout = findViewById(R.id.ll_Noequipment);
        editButton = findViewById(R.id.btn);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The parent fragment must be a TimeTabbarFragment: any other parent fails the cast, and
        // no parent gives a NullPointerException.
        timeAdapter = new TimesAdapter(getAttachActivity(), ((TimeTabbarFragment) getParentFragment()).getViewPager());
        recyclerView.setAdapter(timeAdapter);

        recyclerView.addItemDecoration(new StickyDateDecoration());

        // Load-more is off, so older records arrive only through pull-down refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditTimeActivity.class);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the request while the fragment is hidden by a transaction, so only a visible tab
        // reloads.
        if (!isHidden()) {
            resetAndLoad();
        }
    }

    private void resetAndLoad() {
        requestType = 1;
        pageNo = firstPage;
        loadTimes();
    }

    private void loadTimes() {
        // The application must hold a current house; a null house bean fails here before any
        // request is sent.
        String houseSerialNo = AppApplication.getInstance().getHouseBean().getHouseSerialNo();

        LLHttpManager.getTimes(this, pageNo, pageSize, requestType, houseSerialNo, new HttpCallback<HttpData<BeforeAfterTimesBean>>(null) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                // Only a refresh comes from the pull gesture, so only a refresh needs the
                // indicator ended, whether the request succeeded or failed.
                if (requestType == 2) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onSucceed(HttpData<BeforeAfterTimesBean> data) {
                // Goes on if either the before list or the after list has at least one entry, or
                // the first refresh has held-back records to insert. Otherwise a first load shows
                // the empty layout, and a refresh leaves the screen unchanged.
                if (data != null
                        && data.getData() != null
                        && ((data.getData().getBeforeTimeRecords() != null
                        && data.getData().getBeforeTimeRecords().size() > 0)
                        || (requestType == 2 && pageNo == 2 && timeRecords != null && timeRecords.size() > 0)
                        || ((data.getData().getAfterTimeRecords() != null
                        && data.getData().getAfterTimeRecords().size() > 0)))) {
                    // Past records from the response; for a first load they are trimmed below
                    // before display.
                    List<TimesBean> pastDatas = data.getData().getBeforeTimeRecords();
                    switch (requestType) {
                        case 1:
                            List<TimesBean> upcomings = new ArrayList<>();
                            if (pastDatas != null) {
                                upcomings = new ArrayList<>();
                                // Example: with 12 past records, the last two (indices 10 and 11)
                                // are shown and the first 10 go to timeRecords. With exactly one
                                // record, it is shown as it is and timeRecords is left unchanged.
                                if (pastDatas.size() > 1) {
                                    upcomings.add(pastDatas.get(pastDatas.size() - 2));
                                    upcomings.add(pastDatas.get(pastDatas.size() - 1));
                                    // Removing from the end twice drops the two records just
                                    // copied, shortening the response list in place, and
                                    // timeRecords then refers to that list.
                                    pastDatas.remove(pastDatas.size() - 1);
                                    pastDatas.remove(pastDatas.size() - 1);
                                    timeRecords = pastDatas;
                                    pastDatas = upcomings;
                                }
                            } else {
                                // A missing past list becomes an empty past section.
                                pastDatas = upcomings;
                            }
                            // A missing upcoming list is replaced by an empty one, so the adapter
                            // always gets two lists.
                            List<TimesBean> futureDatas = new ArrayList<>();
                            if (data.getData().getAfterTimeRecords() != null) {
                                futureDatas = data.getData().getAfterTimeRecords();
                            }
                            timeAdapter.refresh(pastDatas, futureDatas);
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            break;
                        case 2:
                            int position = 0;
                            // Only the first refresh after a first load inserts the held-back
                            // records, and it hands them to the adapter before the new page's
                            // records.
                            if (pageNo == 2 && timeRecords != null && timeRecords.size() > 0) {
                                position = timeRecords.size();
                                timeAdapter.prependPastTimes(timeRecords);
                                // Clearing and nulling the held-back list stops later refreshes
                                // from inserting it again.
                                timeRecords.clear();
                                timeRecords = null;
                            }
                            if (pastDatas != null) {
                                position += pastDatas.size();
                                timeAdapter.prependPastTimes(pastDatas);
                            }
                            timeAdapter.notifyDatasetChanged();
                            // position counts the rows prepended by this refresh. Scrolling there
                            // with zero offset brings back to the top the row that was first
                            // before the refresh. Example: 10 held-back plus 10 fetched records
                            // give position 20.
                            layoutManager.scrollToPositionWithOffset(position, 0);
                            break;
                    }
                } else {
                    // An empty refresh response leaves the current list as it is.
                    if (requestType == 1) {
                        refreshLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestType = 2;
        // The next page is derived from the past rows already in the adapter. Example: 2 rows
        // after a first load give ceil(2/10) = 1, so the refresh requests page 2. With 22 rows,
        // ceil(2.2) = 3, so it requests page 4.
        int loadedPageCount = (int) Math.ceil((float) timeAdapter.getPastTimes().size() / pageSize);
        pageNo = loadedPageCount + 1;
        loadTimes();
    }
}
