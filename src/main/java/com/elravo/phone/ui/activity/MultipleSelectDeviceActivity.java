/*
 * Opens a device list in multi-select mode and passes the chosen devices back through
 * MemoryDataStore, keyed by the deviceMainType read from the Intent. initView attaches a
 * SmartAppliancesFragment set to hide offline devices and allow selection, or reuses one that was
 * restored. initData preloads any list already stored under that key. onRightClick writes the
 * selection back under the same key and finishes with RESULT_OK. start routes the launch through
 * LogAspect's around advice.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.MultipleSelectDeviceLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.fragment.SmartAppliancesFragment;
import app.utils.MemoryDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：多选设备
 */

public final class MultipleSelectDeviceActivity extends AppActivity {

    /**
     * A static join-point description of start(Context), built once and reused for every call.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("MultipleSelectDeviceActivity.java", MultipleSelectDeviceActivity.class)
            .makeSJP("method-execution", new Factory("MultipleSelectDeviceActivity.java", MultipleSelectDeviceActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.MultipleSelectDeviceActivity", "android.content.Context", "context", "", "void"), 0);

    @Log2
    public static void start(Context context) {
        ProceedingJoinPoint joinPoint = new MultipleSelectDeviceLauncher(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    MultipleSelectDeviceActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void startActivityInternal(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, MultipleSelectDeviceActivity.class);
        // A non-Activity context has no task to launch into, so NEW_TASK is needed, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private SmartAppliancesFragment smartAppliancesFragment;

    private String deviceMainType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_multiple_select_device;
    }

    @Override
    public void initView() {
        // This value is also the MemoryDataStore key; when it is empty or missing, the all-devices
        // search is used instead of the type-filtered one.
        deviceMainType = getString("deviceMainType");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A fragment restored into the container is reused; a new one is added only when it is empty.
        Fragment restored = manager.findFragmentById(R.id.content_view);
        if (restored != null) {
            smartAppliancesFragment = (SmartAppliancesFragment) restored;
        } else if (!TextUtils.isEmpty(deviceMainType)) {
            smartAppliancesFragment = SmartAppliancesFragment.newSearchInstance(SmartAppliancesFragment.SearchType.SEARCH_TYPE_DEVICETYPE, deviceMainType);
        } else {
            smartAppliancesFragment = SmartAppliancesFragment.newSearchInstance(SmartAppliancesFragment.SearchType.SEARCH_TYPE_ALL, deviceMainType);
        }
        // Set on both paths, so a restored fragment gets the same flags as a new one.
        smartAppliancesFragment.setShowOffline(false);
        smartAppliancesFragment.setSelectable(true);
        if (restored == null) transaction.add(R.id.content_view, smartAppliancesFragment);
        // Commits synchronously, so the fragment is in place before initData calls
        // setSelectedDevices; the state-loss variant avoids an exception if the state was already
        // saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void initData() {
        // An unchecked cast of whatever is stored under this key, expected to be the list that
        // onRightClick saves. A null or empty list leaves the right action disabled.
        List<DeviceBean> devices = (List<DeviceBean>) MemoryDataStore.getInstance().getData(deviceMainType);
        if (devices != null && devices.size() > 0) {
            smartAppliancesFragment.setSelectedDevices(devices);
            getTitleBar().getRightView().setEnabled(true);
        } else {
            getTitleBar().getRightView().setEnabled(false);
        }
    }

    @Override
    public void onRightClick(View view) {
        // A null selection cannot be saved, so the screen stays open and shows a toast; an empty
        // non-null list is still stored.
        List<DeviceBean> deviceBeans = smartAppliancesFragment.getSelectedDevices();
        if (deviceBeans != null) {
            MemoryDataStore.getInstance().setData(deviceMainType, deviceBeans);
            setResult(RESULT_OK);
            finish();
        } else {
            toast("保存失败");
        }
    }

    /**
     * Enables the title bar's right action only when the given list has at least one device.
     */
    public void onSelectionChanged(ArrayList<DeviceBean> selectedDevices) {
        if (selectedDevices == null || selectedDevices.size() == 0) {
            getTitleBar().getRightView().setEnabled(false);
        } else {
            getTitleBar().getRightView().setEnabled(true);
        }
    }
}
