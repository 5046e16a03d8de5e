/*
 * Shared base for device control panels. It holds the current DeviceBean, shows its name and room
 * display name in the header views, and keeps the panel in step with the database through EventBus
 * events. The device must be set, either by loadDevice or by restoring the saved serial in
 * onCreate, before initView runs, because the views and event handlers read it. initView registers
 * for events and onDestroyView unregisters, so handlers fire only while the view exists. Each
 * handler checks the event's serial against this device and then refreshes the views or removes
 * this fragment from its activity.
 */
package app.device.control.panel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.DeviceKeyChangeEvent;
import com.elravo.phone.event.DeviceLocalChangeEvent;
import com.elravo.phone.event.GroupDissolutionEvent;
import com.elravo.phone.ui.activity.ControllerDeviceAcitvity;
import com.elravo.phone.ui.activity.DeviceSettingActivity;
import com.elravo.phone.ui.activity.HomeActivity;
import com.elravo.phone.ui.activity.RoomDeviceActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.BaseFragment;

public abstract class BaseDeviceFragment extends BaseFragment<AppActivity> {

    public static final String KEY_STATUS = "status";
    /**
     * 设备信息
     */
    public DeviceBean device;

    /**
     * 设备名称视图
     */
    public TextView deviceNameView;
    /**
     * 房间名称视图
     */
    public TextView roomNameView;
    /**
     * 设置按钮
     */
    public ImageView settingButton;

    /**
     * Set by the caller through setEnterType. Only the value 1 makes initView show and wire the
     * settings button, so it must be set before the view is created.
     */
    private int enterType;

