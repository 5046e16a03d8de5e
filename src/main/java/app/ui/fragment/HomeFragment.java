/*
 * Builds the home screen: a house title, an optional horizontal floor strip, a room tab bar and a
 * ViewPager with one page per room, all of which react to the collapsing AppBarLayout.
 * reloadFloorsAndRooms reads floors and rooms from the database managers and fills roomList.
 * rebuildPagerFragments turns roomList into pager fragments and restores the remembered room.
 * roomSelectionMap is the state shared by the page-change listener, which writes the chosen room
 * per floor, and rebuildPagerFragments, which reads it back. EventBus events trigger reloads, and
 * the AppBar offset listener blends colours, corner radii and padding between the expanded and
 * collapsed header.
 */
package app.ui.fragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.toast.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.XPopup;
import app.data.store.DeviceDBManager;
import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;
import app.data.store.SceneDBManager;
import com.elravo.phone.app.BaseFragment2;
import app.ui.adapter.FloorAdapter;
import app.ui.adapter.HomePagerAdapter;
import app.ui.adapter.RoomOptionAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.event.RefreshHomeDeviceSortSettingEvent;
import com.elravo.phone.event.RefreshHomeWeatherSettingEvent;
import com.elravo.phone.event.UpdateFavouriteEvent;
import com.elravo.phone.scan.ScanCodeActivity;
import com.elravo.phone.ui.activity.AddDevice1Activity;
import com.elravo.phone.ui.activity.EditLinkageActivity;
import com.elravo.phone.ui.activity.EditSceneActivityNew;
import com.elravo.phone.ui.activity.HomeActivity;
import com.elravo.phone.ui.activity.MessageCenterActivity;
import com.elravo.phone.ui.dialog.AttachListDialog;
import com.elravo.phone.ui.dialog.OptionDialog;
import com.elravo.phone.ui.fragment.HomeSubFragment;
import com.elravo.phone.widget.ViewPagerScrollIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosted by HomeActivity. It runs in two modes chosen by hasFloors: a floor strip plus per-floor
 * rooms, or one flat room list for the whole house.
 */
