/*
 * Lets the user pick option 0 or 1 for the current house and stores the choice in shared
 * preferences. The value lives under "firstShow" as a JSON map from house serial number to the
 * choice as a string. initView builds the list, initData fills it and preselects the stored value,
 * the adapter callback tracks the pick, and onRightClick saves it and closes.
 */
package com.elravo.phone.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ShowSettingAdapter;
import app.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomShowSettingActivity extends AppActivity {

    private Integer selection;
    private ShowSettingAdapter adapter;
    private Map<String, String> homeCenter;
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_page_setting;
    }

    @Override
    public void initData() {

        List<Integer> selects = new ArrayList<>();
        selects.add(0);
        selects.add(1);
        adapter.setData(selects);
        String homeCenterStr = SpUtils.getDefaultInstance().getString("firstShow");
        // An empty preference string gives an empty map, meaning no house has a stored choice yet.
        if (homeCenterStr.equals("")) {
            homeCenter = new HashMap<>();
        } else {
            homeCenter = JSON.parseObject(homeCenterStr, new TypeReference<HashMap<String, String>>() {
            });
        }
        // Only an explicit "0" for this house selects option 0; a missing entry or any other
        // value, such as "1", falls back to 1.
        if (homeCenter.containsKey(AppApplication.getInstance().getHouseSerialNo()) && homeCenter.get(AppApplication.getInstance().getHouseSerialNo()).equals("0")) {
            selection = 0;
            adapter.setSelected(selection);
        } else {
            selection = 1;
            adapter.setSelected(selection);
        }

    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ShowSettingAdapter(getContext()) {

            @Override
            public void onSelected(Integer data) {
                selection = data;
            }
        };

        recyclerView.setAdapter(adapter);
    };

    @Override
    public void onRightClick(View view) {
        // Only this house's entry is replaced and other houses are kept, e.g. {"A":"0"} plus
        // selection 1 for house B becomes {"A":"0","B":"1"}.
        homeCenter.put(AppApplication.getInstance().getHouseSerialNo(),selection+"");
        SpUtils.getDefaultInstance().putString("firstShow", JSON.toJSONString(homeCenter));
        finish();
    }
}
