/*
 * Hosts one room's scene and device lists as two pages in a ViewPager, titled from the stored room
 * record and with the room picture as the backdrop. The page fragments report long presses back
 * through showDeviceMenu or showSceneMenu. Those place a small action card over the pressed item
 * in a full-screen overlay, and the card's buttons send a server request and then update the local
 * store and post a refresh event. A second container holds a device-detail fragment that slides up
 * from the bottom and slides down again before it is removed. Back presses close the overlay
 * first, then the detail panel, then the screen.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.hjq.base.FragmentPagerAdapter;
import app.data.store.DeviceDBManager;
import app.data.store.DoneListener;
import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;
import app.data.store.SceneDBManager;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.RoomDeviceStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.ui.fragment.RoomDeviceFragment;
import app.ui.fragment.RoomSceneListFragment;
import com.elravo.phone.glide.ImageLoader;

import com.elravo.api.entity.CreateSceneResult;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.event.RefreshSceneEvent;
import com.elravo.phone.widget.ViewPagerIndicator;

import java.util.List;

import okhttp3.Call;

public class RoomDeviceActivity extends AppActivity{
    private String[] tabTitles;
    private ViewPager viewPager;
    public RoomSceneListFragment sceneFragment;
    public RoomDeviceFragment deviceFragment;
    private ViewPagerIndicator tabBar;
    private ImageView backImage;

    private FragmentManager fragmentManager;
    private View deviceViewContainer;
    private Fragment deviceViewFragment;
    private TranslateAnimation hideAnimation;
    private TranslateAnimation showAnimation;
    private ViewGroup deviceItemContainer;

    /**
     * Static join-point description for start(Context, String), built once per class and passed to
     * Factory.makeJP on each call so the logging aspect sees the method signature and parameter
     * names.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("RoomDeviceActivity.java", RoomDeviceActivity.class)
            .makeSJP("method-execution", new Factory("RoomDeviceActivity.java", RoomDeviceActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.RoomDeviceActivity", "android.content.Context:java.lang.String", "context:roomSerialNo", "", "void"), 0);

    /**
     * Public entry point that does not open the screen directly. It wraps the arguments and a join
     * point in a RoomDeviceStarter closure and hands it to LogAspect's around advice together with
     * this method's own Log2 annotation, looked up by reflection. Runtime exceptions pass through
     * unchanged. Any checked Throwable, including a NoSuchMethodException from the lookup, is
     * rethrown wrapped in IllegalStateException.
     */
    @Log2
    public static void start(Context context, String roomSerialNo) {
        ProceedingJoinPoint joinPoint = new RoomDeviceStarter(new Object[]{context, roomSerialNo,
                Factory.makeJP(START_PART, null, null, context, roomSerialNo)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    RoomDeviceActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the intent that carries the room serial number under the key roomSerialNo, which
     * setupViewPager, initData and onRightClick all read back.
     */
    public static final void launch(Context context, String roomSerialNo, JoinPoint joinPoint) {
        Intent intent = new Intent(context, RoomDeviceActivity.class);
        intent.putExtra("roomSerialNo", roomSerialNo);
        // Android only lets a non-Activity context, such as the application or a service, start an
        // activity in a new task, so the flag is added just in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_device;
    }

    @Override
    public void initView() {
        backImage = findViewById(R.id.room_backImage);
        tabBar = findViewById(R.id.tab_bar);
        viewPager = findViewById(R.id.view_pager);
        deviceViewContainer = findViewById(R.id.device_view_container);
        deviceItemContainer = (ViewGroup) findViewById(R.id.device_item_long_click_container);
        // The long-press overlay is passed to setOnClickListener() before the pager is built. onClick handles this
        // container's id, so a tap outside the menu closes it.
        setOnClickListener(deviceItemContainer);
        setupViewPager();
    }

    /**
     * Page order is fixed: index 0 is the scene list and index 1 is the device list, matching the
     * order of tabTitles. Both fragments are kept in public fields so other code can reach them
     * directly.
     */
    private void setupViewPager() {
        FragmentPagerAdapter<Fragment> pagerAdapter = new FragmentPagerAdapter<>(this);
        tabTitles = new String[]{getString(R.string.scene),
                getString(R.string.device)};

        // Both fragments get the same room serial number read from this screen's intent.
        sceneFragment = RoomSceneListFragment.newInstance(getString("roomSerialNo"));
        deviceFragment = RoomDeviceFragment.newInstance(getString("roomSerialNo"));

        pagerAdapter.addFragment(sceneFragment);
        pagerAdapter.addFragment(deviceFragment);

        viewPager.setAdapter(pagerAdapter);
        tabBar.setupViewpager(viewPager);
        tabBar.setTitles(tabTitles);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any drag between pages closes the long-press card, because the card is placed at
                // fixed coordinates over an item that moves with the page.
                RoomDeviceActivity roomDeviceActivity = (RoomDeviceActivity) getActivity();
                roomDeviceActivity.hideLongClickMenu();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        // If the room is not in the local store, the screen closes at once. The early return keeps
        // getRoomName from running on null.
        String roomSerialNo = getString("roomSerialNo");
        RoomBean roomBean = RoomDBManager.getInstance(getContext()).getRoomBySerialNo(roomSerialNo);
        if (roomBean == null) {
            finish();
            return;
        }
        setTitle(roomBean.getRoomName());
        String baseUrl = "https://public-images-bucket.storage.cloud-east-3.example/";
        // base URL without its trailing slash
        String baseUrlResult = baseUrl.substring(0, 57);
        // The room's picture path is appended to the shortened base string, so getPicUrl is
        // expected to begin with its own separator.
        String imgUrl = baseUrlResult + roomBean.getPicUrl();
        ImageLoader.with(backImage).load(imgUrl).into(backImage);
    }

    /*********************************生命周期*********************************/
    @Override
    public void onResume() {
        // Re-reads the room record on every resume, not just the first, so the title and
        // background pick up changes made on another screen such as RoomSettingActivity.
        initData();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The order matters: an open long-press card is closed first, then a shown device panel,
        // and only when neither is showing does the screen close.
        if (deviceItemContainer.getVisibility() == View.VISIBLE) {
            hideLongClickMenu();
            return;
        }
        if (dismissDeviceView()) return;
        super.onBackPressed();
    }

    private void showDeviceView(final View deviceView) {
        if (showAnimation == null) {
            // Created on first use and reused. It moves the view from one of its own heights below
            // its place (Y factor 1.0) up to its place (0.0) over 300 ms with a fast-out-slow-in
            // curve.
            showAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            showAnimation.setDuration(300);
            showAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        deviceView.setVisibility(View.VISIBLE);
        deviceView.startAnimation(showAnimation);
    }

    private void hideDeviceView(View deviceView) {
        if (hideAnimation == null) {
            // The reverse of the show animation, from 0.0 down to 1.0 of the view's height. Its
            // end listener does the actual teardown, so the fragment and container stay until the
            // slide finishes. The listener uses fragmentManager, which dismissDeviceView always
            // sets before it calls this method.
            hideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            hideAnimation.setDuration(300);
            hideAnimation.setInterpolator(new FastOutSlowInInterpolator());
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // commitNowAllowingStateLoss removes the fragment at once, even if the
                    // activity state was already saved. Hiding the container afterwards stops the
                    // empty panel from catching touches.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (deviceViewFragment != null && deviceViewFragment.isAdded()) {
                        transaction.remove(deviceViewFragment);
                    }
                    transaction.commitNowAllowingStateLoss();
                    deviceViewContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        deviceView.startAnimation(hideAnimation);
    }

    /**
     * Replaces whatever device panel is present with the given fragment and slides it in. The
     * fragment manager is fetched lazily here and in dismissDeviceView. The clickDeviceView
     * argument is not read in this method.
     */
    public void showDeviceFragment(final View clickDeviceView, Fragment fragment) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (deviceViewFragment != null && this.deviceViewFragment.isAdded()) {
            transaction.remove(deviceViewFragment);
        }
        // Also removes any fragment the manager still holds under the tag device_view, in case it
        // differs from the one in the field, so at most one panel is left in the container.
        Fragment lastFragment = fragmentManager.findFragmentByTag("device_view");
        deviceViewFragment = lastFragment;
        if (deviceViewFragment != null && this.deviceViewFragment.isAdded()) {
            transaction.remove(deviceViewFragment);
        }
        deviceViewFragment = fragment;

        transaction.add(R.id.device_view_container, deviceViewFragment, "device_view");
        // The commit must be synchronous. The next lines look for the fragment's views inside the
        // container, and they would not exist yet after a plain commit.
        transaction.commitNowAllowingStateLoss();
        deviceViewContainer.setVisibility(View.VISIBLE);
        ViewGroup contentView = (ViewGroup) deviceViewContainer.findViewById(R.id.content_view);
        // The first child of content_view is what slides in. If content_view has no children, the
        // container is shown without any animation.
        if (contentView.getChildCount() > 0) {
            showDeviceView(contentView.getChildAt(0));
        }
    }

    /**
     * Returns true only when a fragment is present under the device_view tag and content_view has
     * a child to animate. In that case the back press is consumed while removal waits for the hide
     * animation to end. It also assigns the found fragment, or null, to deviceViewFragment as a
     * side effect.
     */
    public boolean dismissDeviceView() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // The fragment is looked up by tag rather than taken from the field, so a panel added
        // under that tag is found even if the field points elsewhere.
        if ((deviceViewFragment = fragmentManager.findFragmentByTag("device_view")) != null) {
            ViewGroup contentView = (ViewGroup) deviceViewContainer.findViewById(R.id.content_view);
            if (contentView.getChildCount() > 0) {
                View deviceView = contentView.getChildAt(0);
                hideDeviceView(deviceView);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the overlay's own id is handled. A tap on the dimmed area outside the card closes
        // the menu, and buttons inside the card have their own listeners.
        switch (v.getId()) {
            case R.id.device_item_long_click_container:
                hideLongClickMenu();
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        // Collects the room and its floor from the local stores and passes their names, serial
        // numbers and types to RoomSettingActivity as separate extras.
        String roomSerialNo = getString("roomSerialNo");
        RoomBean roomBean = RoomDBManager.getInstance(getContext()).getRoomBySerialNo(roomSerialNo);
        FloorBean floorBean = FloorDBManager.getInstance(getContext()).getFloorBySerialNo(roomBean.getFloorSerialNo());
        Intent intent = new Intent(getActivity(), RoomSettingActivity.class);
        intent.putExtra("floorName", floorBean.getFloorName());
        intent.putExtra("floorType", floorBean.getType());
        intent.putExtra("roomName", roomBean.getRoomName());
        intent.putExtra("roomSerialNo", roomBean.getRoomSerialNo());
        intent.putExtra("roomSerialNo", roomBean.getRoomSerialNo());
        intent.putExtra("floorSerialNo", roomBean.getFloorSerialNo());
        intent.putExtra("roomType", roomBean.getRoomTypeId());
        startActivity(intent);
    }

    public void addDevice(String roomSerialNo) {
        Intent intent = new Intent(getActivity(), RoomDeviceAddActivity.class);
        intent.putExtra("roomSerialNo", roomSerialNo);
        startActivity(intent);
    }

    /**
     * Safe to call repeatedly: it returns at once when the overlay is already gone. Otherwise it
     * clears the old card so the next menu starts empty.
     */
    public void hideLongClickMenu() {
        if (deviceItemContainer.getVisibility() == View.GONE) {
            return;
        }
        deviceItemContainer.removeAllViews();
        deviceItemContainer.setVisibility(View.GONE);
    }

    /**
     * viewX and viewY must be relative to the overlay, because they become FrameLayout margins.
     * The card is inset by 4dp on every side. For example, with dp_4 = 8 px, an item at (100, 300)
     * of size 200×150 gives margins 108 and 308 and a card of 184×134 px.
     */
    public void showDeviceMenu(int viewX, int viewY, int width, int height, DeviceBean device, boolean isFavorite) {
        deviceItemContainer.setVisibility(View.VISIBLE);
        deviceItemContainer.removeAllViews();
        int dp4 = getResources().getDimensionPixelSize(R.dimen.dp_4);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = viewX + dp4;
        layoutParams.topMargin = viewY + dp4;
        layoutParams.width = width - dp4 * 2;
        layoutParams.height = height - dp4 * 2;

        View contentView;
        // The larger card is used only when the device is switched on and getHasCard is exactly 1.
        // Every other combination uses the standard card.
        if (device.getIsSwitch() && device.getHasCard() == 1) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.home_big_device_long_click_item, null, false);
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.home_device_long_click_item, null, false);
        }

        DeviceItemClickListener listener = new DeviceItemClickListener(device, isFavorite);
        View switchBtn = contentView.findViewById(R.id.btn_switch);
        // The switch button is hidden only when getHasCard is 0. Any other value shows it and
        // wires it to the listener. Topping and settings are wired on both layouts.
        if (device.getHasCard() == 0) {
            switchBtn.setVisibility(View.GONE);
        } else {
            switchBtn.setVisibility(View.VISIBLE);
            switchBtn.setOnClickListener(listener);
        }
        contentView.findViewById(R.id.btn_topping).setOnClickListener(listener);
        contentView.findViewById(R.id.btn_setting).setOnClickListener(listener);

        deviceItemContainer.addView(contentView, layoutParams);
    }

    /**
     * Uses the same 4dp-inset geometry as showDeviceMenu with the scene card. sceneList is the
     * caller's own list, and the topping action reorders it in place.
     */
    public void showSceneMenu(int viewX, int viewY, int width, int height, SceneBean scene, List<SceneBean> sceneList, boolean isFavor) {
        deviceItemContainer.setVisibility(View.VISIBLE);
        deviceItemContainer.removeAllViews();
        int dp4 = getResources().getDimensionPixelSize(R.dimen.dp_4);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = viewX + dp4;
        layoutParams.topMargin = viewY + dp4;
        layoutParams.width = width - dp4 * 2;
        layoutParams.height = height - dp4 * 2;
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.home_scene_long_click_item, null, false);
        SceneItemClickListener listener = new SceneItemClickListener(scene, sceneList);
        contentView.findViewById(R.id.btn_topping).setOnClickListener(listener);
        contentView.findViewById(R.id.btn_copy).setOnClickListener(listener);
        deviceItemContainer.addView(contentView, layoutParams);
    }

    /**
     * Holds the device and favourite flag from the moment the card was opened. Every button press
     * uses that snapshot, not fresh data from the store.
     */
    public class DeviceItemClickListener implements View.OnClickListener {
        private DeviceBean device;
        private boolean isFavourite;

        public DeviceItemClickListener(DeviceBean device, boolean isFavourite) {
            this.device = device;
            this.isFavourite = isFavourite;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_setting:
                    DeviceSettingActivity.start(getContext(), device.getDeviceSerialNo(), true);
                    break;
                case R.id.btn_switch:
                    // Requests the opposite of the snapshot's switch state. Only on success is the
                    // new state written to the local store, and a RefreshDeviceListEvent is posted
                    // with the device's room and favourite flag.
                    com.hjq.http.listener.HttpCallback httpCallback = new com.hjq.http.listener.HttpCallback<HttpData<Void>>(null) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            DeviceDBManager.getInstance(getContext()).setSwitch(device.getDeviceSerialNo(),
                                    !device.getIsSwitch());
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshDeviceListEvent(device.getRoomSerialNo(), device.getIsFavourite()));
                        }

                        @Override
                        public void onFail(Exception exception) {
                            toast(R.string.set_failed);
                        }

                        @Override
                        public void onStart(Call call) {
                            showWaitDialogDelayed(getString(R.string.setting));
                        }

                        @Override
                        public void onEnd(Call call) {
                            hideWaitDialog();
                        }

                    };
                    // A getDeviceGroup value of 0 goes to the single-device endpoint. Any other
                    // value is treated as a group and sent to the group endpoint with the same
                    // serial number and target state.
                    if (device.getDeviceGroup() == 0) {
                        LLHttpManager.deviceIsSwitch(RoomDeviceActivity.this, device.getDeviceSerialNo(), !device.getIsSwitch(), httpCallback);
                    } else {
                        LLHttpManager.groupDeviceIsSwitch(RoomDeviceActivity.this, device.getDeviceSerialNo(),
                                !device.getIsSwitch(), httpCallback);
                    }
                    break;
                case R.id.btn_topping:
                    // The sort kind sent is 2 when the card was opened from the favourites list
                    // and 1 otherwise. The same flag tells moveDeviceToTop which ordering to
                    // change in the local store.
                    LLHttpManager.topDevice(RoomDeviceActivity.this, device.getDeviceSerialNo(),
                            true, isFavourite ? 2 : 1, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(null) {
                                @Override
                                public void onSucceed(HttpData<Void> result) {
                                    DeviceDBManager.getInstance(getContext()).moveDeviceToTop(isFavourite,
                                            device.getDeviceSerialNo(), device.getRoomSerialNo());
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshDeviceListEvent(device.getRoomSerialNo(), device.getIsFavourite()));
                                }

                                @Override
                                public void onFail(Exception exception) {
                                    toast(R.string.set_failed);
                                }

                                @Override
                                public void onStart(Call call) {
                                    showWaitDialogDelayed(getString(R.string.setting));
                                }

                                @Override
                                public void onEnd(Call call) {
                                    hideWaitDialog();
                                }

                            });
                    break;
            }
            // Runs after any button, so the card closes right away while a switch or topping
            // request is still in flight. Its callbacks still show the wait dialog and results.
            hideLongClickMenu();
        }
    }

    public class SceneItemClickListener implements View.OnClickListener {
        private SceneBean scene;
        private List<SceneBean> sceneList;

        public SceneItemClickListener(SceneBean scene, List<SceneBean> sceneList) {
            this.scene = scene;
            this.sceneList = sceneList;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_topping:
                    // Moves the scene to the front of the shared list before the request is sent,
                    // and the server receives that order. For example, [A, B, C] with C topped
                    // becomes [C, A, B]. If the scene is not in the list, remove does nothing and
                    // add still puts it first.
                    sceneList.remove(scene);
                    sceneList.add(0, scene);
                    LLHttpManager.roomSceneSort(RoomDeviceActivity.this, sceneList, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(null) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            // The whole reordered list is saved. The refresh event is posted only
                            // from the DoneListener, after the store reports the save is finished.
                            SceneDBManager.getInstance(getActivity()).saveBeans(sceneList, new DoneListener() {
                                @Override
                                public void onDone() {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshSceneEvent());
                                }
                            });
                        }

                        @Override
                        public void onFail(Exception exception) {
                            toast(R.string.set_failed);
                        }

                        @Override
                        public void onStart(Call call) {
                            showWaitDialogDelayed(getString(R.string.setting));
                        }

                        @Override
                        public void onEnd(Call call) {
                            hideWaitDialog();
                        }

                    });
                    break;
                case R.id.btn_copy:
                    // The server creates the copy and returns it. That returned scene is what gets
                    // stored locally before RefreshSceneEvent is posted.
                    LLHttpManager.copyScene(RoomDeviceActivity.this, scene.getSceneSerialNo(), new com.hjq.http.listener.HttpCallback<HttpData<CreateSceneResult>>(null) {
                        @Override
                        public void onSucceed(HttpData<CreateSceneResult> result) {
                            SceneDBManager.getInstance(getContext()).saveScene(result.getData().getCreateSceneDto());
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshSceneEvent());
                        }

                        @Override
                        public void onFail(Exception exception) {
                            toast(R.string.set_failed);
                        }

                        @Override
                        public void onStart(Call call) {
                            showWaitDialogDelayed(getString(R.string.setting));
                        }

                        @Override
                        public void onEnd(Call call) {
                            hideWaitDialog();
                        }

                    });
                    break;
            }
            // Closes the scene card after either button, without waiting for the request to
            // finish.
            hideLongClickMenu();
        }
    }
}
