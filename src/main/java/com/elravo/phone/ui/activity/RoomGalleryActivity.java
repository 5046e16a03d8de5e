/*
 * Lets the user choose a room picture from default galleries grouped by room type, then saves it.
 * initData loads the room from the local store, keeps its current picture URL in picUrl and
 * requests the gallery list. showGalleries builds one fragment page and one indicator tab per room
 * type, giving each page the current picUrl. setPicUrl replaces that held URL. The right title-bar
 * action sends picUrl to the server, and only on success writes it into the room, saves the room
 * locally, posts a refresh event and closes.
 */
package com.elravo.phone.ui.activity;

import com.hjq.http.listener.HttpCallback;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hjq.base.FragmentPagerAdapter;
import com.hjq.toast.ToastUtils;

import app.data.store.RoomDBManager;
import app.ui.fragment.RoomGalleryFragment;

import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.RoomGalleryBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.widget.ViewPagerScrollIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public class RoomGalleryActivity extends AppActivity
{

    @Override
    public int getLayoutId()
    {
        return R.layout.room_gallery_activity;
    }

    private ViewPager viewPager;

    private ViewPagerScrollIndicator indicator;

    private RoomBean room;

    private String picUrl;

    @Override
    public void initView()
    {
        indicator = (ViewPagerScrollIndicator) findViewById(R.id.tab_bar);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Enabled from the start, so saving works before any change is made; it then resends the
        // room's existing picture URL.
        getTitleBar().getRightView().setEnabled(true);
    }

    @Override
    public void initData()
    {
        // The intent must carry a roomSerialNo that exists in the local room store, because the
        // next line reads from the room straight away.
        room = RoomDBManager.getInstance(getContext()).getRoomBySerialNo(getIntent().getStringExtra("roomSerialNo"));
        picUrl = room.getPicUrl();
        LLHttpManager.getDefaultGallery(this, new HttpCallback<HttpData<List<RoomGalleryBean>>>(this)
        {
            @Override
            public void onEnd(Call call)
            {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call)
            {
                // The delayed variant of the wait dialog is used for this request.
                showWaitDialogDelayed("请稍后");
            }

            @Override
            public void onSucceed(HttpData<List<RoomGalleryBean>> result)
            {
                showGalleries(result.getData());
            }

            @Override
            public void onFail(Exception e)
            {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    public void showGalleries(List<RoomGalleryBean> data)
    {
        List<String> titles = new ArrayList<>();
        // Stays 0 unless a room type name matches, so the first page opens by default.
        int curItem = 0;
        FragmentPagerAdapter<RoomGalleryFragment> pagerAdapter = new FragmentPagerAdapter<>(this);
        for (int i = 0; i < data.size(); i++)
        {
            RoomGalleryBean galleryBean = data.get(i);
            titles.add(galleryBean.getRoomTypeName());
            pagerAdapter.addFragment(RoomGalleryFragment.newInstance(galleryBean.getImages(), picUrl));
            // Every match overwrites curItem, so the last matching page wins; for titles Bedroom,
            // Kitchen, Study with roomTypeName Kitchen, curItem becomes 1.
            if (galleryBean.getRoomTypeName().equals(getString("roomTypeName")))
            {
                curItem = i;
            }
        }
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound to the pager before its titles and selection are set, and the
        // adapter must already be attached.
        indicator.setupViewpager(viewPager);
        indicator.setTitleList(titles);
        // The tab and the page are both set to curItem so the indicator and the visible page agree
        // on the first display.
        indicator.selectTab(curItem);
        viewPager.setCurrentItem(curItem);
    }

    public void setPicUrl(String selectPicUrl)
    {
        picUrl = selectPicUrl;
    }

    @Override
    public void onRightClick(View v)
    {
        LLHttpManager.saveRoomPic(this, room.getRoomSerialNo(), picUrl, new HttpCallback<HttpData<Void>>(this)
        {
            @Override
            public void onEnd(Call call)
            {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call)
            {
                showWaitDialogDelayed("请稍后");
            }

            @Override
            public void onSucceed(HttpData<Void> result)
            {
                // The room object and the local store change only after the server accepts the
                // picture, so a failed request leaves both untouched.
                room.setPicUrl(picUrl);
                RoomDBManager.getInstance(getContext()).saveRoom(room);
                // Other screens showing floors and rooms listen for this event to reload.
                EventBus.getDefault().post(new RefreshFloorRoomEvent());
                finish();
            }

            @Override
            public void onFail(Exception e)
            {
                ToastUtils.show(e.getMessage());
            }
        });
    }
}
