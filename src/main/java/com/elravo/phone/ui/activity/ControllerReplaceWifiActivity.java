/*
 * Entry page for replacing a host controller, with two ways forward. One button goes straight to
 * ControllerReplaceActivity with the serial number, ID and name from this page's intent, and the
 * slave flag set to false. The other opens AddDevice2Activity to set up the new device's network,
 * using a link list looked up in the cached device catalogue.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.ControllerReplaceWifiLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.utils.AddDeviceCache;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.AddDeviceBean;

import java.util.Iterator;

public class ControllerReplaceWifiActivity extends AppActivity {
    private TextView wifiButton;

    private static final JoinPoint.StaticPart START_PART = new Factory("ControllerReplaceWifiActivity.java", ControllerReplaceWifiActivity.class)
            .makeSJP("method-execution", new Factory("ControllerReplaceWifiActivity.java", ControllerReplaceWifiActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.ControllerReplaceWifiActivity", "android.content.Context:java.lang.String:java.lang.String:java.lang.String", "context:serialNo:controllerID:name", "", "void"), 0);

    /**
     * Like the other start methods, it routes its arguments through LogAspect's around advice. It
     * rethrows runtime exceptions and wraps any other Throwable in IllegalStateException.
     */
    @Log
    public static void start(Context context, String serialNo, String controllerID, String name) {
        ProceedingJoinPoint joinPoint = new ControllerReplaceWifiLauncher(new Object[]{context, serialNo, controllerID, name,
                Factory.makeJP(START_PART, null, null, new Object[]{context, serialNo, controllerID, name})}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    ControllerReplaceWifiActivity.class.getDeclaredMethod("start", Context.class, String.class, String.class, String.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Carries only the three extras that onClick passes on; there is no slave flag, because
     * onClick always sends false.
     */
    public static final void launch(Context context, String serialNo, String controllerID, String name, JoinPoint joinPoint) {
        Intent intent = new Intent(context, ControllerReplaceWifiActivity.class);
        intent.putExtra("serialNo", serialNo);
        intent.putExtra("controllerID", controllerID);
        intent.putExtra("name", name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        this.wifiButton = (TextView) findViewById(R.id.btn_wifi);
        setOnClickListener(R.id.btn_wifi, R.id.btn_wifi_config);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_wifi) {
            if (id == R.id.btn_wifi_config) {
                openAddDevice();
            }
        } else {
            // Passing false as isSlave makes the next page use the host texts and show step 2.
            ControllerReplaceActivity.start(this, getIntent().getStringExtra("serialNo"), getIntent().getStringExtra("controllerID"), getIntent().getStringExtra("name"), false);
        }
    }

    /**
     * Goes through every cached device bean and its distribution methods in order and takes the
     * first whose product model equals "0x1501". The inner break leaves the method loop, and the
     * null check then ends the outer loop. With no match, the method returns without starting
     * anything or telling the user. Otherwise the matching entry's links are added to the intent,
     * along with addDeviceName "1" and productLinkType 2.
     */
    private void openAddDevice() {
        Intent intent = new Intent(getContext(), AddDevice2Activity.class);
        intent.putExtra("addDeviceName", "1");
        intent.putExtra("productLinkType", 2);
        // Look up the network configuration of product model 0x1501
        AddDeviceBean.DeviceConfigNetworkBean deviceConfigNetworkBean = null;
        Iterator<AddDeviceBean> it = AddDeviceCache.loadAddDevices(getContext()).iterator();
        while (it.hasNext()) {
            for (AddDeviceBean.DeviceConfigNetworkBean next : it.next().getDistributionNetworkMethods()) {
                if (next.getProductInfo().getProductModel().equals("0x1501")) {
                    deviceConfigNetworkBean = next;
                    break;
                }
            }
            if (deviceConfigNetworkBean != null) {
                break;
            }
        }
        if (deviceConfigNetworkBean == null) {
            return;
        }
        intent.putExtra("links", deviceConfigNetworkBean.getLinks());
        startActivity(intent);
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_controller_replace_wifi;
    }
}
