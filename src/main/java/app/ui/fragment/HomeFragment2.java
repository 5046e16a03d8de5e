/*
 * Drives the home screen header and its pager: the house name, an optional weather block (icon,
 * district, temperature) and a single-tab ViewPager holding a scene sub-page. initView binds the
 * views, registers with EventBus and builds the tabs; initData then fills the header through
 * updateHeader, which fetches weather only when the app's environmental-data setting is on and the
 * throttle in refreshWeather allows it. EventBus events rebuild the tabs or force a weather
 * reload, and onDestroyView undoes the registration made in initView. The add button opens a
 * lazily built popup whose items launch scanning (behind a camera permission request), device,
 * scene or linkage editors.
 */
package app.ui.fragment;

import com.lxj.xpopup.XPopup;
import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.elravo.phone.app.BaseFragment2;
import app.data.store.RoomDBManager;
import app.ui.adapter.HomePagerAdapter;
import app.utils.WeatherIconCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.WeatherInfoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.WeatherIconBean;
import com.elravo.phone.event.RefreshHomeDeviceSortSettingEvent;
import com.elravo.phone.event.RefreshHomeWeatherSettingEvent;
import com.elravo.phone.event.UpdateFavouriteEvent;
import com.elravo.phone.scan.ScanCodeActivity;
import com.elravo.phone.ui.activity.AddDevice1Activity;
import com.elravo.phone.ui.activity.EditLinkageActivity;
import com.elravo.phone.ui.activity.EditSceneActivityNew;
import com.elravo.phone.ui.activity.HomeActivity;
import com.elravo.phone.ui.activity.MessageCenterActivity;
import com.elravo.phone.ui.dialog.OptionDialog;
import com.elravo.phone.ui.fragment.HomeSubFragment;
import com.elravo.phone.widget.ViewPagerScrollIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Typed on HomeActivity so that getAttachActivity returns it directly, which onHiddenChanged
 * relies on for getImmersionBar.
 */
public class HomeFragment2 extends BaseFragment2<HomeActivity> {

    private ImageView ivWeather;
    private TextView tvDistrict;

    private TextView tvTemperature;
    /**
     * 标题栏
     */
    private View topBg;
    private TextView tvHouseName;

    /**
     * 跳转滚动指示器
     */
    private ViewPagerScrollIndicator tabBar;

    private View btnAdd;
    private ViewPager vpHomePager;

    private int weatherIntervalMs = 5 * 60 * 1000;

    private OptionDialog optionDialog;
    /**
     * Created on the first tap of the scan option and reused for every later scan request.
     */
    private XXPermissions permissionRequester;
    /**
     * Wall-clock time of the last refreshWeather call in milliseconds; 0 means the next call
     * fetches at once.
     */
    private long lastWeatherTime;

    private HashMap<String, String> stringCache = new HashMap<>();

    /**
     * Read by loadRooms; clearCache sets it to null, so loadRooms must not run again until it is
     * assigned.
     */
    private FloorBean floor;
    private HomePagerAdapter pagerAdapter;

    /**
     * Selects the status bar font attribute in onResume and onHiddenChanged; -1 and 0 take the
     * statusBarChangeIsDarkFont branch, any other value takes statusBarIsDarkFont.
     */
    private int pageType = -1;

    private List<RoomBean> rooms = new ArrayList<>();

    /**
     * 根据当前楼层重新加载房间列表
     */
    private void loadRooms() {
        // Clearing first means the list never mixes rooms from a previous floor with the new one.
        rooms.clear();
        // The serial numbers "favourite" and "common" have no rooms in the local database, so a
        // single synthetic room is built that carries the floor's own serial number and name;
        // every other floor loads its rooms from RoomDBManager.
        if ("favourite".equals(floor.getFloorSerialNo()) || "common".equals(floor.getFloorSerialNo())) {
            RoomBean allRoomBean = new RoomBean();
            allRoomBean.setRoomSerialNo(floor.getFloorSerialNo());
            allRoomBean.setRoomName(floor.getFloorName());
            rooms.add(allRoomBean);
        } else {
            List<RoomBean> roomList = RoomDBManager.getInstance(getContext()).getRoomsByFloor(floor.getFloorSerialNo());
            rooms.addAll(roomList);
        }
    }

