/*
 * Shows the linkages of the current house in a list, filters them by room on the client, and shows
 * an empty view that leads to the editor when nothing matches. Loading starts in initData, which
 * runs on resume and on every RefreshLinkageEvent, and which only shows a toast when no house is
 * selected. loadLinkages fetches the whole set in a single page and passes the response to
 * applyFilter. updateFilter changes the filter flags and filters the stored list again without a
 * new request. Turning a row's switch sends the enable or disable request and reloads the list
 * when it succeeds.
 */
package app.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;

import com.elravo.phone.action.StatusCallback;
import app.base.BaseFragment;
import app.ui.adapter.LinkageAdapter2;
import app.utils.EditLinkageCache;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshLinkageEvent;
import com.elravo.phone.ui.activity.EditLinkageActivity;
import com.elravo.phone.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联动
 */
public class LinkageFragment extends BaseFragment<AppActivity> implements StatusCallback {

    private StatusLayout statusLayout;
    private ImageView statusIcon;
    private TextView statusText;
    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private TextView button;

    private LinkageAdapter2 adapter;//适配器

    /**
     * Holds the last response unfiltered, so applyFilter can run again from updateFilter without
     * going to the network; it stays null until the first load succeeds.
     */
    private List<LinkageBean> linkages;//所有联动列表
    /**
     * When selectAll is set, this is the same list object as linkages; otherwise it is a new list
     * built by applyFilter.
     */
    private List<LinkageBean> filteredLinkages; // 过滤后的列表

    private int pageNum = 1;
    /**
     * With pageNum fixed at 1, this size asks for every linkage in one page; nothing in this class
     * changes either value.
     */
    private int pageSize = Integer.MAX_VALUE;

    /**
     * Only the keys are read; applyFilter compares them with each linkage's room serial number.
     */
    private Map<String, RoomBean> selectedAreas; // 选中的区域映射
    /**
     * Sent unchanged with every request; no method here reassigns it.
     */
    private int filterType = 0;  // 筛选类型
    /**
     * True by default, so the first load shows every linkage before any filter is chosen.
     */
    private boolean selectAll = true; // 全选标志
    private boolean selectCommon = false; // 公共标志

    @Override
    public int getLayoutId() {
        return R.layout.fragment_linkage;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroyView, so refresh events reach the fragment
        // only while its view exists.
        EventBus.getDefault().register(this);
        statusLayout = findViewById(R.id.status_layout);
        statusLayout.setBackgroundResource(R.drawable.top_round_16dp_secondary_color3);
        recyclerView = findViewById(R.id.linkage_recycler_view);
        statusIcon = findViewById(R.id.iv_status_icon);
        statusText = findViewById(R.id.tv_status_text);
        button = findViewById(R.id.btn);
        emptyLayout = findViewById(R.id.ll_Noequipment);
        initRecyclerView();
    }

    @Override
    public void initData() {
        //没有选择房子
        if (AppApplication.getInstance().getHouseBean() == null) {
            toast(R.string.house_info_null);
            return;
        }
        loadLinkages();
    }

    @Override
    public void onClick(View view) {
        // Any click passed to this handler reloads the list.
        loadLinkages();
    }

    /**
     * 刷新联动相关通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLinkageEvent(RefreshLinkageEvent event) {
        // Goes through initData rather than loadLinkages, so the house check runs again.
        initData();
    }


    // 加载联动
    private void loadLinkages() {
        LLHttpManager.getLinkages(LinkageFragment.this, pageNum, pageSize,

                AppApplication.getInstance().getHouseBean().getHouseSerialNo(), filterType, new HttpCallback<HttpData<List<LinkageBean>>>(this) {

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onSucceed(HttpData<List<LinkageBean>> result) {
                        // The data may be null; applyFilter treats null the same as an empty list.
                        linkages = result.getData();
                        //应用过滤器
                        applyFilter();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onStart(Call call) {
                        // 不调用父类实现
                    }
                });

    }

    /**
     * 打开添加联动界面
     */
    private void openAddLinkage() {
        startActivity(EditLinkageActivity.class);
    }

    /**
     * Init recycler view.
     */
    private void initRecyclerView() {
        // RecyclerView绑定适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LinkageAdapter2(getContext());
        recyclerView.setAdapter(adapter);

        //列表事件
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                //打开联动详情
                final LinkageBean linkage = adapter.getItem(position);
                // The Intent built in openLinkageDetail carries no extras, so the chosen row is
                // left in EditLinkageCache before the editor opens.
                EditLinkageCache.put(linkage);
                openLinkageDetail(linkage);
            }
        });

        //子项点击事件
        adapter.setOnChildClickListener(R.id.btn_switch, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // The position indexes the list last given to the adapter, which is
                // filteredLinkages.
                final LinkageBean linkage = adapter.getData().get(position);
                // isDisable is the opposite of the switch's checked state: a switch that reads
                // checked sends false, which enables the linkage.
                changeDisable(linkage.getLinkageSerialNo(), !((SwitchButton) childView).isChecked());
            }
        });
    }

    private void openLinkageDetail(LinkageBean linkage) {
        startActivity(new Intent(getContext(), EditLinkageActivity.class));
    }

    /**
     * 启用或者禁用联动
     */
    private void changeDisable(String linkageSerialNo, boolean isDisable) {
        // The list is reloaded only in onSucceed, so a failed request leaves the rows as they
        // were.
        LLHttpManager.setLinkageDisable(this, linkageSerialNo, isDisable, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);
                toast(R.string.set_success);
                loadLinkages(); // the rows (which the editor opens with) take the new state
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, for example when coming back from the editor.
        initData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 应用过滤器
     */
    public void applyFilter() {
        // All is chosen: the full list is shared without a copy, and a null list falls through to
        // the empty view.
        if (selectAll) {
            filteredLinkages = linkages;
        } else {
            List<String> filters = new ArrayList<>();
            if (selectCommon) {
                // This fixed identifier is matched against room serial numbers in the same way as
                // the area keys.
                filters.add("00000000-0000-0000-0000-000000000000");
            }

            if (selectedAreas != null) {
                Set<String> simpleAreas = selectedAreas.keySet();
                for (String st : simpleAreas) {
                    filters.add(st);
                }
            }

            // Keeps the rows whose room is among the filters. For example, rooms "A" and "B" with
            // only "A" selected keep just the "A" rows. With no areas and selectCommon off, the
            // filter list is empty and every row is dropped.
            filteredLinkages = new ArrayList<>();
            if (linkages != null) {
                for (LinkageBean linkageBean : linkages) {
                    if (filters.contains(linkageBean.getRoomSerialNo())) {
                        filteredLinkages.add(linkageBean);
                    }
                }
            }
        }

        // The adapter is left unchanged here, so it still holds the previous rows while they are
        // hidden.
        if (filteredLinkages == null || filteredLinkages.size() == 0) {
            showEmptyView();
        } else {
            showListView();
            //更新 RecyclerView 适配器数据
            adapter.setData(filteredLinkages);
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // The listener is attached again each time the empty view is shown; it opens the editor
        // without putting anything in EditLinkageCache.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddLinkage();
            }
        });
    }

    private void showListView() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 更新过滤器
     */
    public void updateFilter(boolean allSelect, boolean commonSelect, Map<String, RoomBean> selectAreas) {
        // Filtering applies at once to the cached list; before any load has succeeded, linkages is
        // null and the empty view is shown.
        selectAll = allSelect;
        selectCommon = commonSelect;
        selectedAreas = selectAreas;
        applyFilter();
    }
}
