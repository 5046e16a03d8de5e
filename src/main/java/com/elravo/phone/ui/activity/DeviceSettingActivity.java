/*
 * Shows and edits the settings of one device or device group, identified by the serial number
 * passed in the launch intent. The device is read from the local database, refreshed from the
 * server and saved back. A per-type configuration then decides which setting rows to build into
 * the container, grouped into area views and followed by stop and delete buttons. The title-bar
 * right button opens a device fragment in an overlay that slides up, and back press slides it down
 * and removes it before the screen can close. A device-type change event on the event bus reloads
 * the device and rebuilds every row, while the disabled flag and hideRightBtn decide what the
 * title bar and the show-in-main-view row display.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hjq.http.listener.HttpCallback;
import com.elravo.phone.aop.Log2;
import app.activity.launch.DeviceSettingExtendedLauncher;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.DeviceSettingLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.device.condition.display.DeviceDisplayUtil;
import com.elravo.api.control.ControlDataLoader;
import app.data.store.DeviceDBManager;

import com.elravo.api.entity.DeviceBaseConfigInfo;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceOtherBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.DeviceTypeChangeEvent;
import com.elravo.phone.widget.setting.DeviceGroupSettingDevice;
import com.elravo.phone.widget.setting.DeviceSettingAccess;
import com.elravo.phone.widget.setting.DeviceSettingArea;
import com.elravo.phone.widget.setting.DeviceSettingBinding;
import com.elravo.phone.widget.setting.DeviceSettingCalibration;
import com.elravo.phone.widget.setting.DeviceSettingCardConfig;
import com.elravo.phone.widget.setting.DeviceSettingChangeType;
import com.elravo.phone.widget.setting.DeviceSettingCodeMatching;
import com.elravo.phone.widget.setting.DeviceSettingCodeMotorReverse;
import com.elravo.phone.widget.setting.DeviceSettingCommon;
import com.elravo.phone.widget.setting.DeviceSettingCoor;
import com.elravo.phone.widget.setting.DeviceSettingDimmingCycle;
import com.elravo.phone.widget.setting.DeviceSettingFeedBack;
import com.elravo.phone.widget.setting.DeviceSettingGroup;
import com.elravo.phone.widget.setting.DeviceSettingIcon;
import com.elravo.phone.widget.setting.DeviceSettingKeyChange;
import com.elravo.phone.widget.setting.DeviceSettingKeyStudy;
import com.elravo.phone.widget.setting.DeviceSettingLightShow;
import com.elravo.phone.widget.setting.DeviceSettingLinkage;
import com.elravo.phone.widget.setting.DeviceSettingModeSelection;
import com.elravo.phone.widget.setting.DeviceSettingModifyKeyName;
import com.elravo.phone.widget.setting.DeviceSettingName;
import com.elravo.phone.widget.setting.DeviceSettingPanelLock;
import com.elravo.phone.widget.setting.DeviceSettingScene;
import com.elravo.phone.widget.setting.DeviceSettingSensitivity;
import com.elravo.phone.widget.setting.DeviceSettingSensitivityRange;
import com.elravo.phone.widget.setting.DeviceSettingShare;
import com.elravo.phone.widget.setting.DeviceSettingShowInMainView;
import com.elravo.phone.widget.setting.DeviceSettingTODO;
import com.elravo.phone.widget.setting.DeviceSettingTravel;
import com.elravo.phone.widget.setting.DeviceSettingTriggerMode;
import com.elravo.phone.widget.setting.DeviceSettingUnit;
import com.elravo.phone.widget.setting.DeviceSettingUpgrade;
import com.elravo.phone.widget.setting.DeviceSettingdoorPush;
import com.elravo.phone.widget.setting.SettingAreaView;
import com.elravo.phone.widget.setting.SettingDeleteBtn;
import com.elravo.phone.widget.setting.SettingStopBtn;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DeviceSettingActivity extends AppActivity {

    /**
     * Current device, read from the local database in initData and re-read on each type change
     * event; every setting row receives this reference when it is built.
     */
    private DeviceBean device;
    /**
     * Extra server data for the device or group; it stays null until loadDeviceInfo or
     * loadGroupDeviceInfo succeeds, which is why the scene and linkage rows fall back to a count
     * of 0.
     */
    private DeviceOtherBean deviceOther;
    /**
     * Vertical host for the area views and the trailing stop and delete buttons; it is cleared on
     * each rebuild.
     */
    private ViewGroup settingContainer;
    /**
     * Kept only so updateDisableState can hide or show this row; it stays null when the
     * configuration lists no show-in-main-view item.
     */
    private DeviceSettingShowInMainView showInMainViewSetting;


    // 设备信息
    private String serialNo;
    /**
     * Fragment currently in the overlay container under the tag device_view; replaced by
     * showDeviceFragment and looked up again by tag in hideDeviceViewIfShown.
     */
    private Fragment deviceFragment;

    /**
     * Overlay that hosts the device fragment; GONE except while a fragment is shown or sliding
     * out.
     */
    private View deviceViewContainer;
    /**
     * Each animation is created on first use and reused afterwards; the exit animation's end
     * listener does the fragment removal.
     */
    private TranslateAnimation exitAnimation;
    private TranslateAnimation enterAnimation;

    /**
     * Obtained lazily by both the show and the hide path, since either may run first.
     */
    private FragmentManager fragmentManager;

    /**
     * True when the title-bar right button must stay hidden: set from the launch extra, or by
     * initData for a device with no control card or a disabled one. While it is true,
     * updateDisableState leaves the button alone.
     */
    private boolean hideRightBtn = false;

    /**
     * Rebuilds every setting row from scratch. Standalone devices (group 0) use the configuration
     * keyed by their device type, and groups share the one keyed deviceGroup. With no device or no
     * configuration the old rows stay untouched. Each inner list of item keys becomes one
     * SettingAreaView, in the configured order.
     */
    private void buildSettingViews() {
        if (device == null) {
            return;
        }

        DeviceBaseConfigInfo baseConfigInfo = null;
        if (device.getDeviceGroup() == 0) {
            baseConfigInfo = ControlDataLoader.load(this, device.getDeviceType(), DeviceBaseConfigInfo.class);
        } else {
            baseConfigInfo = ControlDataLoader.load(this, "deviceGroup", DeviceBaseConfigInfo.class);
        }
        if (baseConfigInfo == null) {
            return;
        }

        // The outer list is the sequence of areas and each inner list holds the item keys of one
        // area; for example [[Device_Setting_Name, Device_Setting_Icon], [Device_Setting_Share]]
        // gives two areas, with two rows and one row.
        List<List<String>> settingData = baseConfigInfo.getSettingData();
        // 清空容器
        settingContainer.removeAllViews();

        for (List<String> group : settingData) {
            LinearLayout settingArea = new SettingAreaView(this);
            for (String item : group) {
                // The device group item is offered only for product model 0x0002; for any other
                // model it is dropped.
                if (!"0x0002".equals(device.getProductModel()) && "Device_Setting_DeviceGroup".equals(item)) {
                    continue;
                }

                // Model 0x2506 shows exactly one of two rows depending on pos: pos 1 drops the
                // type change row and keeps the sensitivity range row, and any other pos keeps
                // type change and drops the range row. No other model shows the range row.
                if ("0x2506".equals(device.getProductModel())) {
                    if ("Device_Setting_sensor_TypeChange".equals(item) && device.getPos() == 1) {
                        continue;
                    } else if ("Device_Setting_Sensitivity_Range".equals(item) && device.getPos() != 1) {
                        continue;
                    }
                } else if ("Device_Setting_Sensitivity_Range".equals(item)) {
                    continue;
                }
                // Keys that survive the filters always produce a row, because createSettingView
                // falls back to a placeholder row for unknown keys.
                View view = createSettingView(item);
                settingArea.addView(view);
            }
            settingContainer.addView(settingArea);

        }

        // 添加停止按钮
        SettingStopBtn stopBtn = new SettingStopBtn(this, device);
        // Both buttons are added after all areas, so they sit below the last area.
        settingContainer.addView(stopBtn);
        settingContainer.addView(new SettingDeleteBtn(this, device));

        // 根据禁用状态更新显示
        updateDisableState();
    }


    /**
     * Maps one configuration key to its row view, passing the current device and, for some rows, a
     * title string or a count taken from deviceOther. Device_Setting_Name and
     * DeviceGroup_Setting_Name give the same row class, and so do the two Icon keys, so devices
     * and groups share those rows. Any key not matched here yields a DeviceSettingTODO row that
     * carries the key itself.
     */
    private View createSettingView(String item) {
        if ("Device_Setting_Name".equals(item)) {
            return new DeviceSettingName(this, device);
        } else if ("Device_Setting_Icon".equals(item)) {
            return new DeviceSettingIcon(this, device);
        } else if ("Device_Setting_Area".equals(item)) {
            return new DeviceSettingArea(this, device);
        } else if ("Device_Setting_Common".equals(item)) {
            return new DeviceSettingCommon(this, device);
        } else if ("Device_Setting_ShowInMainView".equals(item)) {
            // Stored before returning so the visibility toggle in updateDisableState can reach the
            // newly built row.
            showInMainViewSetting = new DeviceSettingShowInMainView(this, device);
            return showInMainViewSetting;
        } else if ("Device_Setting_Coor".equals(item)) {
            return new DeviceSettingCoor(this, device);
        } else if ("Device_Setting_Binging".equals(item)) {
            return new DeviceSettingBinding(this, device);
        } else if ("Device_Setting_FeedBack".equals(item)) {
            return new DeviceSettingFeedBack(this, device);
        } else if ("Device_Setting_Share".equals(item)) {
            return new DeviceSettingShare(this, device, getString(R.string.device_share));
        } else if ("Device_Setting_KeyChange".equals(item)) {
            return new DeviceSettingKeyChange(this, device, getString(R.string.key_change));
        } else if ("Device_Setting_InfraredStudy".equals(item)) {
            return new DeviceSettingKeyStudy(this, device, getString(R.string.key_study));
        } else if ("Device_Setting_CodeMatching".equals(item)) {
            return new DeviceSettingCodeMatching(this, device, getString(R.string.code_matching));
        } else if ("Device_Setting_MotorReverse".equals(item)) {
            return new DeviceSettingCodeMotorReverse(this, device, getString(R.string.motor_reverse));
        } else if ("Device_Setting_DimmingCycle".equals(item)) {
            return new DeviceSettingDimmingCycle(this, device, getString(R.string.dimming_cycle));
        } else if ("Device_Setting_KeyName".equals(item)) {
            return new DeviceSettingModifyKeyName(this, device, deviceOther.getRemainScanTimes(), getString(R.string.modify_key_name));
        } else if ("Device_Setting_Update".equals(item)) {
            return new DeviceSettingUpgrade(this, device);
        } else if ("Device_Setting_PanelLock".equals(item)) {
            return new DeviceSettingPanelLock(this, device);
        } else if ("Device_Setting_Sensitivity".equals(item)) {
            return new DeviceSettingSensitivity(this, device, getString(R.string.sensitivity));
        } else if ("Device_Setting_Triggered".equals(item)) {
            return new DeviceSettingTriggerMode(this, device);
        } else if ("Device_Setting_LightShow".equals(item)) {
            return new DeviceSettingLightShow(this, device, getString(R.string.indicator_light_name));
        } else if ("Device_Setting_DeviceGroup".equals(item)) {
            return new DeviceSettingGroup(this, device);
        } else if ("DeviceGroup_Setting_Name".equals(item)) {
            return new DeviceSettingName(this, device);
        } else if ("DeviceGroup_Setting_Icon".equals(item)) {
            return new DeviceSettingIcon(this, device);
        } else if ("DeviceGroup_Setting_Devices".equals(item)) {
            return new DeviceGroupSettingDevice(this, device);
        } else if ("Device_Setting_sensor_TypeChange".equals(item)) {
            return new DeviceSettingChangeType(this, device);
        } else if ("Device_Setting_ModeSelection".equals(item)) {
            return new DeviceSettingModeSelection(this, device);
        } else if ("Device_Setting_DoorPushSettings".equals(item)) {
            return new DeviceSettingdoorPush(this, device, getString(R.string.doorbell_push));
        } else if ("Device_Setting_AccessControlEvent".equals(item)) {
            return new DeviceSettingAccess(this, device, getString(R.string.entrance_guard));
        } else if ("Device_Setting_Unit".equals(item)) {
            return new DeviceSettingUnit(this, device);
        } else if ("Device_Setting_Scene".equals(item)) {
            // With no deviceOther yet, the scene and linkage rows get a count of 0.
            return new DeviceSettingScene(this, device, deviceOther != null ? deviceOther.getSceneCount() : 0);
        } else if ("Device_Setting_Linkage".equals(item)) {
            return new DeviceSettingLinkage(this, device, deviceOther != null ? deviceOther.getLinkageCount() : 0);
        } else if ("Device_Setting_Calibration".equals(item)) {
            return new DeviceSettingCalibration(this, device);
        } else if ("Device_Setting_Sensitivity_Range".equals(item)) {
            return new DeviceSettingSensitivityRange(this, device);
        } else if ("Device_Setting_DeviceCardConfig".equals(item)) {
            return new DeviceSettingCardConfig(this, device);
        } else if ("Device_Setting_TravelSettings".equals(item)) {
            return new DeviceSettingTravel(this, device, getString(R.string.travel_setting));
        }
        return new DeviceSettingTODO(this, device, item);
    }

    /**
     * Static join point describing the two-argument start method; built once and used by every
     * call to that overload to make its runtime join point.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("DeviceSettingActivity.java", DeviceSettingActivity.class)
            .makeSJP("method-execution", new Factory("DeviceSettingActivity.java", DeviceSettingActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.DeviceSettingActivity", "android.content.Context:java.lang.String", "context:serialNo", "", "void"), 0);

    /**
     * Opens the screen for the given serial number. The call is wrapped in a ProceedingJoinPoint
     * around a DeviceSettingLauncher closure and handed to LogAspect.aroundJoinPoint, together
     * with this method's Log2 annotation found by reflection. Runtime exceptions pass through
     * unchanged; any other Throwable, including a checked exception from the reflective lookup, is
     * wrapped in IllegalStateException.
     */
    @Log2
    public static void start(Context context, String serialNo) {
        ProceedingJoinPoint joinPoint = new DeviceSettingLauncher(new Object[]{context, serialNo,
                Factory.makeJP(START_PART, null, null, context, serialNo)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    DeviceSettingActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the activity with the serial number in the serialNo extra, which initView reads back.
     */
    public static final void launch(Context context, String serialNo, JoinPoint joinPoint) {
        Intent intent = new Intent(context, DeviceSettingActivity.class);
        intent.putExtra("serialNo", serialNo);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Slides the given view down by its own full height over 300 ms, with Y going from 0 to 1
     * relative to itself. The fragment is removed only when the animation ends, so it stays
     * visible while it slides.
     */
    private void hideDeviceView(View content) {
        if (exitAnimation == null) {
            exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            exitAnimation.setDuration(300);
            exitAnimation.setInterpolator(new FastOutSlowInInterpolator());
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // commitNowAllowingStateLoss runs the removal at once, even after state was
                    // saved, and the container is hidden only afterwards.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The isAdded check keeps the transaction from removing a fragment that is no
                    // longer attached.
                    if (deviceFragment != null && deviceFragment.isAdded()) {
                        transaction.remove(deviceFragment);
                    }
                    transaction.commitNowAllowingStateLoss();
                    deviceViewContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        content.startAnimation(exitAnimation);
    }

    /**
     * Mirror of the exit animation: the view starts one full height below its place and slides up
     * over 300 ms. It is made visible first so that the slide can be seen.
     */
    private void showDeviceView(View content) {
        if (enterAnimation == null) {
            enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            enterAnimation.setDuration(300);
            enterAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        content.setVisibility(View.VISIBLE);
        content.startAnimation(enterAnimation);
    }

    /**
     * Applies the device's disabled flag. A disabled device hides the show-in-main-view row and,
     * unless hideRightBtn already keeps it hidden, the title-bar right button; an enabled device
     * shows both. Every rebuild ends with this call, so freshly built rows pick up the current
     * state.
     */
    public void updateDisableState() {
        // 设备被禁用时隐藏首页显示设置及右侧按钮
        if (device.getIsDisable()) {
            if (showInMainViewSetting != null) {
                showInMainViewSetting.setVisibility(View.GONE);
            }
        } else {
            if (showInMainViewSetting != null) {
                showInMainViewSetting.setVisibility(View.VISIBLE);
            }
        }
        if (!hideRightBtn) {
            getTitleBar().getRightView().setVisibility(!device.getIsDisable() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_setting;
    }

    /**
     * Reads serialNo, which initView assigns, so it relies on initView having run first. With no
     * device stored for that serial, nothing is requested and no rows are built.
     */
    @Override
    public void initData() {
        device = DeviceDBManager.getInstance(getContext()).getDeviceBySerial(serialNo);
        if (device != null) {
            // A device with no control card (value 0) or a disabled device hides the right button,
            // and because hideRightBtn is now true, later updateDisableState calls will not show
            // it again.
            if (device.getHasControlCard() == 0 || device.getIsDisable()) {
                // 如果设备不能用了，或者设备不是为可控制，则隐藏显示更多按钮
                getTitleBar().getRightView().setVisibility(View.GONE);
                hideRightBtn = true;
            }
            loadDeviceSettings();
        }
    }

    /**
     * Registers for event bus delivery, reads the serialNo and needHideRightBtn extras (the flag
     * defaults to false), and applies the initial right-button visibility.
     */
    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; without this call onDeviceTypeChangeEvent never
        // fires.
        EventBus.getDefault().register(this);

        serialNo = getString("serialNo");
        hideRightBtn = getBoolean("needHideRightBtn", false);

        settingContainer = findViewById(R.id.content);

        deviceViewContainer = findViewById(R.id.device_view_container);
        if (hideRightBtn) {
            getTitleBar().getRightView().setVisibility(View.GONE);
        } else {
            getTitleBar().getRightView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back first closes an open device overlay; only when no overlay is shown does the activity
     * handle back normally.
     */
    @Override
    public void onBackPressed() {
        if (hideDeviceViewIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it rebuilds views. It re-reads the device by its own serial
     * number, so the rebuilt rows reflect what the database now holds for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceTypeChangeEvent(DeviceTypeChangeEvent event) {
        device = DeviceDBManager.getInstance(AppApplication.getInstance()).getDeviceBySerial(device.getDeviceSerialNo());
        buildSettingViews();
    }

    /**
     * Shows, in the sliding overlay, the fragment that DeviceDisplayUtil builds for this device.
     */
    @Override
    public void onRightClick(View view) {
        Fragment fragment = DeviceDisplayUtil.createConditionItem(device, 2);
        showDeviceFragment(fragment);
    }

    /**
     * Fetches group data by serial number; on success it stores the data in deviceOther and builds
     * the rows. On failure only the base callback handling runs, so no rows are built.
     */
    public void loadGroupDeviceInfo() {
        LLHttpManager.getGroupDeviceInfo(this, serialNo, new HttpCallback<HttpData<DeviceOtherBean>>(this) {
            @Override
            public void onStart(Call call) {
                super.onStart(call);

            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onSucceed(HttpData<DeviceOtherBean> data) {
                deviceOther = data.getData();

                buildSettingViews();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Second step of the standalone-device chain started by loadDeviceSettings; rows are built
     * only when this request succeeds.
     */
    public void loadDeviceInfo() {
        LLHttpManager.getDeviceInfo(this, serialNo, new HttpCallback<HttpData<DeviceOtherBean>>(this) {
            @Override
            public void onStart(Call call) {
                super.onStart(call);

            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onSucceed(HttpData<DeviceOtherBean> data) {
                deviceOther = data.getData();

                buildSettingViews();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Standalone devices make two requests in sequence, settings first and then device info, with
     * the rows built after the second. Groups make a single group request and get the group
     * setting title.
     */
    public void loadDeviceSettings() {
        if (device.getDeviceGroup() == 0) {
            LLHttpManager.getDeviceSettings(this, serialNo, new HttpCallback<HttpData<DeviceBean>>(this) {
                @Override
                public void onStart(Call call) {
                    super.onStart(call);

                }

                @Override
                public void onEnd(Call call) {
                    super.onEnd(call);

                }

                @Override
                public void onSucceed(HttpData<DeviceBean> data) {
                    super.onSucceed(data);
                    // 保存状态数据
                    DeviceBean receiveDevice = data.getData();

                    // Only these eight fields are copied from the response onto the local device
                    // before it is saved, so the other locally stored fields survive the refresh.
                    device.setName(receiveDevice.getName());
                    device.setImageUrl(receiveDevice.getImageUrl());
                    device.setFloorName(receiveDevice.getFloorName());
                    device.setFloorSerilaNo(receiveDevice.getFloorSerilaNo());
                    device.setRoomName(receiveDevice.getRoomName());
                    device.setRoomSerialNo(receiveDevice.getRoomSerialNo());
                    device.setIsFavourite(receiveDevice.getIsFavourite());
                    device.setStateData(receiveDevice.getStateData());

                    DeviceDBManager.getInstance(DeviceSettingActivity.this.getContext()).saveDevice(device);
                    // Chained here so that deviceOther is fetched only after the merged settings
                    // have been saved.
                    loadDeviceInfo();

                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }
            });
        } else {
            loadGroupDeviceInfo();

            // The title is set right away, without waiting for the group request to finish.
            getTitleBar().getTitleView().setText(R.string.device_group_setting);
        }
    }

    /**
     * Returns true when it has started the slide-out, which lets the caller skip its own back
     * handling. It looks the fragment up by tag instead of relying on the field, then animates the
     * first child of content_view. With no fragment, or an empty content_view, it returns false
     * and nothing changes.
     */
    public boolean hideDeviceViewIfShown() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        deviceFragment = fragmentManager.findFragmentByTag("device_view");
        if (deviceFragment != null) {
            ViewGroup content = deviceViewContainer.findViewById(R.id.content_view);
            if (content.getChildCount() > 0) {
                hideDeviceView(content.getChildAt(0));
                return true;
            }
        }
        return false;

    }

    /**
     * Replaces any previous overlay fragment with the given one under the tag device_view in a
     * single transaction, then shows the container and slides in the first child of content_view.
     */
    public void showDeviceFragment(Fragment fragment) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (deviceFragment != null && deviceFragment.isAdded()) {
            transaction.remove(deviceFragment);
        }

        deviceFragment = fragment;
        transaction.add(R.id.device_view_container, deviceFragment, "device_view");
        // Committing synchronously puts the added fragment in place before content_view's children
        // are checked below.
        transaction.commitNowAllowingStateLoss();

        deviceViewContainer.setVisibility(View.VISIBLE);
        ViewGroup content = deviceViewContainer.findViewById(R.id.content_view);
        if (content.getChildCount() > 0) {
            showDeviceView(content.getChildAt(0));
        }

    }

    /**
     * Same as START_PART, but for the three-argument start overload; the signature it describes is
     * still named start.
     */
    private static final JoinPoint.StaticPart HIDE_RIGHT_BTN_START_PART = new Factory("DeviceSettingActivity.java", DeviceSettingActivity.class)
            .makeSJP("method-execution", new Factory("DeviceSettingActivity.java", DeviceSettingActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.DeviceSettingActivity", "android.content.Context:java.lang.String:boolean", "context:serialNo:needHideRightBtn", "", "void"), 0);

    /**
     * Same logging path as the two-argument start, using the DeviceSettingExtendedLauncher closure
     * and carrying needHideRightBtn as an extra argument.
     */
    @Log2
    public static void start(Context context, String serialNo, boolean needHideRightBtn) {
        ProceedingJoinPoint joinPoint = new DeviceSettingExtendedLauncher(new Object[]{context, serialNo, needHideRightBtn,
                Factory.makeJP(HIDE_RIGHT_BTN_START_PART, null, null, new Object[]{context, serialNo, needHideRightBtn})}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    DeviceSettingActivity.class.getDeclaredMethod("start", Context.class, String.class, boolean.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Like launch, but it also puts needHideRightBtn into the intent, and initView reads that
     * extra into hideRightBtn.
     */
    public static final void launchWithHideRightBtn(Context context, String serialNo, boolean needHideRightBtn, JoinPoint joinPoint) {
        Intent intent = new Intent(context, DeviceSettingActivity.class);
        intent.putExtra("serialNo", serialNo);
        intent.putExtra("needHideRightBtn", needHideRightBtn);
        // The same new-task rule as in launch applies to contexts that are not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
