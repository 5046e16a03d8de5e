/*
 * Lists the linkages that involve one device (taken from the "serialNo" extra) in the current
 * house, and lets each one be enabled or disabled from a switch in its row. onResume calls
 * initData each time, so the list reloads whenever the screen returns to the foreground. start is
 * the public launcher: it builds an AspectJ join point for itself and runs it through LogAspect's
 * around advice with its @Log annotation. startInternal builds and fires the Intent.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.aop.Log;
import app.activity.launch.DeviceLinkageLauncher;
import app.ui.adapter.LinkageAdapter2;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import okhttp3.Call;

/**
 * description : 设备联动
 */
public class DeviceLinkageActivity extends AppActivity {

    /**
     * Describes the signature of start; it is built once in the static initializer before any
     * call.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    private static Annotation startAnnotation;
    private RecyclerView linkageRecyclerView;
    private LinkageAdapter2 linkageAdapter;
    private List<LinkageBean> linkages;
    private LinearLayout noEquipmentLayout;
    private Intent intent = null;

    static {
        initJoinPointStaticPart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_linkage;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is repeated on every resume so that changes made elsewhere show up.
        initData();
    }

    @Override
    public void initData() {
        // Without a current house, only a toast is shown and no request is made.
        if (AppApplication.getInstance().getHouseBean() == null) {
            toast(R.string.house_info_null);
            return;
        }
        LLHttpManager.getLinkageByDeviceSerialNo(this, getIntent().getStringExtra("serialNo"), AppApplication.getInstance().getHouseBean().getHouseSerialNo(), new HttpCallback<HttpData<List<LinkageBean>>>(this) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onSucceed(HttpData<List<LinkageBean>> result) {
                linkages = result.getData();
                // A null or empty list shows the empty placeholder instead of the list.
                if(linkages == null || linkages.size()==0){
                    noEquipmentLayout.setVisibility(View.VISIBLE);
                    linkageRecyclerView.setVisibility(View.GONE);
                }else {
                    noEquipmentLayout.setVisibility(View.GONE);
                    linkageRecyclerView.setVisibility(View.VISIBLE);
                    linkageAdapter.setData(linkages);
                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

        });

    }

    @Override
    public void initView() {
        linkageRecyclerView = (RecyclerView) findViewById(R.id.linkage_recycler_view);
        noEquipmentLayout = (LinearLayout) findViewById(R.id.ll_Noequipment);

        initRecyclerView();

    }

    private void initRecyclerView() {
        linkageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        linkageAdapter = new LinkageAdapter2(getContext());
        linkageRecyclerView.setAdapter(linkageAdapter);

        // Only taps on the row's btn_switch child trigger a request.
        linkageAdapter.setOnChildClickListener(R.id.btn_switch, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                SwitchButton switchButton = (SwitchButton) childView;
                LinkageBean entity = linkageAdapter.getData().get(position);
                // isDisable is sent as the inverse of the switch's checked state, so a checked
                // switch asks for the linkage to be enabled.
                requestSetLinkageDisable(entity.getLinkageSerialNo(), !switchButton.isChecked());
            }
        });

    }

    private void requestSetLinkageDisable(String linkageSerialNo, boolean isDisable) {
        LLHttpManager.setLinkageDisable(DeviceLinkageActivity.this, linkageSerialNo, isDisable, new HttpCallback<HttpData<Void>>(DeviceLinkageActivity.this) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);
                // The list is not refreshed here; it reloads on the next resume.
                toast(R.string.set_success);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Log
    public static void start(Context context, String serialNo) {
        // 经由 LogAspect 切面执行
        try {
            // There is no this or target because start is static; the arguments are context and
            // serialNo.
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, null, null, context, serialNo);
            LogAspect aspect = LogAspect.aspectOf();
            Object[] args = {context, serialNo, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new DeviceLinkageLauncher(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            // The first call looks up @Log on start by reflection and stores it for later calls.
            if (annotation == null) {
                annotation = DeviceLinkageActivity.class.getDeclaredMethod("start", Context.class, String.class)
                        .getAnnotation(Log.class);
                startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the advice or the launch is rethrown unchanged rather than
            // wrapped.
            throw sneakyThrow(throwable);
        }
    }

    public static final void startInternal(Context context, String serialNo, JoinPoint joinPoint) {
        Intent intent = new Intent(context, DeviceLinkageActivity.class);
        intent.putExtra("serialNo", serialNo);
        // A context that is not an Activity has no task to start into, so NEW_TASK is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("DeviceLinkageActivity.java", DeviceLinkageActivity.class);
        // "9" is the modifier bit set for public static (1 | 8), which matches the declaration of
        // start.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.elravo.phone.ui.activity.DeviceLinkageActivity", "android.content.Context:java.lang.String", "context:serialNo", "", "void"), 36);
    }

    // 原样抛出异常（包括受检异常）
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is, checked or not. The
        // RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