public final class HomeFragment
        extends BaseFragment2<HomeActivity> {
    /** 楼层列表 */
    private List<FloorBean> floorList; // 仅从DB加载的楼层
    /**
     * Set on each reload. It decides the styling in reload, the branch taken by the offset
     * listener, and which roomSelectionMap key rebuildPagerFragments reads.
     */
    private boolean hasFloors;            // 根据 floorList 是否有楼层
    /**
     * A synthetic floor with serial "favourite", non-null only while updateFavouriteFloor finds
     * favourite devices or scenes; the same instance is kept across updates.
     */
    private FloorBean favouriteFloor;    // 常用楼层
    /**
     * Recreated on every reload with serial "common" and always placed last in the floor list.
     */
    private FloorBean commonFloor;        // 公共区域楼层（固定追加）
    /**
     * Set from the floor list in floor mode; its serial number is the roomSelectionMap key written
     * by onPageSelected, and "no_floor" is used when it is null.
     */
    private FloorBean currentFloor; // 当前选中的楼层
    /** 每个楼层选中的房间 */
    private HashMap<String, String> roomSelectionMap = new HashMap<>();
    /**
     * Source of the pages: index i is pager page i and tab i; the room-list dialog also indexes
     * into it by the current tab.
     */
    private List<RoomBean> roomList = new ArrayList<>();
    /**
     * The pages handed to pagerAdapter; rebuildPagerFragments replaces it with a new list each
     * time.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Built on the first tap of the more button and reused afterwards.
     */
    private AttachListDialog roomListDialog;
    private OptionDialog optionDialog;
    /**
     * Created on the first scan tap and reused for later requests.
     */
    private XXPermissions permissionRequest;
    private FloorAdapter floorAdapter;
    private HomePagerAdapter pagerAdapter;
    /** AppBar 垂直偏移量：0 为完全展开，折叠时为负值。 */
    private int appBarOffset = -1;
    /**
     * Ranges from 0 when expanded to cornerRadius when collapsed, and changes only in floor mode.
     * It is pushed to pages by applyOffsetToFragments and read through getFragmentTopOffset.
     */
    private int fragmentTopOffset;
    /**
     * Added as top padding to the tab area in proportion to how far the header has collapsed.
     */
    private int statusBarHeight;
    /**
     * Pixel size of dp_64, the height of topRoundView while fully expanded.
     */
    private int tabBarHeight;
    /**
     * Pixel size of dp_16, the top corner radius at full expansion; it shrinks linearly to 0 as
     * the header collapses.
     */
    private int cornerRadius;
    private int accentColor;
    /**
     * True while the current floor is the favourite or common pseudo floor, which has a single
     * pseudo room. It suppresses the page offset, the bottom line and the tab background colour.
     */
    private boolean isSingleRoom;
    /**
     * Tab area colour in floor mode once the header is fully collapsed.
     */
    private int solidColor;
    /**
     * Pager background in floor mode and tab area colour while the header is expanded.
     */
    private int pageBackgroundColor;
    private long lastUpdateTime;
    private String favouriteName;
    private String commonName;
    /**
     * Tab text colours. Reload sets them, and in no-floor mode the offset listener blends them
     * again on every offset change.
     */
    private int unselectedTextColor;
    private int selectedTextColor;
    /**
     * Captured at the end of each reload; in no-floor mode the offset listener reshapes its
     * corners.
     */
    private Drawable pagerBackground;
    /**
     * Captured after reload sets the tab area background, so the offset listener changes the same
     * drawable instance the view draws.
     */
    private Drawable tabBarScrollBackground;
    private Drawable roomListIcon;
    /**
     * Index into the floor list built in reload, which has the favourite floor at 0 when it
     * exists.
     */
    private int selectedFloorIndex = 0; // 当前选中的楼层索引
    /**
     * First visible floor item and its left edge, saved whenever the scroll state changes and
     * restored after each reload so the strip does not jump back to the start.
     */
    private int floorScrollPosition;      // 楼层列表滚动位置
    private int floorScrollOffset;        // 楼层列表滚动偏移
    private int autoScrollIntervalMs = 5000;
    private View topBgView;
    private View topRoundView;
    private Drawable topBgBackground;
    private Drawable topRoundBackground;
    /**
     * The live layout params object of topRoundView; the offset listener changes its height field
     * directly.
     */
    private ViewGroup.LayoutParams roundLayoutParams;
    private AppBarLayout appBarLayout;
    /**
     * Interpolates ARGB colours for the tab background and the tab text while the header is
     * part-way collapsed.
     */
    private ArgbEvaluator colorEvaluator;
    private TextView houseNameView;
    private TextView districtView;
    private View tabBarScrollView;
    private View tabBarHolderView;
    private ViewPagerScrollIndicator tabBar;
    private ImageView tabMoreButton;
    private View addButton;
    private View roomBottomLine;
    private RecyclerView floorRecyclerView;
    private ViewPager homePager;
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * This returns the sub-fragment at the pager's current index. It returns null when there are
     * no fragments or that page is not a HomeSubFragment, such as the EmptyRoomFragment.
     */
    public HomeSubFragment getCurrentFragment() {
        if (fragments != null && fragments.size() != 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                // The current pager index is compared against each position; a page at that index
                // that is not a HomeSubFragment falls through to null.
                int currentItem = homePager.getCurrentItem();
                if (i == currentItem && fragment instanceof HomeSubFragment) {
                    return (HomeSubFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Lets callers use the same top shift that applyOffsetToFragments gives to the visible pages.
     */
    public int getFragmentTopOffset() {
        return fragmentTopOffset;
    }

    /**
     * In floor mode this is the solid colour set in reload; in no-floor mode it is the rounded
     * drawable whose corners the offset listener changes.
     */
    public Drawable getHomePagerBackground() {
        return homePager.getBackground();
    }


    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    // 当前是否有楼层
    public boolean hasFloorList() {
        return hasFloors;
    }
    // 重置当前选中楼层和各楼层选中的房间
    public void resetSelection() {
        currentFloor = null;
        selectedFloorIndex = 0;
        roomSelectionMap.clear();
    }

    @Override
    public void initData() {
        refreshHouseName();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFavouriteEvent(UpdateFavouriteEvent event) {
        // TYPE_ADD adds a favourite and reloads only if no favourite floor exists yet.
        // TYPE_CANCEL removes one and reloads only if the favourite floor disappears as a result.
        if (event.type == UpdateFavouriteEvent.TYPE_ADD && favouriteFloor == null) {
            // A full reload is needed because adding the favourite floor shifts every floor index
            // and puts a new first page in front.
            reloadFloorsAndRooms();
        } else if (event.type == UpdateFavouriteEvent.TYPE_CANCEL && favouriteFloor != null) {
            // Re-counts favourites; the floor is kept while any favourite device or scene remains,
            // so the layout is rebuilt only once it is gone.
            updateFavouriteFloor();
            if (favouriteFloor == null) {
                reloadFloorsAndRooms();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_message) {
            startActivity(MessageCenterActivity.class);
        } else if (id == R.id.btn_add) {
            showAddMenu(addButton);
        } else if (id == R.id.btn_tab_more) {
            showRoomListDialog();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering pairs with the register call at the start of initView; clearing the
        // adapter detaches the pager from its pages.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        homePager.setAdapter(null);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the status bar font for the expanded or collapsed header each time the
        // fragment becomes visible again.
        if (!isHidden()) {
            if (appBarOffset == 0 || appBarOffset == -1) {
                getAttachActivity().getImmersionBar().statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont)).init();
            } else {
                getAttachActivity().getImmersionBar().statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarIsDarkFont)).init();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFloorRoomEvent(RefreshFloorRoomEvent event) {
        // Rebuilds floors, rooms and pages from the database.
        reloadFloorsAndRooms();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeDeviceSortSettingEvent(RefreshHomeDeviceSortSettingEvent event) {

    }

    /**
     * 收到事件后刷新顶部房屋名称
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeWeatherSettingEvent(RefreshHomeWeatherSettingEvent event) {
        Log.i("lzxlzxlzx", "onRefreshHomeWeatherSettingEvent");
        refreshHouseName();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (appBarOffset == 0 || appBarOffset == -1) {
                getStatusBarConfig().statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont)).init();
            } else {
                getStatusBarConfig().statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarIsDarkFont)).init();
            }
        }
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroyView, so events are delivered only while
        // the view exists.
        EventBus.getDefault().register(this);
        topBgView = findViewById(R.id.top_bg);
        topRoundView = findViewById(R.id.top_round_view);
        appBarLayout = findViewById(R.id.app_bar);
        houseNameView = findViewById(R.id.tv_house_name);
        districtView = findViewById(R.id.tv_district);
        tabBarScrollView = findViewById(R.id.tab_bar_scroll_view);
        tabBarHolderView = findViewById(R.id.tab_bar_holder_view);
        tabBar = findViewById(R.id.tab_bar);
        tabMoreButton = findViewById(R.id.btn_tab_more);
        addButton = findViewById(R.id.btn_add);
        roomBottomLine = findViewById(R.id.room_bottom_line);
        floorRecyclerView = findViewById(R.id.rv_floor);
        homePager = findViewById(R.id.vp_home_pager);
        setOnClickListener(R.id.btn_message, R.id.btn_add, R.id.btn_tab_more);

        statusBarHeight = ImmersionBar.getStatusBarHeight(getAttachActivity());
        accentColor = AppApplication.getInstance().getThemeColor(R.attr.secondaryColor5);
        // The drawables are captured once, and the offset listener later changes their alpha and
        // corner radii in place.
        topBgBackground = topBgView.getBackground();
        topRoundBackground = topRoundView.getBackground();
        roundLayoutParams = topRoundView.getLayoutParams();
        solidColor = AppApplication.getInstance().getThemeColor(R.attr.shapeSolidColor);
        pageBackgroundColor = AppApplication.getInstance().getThemeColor(R.attr.secondaryColor3);
        cornerRadius = getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_16);
        tabBarHeight = getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_64);
        colorEvaluator = new ArgbEvaluator();
        favouriteName = getString(R.string.commonly_used);
        commonName = getString(R.string.common);
        // The layout manager's child 0 is the first attached floor item. Its left edge, which is
        // negative when it is partly scrolled off, is saved with its adapter position at every
        // scroll state change.
        floorRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                View view = floorRecyclerView.getLayoutManager().getChildAt(0);
                if (view != null) {
                    floorScrollOffset = view.getLeft();
                    floorScrollPosition = floorRecyclerView.getLayoutManager().getPosition(view);
                }
            }
        });
        homePager.addOnPageChangeListener(pageChangeListener);
        // Child fragment manager ties the pages' lifecycle to this fragment; the adapter starts
        // empty and rebuildPagerFragments fills it.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), 1, null);
        homePager.setAdapter(pagerAdapter);
        reloadFloorsAndRooms();

        // From here on every AppBar offset change restyles the header through
        // appBarOffsetListener.
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);


    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    /**
     * Scrolls one item beyond the tapped floor so its neighbour stays in view. Example with 6
     * floors: first visible item 2 and a tap on 2 scrolls to 1. First visible 0 and a tap on 4
     * scrolls to 5. A tap on 5 is clamped to 5, the last item.
     */
    private void smoothScrollFloorTo(int position) {
        if (floorRecyclerView == null || floorAdapter == null) {
            return;
        }
        int findFirstVisibleItemPosition = ((LinearLayoutManager) floorRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (findFirstVisibleItemPosition >= position - 1) {
            position = position - 1 < 0 ? 0 : position - 1;
        } else if (position + 1 > floorAdapter.getItemCount() - 1) {
            position = floorAdapter.getItemCount() - 1;
        } else {
            position = position + 1;
        }
        floorRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Requires currentFloor to be non-null. It only fills roomList; callers must call
     * rebuildPagerFragments afterwards to update the pages and tabs.
     */
    private void loadRoomsForFloor() {
        roomList.clear();
        // The favourite and common pseudo floors get one pseudo room that carries the floor's own
        // serial, which rebuildPagerFragments maps to a type 1 or type 2 page.
        if (("favourite".equals(currentFloor.getFloorSerialNo())) || ("common".equals(currentFloor.getFloorSerialNo()))) {
            RoomBean roomBean = new RoomBean();
            roomBean.setRoomSerialNo(currentFloor.getFloorSerialNo());
            roomBean.setRoomName(currentFloor.getFloorName());
            roomList.add(roomBean);
            // Hides the tab bar and more button and shows the holder view instead, because a
            // single pseudo room needs no tabs.
            setLoadingVisible(false);
            isSingleRoom = true;
            return;
        }
        List<RoomBean> roomsByFloor = RoomDBManager.getInstance(getContext()).getRoomsByFloor(currentFloor.getFloorSerialNo());
        roomList.addAll(roomsByFloor);
        setLoadingVisible(true);
        isSingleRoom = false;
    }

    /**
     * Built once, with RoomOptionAdapter fed from roomList. Each show marks the room at the
     * current tab and scrolls near it, so roomList must hold an entry at that index.
     */
    private void showRoomListDialog() {
        if (roomListDialog == null) {
            roomListDialog = new AttachListDialog(getContext());
            roomListDialog.setDialogClickListener(new AttachListDialog.ClickListener() {
                @Override
                public void onConfirm() {
                }
            });
            RoomOptionAdapter roomOptionAdapter = new RoomOptionAdapter(getContext());
            roomOptionAdapter.setData(roomList);
            roomOptionAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Dialog rows and tabs both follow roomList order, so the row position is also
                    // the tab index.
                    tabBar.selectTab(position);
                    roomListDialog.dismiss();
                }
            });
            roomListDialog.setAdapter(roomOptionAdapter);
            // Anchors the popup at the more button, shifted up by the button's height; later
            // show() calls reuse this setup.
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(Boolean.TRUE)
                    .atView(tabMoreButton)
                    .offsetY(-tabMoreButton.getHeight())
                    .asCustom(roomListDialog);
        }
        ((RoomOptionAdapter) roomListDialog.getAdapter()).selectRoom(roomList.get(tabBar.getCurrentItem()));
        // Scrolls the list so the current tab's row is near the visible area before showing.
        roomListDialog.scrollNearby(tabBar.getCurrentItem());
        roomListDialog.show();
    }

    /**
     * The four options are listed once, and the switch below handles positions 0 to 3 in the same
     * order, so reordering one requires reordering the other.
     */
    private void showAddMenu(View view) {
        if (optionDialog == null) {
            List<OptionDialog.OptionItem> arrayList = new ArrayList<>();
            arrayList.add(new OptionDialog.OptionItem(R.attr.icon_home_scancode, "扫一扫"));
            arrayList.add(new OptionDialog.OptionItem(R.attr.icon_home_adddevice, "添加设备"));
            arrayList.add(new OptionDialog.OptionItem(R.attr.icon_home_addscenes, "添加场景"));
            arrayList.add(new OptionDialog.OptionItem(R.attr.icon_home_addlinkage, "添加联动"));

            optionDialog = new OptionDialog(getContext()).setOptions(arrayList)
                    .setItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            optionDialog.dismiss();
                            switch (position) {
                                case 0:
                                    if (permissionRequest == null) {
                                        permissionRequest = XXPermissions.with(getAttachActivity());
                                    }
                                    // The scanner opens only when the camera permission is
                                    // granted; a denial shows a toast.
                                    permissionRequest
                                            .permission("android.permission.CAMERA")
                                            .request(new OnPermissionCallback() {
                                                @Override
                                                public void onGranted(List<String> permissions, boolean all) {
                                                    // With a single requested permission, all is true
                                                    // exactly when the camera permission was granted.
                                                    if (all) {
                                                        Intent intent = new Intent(getContext(), ScanCodeActivity.class);
                                                        startActivity(intent);
                                                    }
                                                }

                                                @Override
                                                public void onDenied(List<String> permissions, boolean never) {
                                                    ToastUtils.show(R.string.common_permission_fail_1);

                                                }
                                            });
                                    break;
                                case 1:
                                    Intent intent = new Intent(getContext(), AddDevice1Activity.class);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    startActivity(EditSceneActivityNew.class);
                                    break;
                                case 3:
                                    startActivity(EditLinkageActivity.class);
                                    break;
                            }
                        }
                    });
            // Anchored to the add button and shifted right by dp_10.
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(Boolean.TRUE)
                    .atView(view)
                    .offsetX(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_10))
                    .asCustom(optionDialog);
        }
        optionDialog.show();
    }

    /**
     * Swaps the tab bar and more button against the holder view; true shows the tabs. When
     * rebuildPagerFragments runs afterwards, it hides the more button again for six or fewer
     * rooms.
     */
    private void setLoadingVisible(boolean isShow) {
        if (isShow) {
            tabBar.setVisibility(View.VISIBLE);
            tabMoreButton.setVisibility(View.VISIBLE);
            tabBarHolderView.setVisibility(View.GONE);
        } else {
            tabBar.setVisibility(View.GONE);
            tabMoreButton.setVisibility(View.GONE);
            tabBarHolderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用当前房屋名称刷新标题
     */
    private void refreshHouseName() {
        if (AppApplication.getInstance().getHouseBean() == null) {
            return;
        }
        houseNameView.setText(AppApplication.getInstance().getHouseBean().getName());
    }

    /**
     * Maps each room to a page. Favourite becomes type 1, common becomes type 2, and a real room
     * becomes type 0 with its serial. An existing fragment from the old list is reused when it
     * matches, so its state survives the rebuild.
     */
    private void rebuildPagerFragments() {
        List<Fragment> oldFragments = fragments;
        fragments = new ArrayList<>();
        roomNames.clear();
        for (int i = 0; i < roomList.size(); i++) {
            RoomBean roomBean = roomList.get(i);
            roomNames.add(roomBean.getRoomName());
            if ("favourite".equals(roomBean.getRoomSerialNo())) {
                HomeSubFragment fragment = findHomeSubFragment(oldFragments, null, 1);
                if (fragment == null) {
                    fragment = HomeSubFragment.newInstance(null, 1);
                }
                fragments.add(fragment);
            } else if ("common".equals(roomBean.getRoomSerialNo())) {
                HomeSubFragment fragment = findHomeSubFragment(oldFragments, null, 2);
                if (fragment == null) {
                    fragment = HomeSubFragment.newInstance(null, 2);
                }
                fragments.add(fragment);
            } else {
                HomeSubFragment fragment = findHomeSubFragment(oldFragments, roomBean.getRoomSerialNo(), 0);
                if (fragment == null) {
                    fragment = HomeSubFragment.newInstance(roomBean.getRoomSerialNo(), 0);
                }
                fragments.add(fragment);
            }
        }
        // The pager is never left without a page. When there are no rooms, a single EmptyRoomFragment
        // is shown.
        if (fragments.size() == 0) {
            fragments.add(new EmptyRoomFragment());
        }
        // Empties the old list after all reusable fragments have been taken into the new one.
        oldFragments.clear();
        pagerAdapter.setFragments(fragments);
        // The listener is detached while the adapter and titles change. Otherwise page callbacks
        // fired by the change would overwrite roomSelectionMap before the saved room is read back
        // below.
        homePager.removeOnPageChangeListener(pageChangeListener);
        pagerAdapter.notifyDataSetChanged();
        tabBar.setTitleList(roomNames);
        int selectedIndex = 0;
        if (roomNames.size() > 0) {
            if (!hasFloors) {
                String savedRoomSerialNo = roomSelectionMap.get("no_floor");
                // Linear search for the saved room: rooms [favourite, R1, R2] with "R2" saved give
                // index 2. No match leaves the index at roomList.size(), which is reset to 0
                // below.
                while (true) {
                    if (selectedIndex < roomList.size()) {
                        if (roomList.get(selectedIndex).getRoomSerialNo() != null && roomList.get(selectedIndex).getRoomSerialNo().equals(savedRoomSerialNo)) {
                            break;
                        }
                        selectedIndex++;
                    } else {
                        break;
                    }
                }
            } else {
                // A null currentFloor in floor mode skips the search, so the first room is
                // selected.
                FloorBean floorBean = currentFloor;
                if (floorBean != null) {
                    String savedRoomSerialNo = roomSelectionMap.get(floorBean.getFloorSerialNo());
                    while (true) {
                        if (selectedIndex >= roomList.size()) {
                            break;
                        } else if (roomList.get(selectedIndex).getRoomSerialNo() != null && roomList.get(selectedIndex).getRoomSerialNo().equals(savedRoomSerialNo)) {
                            break;
                        } else {
                            selectedIndex++;
                        }
                    }
                }
            }
        }
        // 未找到已保存的房间时选中第一个
        if (selectedIndex >= roomList.size()) {
            selectedIndex = 0;
        }
        // Re-attached before selectTab, so the chosen room is recorded in roomSelectionMap again.
        homePager.addOnPageChangeListener(pageChangeListener);
        tabBar.selectTab(selectedIndex);
        // The room-list button appears only when there are more than six tabs.
        if (roomNames.size() <= 6) {
            tabMoreButton.setVisibility(View.GONE);
        } else {
            tabMoreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped on single-room floors. Only pages that are added and not hidden get the margin now;
     * others can read it through getFragmentTopOffset.
     */
    private void applyOffsetToFragments() {
        if (isSingleRoom) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && (fragment instanceof HomeSubFragment) && fragment.isAdded() && !fragment.isHidden()) {
                ((HomeSubFragment) fragment).applyTopMargin(fragmentTopOffset);
            }
        }
    }

    private void reloadFloorsAndRooms() {
        // The tabs are shown first; without a house the method returns and the current pages stay
        // as they are.
        setLoadingVisible(true);
        if (AppApplication.getInstance().getHouseBean() == null) {
            return;
        }

        // hasFloors depends only on the database floors, not on the favourite or common pseudo
        // floors.
        floorList = FloorDBManager.getInstance(getContext()).getFloorsByHouse(AppApplication.getInstance().getHouseBean().getHouseSerialNo());
        hasFloors = floorList != null && floorList.size() > 0;
        // Runs before the floor list is built, so the favourite floor is included or left out to
        // match the current counts.
        updateFavouriteFloor();
        commonFloor = new FloorBean();
        commonFloor.setFloorSerialNo("common");
        commonFloor.setFloorName(commonName);
        if (hasFloors) {
            unselectedTextColor = AppApplication.getInstance().getThemeColor(R.attr.textColor2);
            unselectedTextColor = AppApplication.getInstance().getThemeColor(R.attr.textColor2);
            selectedTextColor = AppApplication.getInstance().getThemeColor(R.attr.textColor1);
            // Floor-mode styling: the floor strip is visible, the tab area gets the rounded
            // background and the pager gets a plain colour.
            floorRecyclerView.setVisibility(View.VISIBLE);
            tabBarScrollView.setBackgroundResource(R.drawable.top_round_16dp_secondary_color3);
            homePager.setBackgroundColor(pageBackgroundColor);

            // Created once. A floor tap stores the index, scrolls the strip, then sets
            // currentFloor, loads its rooms and rebuilds the pages, in that order, because each
            // step needs the one before it.
            if (floorAdapter == null) {
                floorAdapter = new FloorAdapter(getContext());
                floorAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                        selectedFloorIndex = position;
                        smoothScrollFloorTo(position);
                        currentFloor = floorAdapter.getData().get(position);
                        loadRoomsForFloor();
                        rebuildPagerFragments();
                    }
                });
            }

            // 构建楼层列表（常用楼层 + 数据库楼层 + 公共区域）
            List<FloorBean> floorBeans = new ArrayList<>();
            if (favouriteFloor != null) {
                floorBeans.add(favouriteFloor);
            }
            for (int i = 0; i < floorList.size(); i++) {
                floorBeans.add(floorList.get(i));
            }
            // 公共区域固定追加到列表最后
            floorBeans.add(commonFloor);


            // A fresh horizontal layout manager is attached on every reload; the saved scroll
            // state is applied to it below.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            // The floors scroll sideways.
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            floorRecyclerView.setAdapter(floorAdapter);
            floorRecyclerView.setLayoutManager(linearLayoutManager);

            floorAdapter.setData(floorBeans);

            if (floorBeans.size() > 0) {
                // Clamps a stale index: index 5 with only 4 floors becomes 3, the common floor.
                if (floorBeans.size() <= selectedFloorIndex) {
                    selectedFloorIndex = floorBeans.size() - 1;
                }

                // Matching by serial keeps the same floor selected when indices shift. For
                // example, F2 at 2 in [favourite, F1, F2, common] moves to 1 once the favourite
                // floor disappears.
                if (currentFloor != null) {
                    for (int i = 0; i < floorBeans.size(); i++) {
                        if (floorBeans.get(i).getFloorSerialNo().equals(currentFloor.getFloorSerialNo())) {
                            selectedFloorIndex = i;
                            break;
                        }
                    }
                }

                currentFloor = floorBeans.get(selectedFloorIndex);

                floorAdapter.setSelectedFloor(currentFloor);

                // Clamps the saved scroll position to the new list length before restoring it.
                if (floorBeans.size() <= floorScrollPosition) {
                    floorScrollPosition = floorBeans.size() - 1;
                }

                linearLayoutManager.scrollToPositionWithOffset(floorScrollPosition, floorScrollOffset);


                // Fills roomList for the selected floor; the pages are rebuilt at the end of the
                // method.
                loadRoomsForFloor();
            }
            tabMoreButton.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_home_roomlist_black));

        } else {

            // No-floor mode: the tabs sit over the header, so an expanded header gets the fourth
            // theme text colours and a collapsed one gets the normal text colours.
            if (appBarOffset == 0 || appBarOffset == -1) {
                unselectedTextColor = AppApplication.getInstance().getThemeColor(R.attr.alpha99TextColor4);
                selectedTextColor = AppApplication.getInstance().getThemeColor(R.attr.textColor4);
            } else {
                unselectedTextColor = AppApplication.getInstance().getThemeColor(R.attr.textColor2);
                selectedTextColor = AppApplication.getInstance().getThemeColor(R.attr.textColor1);
            }


            // Hides the floor strip, makes the tab area transparent and gives the rounded drawable
            // to the pager instead.
            floorRecyclerView.setVisibility(View.GONE);
            tabBarScrollView.setBackgroundColor(Color.TRANSPARENT);
            homePager.setBackgroundResource(R.drawable.top_round_16dp_secondary_color3);
            if (floorAdapter != null) {
                floorAdapter.setData(null);
            }


            // roomList becomes the favourite pseudo room if there is one, then every room of the
            // house, then the common pseudo room last.
            List<RoomBean> roomBeans = RoomDBManager.getInstance(getContext()).getRoomsByHouse(AppApplication.getInstance().getHouseBean().getHouseSerialNo());

            roomList.clear();

            if (favouriteFloor != null) {
                RoomBean roomBean = new RoomBean();
                roomBean.setRoomSerialNo("favourite");
                roomBean.setRoomName(favouriteFloor.getFloorName());
                roomList.add(roomBean);
            }
            roomList.addAll(roomBeans);
            {
                RoomBean roomBean = new RoomBean();
                roomBean.setRoomSerialNo("common");
                roomBean.setRoomName(commonName);
                roomList.add(roomBean);
            }
            tabMoreButton.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_home_roomlist_white));

        }
        // The backgrounds and icon are captured after this mode's styling is applied, so the
        // offset listener reshapes the drawables now in use.
        tabBar.setUnselectedTextColor(unselectedTextColor);
        tabBar.setSelectedTexColor(selectedTextColor);
        tabBarScrollBackground = tabBarScrollView.getBackground();
        pagerBackground = homePager.getBackground();
        roomListIcon = tabMoreButton.getDrawable();
        tabBar.setupViewpager(homePager);
        // Hidden here; the offset listener shows it again only when the header is fully collapsed
        // and the floor has real rooms.
        roomBottomLine.setVisibility(View.GONE);
        // Rebuilds pages and tabs from the roomList filled above in either mode.
        rebuildPagerFragments();

    }

    /**
     * 更新常用楼层：检测常用区域是否有设备或场景，有则创建常用楼层，否则清空
     */
    private void updateFavouriteFloor() {
        // The floor exists when either count is positive and is cleared when both are zero.
        long deviceCount = DeviceDBManager.getInstance(getContext()).countFavourites();
        long sceneCount = SceneDBManager.getInstance(getContext()).uncreateSceneNumbers();
        if (deviceCount > 0 || sceneCount > 0) {
            if (favouriteFloor == null) {
                favouriteFloor = new FloorBean();
                favouriteFloor.setFloorSerialNo("favourite");
                favouriteFloor.setFloorName(favouriteName);
            }
        } else {
            favouriteFloor = null;
        }
    }

    /**
     * A null serial matches by type (1 favourite, 2 common); a non-null serial matches by room
     * serial regardless of type. The first match wins, and null means the caller creates a new
     * fragment.
     */
    private HomeSubFragment findHomeSubFragment(List<Fragment> fragmentList, String roomSerialNo, int type) {
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof HomeSubFragment) {
                HomeSubFragment homeSubFragment = (HomeSubFragment) fragment;
                if ((roomSerialNo == null && homeSubFragment.getType() == type) || (roomSerialNo != null && roomSerialNo.equals(homeSubFragment.getRoomSerialNo()))) {
                    return homeSubFragment;
                }
            }
        }
        return null;
    }

    private final ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Any page movement closes the activity's long-press menu.
                    getAttachActivity().hideLongClickMenu();
                }

                @Override
                public void onPageSelected(int position) {
                    // Positions past roomList, such as the EmptyRoomFragment page, are stored as an
                    // empty room serial number.
                    String roomSerialNo = "";
                    if (position < roomList.size()) {
                        roomSerialNo = roomList.get(position).getRoomSerialNo();
                    }
                    // "no_floor" is the same key rebuildPagerFragments reads in no-floor mode.
                    String floorSerialNo = "no_floor";
                    if (currentFloor != null) {
                        floorSerialNo = currentFloor.getFloorSerialNo();
                    }
                    roomSelectionMap.put(floorSerialNo, roomSerialNo);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

    private final AppBarLayout.OnOffsetChangedListener appBarOffsetListener =
            new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    Log.i("luzx", "currentAppBarVerticalOffset:" + appBarOffset + "==verticalOffset:" + verticalOffset);
                    // Repeated callbacks with an unchanged offset are ignored, so the header is
                    // restyled only on real changes.
                    if (appBarOffset == verticalOffset) {
                        return;
                    }
                    int alpha;
                    float radius;
                    // Held as a float so the collapse fraction below uses float division.
                    float totalScrollRange = appBarLayout.getTotalScrollRange();
                    appBarOffset = verticalOffset;
                    getAttachActivity().hideLongClickMenu();
                    int tabBarColor = 0;
                    Log.i("lzx", "verticalOffset:" + verticalOffset);
                    // Fully expanded: full alpha, corner radius cornerRadius, no top padding and
                    // height tabBarHeight. Floor mode resets the page offset and uses the page
                    // background colour; no-floor mode switches to the light text colours and the
                    // white icon.
                    if (verticalOffset == 0) {
                        alpha = 255;
                        topBgBackground.setAlpha(255);
                        if (hasFloors) {
                            fragmentTopOffset = 0;
                            applyOffsetToFragments();
                            tabBarColor = pageBackgroundColor;
                            roomListIcon = AppApplication.getInstance().getThemeDrawable(R.attr.icon_home_roomlist_black);
                        } else {

                            unselectedTextColor = AppApplication.getInstance().getThemeColor(R.attr.alpha99TextColor4);
                            selectedTextColor = AppApplication.getInstance().getThemeColor(R.attr.textColor4);
                            roomListIcon = AppApplication.getInstance().getThemeDrawable(R.attr.icon_home_roomlist_white);

                        }
                        roomBottomLine.setVisibility(View.GONE);
                        tabBarScrollView.setPadding(0, 0, 0, 0);
                        roundLayoutParams.height = tabBarHeight;
                        radius = cornerRadius;
                        if (!isHidden()) {
                            getAttachActivity().getImmersionBar().statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont)).init();
                        }
                    } else if (Math.abs(verticalOffset) >= totalScrollRange) {
                        topBgBackground.setAlpha(0);
                        if (hasFloors) {
                            fragmentTopOffset = cornerRadius;
                            applyOffsetToFragments();
                        } else {
                            unselectedTextColor = AppApplication.getInstance().getThemeColor(R.attr.textColor2);
                            selectedTextColor = AppApplication.getInstance().getThemeColor(R.attr.textColor1);
                        }
                        tabBarColor = solidColor;
                        alpha = 0;
                        radius = 0.0f;
                        roomListIcon = AppApplication.getInstance().getThemeDrawable(R.attr.icon_home_roomlist_black);
                        if (!isSingleRoom) {
                            roomBottomLine.setVisibility(View.VISIBLE);
                        }
                        tabBarScrollView.setPadding(0, statusBarHeight, 0, 0);
                        roundLayoutParams.height = tabBarHeight + statusBarHeight;
                        if (!isHidden()) {
                            getAttachActivity().getImmersionBar().statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarIsDarkFont)).init();
                        }
                    } else {
                        // Part-way collapsed, with range 200 and offset -50: collapse 0.25, expand
                        // 0.75, alpha 191. With cornerRadius 48 the radius is 36 and the page
                        // offset is 12; with a status bar of 80 the padding is 20.
                        float collapseFraction = Math.abs(verticalOffset) / totalScrollRange;
                        float expandFraction = 1.0f - collapseFraction;
                        alpha = (int) (expandFraction * 255.0f);
                        topBgBackground.setAlpha(alpha);
                        if (hasFloors) {
                            tabBarColor = (Integer) colorEvaluator.evaluate(collapseFraction, pageBackgroundColor, solidColor);
                            fragmentTopOffset = (int) (cornerRadius * collapseFraction);
                            applyOffsetToFragments();
                        } else {

                            unselectedTextColor = (Integer) colorEvaluator.evaluate(collapseFraction, AppApplication.getInstance().getThemeColor(R.attr.alpha99TextColor4), AppApplication.getInstance().getThemeColor(R.attr.textColor2));
                            selectedTextColor = (Integer) colorEvaluator.evaluate(collapseFraction, AppApplication.getInstance().getThemeColor(R.attr.textColor4), AppApplication.getInstance().getThemeColor(R.attr.textColor1));

                        }
                        roomBottomLine.setVisibility(View.GONE);
                        radius = expandFraction * cornerRadius;
                        int tabPaddingTop = (int) (statusBarHeight * collapseFraction);
                        Log.i("lzx", "tabBarPaddingTop:" + tabPaddingTop);
                        // Padding and height change only when the computed value differs, so equal
                        // values cause no further padding changes.
                        if (tabBarScrollView.getPaddingTop() != tabPaddingTop) {
                            tabBarScrollView.setPadding(0, tabPaddingTop, 0, 0);
                            roundLayoutParams.height = tabBarHeight + tabPaddingTop;
                        }
                    }
                    topBgView.setBackground(topBgBackground);
                    topRoundBackground.setAlpha(alpha);
                    // The eight values are x/y radius pairs for the top-left, top-right,
                    // bottom-right and bottom-left corners, so only the top corners are rounded.
                    if (topRoundBackground instanceof GradientDrawable) {
                        ((GradientDrawable) topRoundBackground).setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
                    }
                    // Moves the rounded view by the AppBar offset so it follows the header as it
                    // scrolls.
                    topRoundView.setTranslationY(appBarOffset);
                    tabMoreButton.setImageDrawable(roomListIcon);
                    GradientDrawable gradientDrawable = null;
                    if (tabBarScrollBackground instanceof GradientDrawable) {
                        gradientDrawable = (GradientDrawable) tabBarScrollBackground;
                        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
                    }
                    // Floor mode colours the tab background only for multi-room floors. No-floor
                    // mode instead applies the blended text colours and reshapes the pager
                    // background's corners.
                    if (hasFloors) {
                        if (!isSingleRoom && gradientDrawable != null) {
                            gradientDrawable.setColor(tabBarColor);
                        }
                    } else {
                        tabBar.setTabColors(unselectedTextColor, selectedTextColor);
                        if (pagerBackground instanceof GradientDrawable) {
                            ((GradientDrawable) pagerBackground).setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
                        }
                    }
                }
            };

    /**
     * Tab titles parallel to roomList, refilled by rebuildPagerFragments; as a field initializer
     * it is set before any method of the instance runs.
     */
    private List<String> roomNames = new ArrayList<>();
}
