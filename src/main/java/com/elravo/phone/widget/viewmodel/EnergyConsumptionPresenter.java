/*
 * Binds two text views of the given panel and fills them from one server request per refresh call.
 * The fragment serves both to start the statistics screen and as the request's lifecycle. refresh
 * can be called repeatedly, and each reply overwrites the texts.
 */
package com.elravo.phone.widget.viewmodel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elravo.api.entity.ElecPeriodBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.EnergyStatisticsActivity;
import com.hjq.http.listener.HttpCallback;

/**
 * The mine tab's energy panel: the whole house's electricity use and bill of today, as the
 * server's statistics give them. A tap on the panel opens the energy statistics screen.
 */
public final class EnergyConsumptionPresenter {

    private final Fragment fragment;
    private final TextView electricityView;
    private final TextView billView;

    public EnergyConsumptionPresenter(Fragment fragment, View panel) {
        this.fragment = fragment;
        electricityView = panel.findViewById(R.id.electricity);
        billView = panel.findViewById(R.id.e_bill);
        panel.setOnClickListener(v -> fragment.startActivity(new Intent(v.getContext(), EnergyStatisticsActivity.class)));
    }

    public void refresh() {
        String houseSerialNo = AppApplication.getInstance().getHouseSerialNo();
        // With no house chosen there is nothing to ask for, so the texts keep their previous
        // values.
        if (houseSerialNo == null) {
            return;
        }
        // The fragment ties the request to its lifecycle.
        LLHttpManager.getElecStatistics(fragment, true, houseSerialNo, null, new HttpCallback<HttpData<ElecPeriodBean>>(null) {
            @Override
            public void onSucceed(HttpData<ElecPeriodBean> result) {
                ElecPeriodBean data = result.getData();
                // A reply without today's figures leaves the texts unchanged rather than blanking
                // them.
                if (data == null || data.getToday() == null) {
                    return;
                }
                ElecPeriodBean.ElecBean today = data.getToday();
                // A missing value shows as 0.00; formatting uses the device's default locale, so
                // the decimal mark may be a comma.
                electricityView.setText(String.format("%.2f", today.elec == null ? 0f : today.elec));
                billView.setText(String.format("%.2f", today.bill == null ? 0f : today.bill));
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }
}
