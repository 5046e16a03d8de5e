/*
 * Loads the configurable actions of one device, shows them in a list and saves them back. initView
 * reads the title and the device serial number from the launch extras and attaches the adapter.
 * initData requests the actions for that serial number and passes the reply to updateActions,
 * which splits off the power actions and groups the rest by identifier for display. The right-hand
 * button sends the power actions and the groups back as one flat list and closes the screen once
 * the save succeeds.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.UniversalDeviceAction;
import com.elravo.api.entity.UniversalDeviceData;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.adapter.DeviceActionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class UniversalConfigActvity extends AppActivity {

    private RecyclerView recyclerView;
    private DeviceActionAdapter adapter;
    private String serialNo;
    /**
     * Groups of actions that share an identifier other than power, in display order. Each group
     * holds at least one action. The field stays null until the first successful load.
     */
    private List<List<UniversalDeviceData>> actions;
    /**
     * Actions whose identifier is power. They are left out of the displayed groups but are still
     * sent when saving.
     */
    private List<UniversalDeviceData> powerActions;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_floor_room;
    }

    @Override
    public void initView() {
        if (!TextUtils.isEmpty(getString("title"))) {
            setTitle(getString("title"));
        }
        serialNo = getString("deviceSerialNo");
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DeviceActionAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The wait dialog is shown when the request starts and hidden when it ends, on success and
        // on failure alike. A failure only shows a toast and leaves the list unchanged.
        LLHttpManager.getDeviceTgpactions((LifecycleOwner) getContext(), serialNo, new HttpCallback<HttpData<UniversalDeviceAction>>(null) {

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onSucceed(HttpData<UniversalDeviceAction> result) {
                List<UniversalDeviceData> dtos = result.getData().getTgpActions();
                updateActions(dtos);
            }

            @Override
            public void onFail(Exception e) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ToastUtils.show(R.string.exec_failure);
                }
            }

        });
    }

    private void updateActions(List<UniversalDeviceData> actionDtos) {
        actions = new ArrayList<>();
        powerActions = new ArrayList<>();
        Map<String, List<UniversalDeviceData>> map = new HashMap<>();
        // Each action must have a non-null identifier, since equals is called on it. A new list
        // goes into the map the first time an identifier appears, and later actions with that
        // identifier are appended to it.
        for (UniversalDeviceData tgpAction : actionDtos) {
            if (tgpAction.getActionIdentifier().equals("power")) {
                powerActions.add(tgpAction);
            } else {
                if (map.containsKey(tgpAction.getActionIdentifier())) {
                    map.get(tgpAction.getActionIdentifier()).add(tgpAction);
                } else {
                    List<UniversalDeviceData> list = new ArrayList<>();
                    list.add(tgpAction);
                    map.put(tgpAction.getActionIdentifier(), list);
                }
            }
        }

        // HashMap returns its values in no fixed order, so the groups are sorted afterwards.
        for (List<UniversalDeviceData> value : map.values()) {
            actions.add(value);
        }
        // Groups are ordered ascending by the sort of their first element, read before the members
        // themselves are sorted. Example: mode (sort 3), fan (sort 2), mode (sort 1) give the
        // groups mode [3, 1] and fan [2]. Fan comes first because 2 < 3, and mode then becomes [1,
        // 3].
        Collections.sort(actions, new Comparator<List<UniversalDeviceData>>() {
            @Override
            public int compare(List<UniversalDeviceData> o1, List<UniversalDeviceData> o2) {
                return o1.get(0).getSort() < o2.get(0).getSort() ? -1 : 1;
            }
        });
        for (List<UniversalDeviceData> action : actions) {
            Collections.sort(action, new Comparator<UniversalDeviceData>() {
                @Override
                public int compare(UniversalDeviceData o1, UniversalDeviceData o2) {
                    return o1.getSort() < o2.getSort() ? -1 : 1;
                }
            });
        }
        // An empty reply leaves both lists empty, and the adapter gets no rows.
        adapter.setData(actions);
    }

    @Override
    public void onRightClick(View view) {
        // The save request sends power actions first, then every group in display order. This only
        // works once updateActions has run; before that, both lists are null and nothing is sent.
        if (powerActions == null || actions == null) {
            return;
        }
        List<UniversalDeviceData> list = new ArrayList<>();
        list.addAll(powerActions);
        for (List<UniversalDeviceData> actionList : actions) {
            list.addAll(actionList);
        }
        // The save is keyed by the house serial number from the application, not by the device
        // serial number used for loading. Success closes the screen; failure shows a toast and
        // keeps the screen open.
        LLHttpManager.saveDeviceTgpactions((LifecycleOwner) getContext(), list, AppApplication.getInstance().getHouseSerialNo(), new HttpCallback<HttpData<UniversalDeviceAction>>(null) {

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onSucceed(HttpData<UniversalDeviceAction> result) {
                finish();
            }

            @Override
            public void onFail(Exception e) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ToastUtils.show(R.string.exec_failure);
                }
            }

        });
    }
}
