/*
 * Shows the signed-in user's profile screen inside HomeActivity. It displays the avatar, nickname,
 * active-device count, an optional advertising banner and an energy-consumption panel, plus rows
 * that open other activities. initView binds the views and registers with EventBus, and initData
 * asks the server for user info. The success callback stores that info on the application's login
 * bean, and updateUserInfoView then redraws from the stored copy. The screen is redrawn whenever
 * the fragment becomes visible, a RefreshPushBannerSettingEvent re-evaluates only the banner, and
 * the EventBus registration is released in onDestroy.
 */
package app.ui.fragment;

import com.gyf.immersionbar.ImmersionBar;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.http.listener.HttpCallback;
import app.data.store.DeviceDBManager;

import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.view.QMUIRadiusImageView;
import com.elravo.api.entity.UserInfoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshPushBannerSettingEvent;
import com.elravo.phone.ui.activity.AboutAppActivity;
import com.elravo.phone.ui.activity.BrowserActivity;
import com.elravo.phone.ui.activity.DeviceGroupListActivity;
import com.elravo.phone.ui.activity.HomeActivity;
import com.elravo.phone.ui.activity.HomeManagerActivity;
import com.elravo.phone.ui.activity.LingluCollegeActivity;
import com.elravo.phone.ui.activity.MessageCenterActivity;
import com.elravo.phone.ui.activity.PersonalDataActivity;
import com.elravo.phone.ui.activity.SettingActivity;
import com.elravo.phone.ui.activity.SmartControlActivity;
import com.elravo.phone.widget.viewmodel.EnergyConsumptionPresenter;

import com.elravo.phone.aop.SingleClick;
import com.elravo.phone.app.BaseFragment2;
import com.elravo.phone.glide.ImageLoader;

import org.greenrobot.eventbus.ThreadMode;

/**
 *    desc   : 我的
 */
public final class MineFragment extends BaseFragment2<HomeActivity> {



    private ImageView userMsgEdit;
    private ImageView userIcon;
    private TextView userName;
    private TextView deviceCount;
    private LinearLayout localNetTip;
    private TextView homeManage;
    private TextView controllerManage;
    private SettingBar messageCenter;
    private SettingBar serviceCenter;
    private SettingBar lingluSchool;
    private SettingBar aboutApk;
    private SettingBar settings;
    private QMUIRadiusImageView avatarView;

    /**
     * Holds the user info from the last server reply, then is overwritten with the copy re-read
     * from the application's login bean in updateUserInfoView; public, so other code can read it.
     */
    public UserInfoBean userInfo;

