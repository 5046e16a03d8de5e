/*
 * Shows one gateway controller in a pager and, under it, the slave controllers stored for it,
 * grouped by product category. start passes the controller as a serializable extra. initView reads
 * it, sets the title, registers with EventBus, builds both adapters and shows the loading state.
 * initData then puts that controller in the pager as its only page, ends the loading state and
 * rebuilds the category list. A RefreshControllerEvent received on the main thread repeats that
 * work, onDestroy unregisters from EventBus, and the static getters hand the pager and its adapter
 * to outside code.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hjq.base.BaseRecyclerAdapter;
import com.elravo.phone.action.StatusCallback;
import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.ControllerAdapter;
import app.device.condition.display.DeviceDisplayUtil;
import app.data.store.ControllerDBManager;

import com.elravo.api.entity.ControllerBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshControllerEvent;
import com.elravo.phone.widget.StatusLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LLRegionalGatewayActivity extends AppActivity implements StatusCallback {

    /**
     * The StatusCallback default methods show loading and content through this layout, which
     * getStatusLayout returns.
     */
    private StatusLayout statusLayout;
    /**
     * Controller read from the launch intent; initData wraps it in a one-item list for the pager.
     */
    private ControllerBean controllerBean;

    private ViewPager2 viewPager;
    private ControllerAdapter controllerAdapter;

    private RecyclerView categoryRecyclerView;
    private CategoryAdapter categoryAdapter;

    private int currentIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ll_regional_gateway;
    }

    /**
     * Outside an Activity there is no current task to join, so FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void start(Context context, ControllerBean controllerBean) {
        Intent intent = new Intent(context, LLRegionalGatewayActivity.class);
        intent.putExtra("controllerBean", controllerBean);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // With a single item the pager's current position stays 0, and refreshCategories uses that
        // position to pick the controller.
        List<ControllerBean> list = new ArrayList<>();
        list.add(controllerBean);
        showComplete();
        controllerAdapter.setData(list);
        applyItemPadding(0,0);
        refreshCategories();
    }

    @Override
    public void initView() {
        // Reads the extra that start stores under "controllerBean"; the title, the pager and the
        // category lookup all depend on it.
        controllerBean = (ControllerBean) getSerializable("controllerBean");
        setTitle(controllerBean.getName());

        // Paired with the unregister in onDestroy so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().register(this);

        statusLayout = findViewById(R.id.status_layout);
        viewPager = findViewById(R.id.controller_view_pager);


        controllerAdapter = new ControllerAdapter(getContext());
        viewPager.setAdapter(controllerAdapter);
        // Zero padding on both sides keeps clipping on for the pager's inner list.
        applyItemPadding(0,0);
        controllerAdapter.setOnChildClickListener(R.id.btn_setting, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                // position indexes the adapter's data, so the click maps directly to the
                // controller on that page.
                ControllerBean bean = controllerAdapter.getData().get(position);
                ControllerSettingActivity.start(getContext(), bean.getControllerSerialNo());
            }
        });

        controllerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                viewPager.setCurrentItem(position);
            }
        });

        categoryRecyclerView = findViewById(R.id.category_recycler_view);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        categoryAdapter = new CategoryAdapter(getContext());
        categoryRecyclerView.setAdapter(categoryAdapter);

        // The loading state stays until initData calls showComplete.
        showLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshControllerEvent(RefreshControllerEvent event) {
        initData();
        // Passing false re-selects the current page without a scroll animation.
        viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
        refreshCategories();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static ControllerAdapter getControllerAdapter(
            final LLRegionalGatewayActivity activity) {
        return activity.controllerAdapter;
    }

    public static ViewPager2 getViewPager(final LLRegionalGatewayActivity activity) {
        return activity.viewPager;
    }

    /**
     * Builds one entry per name in DeviceDisplayUtil.DEVICE_CATEGORY_NAMES, in that order, sorts
     * each slave of the current controller into its category, then drops empty categories before
     * handing the list to categoryAdapter. Each entry is a map with one category name whose value
     * stays null until a slave lands in it. Example: names [A, B, C], an enabled slave x in B and
     * a disabled slave y in B leave one entry, B mapped to {0: [x], 1: [y]}.
     */
    private void refreshCategories() {
        Log.i("trace", "getCurrentItem:" + viewPager.getCurrentItem());
        // With no pager data there is no current controller, and the previously shown category
        // list stays as it was.
        if (controllerAdapter.getData() == null || controllerAdapter.getData().size() == 0)
            return;
        ControllerBean currentControllerBean =
                controllerAdapter.getData().get(viewPager.getCurrentItem());
        // Slaves are looked up by the gateway's serial number, so a missing serial ends the
        // rebuild.
        if (currentControllerBean == null ||
                TextUtils.isEmpty(currentControllerBean.getControllerSerialNo()))
            return;

        List<ControllerBean> slaveControllers = ControllerDBManager
                .getInstance(getContext())
                .getSlaveControllers(currentControllerBean.getControllerSerialNo());
        List<Map<String, SparseArray<List<ControllerBean>>>> categoryList = new ArrayList<>();
        for (int i = 0; i < DeviceDisplayUtil.DEVICE_CATEGORY_NAMES.length; i++) {
            Map<String, SparseArray<List<ControllerBean>>> categoryMap = new HashMap<>();
            categoryMap.put(DeviceDisplayUtil.DEVICE_CATEGORY_NAMES[i], null);
            categoryList.add(categoryMap);
        }

        for (ControllerBean controllerBean : slaveControllers) {
            String categoryName =
                    DeviceDisplayUtil.getProductCategoryName(controllerBean.getProductModel());
            Map<String, SparseArray<List<ControllerBean>>> categoryMapFind = null;
            SparseArray<List<ControllerBean>> stateListFind = null;
            for (Map<String, SparseArray<List<ControllerBean>>> categoryMap : categoryList) {
                if (categoryMap.keySet().contains(categoryName)) {
                    stateListFind = categoryMap.get(categoryName);
                    categoryMapFind = categoryMap;
                    break;
                }
            }
            // The first slave in a category creates its lists, so only categories with at least
            // one slave get a value, and the null left on the rest marks them for removal below.
            if (stateListFind == null) {
                stateListFind = new SparseArray<>();
                stateListFind.put(0, new ArrayList<>());
                stateListFind.put(1, new ArrayList<>());
                categoryMapFind.put(categoryName, stateListFind);
            }

            // Index 1 holds disabled controllers, index 0 the others
            if (controllerBean.isIsDisable()) {
                stateListFind.get(1).add(controllerBean);
            } else {
                stateListFind.get(0).add(controllerBean);
            }

        }

        // Drop categories that received no controllers
        Iterator<Map<String, SparseArray<List<ControllerBean>>>> iterator = categoryList.iterator();
        // Each map holds exactly one key, so remove runs at most once per map.
        while (iterator.hasNext()) {
            Map<String, SparseArray<List<ControllerBean>>> categoryMap = iterator.next();
            Set<String> categoryNames = categoryMap.keySet();
            for (String categoryName : categoryNames) {
                SparseArray<List<ControllerBean>> stateList = categoryMap.get(categoryName);
                if (stateList == null)
                    iterator.remove();
            }
        }

        Log.i("trace", "categoryList size:" + categoryList.size());
        // The remaining categories keep the order of DEVICE_CATEGORY_NAMES.
        categoryAdapter.setData(categoryList);

    }

    private void applyItemPadding(int leftItemPadding, int rightItemPadding) {
        // ViewPager2's first child is its internal RecyclerView, so padding set here insets the
        // pages.
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        recyclerView.setPadding(leftItemPadding, 0, rightItemPadding, 0);
        // Clipping is switched off when either side has positive padding, so items draw into the
        // padded area; for (0, 0) it stays on.
        if (leftItemPadding <= 0 && rightItemPadding <= 0) {
            recyclerView.setClipToPadding(true);
        } else {
            recyclerView.setClipToPadding(false);
        }
    }

    /* 状态与相关 */

    @Override
    public StatusLayout getStatusLayout() {
        // The field is assigned in initView and is null before initView runs.
        return statusLayout;
    }

    /**
     * Each override below only forwards to the StatusCallback default with the same arguments.
     */
    @Override
    public void showComplete() {
        StatusCallback.super.showComplete();
    }

    @Override
    public void showIconLayout(int icon,
            int hint,
            StatusLayout.ButtonListener buttonListener) {
        StatusCallback.super.showIconLayout(icon, hint, buttonListener);
    }

    @Override
    public void showLayout(Drawable drawable, CharSequence title, CharSequence hint,
            StatusLayout.ButtonListener buttonListener) {
        StatusCallback.super.showLayout(drawable, title, hint, buttonListener);
    }

    @Override
    public void showRawLayout(int rawRes, StatusLayout.ButtonListener buttonListener) {
        StatusCallback.super.showRawLayout(rawRes, buttonListener);
    }

    @Override
    public void showButtonLayout(int icon, int hint, int buttonTxt, StatusLayout.ButtonListener buttonListener) {
        StatusCallback.super.showButtonLayout(icon, hint, buttonTxt, buttonListener);
    }

    @Override
    public void showDescLayout(int icon, int hintText, int descText,
            StatusLayout.ButtonListener buttonListener) {
        StatusCallback.super.showDescLayout(icon, hintText, descText, buttonListener);
    }

    @Override
    public void showIcon(int icon) {
        StatusCallback.super.showIcon(icon);
    }

    @Override
    public void showLoading() {
        StatusCallback.super.showLoading();
    }

}
