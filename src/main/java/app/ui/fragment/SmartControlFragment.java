/*
 * Shows the user's master controllers as swipeable ViewPager2 pages and, below them, a list of
 * device categories built from the slave controllers of the page in view. initData loads the
 * masters on an IO thread. Back on the main thread it fills the pager, picks the empty or complete
 * status, rebuilds the categories and sets the side padding. The page-change callback repeats the
 * rebuild and padding on each selection, and adds padding early while a drag heads toward the
 * first or last page. EventBus registration in initView is paired with unregistration in
 * onDestroyView.
 */
package app.ui.fragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.toast.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.elravo.phone.action.StatusCallback;
import com.elravo.phone.app.BaseFragment2;

import app.data.store.ControllerDBManager;
import app.data.store.DeviceDBManager;
import app.device.condition.display.DeviceDisplayUtil;
import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.ControllerAdapter;

import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.phone.event.RefreshControllerEvent;
import com.elravo.phone.ui.activity.AddDevice1Activity;
import com.elravo.phone.ui.activity.ControllerDeviceAcitvity;
import com.elravo.phone.ui.activity.ControllerOrderActivity;
import com.elravo.phone.ui.activity.DeviceSettingActivity;
import com.elravo.phone.widget.StatusLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

public final class SmartControlFragment extends BaseFragment2<AppActivity>
        implements OnRefreshLoadMoreListener, StatusCallback {
    /**
     * Found in initView and handed out by getStatusLayout, so the empty and complete states shown
     * in initData land on this view.
     */
    private StatusLayout statusLayout;

    private RecyclerView categoryRecycler;
    /**
     * Each item is a single-key map from category name to a SparseArray holding enabled
     * controllers at key 0 and disabled ones at key 1; buildCategoryList produces these.
     */
    private CategoryAdapter categoryAdapter;
    // 用来保存上一次的页面偏移量
    private int lastScrollOffset;

    /**
     * The arguments bundle is empty; nothing in this class reads it.
     */
    public static SmartControlFragment newInstance() {
        SmartControlFragment fragment = new SmartControlFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    private ViewPager2 viewPager;

    /**
     * Holds the master controller list, which buildCategoryList and both click listeners index by
     * pager position.
     */
    private ControllerAdapter controllerAdapter;

    /**
     * Padding of dp_90 on one side leaves room for the neighbouring page to peek in; (0, 0) is
     * used when there is a single controller.
     */
    private void applyPagePadding(int leftPadding, int rightPadding) {
        // A ViewPager2's first child is its internal RecyclerView, so the padding is applied to
        // the scrolling list itself.
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        recyclerView.setPadding(leftPadding, 0, rightPadding, 0);
        // Turning clipping off lets the neighbour page draw into the padded strip; it goes back on
        // when both sides are zero.
        if (leftPadding > 0 || rightPadding > 0) {
            recyclerView.setClipToPadding(false);
        } else {
            recyclerView.setClipToPadding(true);
        }
    }

    private void showNoDeviceState(){
        // The add button opens AddDevice1Activity so the user can add a first device.
        showButtonLayout(R.attr.img_emptystate_nodevice, R.string.no_device, R.string.add,
                new StatusLayout.ButtonListener() {
                    @Override
                    public void onButtonClick(StatusLayout layout) {
                        Intent intent = new Intent(getContext(), AddDevice1Activity.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void initData() {
        Observable.create(new ObservableOnSubscribe<List<ControllerBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ControllerBean>> emitter) throws Exception {
                ControllerDBManager controllerDBManager = ControllerDBManager.getInstance(getContext());
                // Emits one list from the database and never completes; the subscriber below
                // handles just that one value.
                emitter.onNext(controllerDBManager.getMasterControllers());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(controllerList -> {
                    // 显示列表数据
                    if (controllerList ==null || controllerList.size() == 0){//没有数据 显示无设备页面
                        showNoDeviceState();
                    }else {
                        showComplete();
                    }
                    // Data goes in before the category rebuild and padding checks, because both
                    // read the adapter's list and item count.
                    controllerAdapter.setData(controllerList);
                    // Re-applying the current index without animation keeps it within the new item
                    // count, as ViewPager2 clamps the index to the adapter's range.
                    viewPager.setCurrentItem(viewPager.getCurrentItem(),false);
                    buildCategoryList();
                    // With an empty list the item count is 0, so the last-page test compares
                    // against -1 and fails, and the first-page branch applies right padding. A
                    // middle page matches none of the branches and keeps its current padding.
                    if (controllerList!=null && controllerList.size() == 1){//只有1个无间距
                        applyPagePadding(0,0);
                    }else if(viewPager.getCurrentItem() == controllerAdapter.getItemCount() - 1) {
                        applyPagePadding(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_90), 0);
                    }else if(viewPager.getCurrentItem() == 0) {
                        applyPagePadding(0,getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_90));
                    }
                }, error -> {
                    // Any error while loading shows a toast; the pager and status view keep their
                    // previous state.
                    ToastUtils.show(R.string.load_area_data_failed);
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so events stop once the view is torn down.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceItemChangeEvent event) {
        // The device is read fresh from the database by the serial carried in the event; if none
        // is found, nothing happens.
        DeviceBean deviceInfo = DeviceDBManager.getInstance(getContext()).getDeviceBySerial(event.deviceSerialNo);
        if (deviceInfo!=null && deviceInfo.getType().equals("wall_switch") && deviceInfo.getStateData().getStatus().getKey_operate()==20){
            // 墙壁开关操作值为20时进入设备设置
            DeviceSettingActivity.start(getContext(),deviceInfo.getDeviceSerialNo(),false);
        }
    }

    /**
     * initData finishes later; its callback keeps the page in range and rebuilds the categories
     * from the reloaded controllers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshControllerEvent(RefreshControllerEvent event) {
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smart_control;
    }

    @Override
    public void initView() {
        // Registered before the views exist, so an event delivered during the rest of initView
        // would find the adapters unset.
        EventBus.getDefault().register(this);
        statusLayout = findViewById(R.id.status_layout);
        viewPager = findViewById(R.id.controller_view_pager);
        categoryRecycler = findViewById(R.id.category_recycler_view);
        controllerAdapter = new ControllerAdapter(getContext());
        viewPager.setAdapter(controllerAdapter);
        // Padding is decided in two places: during a drag, in onPageScrolled, and again once a
        // page settles, in onPageSelected.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 拖动停止后会调用 onPageSelected()
                Log.i("devlog","onPageScrolled:position:"+position+" positionOffset:"+positionOffset+" positionOffsetPixels:"+positionOffsetPixels);
                // 获取总的页数 页数大于1时开始设置间隔，为1时无需
                int totalCount = controllerAdapter.getItemCount();
                Log.i("devlog","totalCount:"+totalCount);
                if (totalCount>1){//页数大于1时开始设置间隔
                    // positionOffsetPixels值的变化范围为:0->屏幕宽度
                    // (可以滑动的宽度)
                    int divisionValue = viewPager.getWidth() - getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_128);
                    // 判断当前是否是最后一页
                    boolean isLastPage = false;
                    // 判断当前是否是第一页
                    boolean isFirstPage = false;
                    // The direction is guessed from the offset change. Example: with width 1080 px
                    // and dp_128 at 384 px, divisionValue is 696 and half is 348. A first frame of
                    // 200 px from rest sets isLastPage; 500 px sets isFirstPage. Exactly 348 sets
                    // neither. After that, a shrinking offset means toward the first page and a
                    // growing one toward the last.
                    if (lastScrollOffset == 0 && positionOffsetPixels > 0) {//停止->滚动
                        if (positionOffsetPixels < divisionValue / 2f) {//判断滚动距离是否不足一半
                            isLastPage = true;
                        } else if (positionOffsetPixels > divisionValue / 2f) {
                            isFirstPage = true;
                        }
                    } else if (lastScrollOffset > positionOffsetPixels) {
                        isFirstPage = true;
                    } else if (lastScrollOffset < positionOffsetPixels) {
                        isLastPage = true;
                    }

                    // 记录上次的滑动值
                    lastScrollOffset = positionOffsetPixels;
                    // 末尾页不用间隔
                    if (isLastPage && position == totalCount-2) {
                        // Moving toward the last page from the second-to-last one puts the peek
                        // padding on the left before the last page arrives. With 3 pages this
                        // fires at position 1.
                        applyPagePadding(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_90), 0);
                    } else if (isFirstPage && position == 0) {
                        // Moving toward the first page while position is 0 restores right-side
                        // padding for the first page.
                        applyPagePadding(0,getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_90));
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("devlog","onPageSelected:"+position);
                // Categories follow the controller of the page just selected.
                buildCategoryList();
                controllerAdapter.setSelectedPosition(position);
                // Same three-way padding rule as in initData, keyed on the selected position.
                if (controllerAdapter.getData()!=null && controllerAdapter.getData().size() == 1){//只有1个无间距
                    applyPagePadding(0,0);
                }else if(position == controllerAdapter.getItemCount() - 1) {
                    applyPagePadding(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_90), 0);
                }else if(position == 0) {
                    applyPagePadding(0,getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_90));
                }
            }
        });

        // The settings button opens ControllerDeviceAcitvity for the controller on that page,
        // identified by its serial number.
        controllerAdapter.setOnChildClickListener(R.id.btn_setting,
                new BaseRecyclerAdapter.OnItemChildClickListener() {
                    @Override
                    public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                        ControllerBean controller = controllerAdapter.getData().get(position);
                        ControllerDeviceAcitvity.start(getContext(),controller.getControllerSerialNo());
                    }
                });

        // Tapping a page scrolls the pager to it with the default smooth scroll, which then fires
        // onPageSelected.
        controllerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                viewPager.setCurrentItem(position);
            }
        });


        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        categoryAdapter = new CategoryAdapter(getContext());
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnChildClickListener(R.id.controller_sort,
                new BaseRecyclerAdapter.OnItemChildClickListener() {
                    @Override
                    public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                        // Category items hold exactly one key, so this loop ends holding that
                        // key's SparseArray.
                        Map<String, SparseArray<List<ControllerBean>>> categoryMap =
                                categoryAdapter.getData().get(position);
                        SparseArray<List<ControllerBean>> enableDisableControllerArr = null;
                        for (String key : categoryMap.keySet()) {
                            enableDisableControllerArr = categoryMap.get(key);
                        }
                        List<ControllerBean> enabledControllerList = null;
                        if (enableDisableControllerArr!=null){
                            // Only the enabled list at key 0 is passed on; disabled controllers at
                            // key 1 do not reach ControllerOrderActivity.
                            enabledControllerList = enableDisableControllerArr.get(0);
                        }
                        ControllerOrderActivity.start(getContext(),"",
                                enabledControllerList);
                    }
                });
    }

    /**
     * Rebuilds the category list for the controller on the current pager page; it returns early
     * when there is no data or the controller has no serial number.
     */
    private void buildCategoryList(){
        Log.i("devlog", "getCurrentItem:"+viewPager.getCurrentItem());
        if (controllerAdapter.getData()==null || controllerAdapter.getData().size() == 0){
            return;
        }
        // Indexes the data by the pager's current item, so that item must lie within the list at
        // this point.
        ControllerBean controllerInfo = controllerAdapter.getData().get(viewPager.getCurrentItem());
        // 根据控制器获取从设备
        if (controllerInfo==null || TextUtils.isEmpty(controllerInfo.getControllerSerialNo())){
            return;
        }
        List<ControllerBean> controllerBeans = ControllerDBManager.getInstance(getContext())
                .getSlaveControllers(controllerInfo.getControllerSerialNo());
        List<Map<String, SparseArray<List<ControllerBean>>>> categoryList = new ArrayList<>();
        // Seeds one single-key map per entry of DEVICE_CATEGORY_NAMES, in that order, each with a
        // null value meaning it has no controllers yet.
        for (int i =0;i<DeviceDisplayUtil.DEVICE_CATEGORY_NAMES.length;i++){
            Map<String, SparseArray<List<ControllerBean>>> categoryMap = new HashMap<>();
            categoryMap.put(DeviceDisplayUtil.DEVICE_CATEGORY_NAMES[i], null);
            categoryList.add(categoryMap);
        }
        // Example: categories A, B and C, with two B slaves, one of them disabled, give the single
        // item B → {0: [enabled], 1: [disabled]}, while A and C are removed below.
        for (ControllerBean controllerBean:controllerBeans){
            String productCategoryName = DeviceDisplayUtil.getProductCategoryName(controllerBean.getProductModel());
            // 根据品类名称判断map，是否有数据
            Map<String, SparseArray<List<ControllerBean>>> categoryMap = null;
            SparseArray<List<ControllerBean>> enableDisableControllerArr = null;
            for (Map<String, SparseArray<List<ControllerBean>>> map:categoryList){
                Set<String> keySet = map.keySet();
                if (keySet.contains(productCategoryName)){
                    categoryMap = map;
                    enableDisableControllerArr = map.get(productCategoryName);
                    break;
                }
            }
            // The first controller in a category replaces the null placeholder with a SparseArray
            // holding two empty lists.
            if (enableDisableControllerArr == null){
                enableDisableControllerArr = new SparseArray<>();
                enableDisableControllerArr.put(0, new ArrayList<>());
                enableDisableControllerArr.put(1, new ArrayList<>());
                categoryMap.put(productCategoryName, enableDisableControllerArr);
            }
            // Disabled controllers go to key 1 and all others to key 0.
            if (controllerBean.isIsDisable()){
                List<ControllerBean> list = enableDisableControllerArr.get(1);
                list.add(controllerBean);
            }else {
                List<ControllerBean> list = enableDisableControllerArr.get(0);
                list.add(controllerBean);
            }
        }
        // 湮灭里面没有数据的
        Iterator<Map<String, SparseArray<List<ControllerBean>>>> categroyItor = categoryList.iterator();
        // Categories still null had no slave controllers and are removed. Each map has one key, so
        // the iterator removes a map at most once.
        while (categroyItor.hasNext()){
            Map<String, SparseArray<List<ControllerBean>>> categoryMap = categroyItor.next();
            Set<String> keySet = categoryMap.keySet();
            for (String key : keySet){
                SparseArray<List<ControllerBean>> list = categoryMap.get(key);
                if (list == null){
                    categroyItor.remove();
                }
            }
        }
        Log.i("devlog","categoryList size:"+categoryList.size());
        categoryAdapter.setData(categoryList);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }
}
