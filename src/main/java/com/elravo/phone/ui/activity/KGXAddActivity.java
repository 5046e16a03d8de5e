/*
 * Lets the user choose how many of each fetched item to add to a controller, within a shared total
 * of 24, and then submits the counts. initView reads the controller serial number and the current
 * count from the intent and wires the list adapter. initData then fetches the item list into
 * dataList. Tapping a row opens a bottom count dialog, and the chosen value is written back to
 * that item. The title bar's right button calls submitDevices, which saves the counts; on success,
 * refreshDevices reloads the house device list into the local store, posts a refresh event and
 * closes the screen.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;

import app.data.store.DeviceDBManager;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.KGXAddData;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.ui.adapter.KGXAddAdapter;
import com.elravo.phone.ui.dialog.BottomKGXCollectionTypeCountDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class KGXAddActivity extends AppActivity {

    private RecyclerView recyclerView;
    private KGXAddAdapter adapter;
    /**
     * Replaced wholesale by each successful fetch. Counts chosen in the dialog are stored in these
     * objects and submitted from here.
     */
    public List<KGXAddData> dataList = new ArrayList<>();
    private String controllerSerialNo;
    /**
     * Count already in use on the controller; it is subtracted from the 24 available when sizing
     * the dialog.
     */
    private int currentNumCount;
    private BottomKGXCollectionTypeCountDialog countDialog;

    public static void start(Context context, String controllerSerialNo,int currentNumCount) {
        Intent intent = new Intent(context, KGXAddActivity.class);
        intent.putExtra("controllerSerialNo",controllerSerialNo);
        intent.putExtra("currentNumCount",currentNumCount);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData() {

        // controllerSerialNo and adapter are both assigned in initView, so this request and its
        // success handler rely on initView having run first.
        LLHttpManager.getdevicecollectlistbybrand(this, controllerSerialNo,1,4508,new com.hjq.http.listener.HttpCallback<HttpData<List<KGXAddData>>>(this) {

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<List<KGXAddData>> result) {
                super.onSucceed(result);
                dataList = result.getData();
                adapter.setData(dataList);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void initView() {
        controllerSerialNo = getString("controllerSerialNo");
        currentNumCount = getInt("currentNumCount");
        recyclerView = findViewById(R.id.load_device_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new KGXAddAdapter(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Sums the counts already chosen across every item. allcount is what remains of 24
                // after that sum and currentNumCount, for example 24 - 5 - 10 = 9.
                int haircount = 0;
                for (KGXAddData data : dataList) {
                    haircount+=data.getNum();
                }
                int allcount = 24 - haircount-currentNumCount;
                // The dialog opens only while the chosen total is at most 24, even if allcount is
                // zero or negative.
                if (haircount <= 24) {
                    showCountDialog(position,allcount);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_kgx_add;
    }

    private void showCountDialog(int position,int count) {
        KGXAddData addData = dataList.get(position);
        // The tapped item's own count is added back because it is being chosen again. With 9 left
        // and this item at 3, the dialog offers 1 to 12. If the result is below 1, the offered
        // list is empty.
        count+=addData.getNum();
        if (countDialog == null){
            countDialog = new BottomKGXCollectionTypeCountDialog(this);
        }
        // The listener is replaced on each opening so that it writes to the item and row of this
        // tap, even though the dialog instance is reused.
        countDialog.setDialogClickListener(new BottomKGXCollectionTypeCountDialog.CountListener() {
            @Override
            public void onSelected(String count) {
                countDialog.dismiss();
                addData.setNum(Integer.parseInt(count));
                adapter.notifyItemChanged(position);
            }
        });
        // The builder's return value is not kept; the dialog is shown further down through show().
        new com.lxj.xpopup.XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true)
        .asCustom(countDialog);
        // This local list shadows the dataList field for the rest of the method.
        List<String> dataList = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            dataList.add(String.valueOf(i));
        }
        countDialog.setCounts(dataList);
        int addcount = addData.getNum();
        // An item with no count yet preselects 1, the lowest option offered.
        if (addcount == 0) {
            addcount = 1;
        }
        countDialog.setSelected(String.valueOf(addcount));
        countDialog.show();
    }

    @Override
    public void onRightClick(View view) {
        submitDevices();
    }

    private void submitDevices() {
        List<KGXAddData> addDatas = new ArrayList<>();
        for (KGXAddData data : dataList) {
            // Only items with a nonzero count are collected. When none qualify, the screen closes
            // without sending a request.
            if (data.getNum() != 0) {
                addDatas.add(data);
            }
        }
        KGXAddData[] addData = addDatas.toArray(new KGXAddData[0]);
        if (addData == null || addData.length == 0) {
            finish();
            return;
        }
        // The request sends the full dataList, zero-count items included; the filtered array only
        // decides whether to send at all.
        LLHttpManager.savedevicecollect(this, dataList, controllerSerialNo,1, 4508,new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);
                refreshDevices();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    public void refreshDevices() {
        //获取网络设备列表
        LLHttpManager.house_getdevices(new com.hjq.http.lifecycle.ApplicationLifecycle(), AppApplication.getInstance().getHouseSerialNo(), new com.hjq.http.listener.HttpCallback<HttpData<List<DeviceBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<DeviceBean>> result) {
                super.onSucceed(result);
                //网络设备保存到本地
                DeviceDBManager.getInstance(getContext()).saveDevices(result.getData());
                RefreshDeviceListEvent refreshDeviceListEvent = new RefreshDeviceListEvent();
                org.greenrobot.eventbus.EventBus.getDefault().post(refreshDeviceListEvent);
                com.hjq.toast.ToastUtils.show("添加成功");
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
}
