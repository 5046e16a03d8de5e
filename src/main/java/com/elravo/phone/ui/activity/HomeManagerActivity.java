package com.elravo.phone.ui.activity;

import android.view.View;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.HouseBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

/**
 * 家庭管理: the current house's name and location, its rooms and members, its transfer (owner
 * only), the list of the user's houses to switch between, and a new house.
 */
public final class HomeManagerActivity extends AppActivity {

    private SettingBar houseBar;
    private SettingBar transferBar;

    @Override
    public int getLayoutId() {
        return R.layout.home_manager_activity;
    }

    @Override
    public void initView() {
        houseBar = findViewById(R.id.sb_house);
        transferBar = findViewById(R.id.sb_transfer);
        setOnClickListener(R.id.sb_house, R.id.sb_room, R.id.sb_member, R.id.sb_transfer, R.id.sb_houses, R.id.sb_add_house);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        HouseBean house = AppApplication.getInstance().getHouseBean();
        if (house != null) {
            houseBar.setRightText(house.getName());
            // Only the owner (role 0) may hand the house on.
            transferBar.setVisibility(house.getRoleType() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sb_house) {
            startActivity(HouseEditActivity.class);
        } else if (id == R.id.sb_room) {
            openByName("com.elravo.phone.ui.activity.RoomManagementActivity");
        } else if (id == R.id.sb_member) {
            startActivity(MemberManagerActivity.class);
        } else if (id == R.id.sb_transfer) {
            startActivity(HouseTransferActivity.class);
        } else if (id == R.id.sb_houses) {
            openByName("com.elravo.phone.ui.activity.OwningHouseActivity");
        } else if (id == R.id.sb_add_house) {
            FamilyInfoActivity.start(this, 1);
        }
    }

    /** The room and house lists are opened by name: they reach back to the home screen's classes. */
    private void openByName(String activityClass) {
        startActivity(new android.content.Intent().setClassName(this, activityClass));
    }
}