    /**
     * Drives the energy-consumption layout; created in initView and refreshed in onHiddenChanged
     * when the fragment is shown again.
     */
    public EnergyConsumptionPresenter energyConsumptionPresenter;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_fragment;
    }

    private ImageView adImage;

    @Override
    public void initView() {
        // Pairs with the unregister in onDestroy; without it onRefreshPushBannerSettingEvent would
        // never receive events.
        EventBus.getDefault().register(this);
        energyConsumptionPresenter = new EnergyConsumptionPresenter(this, findViewById(R.id.energy_consumption_ly));

        adImage = findViewById(R.id.ad);

        // Every id listed here routes to onClick; device_group gets a listener but no field.
        setOnClickListener(R.id.user_msg_edit,R.id.user_icon,
                R.id.home_manage,R.id.controller_manage,
                R.id.service_center,R.id.message_center,
                R.id.ling_lu_school,R.id.about_apk,
                R.id.settings, R.id.device_group);

        userMsgEdit = findViewById(R.id.user_msg_edit);
        userIcon = findViewById(R.id.user_icon);
        userName = findViewById(R.id.user_name);
        deviceCount = findViewById(R.id.device_count);
        localNetTip = findViewById(R.id.local_net_tip);
        homeManage = findViewById(R.id.home_manage);
        controllerManage = findViewById(R.id.controller_manage);
        messageCenter = findViewById(R.id.message_center);
        serviceCenter = findViewById(R.id.service_center);
        lingluSchool = findViewById(R.id.ling_lu_school);
        // Returning true consumes the long press, so nothing else reacts to it.
        lingluSchool.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        aboutApk = findViewById(R.id.about_apk);
        settings = findViewById(R.id.settings);
    }

    @Override
    public void initData() {
        requestUserInfo();

    }

    /**
     * On success the reply is written into the application's login bean, and setLoginBean is
     * called with that same bean so the change is stored before the redraw. Failures are ignored
     * and leave whatever is already on screen.
     */
    private void requestUserInfo() {
        LLHttpManager.getUserInfo(this, new HttpCallback<HttpData<UserInfoBean>>(null){
            @Override
            public void onSucceed(HttpData<UserInfoBean> result) {
                super.onSucceed(result);
                userInfo = result.getData();
                AppApplication.getInstance().getLoginBeanValue().setUserInfo(userInfo);
                AppApplication.getInstance().setLoginBean(AppApplication.getInstance().getLoginBeanValue());
                updateUserInfoView();
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

    /**
     * Returns early when detached, because the image loader and getString need the activity.
     * Because it reads from the login bean rather than from a reply, a previously stored profile
     * shows even before requestUserInfo completes. The device count is read again from the local
     * device database on each call.
     */
    private void updateUserInfoView() {
        if (getAttachActivity() == null) {
            return;
        }

        updateAdBanner();

        if (AppApplication.getInstance().getLoginBeanValue().getUserInfo() != null) {
            userInfo = AppApplication.getInstance().getLoginBeanValue().getUserInfo();
            // The current icon drawable serves as both placeholder and error image, so a failed
            // load keeps the previous avatar; center crop runs before circle crop.
            ImageLoader.with(getAttachActivity()).load(userInfo.getAvatar())
                    .placeholder(userIcon.getDrawable())
                    .error(userIcon.getDrawable())
                    .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                    .into(userIcon);
            userName.setText(userInfo.getNickName());
        }
        long count = DeviceDBManager.getInstance(getContext()).countActiveDevices();
        deviceCount.setText(getString(R.string.device_number, count));
    }


    /**
     * Shows the banner only when settingBean exists and its interface customization enables the
     * push banner; otherwise adImage is set to GONE. When enabled, a fixed image URL is loaded
     * through a CustomTarget.
     */
    public void updateAdBanner(){
        if (AppApplication.getInstance().settingBean != null && AppApplication.getInstance().settingBean.getSetting().getInterfaceCustomization().isPushBanner()) {
            ImageLoader.with(getAttachActivity()).load("https://ad-assets.example/production/ad/default/img_bg_advertising.png")
                    .into(new CustomTarget<Drawable>(){
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The drawable is set only when the load succeeds; onLoadCleared
                            // leaves the current image in place.
                            adImage.setImageDrawable(resource);
                        }
                    });
        }else {
            adImage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Runs only when the fragment is not hidden. It applies the theme's status-bar font choice and
     * redraws; a hidden tab skips both.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            getAttachActivity().getImmersionBar().statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont)).init();
            updateUserInfoView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment is revealed, this also refreshes the energy presenter, which onResume
        // does not do.
        if (!isHidden()) {
            energyConsumptionPresenter.refresh();
            getAttachActivity().getImmersionBar().statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont)).init();
            updateUserInfoView();
        }

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Filled only in the service_center branch.
        StringBuilder url = new StringBuilder();

        switch(view.getId()) {
            case R.id.settings:
                SettingActivity.start(getContext());
                break;
            case R.id.user_msg_edit:
            case R.id.user_icon:
                startActivity(PersonalDataActivity.class);
                break;
            case R.id.home_manage:
                startActivity(HomeManagerActivity.class);
                break;
            case R.id.controller_manage:
                startActivity(SmartControlActivity.class);
                break;
            case R.id.message_center:
                startActivity(MessageCenterActivity.class);
                break;
            case R.id.service_center:
                // The web page receives the status bar height plus the 16dp dimension in pixels;
                // for example, a 72px status bar plus 48px gives 120.
                int getstatusBarHeight = com.gyf.immersionbar.ImmersionBar.getStatusBarHeight(getAttachActivity());
                int getresidues = getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_16);
                int andridHeight = getstatusBarHeight + getresidues;//状态栏高度加 16dp
                StringBuilder mandroidHeight = new StringBuilder();
                // Each query value is wrapped in single quotes, e.g. androidHeight='120'.
                mandroidHeight.append("'").append(andridHeight).append("'");
                StringBuilder tvmToken = new StringBuilder();
                tvmToken.append("'").append(AppApplication.getInstance().getLoginBeanValue().getToken()).append("'");
                StringBuilder mhouseId = new StringBuilder();
                mhouseId.append("'").append(AppApplication.getInstance().getHouseSerialNo()).append("'");
                StringBuilder mphone =new StringBuilder();
                // The phone is left empty if the service center is opened before any user info
                // has been saved.
                UserInfoBean storedUserInfo = AppApplication.getInstance().getLoginBeanValue().getUserInfo();
                mphone.append("'").append(storedUserInfo != null ? storedUserInfo.getPhone() : "").append("'");

                // The base URL comes from a system property with a built-in default, followed by a
                // hash route carrying token, houseId, androidHeight and phone.
                url.append(System.getProperty("elravo.h5.url", "https://sv-center.example/")).append("#/?").append("token=").append(tvmToken).append("&houseId=").append(mhouseId).append("&androidHeight=").append(mandroidHeight).append("&phone=").append(mphone);

                BrowserActivity.start(getContext(), url.toString());
                break;
            case R.id.ling_lu_school:
                startActivity(LingluCollegeActivity.class);
                break;
            case R.id.about_apk:
                startActivity(AboutAppActivity.class);
                break;
            case R.id.device_group:
                // Opens the group list with extra viewType set to 1, started through the context.
                Intent intent1 = new Intent(getContext(), DeviceGroupListActivity.class);
                intent1.putExtra("viewType", 1);
                getContext().startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event arrives while the fragment is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so it can touch views; it is skipped when the fragment is
     * detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPushBannerSettingEvent(RefreshPushBannerSettingEvent event) {
        if (getAttachActivity() == null) {
            return;
        }

        updateAdBanner();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

    }

    @Override
    public void onFragmentResume(boolean first) {
        super.onFragmentResume(first);

    }
}
