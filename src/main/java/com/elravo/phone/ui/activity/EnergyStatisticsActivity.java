/*
 * Shows electricity use and cost for today, the last seven days and the last thirty days, for the
 * whole house or a chosen set of rooms. The area dialog sets wholeHouse, roomSerialNos and the
 * area label, then reloads the figures. onResume also reloads, so the figures refresh whenever the
 * screen comes back, such as after the price screen opened by the right button. The calendar
 * dialog hands the current selection and a date range to EnergyStatisticsDetailActivity.
 */
package com.elravo.phone.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import app.data.store.FloorDBManager;
import com.lxj.xpopup.XPopup;

import com.elravo.api.entity.ElecPeriodBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.dialog.BottomAreaSelectDialog_Energy;
import com.elravo.phone.ui.dialog.BottomCalendarSelectDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnergyStatisticsActivity extends AppActivity {
    private TextView areasView;
    private View dateView;
    /**
     * Selection state shared by loading and the detail launch; roomSerialNos keeps its last room
     * list after a switch back to the whole house, but loadStatistics does not send it while this
     * flag is true.
     */
    private boolean wholeHouse = true;
    private ArrayList<String> roomSerialNos = new ArrayList<>();
    public EnergyItemView todayItem, weekItem, monthItem;

    public BottomAreaSelectDialog_Energy areaDialog;
    public BottomCalendarSelectDialog calendarDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_energy_statistics;
    }

    @Override
    public void initView() {
        areasView = findViewById(R.id.select_areas);
        dateView = findViewById(R.id.select_date);
        todayItem = new EnergyItemView(findViewById(R.id.energy_item_1), getString(R.string.today_energy));
        weekItem = new EnergyItemView(findViewById(R.id.energy_item_2), getString(R.string.week_energy));
        monthItem = new EnergyItemView(findViewById(R.id.energy_item_3), getString(R.string.month_energy));
        setOnClickListener(areasView, dateView);
    }

    @Override
    public void initData() {
        areasView.setText(R.string.whole_house);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == areasView) {
            showAreaDialog();
        } else if (v == dateView) {
            showCalendarDialog();
        }
    }

    /**
     * Built once and reused; saving a range opens the detail screen with the current area label as
     * its title.
     */
    private void showCalendarDialog(){
        if (calendarDialog == null) {
            calendarDialog = new BottomCalendarSelectDialog(getContext()){
                @Override
                public void onSave(String startDate, String endDate) {
                    super.onSave(startDate, endDate);
                    EnergyStatisticsDetailActivity.launch(EnergyStatisticsActivity.this.getActivity(), wholeHouse, roomSerialNos, areasView.getText().toString(), startDate, endDate);
                }
            };
            new XPopup.Builder(getContext())
                    .enableDrag(false)
                    .dismissOnBackPressed(true)
                    .asCustom(calendarDialog);
        }
        calendarDialog.show();
    }

    private void showAreaDialog() {
        if (areaDialog == null) {
            areaDialog = new BottomAreaSelectDialog_Energy(getContext()) {
                @Override
                public void onAreaSelected(boolean mIsSelectWholeHouse, Map<String, RoomBean> mSelectAreaData) {
                    wholeHouse = mIsSelectWholeHouse;
                    if (mIsSelectWholeHouse) {
                        areasView.setText(R.string.whole_house);
                    } else {
                        // Collects the serial numbers of the chosen rooms; loadStatistics sends
                        // these when the whole house is not selected.
                        ArrayList<String> roomSerialNos = new ArrayList<>();
                        for (RoomBean room : mSelectAreaData.values()) {
                            roomSerialNos.add(room.getRoomSerialNo());
                        }
                        EnergyStatisticsActivity.this.roomSerialNos = roomSerialNos;
                        // Joins the non-empty area titles with 、, so the titles A, empty and B
                        // give A、B.
                        StringBuilder sb = new StringBuilder();
                        for (String title : areaDialog.getSelectAreaTitle().values()) {
                            if (!TextUtils.isEmpty(title)) {
                                if (sb.length() == 0) {
                                    sb.append(title);
                                } else {
                                    sb.append("、").append(title);
                                }
                            }
                        }
                        areasView.setText(sb.toString());
                    }
                    // Both branches reload the figures for the new selection.
                    loadStatistics();
                }
            };
            new XPopup.Builder(getContext())
                    .enableDrag(false)
                    .dismissOnBackPressed(true)
                    .asCustom(areaDialog);
            //get floor data
        }
        // Floor data is read again on every opening, so floors changed since the last opening
        // appear.
        List<FloorBean> forDisplay = FloorDBManager.getInstance(getContext()).getFloorsForDisplay();
        areaDialog.setFloorData(forDisplay);
        areaDialog.show();
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        startActivity(EnergyDillActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStatistics();
    }

    private void loadStatistics(){
        // Room serial numbers are sent only when wholeHouse is false; for the whole house the room
        // argument is null.
        LLHttpManager.getElecStatistics(this, wholeHouse, AppApplication.getInstance().getHouseSerialNo(), wholeHouse ? null : roomSerialNos, new HttpCallback<HttpData<ElecPeriodBean>>(this) {
            @Override
            public void onSucceed(HttpData<ElecPeriodBean> result) {
                super.onSucceed(result);
                ElecPeriodBean data = result.getData();
                // The three cards take today, the last seven days and the last thirty days in that
                // order.
                todayItem.setData(data.getToday());
                weekItem.setData(data.getLastSevenDays());
                monthItem.setData(data.getLastThirtyDays());
            }
        });
    }

    /**
     * Binds one summary card: the title is set once, and setData fills use and cost with two
     * decimals, so 3.456 shows as 3.46.
     */
    public static class EnergyItemView {
        public TextView titleView, electricityView, billView;

        public EnergyItemView(View rootView, String title) {
            titleView = rootView.findViewById(R.id.title);
            titleView.setText(title);
            electricityView = rootView.findViewById(R.id.electricity);
            billView = rootView.findViewById(R.id.e_bill);
        }

        public void setData(ElecPeriodBean.ElecBean bean){
            electricityView.setText(String.format("%.2f", bean.elec));
            billView.setText(String.format("%.2f", bean.bill));
        }
    }

}