    /**
     * 刷新天气
     */
    private void refreshWeather() {
        // Views are only bound in initView, so a call made before that returns without touching
        // the network or the timestamp.
        if (ivWeather == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // weatherIntervalMs is 5 * 60 * 1000 = 300000 ms. Because lastWeatherTime starts at 0, the
        // first call after creation always passes this check and sends a request, and so does the
        // call of a weather setting event (a house moved elsewhere), which puts it back to 0.
        if (currentTimeMillis - lastWeatherTime > weatherIntervalMs) {
            LLHttpManager.getWeather(
                    this, AppApplication.getInstance().getHouseBean().getLongitude(), AppApplication.getInstance().getHouseBean().getLatitude(), new com.hjq.http.listener.HttpCallback<HttpData<WeatherInfoBean>>(null) {
                        @Override
                        public void onEnd(Call call) {
                            super.onEnd(call);
                        }

                        @Override
                        public void onStart(Call call) {
                            super.onStart(call);
                        }

                        @Override
                        public void onSucceed(HttpData<WeatherInfoBean> result) {
                            super.onSucceed(result);
                            // The district comes from the current house bean rather than the
                            // response, and the three views are made visible even when the
                            // response data is null.
                            tvDistrict.setText(AppApplication.getInstance().getHouseBean().getDistrict());
                            ivWeather.setVisibility(View.VISIBLE);
                            tvDistrict.setVisibility(View.VISIBLE);
                            tvTemperature.setVisibility(View.VISIBLE);
                            if (result.getData() != null) {
                                WeatherIconBean weatherIconBean = WeatherIconCache.findWeatherIcon(getContext(), result.getData().getWeatherCode());
                                if (weatherIconBean != null) {
                                    // The cached icon entry holds a drawable name, which is
                                    // resolved to a mipmap resource id of this package at runtime;
                                    // if no entry matches the weather code the previous icon
                                    // stays.
                                    ivWeather.setImageResource(getResources()
                                            .getIdentifier(weatherIconBean.getImage(), "mipmap", AppApplication.getInstance().getPackageName()));
                                }
                                // An empty temperature leaves the old text in place; otherwise a
                                // value such as "23" is shown as "23°c".
                                if (!TextUtils.isEmpty(result.getData().getTemperatureC())) {
                                    tvTemperature.setText(result.getData().getTemperatureC() + "°c");
                                }

                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
        }
        // lastWeatherTime is stamped on every call, even when no request was sent, so repeated
        // calls inside the interval keep pushing the next fetch further out; other than after a
        // weather setting event, a request only goes out once 5 minutes pass with no call at all.
        lastWeatherTime = currentTimeMillis;

    }


    /**
     * Returns the first HomeSubFragment that matches: with a null roomSerialNo it matches by type
     * equal to weatherType, otherwise by equal room serial number; returns null when nothing
     * matches, including for an empty list.
     */
    private HomeSubFragment findHomeSubFragment(List<Fragment> fragments, String roomSerialNo, int weatherType) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof HomeSubFragment) {
                HomeSubFragment homeSubFragment = (HomeSubFragment) fragment;
                if (roomSerialNo == null && homeSubFragment.getType() == weatherType) {
                    return homeSubFragment;
                }

                if (roomSerialNo != null && roomSerialNo.equals(homeSubFragment.getRoomSerialNo())) {
                    return homeSubFragment;
                }
            }
        }
        return null;
    }

    public static HomeFragment2 newInstance() {
        return new HomeFragment2();
    }

    /**
     * Drops the current floor and the string cache together, so code reading either must handle
     * the emptied state.
     */
    public void clearCache() {
        floor = null;
        stringCache.clear();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // This inverts the base class answer, so the fragment sets up its own status bar exactly
        // when the base class would not.
        return !super.isStatusBarEnabled();
    }

    /**
     * Runs after initView, so the header views are bound when updateHeader uses them.
     */
    @Override
    public void initData() {
        updateHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFavouriteEvent(UpdateFavouriteEvent addFavouriteEvent) {
        // Rebuilds the whole pager with a fresh adapter rather than updating the existing page.
        setupTabs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeWeatherSettingEvent(RefreshHomeWeatherSettingEvent refreshHomeWeatherSettingEvent) {
        Log.i("HomeDebugTag", "onRefreshHomeWeatherSettingEvent");
        // Zeroing the timestamp makes the throttle in refreshWeather pass on the next call, so
        // updateHeader fetches immediately if weather display is enabled.
        lastWeatherTime = 0;
        updateHeader();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeDeviceSortSettingEvent(RefreshHomeDeviceSortSettingEvent event) {
    }

    /**
     * These static accessors let the anonymous click listener in showAddMenu read and write the
     * dialog and permission requester fields through the outer instance.
     */
    public static TextView getTvDistrict(HomeFragment2 tHomeFragment) {
        return tHomeFragment.tvDistrict;
    }

    public static ImageView getIvWeather(HomeFragment2 tHomeFragment) {
        return tHomeFragment.ivWeather;
    }

    public static TextView getTvTemperature(HomeFragment2 tHomeFragment) {
        return tHomeFragment.tvTemperature;
    }

    public static OptionDialog getOptionDialog(HomeFragment2 tHomeFragment) {
        return tHomeFragment.optionDialog;
    }

    public static XXPermissions getPermissionRequester(HomeFragment2 tHomeFragment) {
        return tHomeFragment.permissionRequester;
    }

    /**
     * Returns the value it stored so a caller can assign and use it in one expression.
     */
    public static XXPermissions setPermissionRequester(HomeFragment2 tHomeFragment, XXPermissions permissionRequest) {
        tHomeFragment.permissionRequester = permissionRequest;
        return permissionRequest;
    }

    /*更新房屋名称及天气显示*/
    private void updateHeader() {
        // Without a selected house there is nothing to show, so the header keeps whatever it
        // displayed before.
        if (AppApplication.getInstance().getHouseBean() == null) {
            return;
        }
        tvHouseName.setText(AppApplication.getInstance().getHouseBean().getName());
        // Weather is shown only when a settings bean exists and its interface customization
        // enables environmental data.
        if (AppApplication.getInstance().settingBean != null
                && AppApplication.getInstance().settingBean
                .getSetting().getInterfaceCustomization().isEnvironmentalData()) {
            refreshWeather();
        } else if (ivWeather != null) {
            // Hiding all three views keeps the header consistent when the setting is turned off
            // after weather was shown.
            ivWeather.setVisibility(View.GONE);
            tvDistrict.setVisibility(View.GONE);
            tvTemperature.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化ViewPager & TabBar
     */
    private void setupTabs() {
        // A new adapter is made on each call, replacing whatever the pager held, including the
        // HomePagerAdapter set in initView.
        FragmentPagerAdapter tabPagerAdapter = new FragmentPagerAdapter<>(this);
        String[] FRAGMENT_TITLES = {
                getString(R.string.scene)
        };
        // The single page is a HomeSubFragment created with a null room and type 1, matching the
        // one title in the array above.
        tabPagerAdapter.addFragment(HomeSubFragment.newInstance(null, 1));
        vpHomePager.setAdapter(tabPagerAdapter);
        tabBar.setupViewpager(vpHomePager);
        tabBar.setTitles(FRAGMENT_TITLES);
    }

    @Override
    public void initView() {
        // Must stay paired with the unregister in onDestroyView, because EventBus rejects
        // registering the same subscriber twice if the view is created again.
        EventBus.getDefault().register(this);
        tvDistrict = findViewById(R.id.tv_district);
        tvTemperature = findViewById(R.id.tv_temperature);
        ivWeather = findViewById(R.id.iv_weather);
        topBg = findViewById(R.id.top_bg);
        tvHouseName = findViewById(R.id.tv_house_name);
        tabBar = findViewById(R.id.tab_bar);
        btnAdd = findViewById(R.id.btn_add);
        vpHomePager = findViewById(R.id.vp_home_pager);
        setOnClickListener(R.id.btn_message, R.id.btn_add);
        // This adapter is set and then replaced straight away by setupTabs, so the pager ends up
        // showing the tab adapter.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), 1, null);
        vpHomePager.setAdapter(pagerAdapter);
        setupTabs();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_new_fragment;
    }


    @Override
    public void onClick(View view) {
        // Only the two ids passed to setOnClickListener in initView reach this method.
        switch (view.getId()) {
            case R.id.btn_add:
                showAddMenu(btnAdd);
                break;
            case R.id.btn_message:
                startActivity(MessageCenterActivity.class);
                break;
            default:
                break;
        }
    }

    private void showAddMenu(View view) {
        // The dialog and its popup wrapper are built once and kept in optionDialog, so later taps
        // only call show.
        if (optionDialog == null) {
            List<OptionDialog.OptionItem> options = new ArrayList<>();
            options.add(new OptionDialog.OptionItem(R.attr.icon_home_scancode, "扫一扫"));
            options.add(new OptionDialog.OptionItem(R.attr.icon_home_adddevice, "添加设备"));
            options.add(new OptionDialog.OptionItem(R.attr.icon_home_addscenes, "添加场景"));
            options.add(new OptionDialog.OptionItem(R.attr.icon_home_addlinkage, "添加联动"));
            optionDialog = new OptionDialog(getContext())
                    .setOptions(options)
                    .setItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> helper, @NonNull View view, int position) {
                            // The dialog is dismissed before acting so it is not left open behind
                            // a permission prompt or a new activity.
                            getOptionDialog(HomeFragment2.this).dismiss();
                            switch (position) {
                                case 0:
                                    // Position 0 is the scan entry; the camera permission is
                                    // requested each time, and the scanner opens only from the
                                    // granted callback.
                                    if (getPermissionRequester(HomeFragment2.this) == null) {
                                        setPermissionRequester(HomeFragment2.this, XXPermissions.with(getContext()));
                                    }
                                    getPermissionRequester(HomeFragment2.this)
                                            .permission(Manifest.permission.CAMERA)
                                            .request(new OnPermissionCallback() {
                                                @Override
                                                public void onDenied(List<String> permissions, boolean never) {
                                                    ToastUtils.show(R.string.common_permission_fail_1);
                                                }

                                                @Override
                                                public void onGranted(List<String> permissions, boolean all) {
                                                    // The scanner starts only when every requested
                                                    // permission was granted; a partial grant does
                                                    // nothing and shows no message.
                                                    if (all) {
                                                        Intent intent = new Intent(getContext(), ScanCodeActivity.class);
                                                        startActivity(intent);
                                                    }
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
                                default:
                                    break;
                            }
                        }
                    });


            // Wraps the dialog as a custom XPopup anchored at the add button, shifted horizontally
            // by the dp_10 dimension and closable with the back key.
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .atView(view)
                    .offsetX(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_10))
                    .asCustom(optionDialog);
        }
        optionDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment brought back through show/hide does not get onResume, so the same font choice
        // is repeated in onHiddenChanged.
        if (!isHidden()) {
            if (pageType == 0 || pageType == -1) {
                getStatusBarConfig()
                        .statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont))
                        .init();
            } else {
                getStatusBarConfig()
                        .statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarIsDarkFont))
                        .init();
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike onResume, this path goes through the attached HomeActivity's immersion bar to
        // apply the font color.
        if (!isHidden()) {
            if (pageType == 0 || pageType == -1) {
                getAttachActivity()
                        .getImmersionBar()
                        .statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont))
                        .init();
            } else {
                getAttachActivity()
                        .getImmersionBar()
                        .statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarIsDarkFont))
                        .init();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter on view teardown stops the pager from keeping pages of a destroyed
        // view.
        EventBus.getDefault().unregister(this);
        vpHomePager.setAdapter(null);
    }
}
