/*
 * Lets the user choose a new icon type for a room and save it. RoomIconFragment shows the icons;
 * its choices reach this activity as RoomIconSelectEvent posts, which replace roomType. The
 * right-hand save button sends editRoom with the room's name, floor and serial from the Intent
 * extras and the chosen type. On success it updates RoomDBManager, posts RefreshFloorRoomEvent,
 * and returns the type in a RESULT_OK intent before closing.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import app.data.store.RoomDBManager;

import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.event.RoomIconSelectEvent;
import com.elravo.phone.ui.fragment.RoomIconFragment;

import com.hjq.http.listener.HttpCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class RoomTypeActivity extends AppActivity {


    public RoomIconFragment iconFragment;

    private FrameLayout fragmentContainer;

    /**
     * Starts as the "roomType" extra and is replaced by each icon-selection event.
     */
    private String roomType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_type;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The subscription is registered here and released in onDestroy; until then icon events
        // keep reaching this instance.
        EventBus.getDefault().register(this);
        roomType = getIntent().getStringExtra("roomType");
        fragmentContainer = findViewById(R.id.room_type_fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // A fragment restored into the container is reused; a new one is added only when it is
        // empty, created with the incoming type so the current icon can be shown as selected.
        iconFragment = (RoomIconFragment) fm.findFragmentById(R.id.room_type_fragment_container);
        if (iconFragment == null) {
            iconFragment = RoomIconFragment.newInstance(false, true,roomType);
            fragmentTransaction.add(R.id.room_type_fragment_container, iconFragment);
        }
        fragmentTransaction.commit();
        // The title bar's right button becomes "save", which triggers onRightClick.
        getTitleBar().setRightTitle(R.string.save);
    }

    @Override
    public void onRightClick(View view) {
        // Name, floor and serial are read from the extras on each save, so only the type changes
        // on the server.
        String roomSerialNo = getIntent().getStringExtra("roomSerialNo");
        String floorSerialNo = getIntent().getStringExtra("floorSerialNo");
        String roomName = getIntent().getStringExtra("roomName");
        LLHttpManager.editRoom((LifecycleOwner) RoomTypeActivity.this.getContext(), roomSerialNo, floorSerialNo, roomName, roomType,
                new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        RoomDBManager.getInstance(getContext()).updateRoom(roomSerialNo, roomName, floorSerialNo, roomType);
                        EventBus.getDefault().post(new RefreshFloorRoomEvent());
                        Intent intent = new Intent();
                        // The caller reads this "roomType" extra in its onActivityResult to
                        // refresh its label.
                        intent.putExtra("roomType", roomType);
                        EventBus.getDefault().post(new RefreshFloorRoomEvent());
                        setResult(RESULT_OK, intent);
                        finish();
                        toast(R.string.reset_success);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast("修改失败");
                    }
                });
    }


    /**
     * Delivered on the main thread, so roomType is written on the same thread that reads it in
     * onRightClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomIconSelectEvent(RoomIconSelectEvent event) {
        roomType = event.iconType;
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base teardown so no further icon events reach this finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
