/*
 * Hosts the main screen, which shows one of two states depending on whether the application holds
 * a current house: with none, a user-info panel and an empty-house prompt; with one, a five-tab
 * bottom navigation over five fragments that are added once and then switched by hiding and
 * showing. Tab changes come from the navigation adapter, saved instance state, a stored open-page
 * preference and a fragment class carried in a new intent, and each accepted one ends in
 * showFragment, which records the chosen index. Two overlays sit over the tabs: a container for
 * long-press menus on devices and scenes, and a container that hosts a device-view fragment
 * sliding up from the bottom. Back presses close the menu first, then the device view, and only
 * then run the two-press exit. EventBus registration spans initView to onDestroy, and a house
 * refresh event reruns the whole state switch.
 */
package com.elravo.phone.ui.activity;

import com.gyf.immersionbar.ImmersionBar;
import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import app.data.store.DeviceDBManager;
import app.data.store.SceneDBManager;
import app.base.BaseFragment;
import com.elravo.phone.glide.ImageLoader;
import app.ui.adapter.NavigationAdapter;
import app.dialog.ConfirmDialog;
import app.ui.fragment.HomeFragment2;
import app.ui.fragment.MineFragment;
import app.ui.fragment.FloorListFragment;
import app.ui.fragment.TimeTabbarFragment;
import app.utils.SpUtils;

import com.elravo.api.entity.ApplyTransferBean;
import com.elravo.api.entity.CreateSceneResult;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SettingBean;
import com.elravo.api.entity.UserInfoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.event.RefreshHomeDeviceSortSettingEvent;
import com.elravo.phone.event.RefreshHomeWeatherSettingEvent;
import com.elravo.phone.event.RefreshHouseEvent;
import com.elravo.phone.event.RefreshPushBannerSettingEvent;
import com.elravo.phone.event.RefreshSceneEvent;
import com.elravo.phone.event.UpdateFavouriteEvent;
import com.elravo.phone.ui.fragment.SmartFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.hjq.http.listener.HttpCallback;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

public final class HomeActivity extends AppActivity implements NavigationAdapter.OnNavigationListener {

    /**
     * Bundle and intent keys: the index is saved and restored across recreation, the class is read
     * in onNewIntent, and the reset flag clears the home fragment's cache.
     */
    public static final String KEY_FRAGMENT_INDEX = "fragmentIndex";
    public static final String KEY_FRAGMENT_CLASS = "fragmentClass";
    public static final String KEY_IS_RESET = "isReset";

    private View fragmentContainer;
    private RecyclerView navigationList;
    private View userInfoLayout;
    private View emptyHouseLayout;
    private View deviceViewContainer;
    /**
     * Overlay that holds at most one long-press menu at a time; onBackPressed and
     * onNavigationSelected test its visibility to decide whether a press only closes the menu.
     */
    private ViewGroup longClickContainer;
    private FragmentManager fragmentManager;
    /**
     * Fragment currently shown in deviceViewContainer under the tag "device_view"; it is refreshed
     * from the tag lookup before being removed or replaced.
     */
    private Fragment deviceViewFragment;
    private View line;
    private ImageView userIcon;
    private TextView nicknameView;

    private NavigationAdapter navigationAdapter;
    /**
     * Maps tab index 0 to 4 to the five tab fragments, in the same order as the navigation items;
     * it is filled once when the tabs are built and stays empty while there is no house, so
     * lookups then find nothing.
     */
    private SparseArray<BaseFragment> fragmentMap = new SparseArray<>();
    /**
     * -1 means no tab has been shown yet; showFragment sets it, it is saved in the instance state,
     * and updateHomeView falls back to tab 0 while it is still -1.
     */
    private int selectedIndex = -1;
    /**
     * Both animations are built on first use and cached, so their settings and listener are fixed
     * by whichever method creates them.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    private HomeFragment2 homeFragment;
    private FloorListFragment roomFragment;
    private BaseFragment smartFragment;
    private BaseFragment meFragment;
    private BaseFragment timeFragment;

    /**
     * Created once by logout and reused; the builder's text and listener are set again on every
     * call.
     */
    private BaseDialog dialog;
    private ConfirmDialog.ConfirmDialogBuilder dialogBuilder;

    /**
     * The start Y delta of 1 relative to self places the view one full own height below its final
     * position, so it rises into place over 300 ms; a 600 px tall panel, for example, starts 600
     * px lower. Visibility is set first because an animation on a hidden view would not be seen.
     */
    private void slideInView(View contentView) {
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
            showAnimation.setDuration(300);
            showAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        contentView.setVisibility(View.VISIBLE);
        contentView.startAnimation(showAnimation);

    }

    /**
     * Opens the home screen on tab 0, whose fragment class HomeFragment2 is what onNewIntent
     * matches.
     */
    public static void start(Context context) {
        startWithFragment(context, HomeFragment2.class);
    }

