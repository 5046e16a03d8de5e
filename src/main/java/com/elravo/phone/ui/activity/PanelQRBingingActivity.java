/*
 * Binds the keys passed in the "bingingDatas" extra one entry at a time. startBinding sends the
 * entry at currentIndex as a quick-bind request, and pollRunnable then queries the returned task
 * every 2 seconds until its state settles. When the task completes, saveKeyName saves the key name
 * on the server and in the local database, then advances currentIndex. It then either binds the
 * next entry or posts a DeviceKeyNameChangeEvent and closes. Each entry's "bingingState" is set to
 * 2 while pending, 1 when saved and 0 on failure, and the adapter is refreshed each time. Because
 * currentIndex, taskId and retryCount are shared by all callbacks, only one entry is in flight at
 * a time.
 */
package com.elravo.phone.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceCustomDBManager;
import com.elravo.phone.manager.ActivityStack;
import app.ui.adapter.QrBindingAdapter;

import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.entity.SwitchBindBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceKeyNameChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

public class PanelQRBingingActivity extends AppActivity {


    /**
     * Key maps built by the result screen; each map is changed in place by adding "bingingState",
     * which the adapter displays.
     */
    private List<Map> bindingDatas;
    private String coreId;
    public String taskId;
    private LinearLayout bottomOperate;
    /**
     * Only advances after saveKeyName succeeds, so a retry re-sends the same entry rather than
     * skipping it.
     */
    private int currentIndex = 0 ;
    private RecyclerView recyclerView;
    private QrBindingAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_panel_qrbinging;
    }

    @Override
    public void initData() {
        // The adapter is created in initView, so initView must have run before this method.
        bindingDatas = (List<Map>) getIntent().getSerializableExtra("bingingDatas");
        adapter.setData(bindingDatas);
        startBinding();
    }

    @Override
    public void initView() {
        bottomOperate = findViewById(R.id.bottom_operate);
        recyclerView = findViewById(R.id.room_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QrBindingAdapter(getContext());
        recyclerView.setAdapter(adapter);
        setOnClickListener(R.id.btn_retry, R.id.btn_finish);
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_finish:
                //返回到结果页
                ActivityStack.getInstance().finishActivity(PanelQRResultActivity.class);
                finish();
                break;
            case R.id.btn_retry:
                // Hides the retry/finish bar and stops polling the previous task before the same
                // entry is sent again, so two polling loops never run at once.
                bottomOperate.setVisibility(View.GONE);
                removeCallbacks(pollRunnable);
                startBinding();
                break;
        }

    }

    /**
     * 绑定
     */
    public void startBinding(){
        // On a reply carrying "taskId", the id is stored for pollRunnable, the first poll is
        // scheduled 2 s later and the entry is shown as pending (state 2); any other reply counts
        // as a failure.
        LLHttpManager.addQuickBindSwitch(this, bindingDatas.get(currentIndex), new com.hjq.http.listener.HttpCallback<HttpData<Map>>(this) {

            @Override
            public void onSucceed(HttpData<Map> result) {
                super.onSucceed(result);
                if (result.getData()!=null && result.getData().get("taskId")!=null ){
                    taskId = result.getData().get("taskId").toString();
                    // Resets the count so each new task gets its own allowance of state-1 replies
                    // in queryTaskState.
                    retryCount = 0;
                    postDelayed(pollRunnable,2000);//请求到绑定结果之后再请求绑定状态
                    bindingDatas.get(currentIndex).put("bingingState",2);
                    adapter.notifyDataSetChanged();
                }else {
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

    /**
     * Counts state-1 replies for the current task. With the check "> 2", replies one to three
     * raise it to 3, and the fourth fails the entry, about 8 s after binding started (polls at 2,
     * 4, 6 and 8 s).
     */
    private int retryCount = 0;

    /**
     * 自定义面板的按键配置，需要调用服务器的保存键名接口
     */
    public void saveKeyName() {
        // The name saved is the entry's "info" value, with the key identified by the switch serial
        // number and the key index; the custom key serial number is sent empty.
        Map map = bindingDatas.get(currentIndex);
        DeviceCustomKeyBean customKeyBean = new DeviceCustomKeyBean();
        customKeyBean.setDeviceSerialNo(map.get("switchSerialNo").toString());
        customKeyBean.setCustomKeySerialNo("");
        customKeyBean.setKeyIndex(map.get("switchKeyIndex").toString());
        LLHttpManager.saveCustomKeyName((LifecycleOwner) getContext(), customKeyBean, map.get("info").toString(),
                new com.hjq.http.listener.HttpCallback<HttpData<List<DeviceCustomKeyBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<DeviceCustomKeyBean>> result) {
                        super.onSucceed(result);
                        List<DeviceCustomKeyBean> list = result.getData();
                        // The entry is marked saved and the index advanced before the local save
                        // and the end check, so the check below compares the next index with the
                        // list size.
                        bindingDatas.get(currentIndex).put("bingingState",1);
                        currentIndex ++;
                        for (DeviceCustomKeyBean bean : list) {
                            //保存到本地数据库
                            DeviceCustomDBManager.getInstance(getContext()).saveCustomKey(bean);
                        }
                        // For example, with 3 entries the third successful save raises
                        // currentIndex to 3, which is at least the size 3, so the screens close;
                        // otherwise the next entry is bound.
                        if ( currentIndex >= bindingDatas.size()){
                            //发送修改成功的消息
                            EventBus.getDefault().post(new DeviceKeyNameChangeEvent("",""));
                            //返回到结果页
                            navigateToResult();
                        }else {
                            startBinding();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        showBindFailed();
                    }

                });
    }

    /**
     * 返回到结果页
     */
    public void navigateToResult(){
        // Closes the result screen on the activity stack and then this one, so the user lands on
        // whatever screen preceded the result screen.
        ActivityStack.getInstance().finishActivity(PanelQRResultActivity.class);
        finish();
    }

    /**
     * 定时器，定时去查询任务的执行状态
     */
    public void queryTaskState(String taskId) {
        // Acts on the reported state: 2 stops polling and saves the key name, 1 is tolerated up to
        // three times, 3 and 4 stop polling and show the failure, 5 shows "设备不存在" and closes the
        // screen; other values change nothing.
        LLHttpManager.queryQuickBindSwitch(this, taskId,
                bindingDatas.get( currentIndex ).get("switchSerialNo").toString(),
                bindingDatas.get( currentIndex ).get("switchKeyIndex").toString(),
                new com.hjq.http.listener.HttpCallback<HttpData<SwitchBindBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<SwitchBindBean> result) {
                        super.onSucceed(result);
                        if ( result.getData() !=null) {
                            switch (result.getData().getState()) {
                                case 2:
                                    // Polling stops before saveKeyName so no further query for
                                    // this task runs while the name is being saved.
                                    PanelQRBingingActivity.this.removeCallbacks(pollRunnable);
                                    saveKeyName();
                                    break;
                                case 1:
                                    if ( retryCount > 2) {
                                        // This path removes pollRunnable, so the queries stop
                                        // once the failure is shown.
                                        PanelQRBingingActivity.this.removeCallbacks(pollRunnable);
                                        showBindFailed();
                                    }else {
                                        retryCount ++;
                                    }
                                    break;
                                case 3:
                                case 4:
                                    PanelQRBingingActivity.this.removeCallbacks(pollRunnable);
                                    showBindFailed();
                                    break;
                                case 5:
                                    PanelQRBingingActivity.this.toast("设备不存在");
                                    finish();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed query changes nothing here; pollRunnable has already
                        // rescheduled itself, so the next query still runs 2 s later.
                        super.onFail(e);
                    }


                });
    }

    /**
     * Reveals the retry/finish bar and marks the current entry failed (state 0).
     */
    public void showBindFailed(){
        bottomOperate.setVisibility(View.VISIBLE);
        bindingDatas.get( currentIndex ).put("bingingState",0);
        adapter.notifyDataSetChanged();
    }

    //2seconds
    private final Runnable pollRunnable = new Runnable(){
        public void run() {
            queryTaskState(taskId);
            postDelayed(this,2000);
        }

    };

}
