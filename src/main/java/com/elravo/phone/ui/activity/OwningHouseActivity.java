/*
 * Lists the houses stored in the local database with a checkbox on each row. The right title
 * button opens BindingDevicesActivity for the checked house and clears the activities above it.
 * loadHouses resolves the application's current house against the database, falling back to the
 * first house, and filterHouses then decides whether the adapter gets the list. Row clicks only
 * record selectedIndex and redraw, and each checkbox follows that index. loadHouses uses the
 * adapter created in initView, so initView must run before initData.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.data.store.HouseDBManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.HouseBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.List;

public class OwningHouseActivity extends AppActivity {
    private RecyclerView recyclerView;
    /**
     * A value of -1 means no row is checked. Otherwise it is an adapter position, which
     * onRightClick also uses as an index into houses.
     */
    private int selectedIndex = -1;
    private HouseAdapter adapter;
    private List<HouseBean> houses;
    private HouseBean selectedHouse;

    @Override
    public int getLayoutId() {
        return R.layout.activity_owning_house;
    }

    @Override
    public void initData() {
        loadHouses();
    }

    private void loadHouses() {
        houses = HouseDBManager.getInstance(this).getAllHouses();
        // With no stored houses the adapter is never filled, so the list stays empty.
        if (houses == null || houses.size() == 0) {
            return;
        }

        selectedHouse = AppApplication.getInstance().getHouseBean();
        if (selectedHouse != null) {
            // The application's house is looked up again by serial number, so the database's copy
            // replaces it.
            selectedHouse = HouseDBManager.getInstance(this).findHouseBySerialNo(selectedHouse.getHouseSerialNo());

            // fall back to the first house when the stored one is not found
            if (selectedHouse == null) {
                selectedHouse = houses.get(0);
            }
        } else {
            selectedHouse = houses.get(0);
        }

        // filterHouses returns either this same list or null.
        List<HouseBean> filterdHouses = filterHouses(houses);
        adapter.setList(filterdHouses);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_house);
        adapter = new HouseAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                selectedIndex = position;
                // A full redraw is needed so the previously checked row loses its check.
                OwningHouseActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    public class HouseAdapter extends BaseQuickAdapter<HouseBean, BaseViewHolder> {
        public HouseAdapter() {
            super(R.layout.house_item2);
        }


        @Override
        public void convert(BaseViewHolder holder, HouseBean houseBean) {
            holder.setText(R.id.home_name, houseBean.getName());
            holder.setText(R.id.home_location, houseBean.getAddress());
            holder.setText(R.id.roleType, getRoleName(houseBean.getRoleType()));
            final CheckBox cb = holder.getView(R.id.checkbox_house);
            // A row is checked only when its current adapter position equals the recorded index.
            cb.setChecked(selectedIndex == holder.getAdapterPosition());
        }
    }

    /**
     * Role 1 maps to R.string.guanliyuan. Role 0 and any other value map to R.string.huzhu.
     */
    private String getRoleName(int role) {
        String roleName = getString(R.string.huzhu);
        if (role == 0) {
            roleName = getString(R.string.huzhu);
        } else if (role == 1) {
            roleName = getString(R.string.guanliyuan);
        }
        return roleName;
    }

    @Override
    public void onRightClick(View view) {
        // nothing selected yet
        if (selectedIndex < 0) {
            // The button does nothing until a row has been clicked.
            return;
        }

        Intent intent = new Intent(this, BindingDevicesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//intent中添加要要清除的状态
        // The adapter position indexes houses directly, which holds because filterHouses hands the
        // adapter the same list object.
        intent.putExtra("houseSerialNo",houses.get(selectedIndex).getHouseSerialNo());
        intent.putExtra("house_name",houses.get(selectedIndex).getName());
        startActivity(intent);
    }


    /**
     * Returns null for null or empty input, or when the selected house's serial number is absent
     * from the list. Returns the given list unchanged when no serial number is selected or a match
     * is found.
     */
    public List<HouseBean> filterHouses(List<HouseBean> allHouses) {
        // Handle cases where allHouses is null or empty.
        if (allHouses == null || allHouses.isEmpty()) {
            return null;
        }


        if (selectedHouse == null || TextUtils.isEmpty(selectedHouse.getHouseSerialNo())) {
            // If no specific house is selected, return all houses
            return allHouses;
        }

        for (HouseBean house : allHouses) {
            if (selectedHouse.getHouseSerialNo().equals(house.getHouseSerialNo())) {
                // The selected HouseBean is present in the list. Return the original list.
                return allHouses;
            }
        }

        // If the loop completes, it means the selectedHouse was not found in allHouses.
        return null;
    }

}
