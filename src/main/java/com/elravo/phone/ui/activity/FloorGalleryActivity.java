/*
 * Lets the user pick a picture for a floor or for the whole house from a server gallery and save
 * it. initData loads the floor named by the floorSerialNo extra from the local store, preselects
 * its current picture and fetches the default gallery. On success, showGalleryImages puts the
 * images in a single-tab pager, and setSelectedPicUrl replaces the chosen URL. onRightClick sends
 * selectedPicUrl to the server, then updates the local floor, broadcasts a refresh event and
 * closes both this screen and RoomSettingActivity.
 */
package com.elravo.phone.ui.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomGalleryBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.widget.ViewPagerScrollIndicator;
import app.data.store.FloorDBManager;
import com.elravo.phone.manager.ActivityStack;
import app.ui.fragment.RoomGalleryFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * 楼层和全屋图库
 */
public class FloorGalleryActivity extends AppActivity {
    private ViewPagerScrollIndicator tabIndicator;

    private ViewPager viewPager;
    /**
     * A value of 1 saves the picture for the floor, and any other value saves it for the whole
     * house.
     */
    private int type;
    /**
     * The URL to save, which starts as the floor's current picture and changes through
     * setSelectedPicUrl.
     */
    private String selectedPicUrl;
    private FloorBean floor;

    @Override
    public int getLayoutId() {
        return R.layout.room_gallery_activity;
    }

    @Override
    public void initData() {
        String serialNo = getIntent().getStringExtra("floorSerialNo");
        floor = FloorDBManager.getInstance(getContext()).getFloorBySerialNo(serialNo);
        // Expects the store to have a floor for the given serial number, and its current picture
        // is also passed to the gallery page as the initial selection.
        selectedPicUrl = floor.getPicUrl();
        LLHttpManager.getFloorDefaultGallery(this, new HttpCallback<HttpData<List<RoomGalleryBean>>>(this) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                // The wait dialog appears after a delay and is hidden again in onEnd.
                showWaitDialogDelayed("请稍后");
            }

            @Override
            public void onSucceed(HttpData<List<RoomGalleryBean>> result) {
                List<RoomGalleryBean> data = result.getData();
                // Only the first gallery group is shown, so the response is expected to hold at
                // least one entry.
                List<String> images = data.get(0).getImages();
                showGalleryImages(images);
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }


    @Override
    public void initView() {
        type = getInt("type");
        tabIndicator = findViewById(R.id.tab_bar);
        viewPager = findViewById(R.id.view_pager);
        getTitleBar().getRightView().setEnabled(true);
    }

    public void showGalleryImages(List<String> images) {
        List<String> titleList = new ArrayList<>();
        FragmentPagerAdapter<RoomGalleryFragment> adapter;
        // A new adapter is built on each call, replacing any previous one on the pager.
        adapter = new FragmentPagerAdapter<>(this);
        // There is one tab titled for floors, and its index 0 is selected below on both the
        // indicator and the pager.
        titleList.add("楼层");
        adapter.addFragment(RoomGalleryFragment.newInstance(images, selectedPicUrl));
        viewPager.setAdapter(adapter);
        tabIndicator.setupViewpager(viewPager);
        tabIndicator.setTitleList(titleList);
        tabIndicator.selectTab(0);
        viewPager.setCurrentItem(0);
    }


    public void setSelectedPicUrl(String selectPicUrl) {
        this.selectedPicUrl = selectPicUrl;
    }


    @Override
    public void onRightClick(View view) {
        // Both branches send selectedPicUrl and, on success, write it into the local floor record,
        // post RefreshFloorRoomEvent and finish this screen and any open RoomSettingActivity. They
        // differ only in the request and the serial number sent.
        if (type == 1) {
            //保存楼层图片
            LLHttpManager.saveFloorPic(this, floor.getFloorSerialNo(), selectedPicUrl, new HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onEnd(Call call) {
                    hideWaitDialog();
                }

                @Override
                public void onStart(Call call) {
                    showWaitDialogDelayed("请稍后");
                }

                @Override
                public void onSucceed(HttpData<Void> data) {
                    floor.setPicUrl(selectedPicUrl);
                    FloorDBManager.getInstance(getContext()).saveFloor(floor);
                    EventBus.getDefault().post(new RefreshFloorRoomEvent());
                    finish();
                    ActivityStack.getInstance().finishActivity(RoomSettingActivity.class);
                }

                @Override
                public void onFail(Exception e) {
                    ToastUtils.show(e.getMessage());
                }
            });
        } else {
            //保存全屋图片
            LLHttpManager.saveHousePic(this, AppApplication.getInstance().getHouseSerialNo(), selectedPicUrl, new HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onEnd(Call call) {
                    hideWaitDialog();
                }

                @Override
                public void onStart(Call call) {
                    showWaitDialogDelayed("请稍后");
                }

                @Override
                public void onSucceed(HttpData<Void> data) {
                    floor.setPicUrl(selectedPicUrl);
                    FloorDBManager.getInstance(getContext()).saveFloor(floor);
                    EventBus.getDefault().post(new RefreshFloorRoomEvent());
                    finish();
                    ActivityStack.getInstance().finishActivity(RoomSettingActivity.class);
                }

                @Override
                public void onFail(Exception e) {
                    ToastUtils.show(e.getMessage());
                }
            });

        }
    }
}
