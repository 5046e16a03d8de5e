/*
 * Applies a list of changed panel bindings to the server one at a time and shows the status of
 * each. For the config at currentIndex, startBinding calls cancelPanelConfig when the config
 * already has a serial number and panelBind otherwise. When the call succeeds it stores the id to
 * poll and starts pollRunnable, which calls checkBindingStatus every 2 seconds. A status of 1
 * advances to the next config. The fourth status-0 reply in a row stops polling and shows the
 * failure buttons: retry restarts the same config, and finish closes this screen and both panel
 * bind screens. After the last config this screen and those bind screens close.
 */
package com.elravo.phone.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.listener.HttpCallback;
import com.elravo.phone.manager.ActivityStack;
import com.elravo.phone.ui.adapter.PanelBindStatusAdapter;

import com.elravo.api.entity.PanelBindConfig;
import com.elravo.api.entity.PanelBindStatusBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.List;

public class PanelBindOperationActivity extends AppActivity {
    private RecyclerView recyclerView;
    private PanelBindStatusAdapter adapter;
    /**
     * Position in bindConfigs being processed; only moveToNextConfig advances it, so retry resumes
     * at the failed config.
     */
    private int currentIndex = 0;
    private List<PanelBindConfig> bindConfigs;
    private String pendingKey;
    private LinearLayout operateLayout;
    /**
     * Id sent to the status check: the bind serial number when cancelling, or the serial number
     * the server returns for a new binding.
     */
    public String currentCoreId;
    /**
     * Status-0 replies seen for the current config; reset to 0 whenever a bind or cancel request
     * succeeds.
     */
    private int retryCount = 0;
    // 每2秒轮询一次当前配置的绑定状态
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            checkBindingStatus(currentCoreId);
            postDelayed(this, 2000);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_panel_qrbinging;
    }

    @Override
    public void initView() {
        operateLayout = findViewById(R.id.bottom_operate);
        getTitleBar().getRightView().setText("");
        recyclerView = findViewById(R.id.room_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PanelBindStatusAdapter(getContext());
        recyclerView.setAdapter(adapter);
        setOnClickListener(R.id.btn_retry, R.id.btn_finish);
    }

    @Override
    public void initData() {
        // The list must be non-empty, since startBinding reads index 0 at once.
        bindConfigs = (List<PanelBindConfig>) getIntent().getSerializableExtra("bingingDatas");
        adapter.setData(bindConfigs);
        startBinding();
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                ActivityStack.getInstance().finishActivity(PanelBindDeviceActivity.class);
                ActivityStack.getInstance().finishActivity(KGXPanelBindDeviceActivity.class);
                finish();
                break;
            case R.id.btn_retry:
                // Hides the buttons and restarts the same config, because currentIndex is not
                // changed on failure.
                operateLayout.setVisibility(View.GONE);
                startBinding();
                break;
        }
    }

    public void startBinding() {
        PanelBindConfig panelBindConfig = bindConfigs.get(currentIndex);
        // A config that already has a server serial number is cancelled; one without it is newly
        // bound.
        if (panelBindConfig.getSerialNo() != null) {
            LLHttpManager.cancelPanelConfig(this, panelBindConfig, new HttpCallback<HttpData<PanelBindConfig>>(this) {
                @Override
                public void onSucceed(HttpData<PanelBindConfig> data) {
                    super.onSucceed(data);
                    if (data.getData() != null) {
                        retryCount = 0;
                        currentCoreId = panelBindConfig.getBindSerialNo();
                        // Bind status 1 marks the request as sent; 2 marks it done and 3 marks it
                        // failed, and each status is shown through the adapter.
                        postDelayed(pollRunnable, 2000);
                        bindConfigs.get(currentIndex).setBindStatus(1);
                        adapter.notifyDataSetChanged();
                    } else {
                        showBindFailed();
                    }

                }

                @Override
                public void onFail(Exception e) {
                    // A failed request starts no polling, so the retry button is the only way
                    // forward.
                    showBindFailed();
                    super.onFail(e);

                }
            });
        } else {
            LLHttpManager.panelBind(this, panelBindConfig, new HttpCallback<HttpData<PanelBindConfig>>(this) {
                @Override
                public void onSucceed(HttpData<PanelBindConfig> data) {
                    super.onSucceed(data);
                    if (data.getData() != null) {
                        retryCount = 0;
                        postDelayed(pollRunnable, 2000);
                        // currentCoreId is set after postDelayed but before the first poll, which
                        // runs 2 seconds later.
                        currentCoreId = data.getData().getSerialNo();
                        bindConfigs.get(currentIndex).setBindStatus(1);
                        adapter.notifyDataSetChanged();
                    } else {
                        showBindFailed();
                    }

                }

                @Override
                public void onFail(Exception e) {
                    showBindFailed();

                    super.onFail(e);

                }
            });
        }


    }

    /**
     * Marks the current config done and advances; past the last one it closes this screen and the
     * bind screens that led here.
     */
    public void moveToNextConfig() {
        PanelBindConfig panelBindConfig = bindConfigs.get(currentIndex);
        bindConfigs.get(currentIndex).setBindStatus(2);
        currentIndex++;
        if (currentIndex >= bindConfigs.size()) {
            finish();
            ActivityStack.getInstance().finishActivity(PanelBindDeviceActivity.class);
            ActivityStack.getInstance().finishActivity(KGXPanelBindDeviceActivity.class);
        } else {
            startBinding();
        }
    }

    public void checkBindingStatus(String serialNo) {
        PanelBindConfig panelBindConfig = bindConfigs.get(currentIndex);
        // The check is sent with 1 for a new binding and 0 for a cancellation.
        boolean isSetting = panelBindConfig.getSerialNo() == null;
        // A reply is acted on only if currentIndex has not moved since the request, so a late
        // reply cannot advance or fail a different config.
        final int pollIndex = currentIndex;
        LLHttpManager.checkPanelBindingStatus(this, isSetting ? 1 : 0, serialNo, new HttpCallback<HttpData<PanelBindStatusBean>>(this) {
            @Override
            public void onSucceed(HttpData<PanelBindStatusBean> data) {
                super.onSucceed(data);
                if (data.getData() != null && pollIndex == currentIndex) {
                    // Status values other than 0 and 1 are ignored and polling continues.
                    switch (data.getData().status) {
                        case 0:
                            // retryCount goes 0, 1, 2, 3 over three status-0 replies, so the
                            // fourth in a row fails the config.
                            if (retryCount > 2) {
                                removeCallbacks(pollRunnable);
                                showBindFailed();
                            } else {
                                retryCount++;
                            }

                            break;
                        case 1:
                            removeCallbacks(pollRunnable);
                            moveToNextConfig();
                            break;
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // A network failure leaves polling running and retryCount unchanged, so the next
                // tick tries again.
                super.onFail(e);
            }
        });
    }

    /**
     * Marks the current config failed and shows the retry and finish buttons; the callers stop
     * polling themselves where it had started.
     */
    public void showBindFailed() {
        operateLayout.setVisibility(View.VISIBLE);
        bindConfigs.get(currentIndex).setBindStatus(3);

        adapter.notifyDataSetChanged();
    }
}
