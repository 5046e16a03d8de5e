/*
 * Shows one type of message in a paged list with pull-to-refresh and load-more. newInstance stores
 * the type in the arguments, and initView reads it back. Every request goes through initData.
 * onRefresh and onLoadMore set loadMode and pageNum before they call it. The callback reads
 * loadMode to decide whether to set, replace or append rows, and which refresh-layout animation to
 * finish.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;

import com.elravo.phone.action.StatusCallback;
import com.elravo.phone.app.BaseFragment2;
import app.ui.adapter.MessageAdapter;

import com.elravo.api.entity.MessageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import okhttp3.Call;

/**
 * 消息实体加载对象
 */
public final class MessageFragment extends BaseFragment2<AppActivity>
        implements OnRefreshLoadMoreListener, StatusCallback {

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Read from the "type" argument in initView and sent with every request.
     */
    private int messageType;

    private MessageAdapter adapter;
    /**
     * 当前页码
     */
    private int pageNum = 1;
    /**
     * 每页条数
     */
    private int pageSize = 10;

    /**
     * 加载更多:LOAD_MORE
     * 下拉刷新:REFRESH
     * 正常加载:NORMAL
     */
    private int loadMode = NORMAL;

    /**
     * onRefresh and onLoadMore switch loadMode to these values, and no code here sets it back to
     * NORMAL, so later calls to initData keep the last mode used.
     */
    private static final int LOAD_MORE = 3;
    private static final int REFRESH = 2;
    private static final int NORMAL = 1;//正常加载

    /**
     * The value is stored under "type", the key that initView reads with getInt.
     */
    public static MessageFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView() {
        messageType = getInt("type");
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);

        //设置布局管理器 RecyclerView 使用线性布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //创建一个 MessageAdapter 并将当前的上下文传递给它。
        adapter = new MessageAdapter(getAttachActivity());
        //item点击事件
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {

            }
        });
        //设置适配器 RecyclerView 使用创建的 adapter 来显示数据。
        recyclerView.setAdapter(adapter);

        //下拉刷新，加载更多
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        // Both callbacks read loadMode when they run, not when the request is sent.
        LLHttpManager.getMessages(MessageFragment.this, pageNum, pageSize, messageType, new HttpCallback<HttpData<MessageBean>>(null) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                switch (loadMode) {
                    case NORMAL:
                        // Decides from whatever the adapter holds at the end of the request, so an
                        // empty first load shows the empty state rather than an empty list.
                        if (adapter.getData() == null || adapter.getData().size() == 0) {
                            showButtonLayout(R.attr.img_emptystate_nolog, R.string.no_message, R.string.add, null);
                        } else {
                            showComplete();
                        }
                        break;
                    case REFRESH:
                        refreshLayout.finishRefresh();
                        break;
                    case LOAD_MORE:
                        refreshLayout.finishLoadMore();
                        // Uses the last-page flag set in onSucceed, so further load-more is turned
                        // off after a short page.
                        refreshLayout.setNoMoreData(adapter.isLastPage());
                        break;
                }
            }

            @Override
            public void onSucceed(HttpData<MessageBean> result) {
                super.onSucceed(result);
                // A null body or null data returns before the adapter is touched, but onEnd still
                // finishes the animation for the current mode.
                if (result == null || result.getData() == null) {
                    return;
                }
                switch (loadMode) {
                    case NORMAL:
                        adapter.setData(result.getData().getList());
                        break;
                    case REFRESH:
                        adapter.clearData();
                        adapter.setData(result.getData().getList());
                        break;//清除数据
                    case LOAD_MORE:
                        //判断是否存在下一页
                        adapter.addData(result.getData().getList());
                        // A null list, or one with fewer than 10 rows, marks the last page: 7 rows
                        // gives true, and exactly 10 gives false, so another load-more is allowed.
                        adapter.setLastPage(result.getData().getList() == null ||
                                result.getData().getList() != null && result.getData().getList().size() < 10);
                        break;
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
        loadMode = REFRESH;
        // A refresh always starts again from the first page.
        pageNum = 1;
        initData();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        //当前 加载更多模式 为 LOAD_MORE
        loadMode = LOAD_MORE;
        //计算当前适配器中的消息数量 adapter.getData().size()，并将其除以页面大小 pageSize，然后向上取整，得到当前所在的页面。
        //将计算得到的页面数加1，得到的结果被赋值给 pageNum，表示下一页的页码。
        pageNum = (int) Math.ceil((float) adapter.getData().size() / pageSize) + 1;
        initData();
    }
}
