/*
 * Shows the active devices of one room in a two-column staggered grid and keeps the list in step
 * with device change events. initData loads devices on an IO thread, adds placeholder entries at
 * the front, and hands the list to DeviceListAdapter on the main thread. Single- and multi-device
 * events refresh matching items through the adapter, or ask the host RoomDeviceActivity to close
 * its device view when nothing matches. Long pressing an item scrolls to it and then asks the
 * activity for a menu placed at the item's screen bounds; any scroll hides that menu again.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.BaseFragment;
import app.data.store.DeviceDBManager;
import app.ui.adapter.DeviceListAdapter;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.phone.event.DeviceListChangeEvent;
import com.elravo.phone.event.DeviceLocalChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.ui.activity.RoomDeviceActivity;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class RoomDeviceFragment extends BaseFragment<AppActivity> {

    private RecyclerView recyclerView;
    private DeviceListAdapter deviceAdapter;

    private String roomSerialNo;
    private Handler handler;

    /**
     * The room serial number travels in the arguments bundle and is read back in initView.
     */
    public static RoomDeviceFragment newInstance(String roomSerialNo) {
        RoomDeviceFragment fragment = new RoomDeviceFragment();
        Bundle args = new Bundle();
        args.putString("roomSerialNo", roomSerialNo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The result depends only on roomSerialNo; showType does not change the query.
     */
    private List<DeviceBean> loadDevices(int showType) {
        DeviceDBManager dbManager = DeviceDBManager.getInstance(getContext());
        return dbManager.getActiveDevicesInRoom(roomSerialNo);

    }

    /**
     * Looks up the device within this fragment's own room; srcRoomSerialNo and uploadList are not
     * used here.
     */
    private void updateDevice(String srcRoomSerialNo, String deviceSN, boolean uploadList) {
        if (!TextUtils.isEmpty(deviceSN)) {
            DeviceBean targetBean = DeviceDBManager.getInstance(getContext()).getActiveDeviceInRoom(roomSerialNo, deviceSN);
            if (targetBean != null) {
                deviceAdapter.updateDevice(targetBean);
            } else {
                // When the device is no longer active in this room, the host activity closes its
                // device view; this cast requires a RoomDeviceActivity host.
                RoomDeviceActivity activity = (RoomDeviceActivity) getAttachActivity();
                activity.dismissDeviceView();
            }
        }
    }

    /**
     * A null or empty list does nothing; if none of the serials resolves to an active device, the
     * device view is closed.
     */
    private void updateDevices(List<String> deviceSerialNos) {
        if (deviceSerialNos != null && deviceSerialNos.size() > 0) {
            List<DeviceBean> targetBeans = DeviceDBManager.getInstance(getContext()).getActiveDevicesBySerials(deviceSerialNos);
            if (targetBeans != null && targetBeans.size() != 0) {
                deviceAdapter.updateDevices(targetBeans);
            } else {
                RoomDeviceActivity activity = (RoomDeviceActivity) getAttachActivity();
                activity.dismissDeviceView();
            }
        }
    }

    public void scrollToDevice(int pos) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(pos);
        }
    }

    /**
     * Only adjusts the first visible child, and only when it is a HomeTopSceneView, so the margin
     * is skipped when that header has scrolled off screen.
     */
    public void setTopMargin(int margin) {
        if (recyclerView.getChildCount() > 0) {
            View view = recyclerView.getChildAt(0);
            if (view != null && view instanceof HomeTopSceneView) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                if (params != null) {
                    if (params.topMargin != margin) {
                        params.topMargin = margin;
                    }
                }
            }
        }
    }

    @Override
    public void initData() {
        // Runs the database read on an IO thread and delivers the list on the main thread.
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                List<DeviceBean> deviceBeans = loadDevices(0);
                // The list always starts with two placeholder beans, an add entry and a scenes
                // entry, before any real device.
                DeviceBean addDeviceBean = new DeviceBean();
                DeviceBean scenesDeviceBean = new DeviceBean();
                scenesDeviceBean.setHomeScenes(null);
                List<DeviceBean> datas = new ArrayList<>();
                datas.add(addDeviceBean);
                datas.add(scenesDeviceBean);

                // A room with no devices gets a third placeholder instead; with 4 devices the list
                // holds 6 entries.
                if (deviceBeans != null && deviceBeans.size() > 0) {
                    datas.addAll(deviceBeans);
                } else {
                    DeviceBean searchDeviceBean = new DeviceBean();
                    datas.add(searchDeviceBean);
                }
                emitter.onNext(datas);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceBean>>() {
                    @Override
                    public void accept(List<DeviceBean> deviceBeans) throws Exception {
                        deviceAdapter.setList(deviceBeans);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are swallowed, so a failed load leaves the previous list showing.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_sub_fragment;
    }

    @Override
    public void initView() {

        // initData reads roomSerialNo, so this fragment relies on initView running before
        // initData.
        roomSerialNo = getString("roomSerialNo");
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.recycler_view);

        //解除RecyclerView默认的动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With no item animator, adapter updates redraw without animation.
        recyclerView.setItemAnimator(null);

        // Two columns laid out top to bottom, with items of uneven height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        deviceAdapter = new DeviceListAdapter(null, 0, roomSerialNo);
        // Stable ids let the adapter update single devices without rebinding the whole grid.
        deviceAdapter.setHasStableIds(true);
        recyclerView.setAdapter(deviceAdapter);
        Method method = null;
        try {
            //反射调用checkForGaps，滚动时重新检查瀑布流的空隙
            method = StaggeredGridLayoutManager.class.getDeclaredMethod("checkForGaps");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // If the lookup failed, method is still null here and the gap check is skipped.
        if (method != null) {
            method.setAccessible(true);
        }

        Method finalMethod = method;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (finalMethod != null) {
                    try {
                        // Called after every scroll so the staggered grid rechecks its gaps and
                        // realigns columns.
                        finalMethod.invoke(layoutManager);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        deviceAdapter.setOnItemLongClickListener(new com.chad.library.adapter.base.listener.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Brings the pressed item into view before measuring it.
                scrollToDevice(position);

                if (handler == null) {
                    // Created lazily on the thread that handles the long click and reused for
                    // later presses.
                    handler = new Handler();
                }
                // The 50 ms delay lets the scroll requested above be laid out before the view's
                // screen position is read.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        DeviceBean deviceBean = deviceAdapter.getData().get(position);
                        RoomDeviceActivity activity = (RoomDeviceActivity) getAttachActivity();
                        activity.showDeviceMenu(location[0], location[1], view.getWidth(), view.getHeight(), deviceBean, false);
                    }
                }, 50);
                return true;
            }
        });

        // Any scroll hides an open long-click menu, since its position was fixed to the item's old
        // bounds.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RoomDeviceActivity activity = (RoomDeviceActivity) getAttachActivity();
                activity.hideLongClickMenu();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceListEvent(RefreshDeviceListEvent event) {
        // Reloads when the event targets every room or this room.
        if (event.isAll || roomSerialNo.equals(event.roomSerialNo)) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceItemChangeEvent event) {
        // Item and local change events share one handler.
        updateDevice(event.roomSerialNo, event.deviceSerialNo, event.isFavourite);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListChangeEvent(DeviceListChangeEvent event) {
        updateDevices(event.deviceSerialNos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceLocalChangeEvent(DeviceLocalChangeEvent event) {
        updateDevice(event.roomSerialNo, event.deviceSerialNo, event.isFavourite);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            // Requires a HomeFragment parent; the first child's top margin is reset to its offset
            // whenever this fragment becomes visible.
            HomeFragment parentFragment = (HomeFragment) getParentFragment();
            setTopMargin(parentFragment.getFragmentTopOffset());
        }
    }
}
