/*
 * Shows one page of the home screen as a two-column staggered grid whose content depends on type.
 * Type 0 uses the devices, scenes and source homepages of roomSerialNo. Type 1 uses active
 * favourites plus unlinked active devices, and type 2 uses unlinked active devices only. initData
 * reads the database on an IO thread and gives DeviceListAdapter a list on the main thread: an
 * environments row, a scenes row, then the devices or one empty placeholder. EventBus events,
 * registered in initView and unregistered in onDestroyView, reload the whole list, rebind single
 * devices or device sets, or refresh the scenes row alone. Long-pressing an item asks HomeActivity
 * to show a menu at the item's screen position, and any scroll hides it.
 */
package com.elravo.phone.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import app.data.store.DeviceDBManager;
import app.data.store.SceneDBManager;
import app.data.store.SourceHomepageDBManager;
import app.base.BaseFragment;
import app.ui.adapter.DeviceListAdapter;
import app.ui.fragment.HomeFragment;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SourceHomepageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.phone.event.DeviceListChangeEvent;
import com.elravo.phone.event.DeviceLocalChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.event.RefreshSceneEvent;
import com.elravo.phone.ui.activity.HomeActivity;
import com.elravo.phone.widget.HomeTopSceneView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页--房间---Fragment
 */
public final class HomeSubFragment extends BaseFragment<AppActivity> {

    private int type;
    private String roomSerialNo;
    private RecyclerView recyclerView;
    private DeviceListAdapter adapter;
    private Handler handler;
    private boolean firstLoad = true;

    /**
     * Returns null for any type other than 0, 1 or 2.
     */
    private List<DeviceBean> loadDevices(int isEnviroment) {
        List<DeviceBean> list = null;
        switch (type) {
            case 0:
                list = DeviceDBManager.getInstance(getContext()).getActiveDevicesInRoom(roomSerialNo);
                break;
            case 1:
                list = DeviceDBManager.getInstance(getContext()).getActiveFavourites();
                // For type 1, unlinked devices whose serial matches a favourite are removed before
                // the rest are appended, so a device that is both appears once. For example,
                // favourites A, B and unlinked B, C give A, B, C.
                List<DeviceBean> unlinked = DeviceDBManager.getInstance(getContext()).getUnlinkedActiveDevices();
                for (DeviceBean favourite : list) {
                    for (DeviceBean unlinkedDevice : unlinked) {
                        if (favourite.getDeviceSerialNo().equals(unlinkedDevice.getDeviceSerialNo())) {
                            // The removal inside the inner for-each is followed at once by break,
                            // so the iterator never advances after the change and no
                            // ConcurrentModificationException is thrown. Only the first matching
                            // entry is removed.
                            unlinked.remove(unlinkedDevice);
                            break;
                        }
                    }
                }
                list.addAll(unlinked);
                break;
            case 2:
                list = DeviceDBManager.getInstance(getContext()).getUnlinkedActiveDevices();
                break;
        }

        return list;
    }

    private List<DeviceBean> collectSourceDevices() {
        List<SourceHomepageBean> sourceHomepageBeans = new ArrayList();
        List<DeviceBean> sourceDevices = new ArrayList<>();
        // Only type 0 reads source homepages; every other type returns an empty list, which leaves
        // the environments row empty.
        if (type == 0) {
            sourceHomepageBeans = SourceHomepageDBManager.getInstance(getContext()).getHomepagesByRoom(roomSerialNo);
        }
        for (int i = 0; i < sourceHomepageBeans.size(); i++) {
            List<DeviceBean> devices = sourceHomepageBeans.get(i).getDevices();
            if (devices.size() == 0) {
                continue;
            } else {
                // Only the first device of each homepage is used, and homepages without devices
                // are skipped. For example, homepages holding [d1, d2], [] and [d3] give [d1, d3].
                sourceDevices.add(devices.get(0));
            }
        }
        return sourceDevices;
    }

    /**
     * Sets the fields directly and also stores them in the arguments bundle under "roomSerialNo"
     * and "type". Fragment arguments are kept when the system recreates the fragment, and initView
     * reads them back by the same keys.
     */
    public static HomeSubFragment newInstance(String roomSerialNo, int type) {
        HomeSubFragment fragment = new HomeSubFragment();
        fragment.setType(type);
        fragment.setRoomSerialNo(roomSerialNo);

        Bundle bundle = new Bundle();
        bundle.putString("roomSerialNo", roomSerialNo);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_sub_fragment;
    }

