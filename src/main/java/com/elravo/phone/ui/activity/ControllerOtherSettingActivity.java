/*
 * Runs maintenance commands on one controller, identified by the serial number passed to start.
 * initView stores the serial before initData uses it to load the controller and a JSON record of
 * when each operation last succeeded. Operations 0–3 go through throttleOperation and a
 * confirmation dialog, while 4 and 5 are sent at once. Each successful request stores its time
 * under the serial and operation number and saves the whole record back to preferences.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.data.store.ControllerDBManager;
import app.utils.SpUtils;
import com.elravo.phone.ui.dialog.MessageDialog;
import com.hjq.base.BaseDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ControllerOtherSettingActivity extends AppActivity {

    private SettingBar allocationBar, expandBar, cleanBar, resetBar, searchBar, wifiBar;

    private ControllerBean controller;

    private String serialNo;

    private BaseDialog dialog;
    private MessageDialog.Builder dialogBuilder;

    /**
     * Keyed by controller serial, then by operation number as a string, holding the millisecond
     * time of the last successful send.
     */
    private Map<String, Map<String, Long>> operationTimes;

    @Override
    public int getLayoutId() {
        return R.layout.activity_controller_other_setting;
    }

    @Override
    public void initData() {
        // serialNo must already be set by initView, or the lookup runs with null.
        controller = ControllerDBManager.getInstance(getContext()).getControllerBySerialNo(serialNo);
        String temp = SpUtils.getDefaultInstance().getString("controllerOperationData");
        // An empty stored value means nothing has been recorded yet, so the record starts as an
        // empty map.
        if(temp.equals("")){
            operationTimes = new HashMap<>();
        }else{
            operationTimes = JSON.parseObject(temp, new TypeReference<HashMap<String, Map<String, Long>>>(){});
        }

    }


    @Override
    public void initView() {
        serialNo = getString("controllerSerialNo");
        allocationBar = findViewById(R.id.item_allocation_controller);
        expandBar = findViewById(R.id.item_expand_controller);
        cleanBar = findViewById(R.id.item_clean_controller);
        resetBar = findViewById(R.id.item_reset_controller);
        searchBar = findViewById(R.id.item_all_search);
        wifiBar = findViewById(R.id.item_wifi_change);
        setOnClickListener(allocationBar, expandBar, cleanBar, resetBar, searchBar, wifiBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_allocation_controller -> {
                throttleOperation("该操作将重新分配所有从机485地址，需等待较长（平均每个从机15秒左右）时间！", 0);
            }
            case R.id.item_expand_controller -> {
                throttleOperation("该操作将为新增的从机分配485地址，确认继续吗？", 1);
            }
            case R.id.item_clean_controller -> {
                throttleOperation("该操作会清楚所有从机的485地址，确认继续吗？", 2);
            }
            case R.id.item_reset_controller -> {
                throttleOperation("您将重启主机，确认继续吗？", 3);

            }
            case R.id.item_all_search -> {
                sendOperation(4);
            }
            case R.id.item_wifi_change -> sendOperation(5);
        }
    }
    private void throttleOperation(String tips, int op) {
        // Operation 9 waits 30 s and every other operation waits 5 minutes. For example, operation
        // 2 sent successfully 4 minutes ago gives 240000 < 300000, so the request is refused.
        int limitTime = op == 9 ? 30 * 1000 : 5 * 60 * 1000;
        // Passes when there is no entry for this serial or this operation, or when the wait has
        // passed. Only successful sends record a time, so failed attempts do not start a wait.
        if(operationTimes.get(serialNo) == null || operationTimes.get(serialNo).get(String.valueOf(op)) == null || System.currentTimeMillis() - operationTimes.get(serialNo).get(String.valueOf(op)) >= limitTime) {
            showConfirmDialog(tips, op);
        }else{
            toast("操作过于频繁，请稍后在尝试");
        }
    }
    /**
     * Operations 4 and 5 call this directly, so they skip both the wait and the confirmation, but
     * their successes are still recorded.
     */
    private void sendOperation(int op) {
        LLHttpManager.operationController(this, serialNo, AppApplication.getInstance().getHouseSerialNo(), op, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                toast("操作成功");
                // The serial's inner map is created on its first success, then the whole record is
                // written back as JSON, which initData reads again on the next visit.
                if(operationTimes.get(serialNo) == null){
                    operationTimes.put(serialNo, new HashMap<>());
                }
                operationTimes.get(serialNo).put(String.valueOf(op), System.currentTimeMillis());
                Gson gson = new Gson();
                SpUtils.getDefaultInstance().putString("controllerOperationData", gson.toJson(operationTimes));
            }

            @Override
            public void onEnd(Call call) {
            }

            @Override
            public void onStart(Call call) {
            }
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

        });
    }

    private void showConfirmDialog(String tips, int op) {
        // The dialog is built once, but its listener is replaced on every call so that Confirm
        // sends the operation most recently chosen.
        if(dialog == null){
            dialogBuilder = new MessageDialog.Builder(getActivity());
            dialogBuilder.setConfirmText(R.string.common_confirm);
            dialog = dialogBuilder.create();
        }
        dialogBuilder.setListener(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                dialogBuilder.dismiss();
                sendOperation(op);
            }
            @Override
            public void onCancel(BaseDialog dialog) {
                dialogBuilder.dismiss();
            }

        });
        dialogBuilder.setMessage(tips);
        dialog.show();
    }
    public static void start(Context context, String serialNo) {
        Intent intent = new Intent(context, ControllerOtherSettingActivity.class);
        intent.putExtra("controllerSerialNo", serialNo);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
