/*
 * Lists per-day electricity use and cost for a date range and an area chosen on the statistics
 * screen. launch packs the selection into intent extras, and onCreate reads them into fields.
 * initView shows the area title and the range, and initData requests the day rows and hands them
 * to the adapter.
 */
package com.elravo.phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.listener.HttpCallback;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.ElecBayBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class EnergyStatisticsDetailActivity extends AppActivity {

    private String startDate, endDate, titleStr;
    private TextView areaView, timeView;
    private RecyclerView list;
    public BayAdapter adapter;
    //parameters
    private boolean allHouse;
    private ArrayList<String> roomSerialNos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read into fields ahead of super.onCreate, and initView and initData read
        // these fields; the keys must match those written in launch.
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        // A missing flag defaults to the whole house.
        allHouse = getIntent().getBooleanExtra("isAllHouse", true);
        roomSerialNos = getIntent().getStringArrayListExtra("mRoomSerialNos");
        titleStr = getIntent().getStringExtra("titleStr");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_energy_statistics_detail;
    }

    @Override
    public void initView() {
        areaView = findViewById(R.id.area);
        timeView = findViewById(R.id.time);
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter = new BayAdapter());
        areaView.setText(titleStr);
        timeView.setText(formatDateRange());
    }

    /**
     * Turns yyyy-MM-dd inputs into month/day form joined by ~, so the range shows as MM/dd~MM/dd;
     * if either date fails to parse, the text is empty.
     */
    private String formatDateRange() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");
        try {
            Date start = sdf.parse(startDate);
            String sd = sdf1.format(Objects.requireNonNull(start));
            Date end = sdf.parse(endDate);
            String ed = sdf1.format(Objects.requireNonNull(end));
            return sd + "~" + ed;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void initData() {
        // Sends the area flag, room list and range with the current house serial number; on
        // success the list is replaced with the returned rows.
        LLHttpManager.getElecStatisticsDetail(getActivity(), allHouse, AppApplication.getInstance().getHouseSerialNo(), roomSerialNos, startDate, endDate, new HttpCallback<HttpData<List<ElecBayBean>>>(getActivity()) {
            @Override
            public void onSucceed(HttpData<List<ElecBayBean>> result) {
                super.onSucceed(result);
                adapter.setList(result.getData());
            }
        });
    }

    public class BayAdapter extends BaseQuickAdapter<ElecBayBean, BaseViewHolder> {

        public BayAdapter() {
            super(R.layout.elec_day_item_ly);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, ElecBayBean item) {
            // The background view shows only on even positions, giving stripes on rows 0, 2, 4 and
            // so on.
            holder.setVisible(R.id.bg, holder.getAdapterPosition() % 2 == 0);
            holder.setText(R.id.date, item.date);
            // Use is shown with one decimal and cost with two, so 12.34 of each shows as 12.3 and
            // 12.34.
            holder.setText(R.id.elec, String.format("%.1f", item.elec));
            holder.setText(R.id.bill, String.format("%.2f", item.bill));
        }
    }

    /**
     * The room list is passed even when isAllHouse is true, and the detail request receives both
     * values.
     */
    public static void launch(Context context, boolean isAllHouse, ArrayList<String> roomSerialNos, String titleStr, String startDate, String endDate) {
        Intent intent = new Intent(context, EnergyStatisticsDetailActivity.class);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putStringArrayListExtra("mRoomSerialNos", roomSerialNos);
        intent.putExtra("isAllHouse", isAllHouse);
        intent.putExtra("titleStr", titleStr);
        context.startActivity(intent);
    }
}
