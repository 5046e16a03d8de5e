/*
 * Shows the product scheme configurations for one controller, lets the user pick one and saves it
 * to the server, then refreshes the stored controller list and closes. The controller serial
 * number arrives as the "controllerSerialNo" intent extra and is read again wherever a request
 * needs it. initView must run before initData, because the fetch callback writes into the adapter
 * that initView creates. schemeConfig stays null until the fetch succeeds, and the right-click
 * save then calls loadControllers, whose success replaces the stored controllers and finishes the
 * activity.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.ControllerDBManager;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.DeviceComposeLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.ui.adapter.SchemeAdapter;

import com.hjq.http.listener.HttpCallback;

import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.ProductSchemeConfig;
import com.elravo.api.entity.SchemeConfig;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.List;

import okhttp3.Call;

public class DeviceComposeActivity extends AppActivity {

    private SchemeConfig schemeConfig;
    private RecyclerView recyclerView;
    private SchemeAdapter adapter;

    private static final JoinPoint.StaticPart START_PART = new Factory("DeviceComposeActivity.java", DeviceComposeActivity.class)
            .makeSJP("method-execution", new Factory("DeviceComposeActivity.java", DeviceComposeActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.DeviceComposeActivity", "android.content.Context:java.lang.String", "context:controllerSerialNo", "", "void"), 0);

    /**
     * Wraps the launch in an AspectJ join point built from START_PART and the two arguments, then
     * runs it through LogAspect's around advice together with this method's Log2 annotation, read
     * by reflection. Unchecked exceptions are rethrown unchanged, and any other Throwable is
     * wrapped in IllegalStateException because start declares no checked exceptions.
     */
    @Log2
    public static void start(Context context, String controllerSerialNo) {
        ProceedingJoinPoint joinPoint = new DeviceComposeLauncher(new Object[]{context, controllerSerialNo,
                Factory.makeJP(START_PART, null, null, context, controllerSerialNo)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    DeviceComposeActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launchActivity(Context context, String controllerSerialNo, JoinPoint joinPoint) {
        Intent intent = new Intent(context, DeviceComposeActivity.class);
        intent.putExtra("controllerSerialNo", controllerSerialNo);
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, or Android rejects the startActivity call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_compose;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycel_view_device_compose);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new SchemeAdapter(getContext()){
            @Override
            public void updateSelectPosition(int position) {
                super.updateSelectPosition(position);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The same extra written by launchActivity; if it is missing, null is sent as the serial
        // number.
        String controllerSerialNo = getIntent().getStringExtra("controllerSerialNo");
        // The wait dialog is shown when the request starts and hidden on success or on failure.
        LLHttpManager.l8dcGetCompose(this, controllerSerialNo, new HttpCallback<HttpData<SchemeConfig>>(null) {
            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<SchemeConfig> httpData) {
                // This is the only place schemeConfig is set, and onRightClick does nothing until
                // it is.
                schemeConfig = httpData.getData();
                List<ProductSchemeConfig> configs = schemeConfig.getProductSchemeConfigs();
                // The current scheme value is handed over before setData, so the rows that setData
                // binds can already show the selected item.
                adapter.setDefaultValue(schemeConfig.getSchemeValue());  //显示选中效果
                adapter.setData(configs);
                hideWaitDialog();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideWaitDialog();
            }

            @Override
            public void onEnd(Call call) {

            }
        });
    }

    @Override
    public void onRightClick(View v) {
        // Ignores the save action until the fetch has succeeded, since there is no list to index
        // into before then.
        if (schemeConfig == null) {
            return;
        }
        // Positions line up with the list given to the adapter in onSucceed, so a selected
        // position of 2 picks the third ProductSchemeConfig.
        int index = adapter.getSelectPosition();
        ProductSchemeConfig config = schemeConfig.getProductSchemeConfigs().get(index);

        String controllerSerialNo = getIntent().getStringExtra("controllerSerialNo");
        LLHttpManager.l8dcSetCompose(this, controllerSerialNo,config.getProductSchemeConfigSerialNo(), new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> httpData) {
                hideWaitDialog();
                // After the scheme is saved, the controller list is reloaded, and loadControllers
                // shows its own wait dialog.
                loadControllers();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideWaitDialog();
            }

            @Override
            public void onEnd(Call call) {

            }
        });


    }

    /**
     * Fetches every controller for the house serial number held by AppApplication. On success it
     * replaces the locally stored controllers with the server list and closes this screen, so
     * callers see the new composition.
     */
    public void loadControllers() {
        String houseSerialNo = AppApplication.getInstance().getHouseSerialNo();
        LLHttpManager.getControllers(this, houseSerialNo, new HttpCallback<HttpData<List<ControllerBean>>>(null) {
            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<List<ControllerBean>> httpData) {
                ControllerDBManager.getInstance(getContext()).replaceAllControllersAsync(httpData.getData());
                finish();
                hideWaitDialog();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideWaitDialog();
            }

            @Override
            public void onEnd(Call call) {

            }
        });
    }
}