    /**
     * 更新单个设备数据
     */
    private void updateDeviceItem(String roomSerialNo, String deviceSerialNo, boolean isFavourite) {
        if (TextUtils.isEmpty(deviceSerialNo)) {
            return;
        }
        DeviceBean bean = null;
        boolean hasDevice = true;
        // For each type, the device is looked up only when the event concerns this page. Otherwise
        // bean stays null and hasDevice stays true, so nothing changes.
        switch (type) {
            case 0://房间
                if (this.roomSerialNo.equals(roomSerialNo)) {
                    bean = DeviceDBManager.getInstance(getContext()).getActiveDeviceInRoom(this.roomSerialNo, deviceSerialNo);
                    // A device that is no longer active in this room comes back as null. In that
                    // case HomeActivity is told to hide any open device view.
                    if (bean == null) {
                        hasDevice = false;
                    }
                }
                break;
            case 1://收藏
                // On the type 1 page, a favourite change is looked up among active favourites. A
                // non-favourite change is looked up among unlinked devices only when roomSerialNo
                // equals the same fixed serial that type 2 checks.
                if (isFavourite) {
                    bean = DeviceDBManager.getInstance(getContext()).getFavouriteActiveDevice(deviceSerialNo);
                    if (bean == null) {
                        hasDevice = false;
                    }
                } else if ("00000000-0000-0000-0000-000000000000".equals(roomSerialNo)) {
                    // the common area's devices are listed here too, as on its own page (type 2)
                    bean = DeviceDBManager.getInstance(getContext()).getUnlinkedActiveDevice(deviceSerialNo);
                    if (bean == null) {
                        hasDevice = false;
                    }
                }
                break;
            case 2://未定义房间
                if ("00000000-0000-0000-0000-000000000000".equals(roomSerialNo)) {
                    bean = DeviceDBManager.getInstance(getContext()).getUnlinkedActiveDevice(deviceSerialNo);
                    if (bean == null) {
                        hasDevice = false;
                    }
                }
                break;

        }
        if (!hasDevice) {
            ((HomeActivity) getAttachActivity()).hideDeviceViewIfShown();
        }
        if (bean != null) {
            adapter.updateDevice(bean);
        }
    }