    /**
     * A Class is Serializable, so it can travel as an extra; onNewIntent later matches its name
     * against the tab fragments to pick the tab.
     */
    public static void startWithFragment(Context context, Class<? extends BaseFragment<?>> tClass) {
        // 跳转首页
        Intent intent = new Intent(context, HomeActivity.class);
        // 携带一个 Class 对象，用于告诉首页要显示哪个 Fragment
        intent.putExtra(KEY_FRAGMENT_CLASS, tClass);
        if (!(context instanceof Activity)) {
            // 由于当前不是从 Activity 类派生出来的，所以无法直接使用 Activity 的上下文启动
            // 必须要使用这一种方式创建一个新的 Activity 任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The fade replaces the default transition into this screen, and the EventBus registration
     * here is balanced by the unregister in onDestroy.
     */
    @Override
    public void initView() {
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        EventBus.getDefault().register(this);
        fragmentContainer = findViewById(R.id.fragment_container);
        navigationList = findViewById(R.id.rv_home_navigation);
        line = findViewById(R.id.line);
        userInfoLayout = findViewById(R.id.user_info_layout);
        emptyHouseLayout = findViewById(R.id.empty_house_layout);
        deviceViewContainer = findViewById(R.id.device_view_container);
        longClickContainer = findViewById(R.id.device_item_long_click_container);
        // Clicks on the overlay itself, outside the menu card, reach onClick and close the menu.
        setOnClickListener(longClickContainer);

        // ImmersionBar offsets this view by the status bar height so the panel is not drawn under
        // the status bar.
        ImmersionBar.setTitleBar(this, userInfoLayout);


        setOnClickListener(R.id.btn_edit_user_info, R.id.btn_add_house, R.id.btn_scan_add);
        // The transfer check and the first layout choice run together at start; the settings load
        // follows in initData.
        loadUntreatedTransfer();
        updateHomeView();

    }

    /**
     * Switches the screen between the no-house and has-house layouts based on AppApplication's
     * current house. The null check skips the call until initView has bound the views. In the
     * has-house branch, the adapter and the fragments are each built only while their fields are
     * still null, so later calls, such as from RefreshHouseEvent or onNewIntent, only toggle
     * visibility.
     */
    private void updateHomeView() {
        if (userInfoLayout == null) {
            return;
        }
        if (AppApplication.getInstance().getHouseBean() == null) {

            userInfoLayout.setVisibility(View.VISIBLE);
            emptyHouseLayout.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            navigationList.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            // The avatar and nickname views are looked up only here, so onResume refreshes them
            // only after this no-house branch has run at least once.
            userIcon = findViewById(R.id.user_icon);
            nicknameView = findViewById(R.id.tv_nickname);
            if (AppApplication.getInstance().getLoginBeanValue() != null) {
                UserInfoBean userInfoBean = AppApplication.getInstance().getLoginBeanValue().getUserInfo();
                // Without user info the method stops here and leaves the previous avatar and
                // nickname in place.
                if (userInfoBean == null) return;
                // Placeholder and error both reuse the drawable already shown, so the old avatar
                // stays while loading or after a failed load; CenterCrop runs before CircleCrop to
                // fill a square first and then round it.
                ImageLoader.with(getContext())
                        .load(userInfoBean.getAvatar())
                        .placeholder(userIcon.getDrawable())
                        .error(userIcon.getDrawable())
                        .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .into(userIcon);
                nicknameView.setText(userInfoBean.getNickName());
            }

        } else {
            // Each pass through this branch calls updateSignalRConnection, including on every
            // RefreshHouseEvent and every new intent.
            AppApplication.getInstance().updateSignalRConnection();
            userInfoLayout.setVisibility(View.GONE);
            emptyHouseLayout.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            navigationList.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            if (navigationAdapter == null) {

                navigationAdapter = new NavigationAdapter(this);
                // A negative attribute matches a state that is off, and StateListDrawable takes
                // the first matching entry, so the selected icon must be added before the
                // unselected one.
                int mStates[][] = {{android.R.attr.state_selected}, {-android.R.attr.state_selected}};
                StateListDrawable homeTb = new StateListDrawable();
                homeTb.addState(mStates[0], AppApplication.getInstance().getThemeDrawable(R.attr.icon_menubar_home_on));
                homeTb.addState(mStates[1], AppApplication.getInstance().getThemeDrawable(R.attr.icon_menubar_home_off));
                // The order of addItem calls sets each tab's position: 0 home, 1 room, 2
                // intelligent, 3 time, 4 me, matching the keys put into fragmentMap below.
                navigationAdapter.addItem(new NavigationAdapter.NavigationItem(getString(R.string.home_nav_index), homeTb));

                StateListDrawable roomTb = new StateListDrawable();
                roomTb.addState(mStates[0], AppApplication.getInstance().getThemeDrawable(R.attr.icon_menubar_room_on));
                roomTb.addState(mStates[1], AppApplication.getInstance().getThemeDrawable(R.attr.icon_menubar_room_off));
                navigationAdapter.addItem(new NavigationAdapter.NavigationItem(getString(R.string.room), roomTb));


                StateListDrawable scenesTb = new StateListDrawable();
                scenesTb.addState(mStates[0], AppApplication.getInstance().getThemeDrawable(R.attr.icon_menubar_intelligent_on));
                scenesTb.addState(mStates[1], AppApplication.getInstance().getThemeDrawable(R.attr.icon_menubar_intelligent_off));
                navigationAdapter.addItem(new NavigationAdapter.NavigationItem(getString(R.string.intelligent), scenesTb));

                StateListDrawable timeTb = new StateListDrawable();
                timeTb.addState(mStates[0], AppApplication.getInstance().getThemeDrawable(R.attr.icon_menubar_time_on));
                timeTb.addState(mStates[1], AppApplication.getInstance().getThemeDrawable(R.attr.icon_menubar_time_off));
                navigationAdapter.addItem(new NavigationAdapter.NavigationItem(getString(R.string.time), timeTb));

                StateListDrawable mineTb = new StateListDrawable();
                mineTb.addState(mStates[0], AppApplication.getInstance().getThemeDrawable(R.attr.icon_menubar_me_on));
                mineTb.addState(mStates[1], AppApplication.getInstance().getThemeDrawable(R.attr.icon_menubar_me_off));
                navigationAdapter.addItem(new NavigationAdapter.NavigationItem(getString(R.string.home_nav_me), mineTb));


                navigationAdapter.setOnNavigationListener(this);
                navigationList.setAdapter(navigationAdapter);
            }

            // Lookups by tag reuse fragments the FragmentManager already restored after
            // recreation, so each tab fragment is added at most once; new ones are tagged with
            // their simple class name, the same key the lookups use.
            if (fragmentManager == null) {
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                homeFragment = (HomeFragment2) fragmentManager.findFragmentByTag(HomeFragment2.class.getSimpleName());
                if (homeFragment == null) {
                    homeFragment = HomeFragment2.newInstance();
                    transaction.add(R.id.fragment_container, homeFragment, homeFragment.getClass().getSimpleName());
                }
                // Every tab starts hidden in this transaction, and selectTab below shows exactly
                // one.
                transaction.hide(homeFragment);

                roomFragment = (FloorListFragment) fragmentManager.findFragmentByTag(FloorListFragment.class.getSimpleName());
                if (roomFragment == null) {
                    roomFragment = new FloorListFragment();
                    transaction.add(R.id.fragment_container, roomFragment, roomFragment.getClass().getSimpleName());
                }
                transaction.hide(roomFragment);
                smartFragment = (BaseFragment) fragmentManager.findFragmentByTag(SmartFragment.class.getSimpleName());
                if (smartFragment == null) {
                    smartFragment = new SmartFragment();
                    transaction.add(R.id.fragment_container, smartFragment, smartFragment.getClass().getSimpleName());
                }
                transaction.hide(smartFragment);

                timeFragment = (BaseFragment) fragmentManager.findFragmentByTag(TimeTabbarFragment.class.getSimpleName());
                if (timeFragment == null) {
                    timeFragment = new TimeTabbarFragment();
                    transaction.add(R.id.fragment_container, timeFragment, timeFragment.getClass().getSimpleName());
                }
                transaction.hide(timeFragment);

                meFragment = (BaseFragment) fragmentManager.findFragmentByTag(MineFragment.class.getSimpleName());
                if (meFragment == null) {
                    meFragment = MineFragment.newInstance();
                    transaction.add(R.id.fragment_container, meFragment, meFragment.getClass().getSimpleName());
                }
                transaction.hide(meFragment);
                // Committing now runs the adds synchronously, so selectTab's own transaction finds
                // the fragments added; allowing state loss avoids an exception if this runs after
                // the state was saved.
                transaction.commitNowAllowingStateLoss();
                // These keys must match the navigation item order above, since selectTab passes
                // the same index to both the adapter and showFragment.
                fragmentMap.put(0, homeFragment);
                fragmentMap.put(1, roomFragment);
                fragmentMap.put(2, smartFragment);
                fragmentMap.put(3, timeFragment);
                fragmentMap.put(4, meFragment);
                // On a fresh start selectedIndex is still -1, so tab 0 is shown; otherwise the
                // last recorded tab is kept.
                selectTab(selectedIndex == -1 ? 0 : selectedIndex);

                // A stored open-page value overrides the tab chosen above: 1 opens tab 0, 2 and 3
                // open tab 1, 2 with room show type 0 (big rooms) and 3 with 1 (room blocks), and 4
                // opens tab 2. Any other value keeps the earlier choice.
                Integer openPageData = SpUtils.getDefaultInstance().getInt("openpagedata");
                if (openPageData == 1) {
                    selectTab(0);
                } else if (openPageData == 2) {
                    selectTab(1);
                    roomFragment.setShowType(0);
                } else if (openPageData == 3) {
                    roomFragment.setShowType(1);
                    selectTab(1);
                } else if (openPageData == 4) {
                    selectTab(2);
                }
            }
        }

    }

    @Override
    public boolean isStatusBarDarkFont() {
        // 根据主题来判断状态栏字体颜色是否需要深色
        return AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_activity;
    }

    /**
     * Settings are loaded once the views exist, and their arrival is announced through events.
     */
    @Override
    public void initData() {
        loadSettings();

    }

    /**
     * Does nothing while there is no house, because the tabs and adapter do not exist yet, and
     * ignores -1 and any index outside 0 to 4. For a valid index it shows the fragment and also
     * moves the adapter's highlight, which onNewIntent and onRestoreInstanceState rely on because
     * they do not touch the adapter themselves.
     */
    private void selectTab(int position) {
        // 判断是否存在当前的房屋
        if (AppApplication.getInstance().getHouseBean() == null) {
            return;
        }

        if (position == -1) {
            return;
        }
        if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {
            showFragment(position);
            navigationAdapter.setSelectedPosition(position);
            return;
        }
    }

    public HomeFragment2 getHomeFragment() {
        return homeFragment;
    }

    /**
     * Runs on the main thread because updateHomeView changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHouseEvent(RefreshHouseEvent event) {
        updateHomeView();
    }

    /**
     * Asks the server for pending house transfers, with the request tied to this activity's
     * lifecycle. Only the first entry is shown as a dialog; a null or empty list shows nothing,
     * and failures are ignored.
     */
    private void loadUntreatedTransfer() {
        LLHttpManager.getUntreatedTransferList(this, new HttpCallback<HttpData<List<ApplyTransferBean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<ApplyTransferBean>> result) {
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    ApplyTransferBean untreatedTransfer = result.getData().get(0);
                    AppApplication.getInstance().showTransferDialog(HomeActivity.this, untreatedTransfer.getContent(),
                            untreatedTransfer.getTransferSerialNo(),
                            untreatedTransfer.getHouseSerialNo(),
                            untreatedTransfer.getCongratulations());
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

    /**
     * 加载全局设置
     */
    private void loadSettings() {
        // The application lifecycle keeps this request running after this activity is gone. On
        // success the settings are stored on the application, and three events tell the weather,
        // device-sort and push-banner listeners to read them again; no onFail override is given
        // here.
        LLHttpManager.getAllSetting(new com.hjq.http.lifecycle.ApplicationLifecycle(), new HttpCallback<HttpData<SettingBean>>(null) {

            @Override
            public void onSucceed(HttpData<SettingBean> result) {
                AppApplication.getInstance().settingBean = result.getData();
                EventBus.getDefault().post(new RefreshHomeWeatherSettingEvent());
                EventBus.getDefault().post(new RefreshHomeDeviceSortSettingEvent());
                EventBus.getDefault().post(new RefreshPushBannerSettingEvent());
            }
        });
    }

    private void hideDeviceView(View view, View contentView) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int buttonWidth = view.getWidth();
        int buttonHeight = view.getHeight();

        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 1.0f);
            hideAnimation.setDuration(300);
            hideAnimation.setInterpolator(new FastOutSlowInInterpolator());
            hideAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getDeviceViewContainer(HomeActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        contentView.startAnimation(hideAnimation);
    }

    /**
     * Tapping the bare overlay closes the long-press menu, while the edit and add-house ids open
     * the profile editor and the family info screen with the value 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_item_long_click_container:
                hideLongClickMenu();
                break;
            case R.id.btn_edit_user_info:
                startActivity(PersonalDataActivity.class);
                break;
            case R.id.btn_add_house:
                FamilyInfoActivity.start(this, 1);
                break;
            case R.id.btn_scan_add:
                break;
            default:
                break;
        }


    }

    /**
     * While a long-press menu is open, a tab press only closes it and returns false, so the tab
     * stays as it was; otherwise indices 0 to 4 switch the fragment and return true, and any other
     * index returns false.
     */
    @Override
    public boolean onNavigationSelected(int position) {
        if (longClickContainer.getVisibility() == View.VISIBLE) {
            hideLongClickMenu();
            return false;
        }
        if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {
            showFragment(position);
            return true;
        }
        return false;
    }

    /**
     * These static accessors read the fields at call time, so the animation and dialog listeners
     * below see the current builder, manager, fragment and container rather than the values at the
     * moment they were created.
     */
    public static ConfirmDialog.ConfirmDialogBuilder getDialogBuilder(HomeActivity homeActivity) {
        return homeActivity.dialogBuilder;
    }

    public static FragmentManager getFragmentManagerOf(HomeActivity homeActivity) {
        return homeActivity.fragmentManager;
    }

    public static Fragment getDeviceViewFragment(HomeActivity homeActivity) {
        return homeActivity.deviceViewFragment;
    }

    public static View getDeviceViewContainer(HomeActivity homeActivity) {
        return homeActivity.deviceViewContainer;
    }

    /**
     * The end Y delta of 1 relative to self moves the view down by its own height over 300 ms. The
     * fragment is removed and the container hidden only when the animation ends, so the view stays
     * on screen while it slides out. The animation and its listener are built once and reused on
     * later calls.
     */
    private void removeDeviceView(View contentView) {
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            hideAnimation.setDuration(300);
            hideAnimation.setInterpolator(new FastOutSlowInInterpolator());
            hideAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fragment is read again here, so the one removed is whichever is current
                    // when the slide finishes.
                    FragmentTransaction transaction = getFragmentManagerOf(HomeActivity.this).beginTransaction();
                    if (getDeviceViewFragment(HomeActivity.this) != null && getDeviceViewFragment(HomeActivity.this).isAdded()) {
                        transaction.remove(getDeviceViewFragment(HomeActivity.this));
                    }
                    transaction.commitNowAllowingStateLoss();
                    getDeviceViewContainer(HomeActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        contentView.startAnimation(hideAnimation);
    }

    /**
     * 隐藏设备视图，已处理时返回 true
     */
    public boolean hideDeviceViewIfShown() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        deviceViewFragment = fragmentManager.findFragmentByTag("device_view");
        if (deviceViewFragment != null) {

            // findViewById searches the container's whole subtree, which includes the views of the
            // fragment added to it.
            ViewGroup contentView = deviceViewContainer.findViewById(R.id.content_view);
            // 有子view时才执行隐藏动画
            if (contentView.getChildCount() > 0) {
                removeDeviceView(contentView.getChildAt(0));
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏长点击菜单
     */
    public void hideLongClickMenu() {
        // Returning early when the overlay is already gone means repeated calls from onClick,
        // onBackPressed and the listeners do nothing; clearing the children means the next menu
        // starts from an empty overlay.
        if (longClickContainer.getVisibility() == View.GONE) return;
        longClickContainer.removeAllViews();
        longClickContainer.setVisibility(View.GONE);
    }

    /**
     * 显示设备长按菜单
     */
    public void showDeviceLongClickMenu(int x, int y, int buttonWidth, int buttonHeight, DeviceBean device, boolean isFavourite) {
        longClickContainer.setVisibility(View.VISIBLE);
        longClickContainer.removeAllViews();
        int offset = getResources().getDimensionPixelSize(R.dimen.dp_4);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x + offset;
        layoutParams.topMargin = y + offset;
        layoutParams.width = buttonWidth - offset * 2;
        layoutParams.height = buttonHeight - offset * 2;
        View rootView;
        // The big layout is used only when the device is switched on and hasCard is 1.
        if (device.getIsSwitch() && device.getHasCard() == 1) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_big_device_long_click_item, null, false);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_device_long_click_item, null, false);
        }


        DeviceLongClickListener deviceLongClickListener = new DeviceLongClickListener(device, isFavourite);

        View btnSwitch = rootView.findViewById(R.id.btn_switch);
        ImageView btnTopping = rootView.findViewById(R.id.btn_topping);
        // The topping icon is the same drawable whatever the device's favourite state.
        btnTopping.setImageDrawable(AppApplication.getInstance().getDrawable(R.mipmap.icon_intelligent_sort_nocommon));
        // With hasCard 0 the switch button is hidden and gets no listener, so only topping and
        // setting can be pressed.
        if (device.getHasCard() == 0) {
            btnSwitch.setVisibility(View.GONE);
        } else {
            btnSwitch.setVisibility(View.VISIBLE);
            btnSwitch.setOnClickListener(deviceLongClickListener);
        }
        btnTopping.setOnClickListener(deviceLongClickListener);
        rootView.findViewById(R.id.btn_setting).setOnClickListener(deviceLongClickListener);
        longClickContainer.addView(rootView, layoutParams);
    }

    /**
     * Uses the same placement as the device menu, with a scene card whose topping button is
     * hidden, so copy is the only button wired to the listener.
     */
    public void showSceneLongClickMenu(int x, int y, int buttonWidth, int buttonHeight, SceneBean sceneBean, boolean isFavourite) {
        longClickContainer.setVisibility(View.VISIBLE);
        longClickContainer.removeAllViews();
        int offset = getResources().getDimensionPixelSize(R.dimen.dp_4);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x + offset;
        layoutParams.topMargin = y + offset;
        layoutParams.width = buttonWidth - offset * 2;
        layoutParams.height = buttonHeight - offset * 2;

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_scene_long_click_item, null, false);

        SceneCopyListener listener = new SceneCopyListener(sceneBean);

        rootView.findViewById(R.id.btn_topping).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_copy).setOnClickListener(listener);

        longClickContainer.addView(rootView, layoutParams);

    }

    /**
     * Removes both the fragment held in the field and any fragment already carrying the
     * "device_view" tag, in one transaction, so the container never holds two device views; the
     * tag lookup also catches one restored after recreation, when the field is empty. The commit
     * runs now so the new fragment's views exist when content_view is looked up for the slide-in;
     * if that view has no child, the container is shown without animation.
     */
    public void showDeviceView(View anchorView, Fragment fragment) {
        // 先移除已有的 DeviceView
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (deviceViewFragment != null && deviceViewFragment.isAdded()) {
            transaction.remove(deviceViewFragment);
        }
        deviceViewFragment = fragmentManager.findFragmentByTag("device_view");
        if (deviceViewFragment != null && deviceViewFragment.isAdded()) {
            transaction.remove(deviceViewFragment);
        }
        deviceViewFragment = fragment;
        transaction.add(R.id.device_view_container, deviceViewFragment, "device_view").commitNowAllowingStateLoss();
        deviceViewContainer.setVisibility(View.VISIBLE);

        ViewGroup contentView = deviceViewContainer.findViewById(R.id.content_view);
        if (contentView.getChildCount() > 0) {
            slideInView(contentView.getChildAt(0));
        }
    }


    private void popInView(View view, View contentView) {
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.setVisibility(View.VISIBLE);
                // 测量anchorView坐标和宽高
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                int buttonWidth = view.getWidth();
                int buttonHeight = view.getHeight();
                // 测量contentView坐标和宽高
                int[] location2 = new int[2];
                contentView.getLocationInWindow(location2);
                int x2 = location2[0];
                int y2 = location2[1];
                int containerWidth = contentView.getWidth();
                int containerHeight = contentView.getHeight();

                // 缩放中心使用固定坐标
                int offsetX = 200;
                int offsetY = 500;
                ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.ABSOLUTE, offsetX, Animation.ABSOLUTE, offsetY);
                animation.setDuration(300);
                animation.setInterpolator(new FastOutSlowInInterpolator());
                contentView.setVisibility(View.VISIBLE);
                contentView.startAnimation(animation);
            }
        });

    }


    /**
     * Refreshes the avatar and nickname each time the screen comes back, for example on return
     * from PersonalDataActivity; userIcon is set only in the no-house branch, so nothing happens
     * before that branch has run.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (userIcon != null) {
            if (AppApplication.getInstance().getLoginBeanValue() != null) {
                UserInfoBean userInfoBean = AppApplication.getInstance().getLoginBeanValue().getUserInfo();
                if (userInfoBean == null) return;
                ImageLoader.with(getContext())
                        .load(userInfoBean.getAvatar())
                        .placeholder(userIcon.getDrawable())
                        .error(userIcon.getDrawable())
                        .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .into(userIcon);
                nicknameView.setText(userInfoBean.getNickName());
            }
        }
    }

    /**
     * Runs after the activity has been created, so the saved tab replaces the one updateHomeView
     * chose; selectTab ignores it when there is no house or the saved value is -1.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt gives 0 when the key is missing, which selects the home tab.
        int position = savedInstanceState.getInt(KEY_FRAGMENT_INDEX);
        selectedIndex = position;
        selectTab(position);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存索引
        outState.putInt(KEY_FRAGMENT_INDEX, selectedIndex);
    }

    /**
     * A reset flag clears the home fragment's cache before the layout is refreshed, and
     * updateHomeView builds the tabs if a house has appeared since the last call.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getSerializable below reads the activity's intent: the new one, not the one it started with
        setIntent(intent);
        boolean isReset = intent.getBooleanExtra(KEY_IS_RESET, false);
        if (isReset) {
            if (homeFragment != null)
                homeFragment.clearCache();
        }
        updateHomeView();
        // When no class was carried, the tab stays as it was.
        Class<? extends BaseFragment<?>> fragmentClass = (Class<? extends BaseFragment<?>>) getSerializable(KEY_FRAGMENT_CLASS);
        // 判断是否携带要切换的 Fragment
        if (fragmentClass != null) {
            // 获取 Fragment 对应的索引位置
            int index = -1;
            // Keys run 0 to 4 in the same order as the indices, so i also serves as the key; for
            // MineFragment the match is at 4. With no house the map is empty, index stays -1, and
            // selectTab ignores it.
            for (int i = 0; i < fragmentMap.size(); i++) {
                // 如果这个 Fragment 是要切换的 Fragment
                if (fragmentClass.getName().equals(fragmentMap.get(i).getClass().getName())) {
                    index = i;
                }
            }
            selectTab(index);
        }
    }

    public void addRoom(View view) {
        startActivity(new Intent(getContext(), AddRoomActivity.class));
    }


    /**
     * Hides every other added tab and shows the chosen one in one transaction. A position with no
     * fragment falls back to tab 0: position 7 finds nothing, so tab 0 is shown and recorded. A
     * fragment not yet added is added under its simple class name, the same tag updateHomeView
     * looks up, and selectedIndex records the final position for onSaveInstanceState.
     */
    private void showFragment(int position) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentMap.size(); i++) {
            int key = fragmentMap.keyAt(i);
            if (key != position) {
                Fragment frag = fragmentMap.get(key);
                if (frag.isAdded()) {
                    transaction.hide(frag);
                }
            }
        }
        Fragment fragment = fragmentMap.get(position);
        if (fragment == null) {
            fragment = fragmentMap.get(0);
            position = 0;
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            Log.i("dev", "fragment.getClass().getSimpleName():" + fragment.getClass().getSimpleName());
            transaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        }
        transaction.commitNowAllowingStateLoss();
        selectedIndex = position;
    }

    /**
     * The dialog is built once, and each call resets its text, right button and listener before
     * showing it. Both buttons dismiss through the builder, and the right one also logs the user
     * out and returns to login.
     */
    public void logout(View view) {
        if (dialog == null) {
            //退出登录
            dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());

            dialog = dialogBuilder
                    .create();
        }
        dialogBuilder.setContentText(getString(R.string.logout_hint));
        dialogBuilder.setRightButtonText(R.string.logout);
        dialogBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onLeftClick(BaseDialog dialog) {
                getDialogBuilder(HomeActivity.this).dismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                getDialogBuilder(HomeActivity.this).dismiss();
                AppApplication.getInstance().logoutToLogin();
            }
        });
        dialog.show();
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    private long lastBackPressTime = 0L;

    @Override
    public void onBackPressed() {
        // 优先隐藏长按家具的menu
        if (longClickContainer.getVisibility() == View.VISIBLE) {
            hideLongClickMenu();
            return;
        }
        // 其次关闭设备视图
        if (hideDeviceViewIfShown()) {
            return;
        }
        // Leaving takes two presses within 2000 ms: the first shows a hint and stamps the time,
        // and a second one sooner than that opens the launcher. For presses at 10000 and 11500 ms
        // the gap is 1500, so the second goes home; a press at 13000 after a stamp at 10000 shows
        // the hint again. The activity is not finished; the launcher is simply brought to the
        // front.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            toast(R.string.home_exit_hint);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // 退到手机桌面
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            this.startActivity(home);
        }
    }


    /**
     * Handles the three buttons of a device long-press menu for the device captured when the menu
     * was shown. Each press closes the menu at once, while the requests it starts finish later
     * and, on success, update the local database and post refresh events. isFavourite comes from
     * the menu's caller, while device.getIsFavourite decides the topping path.
     */
    public class DeviceLongClickListener implements View.OnClickListener {

        private DeviceBean device;
        private boolean isFavourite;

        public DeviceLongClickListener(DeviceBean device, boolean isFavourite) {
            this.device = device;
            this.isFavourite = isFavourite;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_topping:
                    // 置顶
                    if (device.getIsFavourite()) {
                        if (device.getDeviceGroup() == 0) {
                            topDevice();
                        }

                    } else {
                        // 收藏家具
                        Map<String, Object> map = new HashMap<>();
                        map.put("isFavourite", true);
                        List<String> serialList = new ArrayList<>();
                        serialList.add(device.getDeviceSerialNo());

                        // The same callback serves both the single-device and the group request;
                        // it shows a delayed wait dialog while the request runs and hides it at
                        // the end, whether the request succeeds or fails.
                        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(null) {
                            @Override
                            public void onEnd(Call call) {
                                hideWaitDialog();
                            }

                            @Override
                            public void onStart(Call call) {
                                showWaitDialogDelayed(getString(R.string.setting));
                            }

                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                // The local database and listeners are updated only when the
                                // server reports success, and only then is a single device moved
                                // to the top.
                                if (result.isRequestSucceed()) {
                                    DeviceDBManager.getInstance(getContext()).setFavouritesBatch(true, serialList);
                                    EventBus.getDefault().post(new RefreshDeviceListEvent(device.getRoomSerialNo(), true));
                                    EventBus.getDefault().post(new DeviceDetailChangeEvent(device.getDeviceSerialNo()));
                                    EventBus.getDefault().post(new UpdateFavouriteEvent(UpdateFavouriteEvent.TYPE_ADD));
                                    if (device.getDeviceGroup() == 0) {
                                        topDevice();
                                    }
                                }

                            }

                            @Override
                            public void onFail(Exception e) {
                                toast(R.string.set_failed);
                            }
                        };

                        // Single devices and groups use different endpoints and different list
                        // keys, and each list holds just this one serial number.
                        if (device.getDeviceGroup() == 0) {
                            map.put("deviceSerialNoList", serialList);
                            LLHttpManager.deviceIsFavourite(HomeActivity.this, map, callback);
                        } else {
                            map.put("deviceGroupSerialNos", serialList);
                            LLHttpManager.deviceGroupIsFavourite(HomeActivity.this, map, callback);
                        }


                    }

                    break;
                case R.id.btn_switch:
                    // 开关
                    HttpCallback<HttpData<Void>> updateCallback = new HttpCallback<HttpData<Void>>(null) {
                        @Override
                        public void onEnd(Call call) {
                            hideWaitDialog();
                        }

                        @Override
                        public void onStart(Call call) {
                            showWaitDialogDelayed(getString(R.string.setting));
                        }

                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            // The local switch state is set to the same inverted value that was
                            // sent in the request.
                            DeviceDBManager.getInstance(getContext()).setSwitch(device.getDeviceSerialNo(), !device.getIsSwitch());
                            EventBus.getDefault().post(new RefreshDeviceListEvent(device.getRoomSerialNo(), device.getIsFavourite()));
                        }

                        @Override
                        public void onFail(Exception e) {
                            toast(R.string.set_failed);
                        }
                    };
                    // Single devices and groups go to different switch endpoints with the same
                    // serial number and target state.
                    if (device.getDeviceGroup() == 0) {
                        LLHttpManager.deviceIsSwitch(HomeActivity.this, device.getDeviceSerialNo(), !device.getIsSwitch(), updateCallback);
                    } else {
                        LLHttpManager.groupDeviceIsSwitch(HomeActivity.this, device.getDeviceSerialNo(), !device.getIsSwitch(), updateCallback);
                    }

                    break;
                case R.id.btn_setting:
                    DeviceSettingActivity.start(getContext(), device.getDeviceSerialNo(), true);
                    break;
                default:
                    break;
            }
            // Runs right after dispatch, before any request finishes, so the menu closes at once.
            hideLongClickMenu();
        }

        /**
         * 家具置顶
         */
        public void topDevice() {
            // 置顶
            LLHttpManager.topDevice(HomeActivity.this, device.getDeviceSerialNo(), true, isFavourite ? 2 : 1, new HttpCallback<HttpData<Void>>(null) {
                @Override
                public void onEnd(Call call) {
                    hideWaitDialog();
                }

                @Override
                public void onStart(Call call) {
                    showWaitDialogDelayed(getString(R.string.setting));
                }

                @Override
                public void onSucceed(HttpData<Void> result) {
                    // The local move to the top uses the same isFavourite flag that chose the
                    // request's value, and the list for the device's room is then told to refresh.
                    DeviceDBManager.getInstance(getContext()).moveDeviceToTop(isFavourite, device.getDeviceSerialNo(), device.getRoomSerialNo());
                    EventBus.getDefault().post(new RefreshDeviceListEvent(device.getRoomSerialNo(), device.getIsFavourite()));
                }

                @Override
                public void onFail(Exception e) {
                    toast(R.string.set_failed);
                }
            });
        }
    }

    /**
     * Handles the scene long-press menu, where only copy does any work: the server makes a copy,
     * and the returned data is saved to the local scene database before listeners are told to
     * refresh. As with the device menu, the menu closes at once.
     */
    public class SceneCopyListener implements View.OnClickListener {


        private SceneBean scene;
        private boolean flag;

        public SceneCopyListener(SceneBean sceneBean) {
            scene = sceneBean;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_topping:
                    break;
                case R.id.btn_copy:
                    LLHttpManager.copyScene(HomeActivity.this, scene.getSceneSerialNo(), new HttpCallback<HttpData<CreateSceneResult>>(null) {
                        @Override
                        public void onEnd(Call call) {
                            hideWaitDialog();
                        }

                        @Override
                        public void onStart(Call call) {
                            showWaitDialogDelayed(getString(R.string.setting));
                        }

                        @Override
                        public void onSucceed(HttpData<CreateSceneResult> result) {
                            SceneDBManager.getInstance(getContext()).saveScene(result.getData().getCreateSceneDto());
                            EventBus.getDefault().post(new RefreshSceneEvent());
                        }

                        @Override
                        public void onFail(Exception e) {
                            toast(R.string.set_failed);
                        }
                    });
                    break;
                case R.id.btn_setting:
                    break;
                default:
                    break;
            }
            hideLongClickMenu();
        }
    }

    /**
     * Detaching the adapter and clearing its listener drops their references to this activity, and
     * the unregister balances the register in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (navigationList != null) {
            navigationList.setAdapter(null);
        }
        if (navigationAdapter != null) {
            navigationAdapter.setOnNavigationListener(null);
        }
        EventBus.getDefault().unregister(this);

    }
}
