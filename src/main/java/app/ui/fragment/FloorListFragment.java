/*
 * Shows the current house's floors as tabs, each tab holding a RoomListFragment in a ViewPager,
 * and lets the user add rooms to a floor and rename, sort or delete it. initData reads floors from
 * FloorDBManager, adjusts the list for the room-type floor (type 1), and hands off to
 * refreshFloorViews, which rebuilds the adapter and titles. The IconSwitch sets showType, which
 * syncFragments pushes to every page. Floor edits go to the server through LLHttpManager first and
 * reach the local database only on success, after which initData rebuilds the tabs. A
 * RefreshFloorRoomEvent or a successful room sort also reloads through initData.
 */
package app.ui.fragment;

import com.lxj.xpopup.XPopup;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elravo.phone.app.BaseFragment2;
import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;
import app.dialog.ConfirmDialog.ConfirmDialogBuilder;
import app.dialog.ConfirmDialog.ConfirmDialogListener;
import com.elravo.phone.ui.dialog.MessageDialog;

import com.hjq.base.BaseDialog;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.listener.HttpCallback;

import com.hjq.base.BaseActivity;
import com.lxj.xpopup.core.BasePopupView;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.iconswitch.IconSwitch;
import com.elravo.phone.ui.activity.AddRoomActivity;
import com.elravo.phone.ui.activity.RoomSrotActivity;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.OptionDialog;
import com.elravo.phone.widget.ViewPagerScrollIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class FloorListFragment extends BaseFragment2<AppActivity> {

    private ViewPagerScrollIndicator tabBar;
    private View addButton;
    private View settingButton;
    private IconSwitch iconSwitch;
    private BottomEditDialog editDialog;
    /**
     * Replaced by a new adapter on every refreshFloorViews call, so outside holders of the old
     * reference see stale pages.
     */
    public FragmentPagerAdapter<Fragment> pagerAdapter;
    private OptionDialog optionDialog;
    private ViewPager viewPager;

    /**
     * These three lists stay parallel: index i in floors, floorTitles and fragments is the same
     * tab, and tabBar.getCurrentItem() is used to index all of them.
     */
    private List<String> floorTitles = new ArrayList<>();
    private List<FloorBean> floors = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Filled from the saved state in onCreate with the page index stored by onSaveInstanceState.
     */
    private int currentItem;
    /**
     * 0 while the IconSwitch is at LEFT, 1 otherwise; new and reused RoomListFragment pages both
     * receive it.
     */
    public int showType = 0;
    /**
     * Set in refreshData for the single room-type floor case; otherwise it is reset to false.
     */
    public Boolean settingHidden = false;

    /**
     * The tip, delete, option and edit dialogs are created on first use and then reused, so their
     * listeners are bound only once.
     */
    private BaseDialog tipDialog;
    private MessageDialog.Builder tipDialogBuilder;
    private BaseDialog deleteDialog;
    private ConfirmDialogBuilder deleteDialogBuilder;

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Pages whose floor serial number is null are skipped and keep their previous display type.
     */
    private void syncFragments() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof RoomListFragment) {
                RoomListFragment roomListFragment = (RoomListFragment) fragment;
                if (roomListFragment.getFloorSerialNumber() != null) {
                    roomListFragment.setShowTypeAndRefresh(showType);
                }
            }
        }
    }

    @Override
    public void initData() {
        // The list is replaced on each call, so edits made to the old FloorBean objects are
        // dropped.
        FloorDBManager dbManager = FloorDBManager.getInstance(getContext());
        floors = dbManager.getFloorsByHouse(AppApplication.getInstance().getHouseBean().getHouseSerialNo());
        // A house whose only floor is the room-type floor shows one tab labelled with
        // R.string.room instead of a floor name.
        if (floors.size() == 1 && floors.get(0).getType() == 1) { //房间
            floors.get(0).setFloorName(getString(R.string.room));
            List<RoomBean> roomBeans = RoomDBManager.getInstance(getContext()).getRoomsByFloor(floors.get(0).getFloorSerialNo());
            // With 0 or 1 room the settings button is hidden; with 2 rooms it is shown, because
            // sorting needs at least two.
            settingHidden = roomBeans.size() < 2; // 房间数量小于2时才隐藏
        } else {
            settingHidden = false;
            FloorBean homeFloor = null;
            // With real floors present, the first room-type floor is dropped so it gets no tab;
            // for [room-type, F1, F2] the tabs are F1 and F2.
            for (FloorBean floor : floors) {
                // 隐藏掉默认的房间楼层一项
                if (floor.getType() == 1) {
                    homeFloor = floor;
                    break;
                }
            }
            if (homeFloor != null) {
                floors.remove(homeFloor);
            }
        }
        // The settingHidden value chosen above is applied to the settings button inside
        // refreshFloorViews.
        refreshFloorViews();
    }

    /**
     * 查找指定 TabPage 所对应的 Fragment 对象
     */
    private RoomListFragment findFragmentByFloor(List<Fragment> oldFragments, String floorSerialNo, int showType) {
        for (Fragment fragment : oldFragments) {
            if (!(fragment instanceof RoomListFragment)) {
                continue;
            }
            RoomListFragment listFragment = (RoomListFragment) fragment;
            // Pages are matched only by floor serial number; the showType argument is not
            // consulted, and syncFragments applies the type afterwards. A null serial never
            // matches, so such a floor always gets a new page.
            if (floorSerialNo != null && floorSerialNo.equals(listFragment.getFloorSerialNumber())) {
                return listFragment;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        tabBar = findViewById(R.id.tab_bar);
        addButton = findViewById(R.id.btn_add);
        iconSwitch = findViewById(R.id.icon_switch);
        settingButton = findViewById(R.id.room_setting);
        viewPager = findViewById(R.id.view_pager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setOnClickListener(addButton, settingButton);

        iconSwitch.setCheckedChangeListener(new IconSwitch.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(IconSwitch.Position current) {
                // Any position other than LEFT maps to type 1.
                showType = current == IconSwitch.Position.LEFT ? 0 : 1;
                syncFragments();
            }
        });
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    private void startAddRoom(String floorSerialNo) {
        Intent intent = new Intent(getContext(), AddRoomActivity.class);
        // AddRoomActivity receives the target floor under the "floorSerialNo" extra.
        intent.putExtra("floorSerialNo", floorSerialNo);
        startActivity(intent);
    }

    private void openRoomSort(FloorBean floorBean) {
        Intent intent = new Intent(getContext(), RoomSrotActivity.class);
        intent.putExtra("floorSerialNo", floorBean.getFloorSerialNo());
        intent.putExtra("floorName", floorBean.getFloorName());
        // Only a RESULT_OK return reloads floors and tabs; a cancelled sort leaves the pages as
        // they are.
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    initData();
                }
            }
        });
    }

    /**
     * 刷新TAB
     */
    private void refreshFloorViews() {
        // The current pages are copied before clearing so floors that still exist keep their
        // existing RoomListFragment instead of getting a new one.
        List<Fragment> oldFragments = new ArrayList<>();
        for (Fragment fragment : fragments) {
            oldFragments.add(fragment);
        }
        fragments.clear();

        pagerAdapter = new FragmentPagerAdapter<>(this);
        fragments = new ArrayList<>();
        floorTitles.clear();
        // Builds titles and pages in floor order, keeping the three parallel lists aligned with
        // the adapter.
        for (int i = 0; i < floors.size(); i++) {
            FloorBean floor = floors.get(i);

            floorTitles.add(floor.getFloorName());
            RoomListFragment fragment = findFragmentByFloor(oldFragments, floor.getFloorSerialNo(), showType);
            if (fragment == null) {
                fragment = RoomListFragment.newInstance(floor.getFloorSerialNo(), showType);
            }
            fragments.add(fragment);
            pagerAdapter.addFragment(fragment);
        }
        oldFragments.clear();
        // Setting the adapter before setupViewpager lets the tab bar read the new page set.
        viewPager.setAdapter(pagerAdapter);
        tabBar.setupViewpager(viewPager);
        tabBar.setTitleList(floorTitles);
        // Keeps the selected tab in range after floors shrink: with three tabs and the third
        // selected, deleting one floor selects index 1.
        if (tabBar.getCurrentItem() >= floorTitles.size()) {
            tabBar.selectTab(floorTitles.size() - 1);
        }

        settingButton.setVisibility(settingHidden ? View.GONE : View.VISIBLE);
        // Sets the switch to match showType; syncFragments then pushes that type to all pages,
        // including reused ones.
        iconSwitch.setChecked(showType == 0 ? IconSwitch.Position.LEFT : IconSwitch.Position.RIGHT);
        syncFragments();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so initData can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFloorRoomEvent(RefreshFloorRoomEvent event) {
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the status bar font is reapplied from the theme
        // attribute, since another screen may have changed it.
        if (!isHidden()) {
            //重置状态栏颜色/文字深色的还是浅色的
            getAttachActivity().getImmersionBar()
                    .statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont))
                    .init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same status bar reset as in onHiddenChanged, skipped while the fragment is hidden.
        if (!isHidden()) {
            //重置状态栏颜色/文字深色的还是浅色的
            getAttachActivity().getImmersionBar()
                    .statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont))
                    .init();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager exists only after initView, so nothing is saved before the view is built.
        if (viewPager != null) {
            outState.putInt("currentItem", viewPager.getCurrentItem());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before super.onCreate; defaults to 0 when the key is absent.
            currentItem = savedInstanceState.getInt("currentItem", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            // The new room goes to the floor of the selected tab.
            startAddRoom(floors.get(tabBar.getCurrentItem()).getFloorSerialNo());
        } else if (view == settingButton) {
            showOptionMenu(settingButton);
        }
    }

    private void showOptionMenu(View centerView) {
        // The popup is built and attached through XPopup only once; the anchor view is updated
        // separately on every call further down.
        if (optionDialog == null) {
            optionDialog = new OptionDialog(getContext());
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .atView(centerView)
                    .offsetX(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_6))
                    .asCustom(optionDialog);
        }
        // The floor of the selected tab is captured now and used by this call's item listener.
        FloorBean floorBean = floors.get(tabBar.getCurrentItem());
        List<OptionDialog.OptionItem> options = new ArrayList<>();
        // The room-type floor offers only sorting; it can't be renamed or deleted from here.
        if (floorBean.getType() == 1) {
            options.add(new OptionDialog.OptionItem(R.attr.icon_navigationbar_edit_black, "房间排序"));
        } else {
            // Relies on every entry in fragments being a RoomListFragment, which refreshFloorViews
            // ensures.
            RoomListFragment roomFragment = (RoomListFragment) fragments.get(tabBar.getCurrentItem());

            options.add(new OptionDialog.OptionItem(R.attr.icon_navigationbar_edit_black, "修改名称"));
            // Sorting appears only with three or more rooms, so a floor with exactly two rooms
            // can't be sorted from this menu.
            if (roomFragment.rooms.size() > 2) { //才有室内排序
                options.add(new OptionDialog.OptionItem(R.attr.icon_navigationbar_edit_black, "房间排序"));
            }
            options.add(new OptionDialog.OptionItem(R.attr.icon_me_house_delete, "删除楼层", AppApplication.getInstance().getThemeColor(R.attr.secondaryColor1)));
        }
        optionDialog.setOptions(options);
        // Replaced on every opening so the listener uses this call's floorBean and options list.
        optionDialog.setItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                optionDialog.dismiss();
                OptionDialog.OptionItem item = options.get(position);
                // Choices are told apart by their title text, so these strings must stay identical
                // to those added above.
                if (item.title.equals("修改名称")) {
                    showRenameDialog(floorBean.getFloorName());
                } else if (item.title.equals("房间排序")) {
                    openRoomSort(floorBean);
                } else if (item.title.equals("删除楼层")) {
                    RoomDBManager roomDBManager = RoomDBManager.getInstance(getContext());
                    List<RoomBean> roomBeans = roomDBManager.getRoomsByFloor(floorBean.getFloorSerialNo());
                    // A floor that still has rooms in the local database is not deleted; a tip is
                    // shown instead.
                    if (roomBeans != null && roomBeans.size() > 0) {
                        showTipDialog(R.string.floor_has_room_delete_hint);
                    } else {
                        showDeleteDialog(getString(R.string.delete_floor_hint, floorBean.getFloorName()));
                    }
                }
            }
        });
        // 弹窗依附于点击的按钮
        BasePopupView popupView = optionDialog;
        // Because the XPopup builder ran only on first creation, the anchor is set here each time.
        popupView.popupInfo.atView = centerView;
        optionDialog.show();
    }

    /**
     * 展示一个提示弹窗
     */
    private void showTipDialog(int string) {
        if (tipDialog == null) {
            tipDialogBuilder = new MessageDialog.Builder(getAttachActivity());
            tipDialog = tipDialogBuilder.create();
        }
        tipDialogBuilder.setMessage(string);
        tipDialog.show();
    }

    /**
     * 展示一个删除确认弹窗
     */
    private void showDeleteDialog(String message) {
        // Created once, so the click listener below is bound only on first use.
        if (deleteDialog == null) {
            deleteDialogBuilder = new ConfirmDialogBuilder(getAttachActivity());
            deleteDialog = deleteDialogBuilder.create();
            deleteDialogBuilder.setButtonClickListener(new ConfirmDialogListener() {
                @Override
                public void onRightClick(BaseDialog dialog) {
                    deleteDialogBuilder.dismiss();
                    // The floor is read from the selected tab when the button is pressed, because
                    // this single listener outlives any one call.
                    FloorBean floorBean = floors.get(tabBar.getCurrentItem());
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("floorSerialNo", floorBean.getFloorSerialNo());
                    // The server delete comes first; the local record is removed only in
                    // onSucceed, so a failed request leaves the database and tabs unchanged.
                    LLHttpManager.deleteFloor(getAttachActivity(), paramMap, new HttpCallback<HttpData<Void>>(null) {
                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            super.onSucceed(data);
                            FloorDBManager dbManager = FloorDBManager.getInstance(getContext());
                            dbManager.deleteFloor(floorBean);
                            // Reloads floors so the deleted tab disappears and the tab selection
                            // is clamped.
                            initData();
                            toast(R.string.delete_success);
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                }

                @Override
                public void onLeftClick(BaseDialog dialog) {
                    deleteDialogBuilder.dismiss();
                }
            });
        }
        deleteDialogBuilder.setContentText(message);
        deleteDialog.show();
    }

    /**
     * 展示修改名字的弹窗
     */
    private void showRenameDialog(String oldFloorName) {
        // Created and attached to XPopup once; later calls only reset its label, text and limit.
        if (editDialog == null) {
            editDialog = new BottomEditDialog(getContext());
            editDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    String newName = editDialog.getText();
                    // An empty name shows a hint and sends no request.
                    if (TextUtils.isEmpty(newName)) {
                        toast(R.string.please_enter_floor_name);
                        return;
                    }
                    // Taken from the selected tab at confirm time, since this listener is shared
                    // by all later openings.
                    FloorBean floorBean = floors.get(tabBar.getCurrentItem());
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("floorSerialNo", floorBean.getFloorSerialNo());
                    paramMap.put("newName", newName);
                    LLHttpManager.editFloorName(getAttachActivity(), paramMap, new HttpCallback<HttpData<Void>>(null) {
                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            super.onSucceed(data);
                            // On success the bean, the database and the tab title are updated in
                            // place without rebuilding the pages.
                            floorBean.setFloorName(newName);
                            FloorDBManager dbManager = FloorDBManager.getInstance(getContext());
                            dbManager.saveFloor(floorBean);
                            floorTitles.set(tabBar.getCurrentItem(), newName);
                            tabBar.setTitleList(floorTitles);
                            toast(R.string.reset_success);
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                }
            });
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(editDialog);
        }
        editDialog.setLabel(getString(R.string.floor_name));
        editDialog.setText(oldFloorName);
        // Limits the floor name to 16 characters.
        editDialog.setMaxLength(16);
        editDialog.show();
    }

}