    private void updateDeviceList(List<String> serialList) {
        // Null or empty input returns at once, without touching the adapter or HomeActivity.
        if (serialList == null || serialList.size() <= 0) {
            return;
        }
        List<DeviceBean> beans = DeviceDBManager.getInstance(getContext()).getActiveDevicesBySerials(serialList);
        // If none of the serials matches an active device, the device view is hidden and the list
        // is left as it is. Otherwise every device found is rebound through the adapter.
        if (beans == null || beans.size() == 0) {
            ((HomeActivity) getAttachActivity()).hideDeviceViewIfShown();
            return;
        }

        adapter.updateDevices(beans);
    }


    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    public int getType() {
        return type;
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 重新设置 首页顶部“环境”（场景/事件）列表view 的topMargin
     */
    public void applyTopMargin(int topMargin) {
        // The margin is adjusted only on pages whose type is neither 1 nor 2, and only while the
        // parent HomeFragment reports a floor list.
        if (type != 1 && type != 2) {
            HomeFragment fragment = (HomeFragment) getParentFragment();
            if (!fragment.hasFloorList()) {
                return;
            }
            // Only the first attached child is checked, so the margin changes only while the
            // HomeTopSceneView is laid out at the top of the list. If it has been scrolled away,
            // nothing happens.
            int childCount = recyclerView.getChildCount();
            if (childCount <= 0) {
                return;
            }
            View firstChild = recyclerView.getChildAt(0);
            if (null == firstChild) {
                return;
            }
            if (firstChild instanceof HomeTopSceneView) {
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        (StaggeredGridLayoutManager.LayoutParams) firstChild.getLayoutParams();
                // Returns early when the margin already has the requested value.
                if (null == layoutParams || layoutParams.topMargin == topMargin) {
                    return;
                }
                // The params object is changed in place; this method makes no layout request.
                layoutParams.topMargin = topMargin;
            }
        }
    }


    @Override
    public void initData() {
        // Runs on Schedulers.io() because loadDevices, collectSourceDevices and SceneDBManager all
        // read the database. The result is delivered on the main thread, where adapter.setList is
        // called.
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                List<DeviceBean> deviceBeans = loadDevices(0);
                DeviceBean bean = new DeviceBean();
                List<SceneBean> scenes = null;
                // Chooses the scene source by type: room scenes for type 0, uncreateScenes for
                // type 1 and linkageScenes for type 2. Any other type leaves scenes null.
                switch (type) {
                    case 0:
                        scenes = SceneDBManager.getInstance(getContext()).getAllSceneWithRoomSerialNo(roomSerialNo);
                        break;
                    case 1:
                        scenes = SceneDBManager.getInstance(getContext()).uncreateScenes();
                        break;
                    case 2:
                        scenes = SceneDBManager.getInstance(getContext()).linkageScenes();
                        break;
                }
                bean.setHomeScenes(scenes);

                //组装一个环境类别
                DeviceBean deviceBeanEnv = new DeviceBean();
                deviceBeanEnv.setHomeEnviroments(collectSourceDevices());
                //组装一个场景类别
                //组装一个设备列表
                List<DeviceBean> list = new ArrayList<>();
                // Adapter layout relies on this order: position 0 environments, 1 scenes, then
                // devices; onRefreshSceneEvent refreshes position 1.
                list.add(deviceBeanEnv);

                list.add(bean);
                if (deviceBeans != null && deviceBeans.size() > 0) {
                    list.addAll(deviceBeans);
                } else {
                    // When there are no devices, a single empty DeviceBean is added. The list
                    // therefore always has at least three items, so the scenes row at position 1
                    // always exists.
                    list.add(new DeviceBean());
                }
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DeviceBean>>() {
            @Override
            public void accept(List<DeviceBean> data) throws Exception {
                adapter.setList(data);
            }
        }, new Consumer<Throwable>() {
            // Errors are consumed here, so a failed load leaves the adapter's previous list on
            // screen. Because an error handler is supplied, RxJava does not raise its
            // missing-handler exception.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so a recreated view can register again without
        // EventBus rejecting a second registration of the same subscriber.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void initView() {
        // Reads back the values that newInstance stored, which matters when the system recreates
        // the fragment and the setters are never called.
        type = getInt("type");
        roomSerialNo = getString("roomSerialNo");
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.recycler_view);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(null);//取消默认的item动画;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeviceListAdapter(null, type, roomSerialNo);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);


        // 滚动时通过反射调用 checkForGaps 重新排布瀑布流的空隙
        Method gaps = null;
        try {
            // If the method is missing, gaps stays null and the gap check is skipped.
            gaps = StaggeredGridLayoutManager.class.getDeclaredMethod("checkForGaps");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (gaps != null) {
            gaps.setAccessible(true);
        }
        Method finalGaps = gaps;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (finalGaps != null) {
                        // Called on every scroll callback, even when dy is 0. Reflection failures
                        // are printed and ignored so that scrolling continues.
                        finalGaps.invoke(layoutManager);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The pressed item is first scrolled into view, and its screen position is
                // measured 50 ms later. This anchors the menu where the item ends up, not where it
                // was pressed.
                scrollToPosition(position);
                if (handler == null) {
                    // The handler is created lazily on first use, inside the click callback on the
                    // main thread.
                    handler = new Handler();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int[] vLoc = new int[2];
                        view.getLocationOnScreen(vLoc);
                        // The bean is looked up by position when the delay runs. getType() == 1
                        // tells HomeActivity whether the press came from the type 1 page.
                        DeviceBean bean = HomeSubFragment.this.adapter.getData().get(position);
                        ((HomeActivity) getAttachActivity()).showDeviceLongClickMenu(vLoc[0], vLoc[1], view.getWidth(), view.getHeight(), bean, getType() == 1);
                    }
                }, 50L);
                return true;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ((HomeActivity) getAttachActivity()).hideLongClickMenu();
            }
        });
    }

    /**
     * 设备修改事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceItemChangeEvent event) {
        updateDeviceItem(event.roomSerialNo, event.deviceSerialNo, event.isFavourite);
    }


    /**
     * 设备列表变更事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListChangeEvent(DeviceListChangeEvent event) {
        updateDeviceList(event.deviceSerialNos);
    }

    /**
     * 设备修改事件（本地修改）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceLocalChangeEvent(DeviceLocalChangeEvent event) {
        // Handled the same way as onDeviceChangeEvent: one device is rebound through
        // updateDeviceItem.
        updateDeviceItem(event.roomSerialNo, event.deviceSerialNo, event.isFavourite);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The margin is recomputed each time the page becomes visible, because the parent's offset
        // may have changed while the page was hidden.
        if (!isHidden()) {
            int topMargin = ((HomeFragment) this.getParentFragment()).getFragmentTopOffset();
            applyTopMargin(topMargin);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceListEvent(RefreshDeviceListEvent event) {
        // Rebuilds the whole list, including the environments and scenes rows, rather than only
        // the items that changed.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSceneEvent(RefreshSceneEvent event) {
        Map<Integer, String> payLoad = new HashMap<>();
        // Payload key ITEM_TYPE_HEADER tells the adapter to rebind only the scenes part of item 1
        // rather than the full row.
        payLoad.put(DeviceListAdapter.ITEM_TYPE_HEADER, null);
        adapter.notifyItemChanged(1, payLoad);
    }
}
