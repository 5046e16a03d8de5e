/*
 * Shows the scenes that belong to one room, read from the local scene database, in a two-column
 * grid, or an empty view whose button opens the add-condition screen. A tap opens a shared
 * ScenePopup for the scene. A long press scrolls to the item and then asks the hosting
 * RoomDeviceActivity to show a menu at the item's screen position. The settings button hands the
 * scene serial to SceneNavigator. The list reloads on each RefreshSceneEvent, and on resume when
 * the adapter holds no scenes.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.data.store.SceneDBManager;
import app.popup.ScenePopup;
import app.ui.adapter.SceneSelectAdapter;
import app.utils.SceneNavigator;

import com.hjq.base.BaseRecyclerAdapter;

import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshSceneEvent;
import com.elravo.phone.ui.activity.AddConditionActivity;
import com.elravo.phone.ui.activity.PanelBingingActivity;
import com.elravo.phone.ui.activity.RoomDeviceActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomSceneListFragment extends BaseFragment<AppActivity> {

    private RecyclerView sceneRecyclerView;
    private SceneSelectAdapter sceneAdapter;
    //无场景
    private LinearLayout emptyView;
    private TextView emptyButton;
    private PanelBingingActivity panelActivity;
    /**
     * Created on the first tap and reused for every later tap.
     */
    private ScenePopup scenePopup;
    /**
     * Created lazily on the first long press, on the main thread, and reused for later delayed
     * menu posts.
     */
    private Handler handler ;
    private ViewGroup container;
    private String roomSerialNo;

    /**
     * The room serial is kept in a field and in the arguments, so it is restored after recreation
     * before loadData queries scenes by room.
     */
    public static RoomSceneListFragment newInstance(String roomSerialNo) {
        RoomSceneListFragment fragment = new RoomSceneListFragment();
        Bundle args = new Bundle();
        args.putString("roomSerialNo", roomSerialNo);
        fragment.setArguments(args);
        fragment.roomSerialNo = roomSerialNo;
        return fragment;
    }

    public void scrollToPosition(int position) {
        if (sceneRecyclerView != null) {
            sceneRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_scene_list;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroyView, so the refresh handler only reaches a
        // live view.
        EventBus.getDefault().register(this);
        sceneRecyclerView = findViewById(R.id.scene_list);
        emptyView = findViewById(R.id.ll_Noequipment);
        emptyButton = findViewById(R.id.btn);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        sceneRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is built here, so initData and onResume, which both read it, rely on
        // initView having run first.
        sceneAdapter = new SceneSelectAdapter(getContext())
                .setSelectAct(false)
                .setShowFloorRoom(true)
                .setSingleSelect(true);
        sceneAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                SceneBean sceneBean = sceneAdapter.getData().get(position);
                if( scenePopup == null){
                    scenePopup =new ScenePopup(getContext());
                }
                scenePopup.show(itemView,sceneBean.getSceneSerialNo());
            }
        });
        sceneAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position) {
                // 确保场景视图可见
                scrollToPosition(position);
                if (handler == null){
                    handler = new Handler();
                }

                // 延迟后显示菜单
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);

                        // The host is cast to RoomDeviceActivity, so this menu path works only
                        // inside that activity; the adapter's full scene list is passed along with
                        // the chosen scene.
                        SceneBean sceneBean = sceneAdapter.getData().get(position);

                        ((RoomDeviceActivity)getAttachActivity()).showSceneMenu(location[0], location[1],
                                view.getWidth(), view.getHeight(), sceneBean, sceneAdapter.getData(), false);
                    }
                }, 50);

                // Returning true marks the long press as handled.
                return true;
            }
        });

        sceneAdapter.setOnChildClickListener(R.id.setting, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                SceneNavigator.fetchSceneDetail(RoomSceneListFragment.this, RoomSceneListFragment.this.getAttachActivity(),
                        sceneAdapter.getData().get(position).getSceneSerialNo());
            }
        });

        sceneRecyclerView.setAdapter(sceneAdapter);
    }

    @Override
    public void initData() {
        // Scenes are filtered by roomSerialNo. A null or empty result shows the empty view and
        // leaves the adapter's scenes as they were.
        List<SceneBean> sceneBeanList = SceneDBManager.getInstance(getContext()).getAllSceneWithRoomSerialNo(roomSerialNo);
        if(sceneBeanList != null && sceneBeanList.size() != 0){
            showContent();
            sceneAdapter.setScenes(sceneBeanList);
        }else {
            showEmptyView();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Restores the serial from the arguments, which also covers a fragment recreated by
            // the system without newInstance.
            roomSerialNo = getArguments().getString("roomSerialNo");
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread, so initData can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSceneEvent(RefreshSceneEvent event){
       initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the adapter holds no scenes, for example after a first load that found
        // none; otherwise the list waits for a RefreshSceneEvent.
        if((sceneAdapter.getScenes() == null || sceneAdapter.getScenes().size() == 0)){
            initData();
        }
    }


    /**
     * Static entry point used by the empty-view button.
     */
    public static void openAddCondition(RoomSceneListFragment sceneListFragmentNew){
        sceneListFragmentNew.startAddConditionActivity();
    }
    private void startAddConditionActivity() {
        Intent intent = new Intent(getContext(), AddConditionActivity.class);
        // Opens the add-condition screen with TYPE_TRIGGER.
        intent.putExtra("type", AddConditionActivity.TYPE_TRIGGER);
        startActivity(intent);
    }
    private void showEmptyView() {
        sceneRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddCondition(RoomSceneListFragment.this);
            }
        });
    }

    private void showContent() {
        sceneRecyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }


    /**
     * These static accessors expose the adapter, popup and handler; each setter returns the value
     * it stored.
     */
    public static SceneSelectAdapter getSceneAdapter(RoomSceneListFragment roomSceneListFragment) {
        return roomSceneListFragment.sceneAdapter;
    }

    public static ScenePopup getScenePopup(RoomSceneListFragment roomSceneListFragment) {
        return roomSceneListFragment.scenePopup;
    }

    public static ScenePopup setScenePopup(RoomSceneListFragment roomSceneListFragment, ScenePopup scenePopup) {
        roomSceneListFragment.scenePopup = scenePopup;
        return scenePopup;
    }

    public static Handler getHandler(RoomSceneListFragment roomSceneListFragment) {
        return roomSceneListFragment.handler;
    }

    public static Handler setHandler(RoomSceneListFragment roomSceneListFragment, Handler handler) {
        roomSceneListFragment.handler = handler;
        return handler;
    }
}
