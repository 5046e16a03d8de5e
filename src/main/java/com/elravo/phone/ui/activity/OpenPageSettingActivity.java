/*
 * Lets the user pick one of the pages 1 to 4 as the opening page. The choice is stored under
 * "openpagedata" in shared preferences when the right title button is pressed. initView creates
 * the adapter that initData fills, so initView must run first.
 */
package com.elravo.phone.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.FloorSelectAdapter;

import app.utils.SpUtils;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏页面设置
 */
public class OpenPageSettingActivity extends AppActivity {

    private RecyclerView recyclerView;
    private FloorSelectAdapter adapter;
    private Integer selectedPage;


    @Override
    public int getLayoutId() {
        return R.layout.activity_home_page_setting;
    }

    @Override
    public void initData() {
        List<Integer> floors = new ArrayList<>();
        floors.add(1);
        floors.add(2);
        floors.add(3);
        floors.add(4);
        adapter.setData(floors);

        // The value defaults to page 1 when nothing has been stored yet.
        Integer page = SpUtils.getDefaultInstance().getInt("openpagedata", 1);
        adapter.restoreSelection(page);
        // Save without a new pick keeps the stored page
        selectedPage = page;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FloorSelectAdapter(getContext()) {
            @Override
            public void onFloorSelected(Integer index) {
                // Whatever value the adapter reports becomes the value saved on the right click.
                selectedPage = index;
            }
        };

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRightClick(View view) {
        SpUtils.getDefaultInstance().putInt("openpagedata", selectedPage);
        finish();
    }
}