    /**
     * Fragment 管理器
     */
    private FragmentManager fragmentManager;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both the settings button and the panel background. A background
            // click asks whichever of the four listed host activities is attached to close the
            // panel, and does nothing for any other host.
            switch (v.getId()) {
                case R.id.btn_setting:
                    DeviceSettingActivity.start(getContext(), device.getDeviceSerialNo(), true);
                    break;
                case R.id.content_view:
                    if (getAttachActivity() instanceof HomeActivity) {
                        ((HomeActivity) getAttachActivity()).hideDeviceViewIfShown();
                    } else if (getAttachActivity() instanceof DeviceSettingActivity) {
                        ((DeviceSettingActivity) getAttachActivity()).hideDeviceViewIfShown();
                    } else if (getAttachActivity() instanceof ControllerDeviceAcitvity) {
                        ((ControllerDeviceAcitvity) getAttachActivity()).hideDeviceFragment();
                    } else if (getAttachActivity() instanceof RoomDeviceActivity) {
                        ((RoomDeviceActivity) getAttachActivity()).dismissDeviceView();
                    }
                    break;
            }
        }
    };

    /**
     * 从界面移除当前Fragment
     *
     * @param deviceFragment Fragment 实例
     */
    private void removeFragment(BaseDeviceFragment deviceFragment) {
        // The manager comes from the attached activity, so this needs the fragment to still be
        // attached.
        if (fragmentManager == null){
            fragmentManager = getAttachActivity().getSupportFragmentManager();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (deviceFragment != null && deviceFragment.isAdded()) {
            ft.remove(deviceFragment);
        }
        // commitNowAllowingStateLoss runs the removal at once and does not throw if the activity
        // has already saved its state. Event handlers can run late in the lifecycle, so this
        // matters. A null or non-added fragment gives an empty transaction that is still
        // committed.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * 更新设备信息
     *
     * @param newDevice 新的设备信息
     */
    private void updateDevice(DeviceBean newDevice) {
        // The refresh is skipped when type, online flag, name, room serial and status (compared by
        // deviceEquals) all match, so repeated change events carrying the same data cost no view
        // work. Any difference replaces the held device and rebinds through refreshView, which
        // subclasses may override.
        if (device.getDeviceType().equals(newDevice.getDeviceType())
                && device.getIsOnline() == newDevice.getIsOnline()
                && device.getName().equals(newDevice.getName())
                && device.getRoomSerialNo().equals(newDevice.getRoomSerialNo())
                && device.getStateData().getStatus().deviceEquals(newDevice.getStateData().getStatus())) {
            return;
        }
        device = newDevice;
        refreshView();
    }

    /**
     * 将设备信息绑定至界面
     */
    private void bindDeviceInfo() {
        deviceNameView.setText(device.getName());
        // RoomDBManager turns the room serial into text, so the shown room name follows the room
        // table rather than the device record.
        roomNameView.setText(RoomDBManager.getInstance(getContext()).getRoomDisplayName(device.getRoomSerialNo()));
    }

    public void postLocalChange() {
        // Broadcasts this device's room, serial and favourite flag after a local edit so other
        // screens can react. Subclasses call it after saving the result of a successful command.
        EventBus.getDefault().post(new DeviceLocalChangeEvent(device.getRoomSerialNo(), device.getDeviceSerialNo(), device.getIsFavourite()));
    }

    /**
     * 从数据库加载设备信息
     *
     * @param deviceSerial 设备序列号
     */
    public void loadDevice(String deviceSerial) {
        // Replaces the held device with the database copy. Call it before the view is created,
        // since the views and event handlers read the device.
        device = DeviceDBManager.getInstance(getContext()).getDeviceBySerial(deviceSerial);
    }

    public void setEnterType(int type) {
        this.enterType = type;
    }

    /**
     * The base binding covers only the header texts. Subclasses extend it and call super first.
     */
    public void refreshView() {
        bindDeviceInfo();
    }

    @Override
    public void initData() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // On re-creation only the serial survives in the bundle, written by onSaveInstanceState.
        // The device is therefore looked up again before super.onCreate runs.
        if (savedInstanceState != null) {
            String deviceSerialNo = savedInstanceState.getString("deviceSerialNo");
            this.device = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(deviceSerialNo);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initView, so a destroyed view no longer receives events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 整个分组解散事件
     *
     * @param groupDissolutionEvent 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void groupDissolutionEvent(GroupDissolutionEvent groupDissolutionEvent) {
        // Removes the panel when the dissolved group's serial matches this device's serial.
        if (device.getDeviceSerialNo().equals(groupDissolutionEvent.deviceSerialNo)) {
            removeFragment(this);
        }
    }

    /**
     * 设备信息变化事件
     *
     * @param deviceDetailChangeEvent 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceDetailChangeEvent(DeviceDetailChangeEvent deviceDetailChangeEvent) {
        if (device.getDeviceSerialNo().equals(deviceDetailChangeEvent.deviceSerialNo)) {
            // The event carries only a serial, so the current record is read from the database.
            DeviceBean findDevice = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(device.getDeviceSerialNo());
            if (findDevice == null || findDevice.getIsDisable()) {
                // 已经被删除或禁用
                if (getAttachActivity() != null) {
                    removeFragment(this);
                }
            } else {
                if (getAttachActivity() != null) {
                    // On the home screen, a device no longer marked for the home page is removed.
                    // Elsewhere the panel stays and updates only if the data actually changed.
                    if (getAttachActivity() instanceof HomeActivity) {
                        if (findDevice.getIsHomePage()) {
                            updateDevice(findDevice);
                        } else {
                            removeFragment(this);
                        }
                    } else {
                        updateDevice(findDevice);
                    }
                }
            }
        }
    }

    /**
     * 设备关键信息变化事件
     *
     * @param deviceKeyChangeEvent 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceKeyChangeEvent(DeviceKeyChangeEvent deviceKeyChangeEvent) {
        if (device.getDeviceSerialNo().equals(deviceKeyChangeEvent.deviceSerialNo)) {
            // Unlike the detail handler, this one overwrites the held device before checking it
            // and always refreshes, without the equality check in updateDevice.
            device = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(device.getDeviceSerialNo());
            if (device == null || device.getIsDisable()) {
                // 已经被删除或禁用
                if (getAttachActivity() != null) {
                    removeFragment(this);
                }
            } else {
                if (getAttachActivity() != null) {
                    if (getAttachActivity() instanceof HomeActivity) {
                        if (!device.getIsHomePage()) {
                            removeFragment(this);
                        } else {
                            refreshView();
                        }
                    } else {
                        refreshView();
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the serial is stored; onCreate rebuilds the rest from the database.
        if (device != null) {
            outState.putString("deviceSerialNo", device.getDeviceSerialNo());
        }
    }

    @Override
    public abstract int getLayoutId();

    @Override
    public void initView() {
        // Because registration happens here, a subclass that overrides initView must call super to
        // receive the change events and get the header views bound.
        EventBus.getDefault().register(this);
        View contentView = findViewById(R.id.content_view);
        deviceNameView = findViewById(R.id.tv_device_name);
        roomNameView = findViewById(R.id.tv_floor_room);
        settingButton = findViewById(R.id.btn_setting);
        contentView.setOnClickListener(clickListener);
        // 仅当进入类型为 1 时显示设置按钮
        if (this.enterType == 1) {
            settingButton.setVisibility(View.VISIBLE);
            settingButton.setOnClickListener(clickListener);
        } else {
            settingButton.setVisibility(View.GONE);
        }
    }
}
