/*
 * Shows a panel controller's bindings as list rows, grouped by type and name. initData reads the
 * controller serial number from the launching intent and requests the panel list. On success the
 * beans are kept in switchBindBeans and passed to showGroupedBindings. It groups them by action
 * type, bind action type and bind action name, builds one KGUISwitchBindBean per group and
 * installs a new KGPanelBindInfoAdapter. Tapping a row's device name opens either device settings
 * or the scene editor for the first binding in that group.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;

import com.elravo.api.entity.KGSwitchBindBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.KGUISwitchBindBean;
import com.elravo.phone.ui.adapter.KGPanelBindInfoAdapter;
import app.utils.SceneNavigator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KGPanelBindInfoActivity extends AppActivity {

    private RecyclerView recyclerView;

    private List<KGSwitchBindBean> switchBindBeans;

    private KGPanelBindInfoAdapter adapter;
    private String controllerSerialNo;

    /**
     * Puts the serial number under the same extra key that initData reads back. The new-task flag
     * is added only when the caller is not an Activity, because starting an activity from any
     * other context requires it.
     */
    public static void start(Context context, String controllerSerialNo) {
        Intent intent = new Intent(context, KGPanelBindInfoActivity.class);
        intent.putExtra("controllerSerialNo",controllerSerialNo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData() {

        controllerSerialNo = getString("controllerSerialNo");
        LLHttpManager.getKGPanelList(this, controllerSerialNo,new com.hjq.http.listener.HttpCallback<HttpData<List<KGSwitchBindBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<KGSwitchBindBean>> result) {
                super.onSucceed(result);
                // Each response replaces any earlier list. recyclerView must already be assigned
                // by initView when this runs, because showGroupedBindings sets the adapter on it.
                switchBindBeans = result.getData();
                showGroupedBindings(switchBindBeans);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.smart_panel_bind_info);
        findViewById(R.id.empty_group).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        setOnClickListener(R.id.add_switch_binding);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_bind;
    }

    private void showGroupedBindings(List<KGSwitchBindBean> switchBindBeans) {
        // 分组逻辑
        final List<KGUISwitchBindBean> switchBindBeanArrayList = new ArrayList<>();
        // A LinkedHashMap keeps the groups in the order their first member appears in the
        // response, so rows follow the server's order.
        Map<String, ArrayList<KGSwitchBindBean>> groups = new LinkedHashMap<>();
        for (KGSwitchBindBean switchBindBean : switchBindBeans) {
            String keyHead = switchBindBean.getActionType() + " " + switchBindBean.getBindActionType() + " ";
            // Beans that share all three parts land in one group. For example, action type 1, bind
            // action type 2 and name Lamp give the key "1 2 Lamp", and that whole key is also set
            // as the group's bind action name below.
            String key = keyHead + switchBindBean.getBindActionName();
            if (TextUtils.isEmpty(key)) continue;
            ArrayList<KGSwitchBindBean> group = groups.get(key);

            if (group == null) {
                group = new ArrayList<>();
                group.add(switchBindBean);
                groups.put(key, group);
            } else {
                group.add(switchBindBean);
            }

        }
        Set<String> keys = groups.keySet();
        for (String key : keys) {
            KGUISwitchBindBean switchBindBean = new KGUISwitchBindBean();
            switchBindBean.setBindActionName(key);
            switchBindBean.setSwitchBindBeans(groups.get(key));
            switchBindBeanArrayList.add(switchBindBean);
        }

        // A fresh adapter is created on every successful load, so the click listener below always
        // captures the current row list.
        adapter = new KGPanelBindInfoAdapter(this);
        adapter.setData(switchBindBeanArrayList);
        recyclerView.setAdapter(adapter);
        adapter.setOnChildClickListener(R.id.tv_device_name, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                // Only the first binding of the tapped group decides where to navigate. Position
                // indexes switchBindBeanArrayList, which is the same list given to the adapter.
                KGSwitchBindBean switchBindBean = switchBindBeanArrayList.get(position).getSwitchBindBeans().get(0);
                // Bind types 1 and 3 open device settings for the bound serial number; any other
                // type is a scene and opens its editor.
                if (switchBindBean.getBindType() == 1||switchBindBean.getBindType() == 3){
                    DeviceSettingActivity.start(getContext(), switchBindBean.getBindSerialNo(), true);
                }else {
                    SceneNavigator.fetchSceneDetail(KGPanelBindInfoActivity.this, KGPanelBindInfoActivity.this, switchBindBean.getBindSerialNo());
                }
            }
        });
    }

}
