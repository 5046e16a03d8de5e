/*
 * Shows a paged list of type-3 messages from the server in a RecyclerView, with pull-to-refresh
 * and load-more. onRefresh and onLoadMore set loadMode and pageIndex, then call initData. The two
 * callbacks of that request read loadMode: onSucceed uses it to decide whether the page replaces,
 * resets or extends the adapter's data, and onEnd uses it to close the matching indicator. Tapping
 * an item of sub-category 3101 fetches a transfer detail. Its state then picks either a one-button
 * message dialog or the application's transfer dialog.
 */
package com.elravo.phone.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.phone.action.StatusCallback;
import app.ui.adapter.MessageAdapter2;
import app.dialog.ConfirmDialog2;

import com.elravo.api.entity.ApplyTransferBean;
import com.elravo.api.entity.MessageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import okhttp3.Call;

/**
 * 消息中心
 */
public final class NoticeListActivity extends AppActivity implements OnRefreshLoadMoreListener, StatusCallback {
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageAdapter2 adapter;
    private int pageIndex=1;
    private int pageSize=10;
    /**
     * Both callbacks of initData read this mode. onRefresh and onLoadMore set it before calling
     * initData, and it keeps its last value afterwards.
     */
    private int loadMode=1;//1:正常加载，2：下拉刷新，3：上拉加载更多

    /**
     * The dialog is built on the first showTransferMessage call and then reused. The builder is
     * kept so each call can change the text.
     */
    private BaseDialog dialog;
    private ConfirmDialog2.Builder dialogBuilder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter2(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                MessageBean.ListDTO item = adapter.getItem(position);
                if (item.getSubCategory() == 3101) {
                    //转移房屋
                    loadTransferDetail(item.getSource());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The first request runs in mode 1, whose onEnd calls showComplete to end this loading
        // state.
        showLoading();
    }



    @Override
    public void initData() {
        int messageType=3;
        // pageIndex and pageSize are read when the request is built, so callers must update them
        // before calling initData.
        LLHttpManager.getMessages(this,pageIndex,pageSize,messageType,new HttpCallback<HttpData<MessageBean>>(this){
            @Override
            public  void onEnd(Call call){
                super.onEnd(call);
                // This closes only the indicator that the current mode opened: the status layout,
                // the refresh header or the load-more footer.
                switch (loadMode){
                    case 1:
                        showComplete();
                        break;
                    case 2:
                        refreshLayout.finishRefresh();
                        break;
                    case 3:
                        refreshLayout.finishLoadMore();
                        // This uses the last-page flag that onSucceed sets in mode 3, which stops
                        // the footer from offering further pages.
                        refreshLayout.setNoMoreData(adapter.isLastPage());
                        break;
                }
            }

            @Override
            public void onSucceed(HttpData<MessageBean> result) {
                super.onSucceed(result);
                // A null result or null data leaves the list as it was.
                if(result == null || result.getData() == null) {
                    return;
                }

                switch (loadMode){
                    case 1:
                        adapter.setData(result.getData().getList());
                        break;
                    case 2:
                        adapter.clearData();
                        adapter.setData(result.getData().getList());
                        break;
                    case 3:
                        result.getData().getList();
                        adapter.addData(result.getData().getList());
                        // With pageSize 10, a page of 7 items marks the last page. A page of
                        // exactly 10 does not, even if nothing follows.
                        adapter.setLastPage(result.getData().getList()==null||result.getData().getList().size()<pageSize);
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
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMode=3;
        // The next page is derived from the item count. For example, 20 loaded items give
        // ceil(20/10) + 1 = page 3.
        pageIndex=(int)Math.ceil(1.0f*adapter.getData().size()/pageSize)+1;
        initData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadMode=2;
        // A refresh restarts at page 1, and onSucceed clears the old items before setting the new
        // ones.
        pageIndex=1;
        initData();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    private void loadTransferDetail(String transferCode) {
        // Reports its own errors through a toast in onFail, and shows a wait dialog between onStart and onEnd.
        LLHttpManager.getTransferDetail(this, transferCode, new HttpCallback<HttpData<ApplyTransferBean>>(null) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }


            @Override
            public void onSucceed(HttpData<ApplyTransferBean> result) {
                ApplyTransferBean data = result.getData();
                if(data != null) {
                    // States 2, 3 and 4 show a fixed message, and state 1 opens the application's
                    // transfer dialog. Any other state, or null data, shows nothing.
                    switch (data.getState()) {
                        case 2:
                            //转移已接收
                            showTransferMessage(R.string.transfer_received);
                            break;
                        case 3:
                            //转让已拒绝
                            showTransferMessage(R.string.transfer_rejected);
                            break;
                        case 4:
                            //转让已取消
                            showTransferMessage(R.string.transfer_canceled);
                            break;
                        case 1:
                            //转让待接受
                            AppApplication.getInstance().showTransferDialog(NoticeListActivity.this,data.getContent(), data.getTransferSerialNo(), data.getHouseSerialNo(), data.getCongratulations());
                            break;
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("获取过户信息失败");
            }
        });
    }

    private void showTransferMessage(int msgId) {
        // The first call builds the dialog with empty button handlers, and later calls reuse it.
        if(dialog == null) {
            dialogBuilder = new ConfirmDialog2.Builder(this).setConfirmButtonText(getString(R.string.i_got_it)).setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                @Override
                public void onRightClick(BaseDialog dialog) {

                }

                @Override
                public void onLeftClick(BaseDialog dialog) {

                }
            });

            dialog = dialogBuilder.create();
        }


        // The content is set through the kept builder on every call, including calls that reuse
        // the existing dialog.
        dialogBuilder.setContentText(msgId);
        dialog.show();
    }
}
