/*
 * Shows one controller's header (name, code, image, status) and a three-column grid of the devices
 * collected under it. A trailing blank entry in the grid opens the add screen. initView wires the
 * views and click routes, initData loads the controller record from ControllerDBManager, and
 * onResume fetches the device list from the server each time, after which updateViews refreshes
 * the header and empty state. Tapping a device opens a settings or device screen depending on its
 * type, and the manual-add button shows a hint before opening KGXAddActivity. start() routes
 * through LogAspect before launch() builds the Intent.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import app.data.store.ControllerDBManager;
import com.elravo.phone.aop.ExecutionTrace;
import com.elravo.phone.glide.ImageLoader;
import app.activity.launch.TlpkgxStartAction;
import com.elravo.phone.ui.adapter.KgxDeviceAdapter;
import com.elravo.phone.ui.dialog.MessageDialog;

import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.KGXcollectionData;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import okhttp3.Call;

public class ControllerTLPKGXActivity extends AppActivity {


    // Hands the launch to LogAspect, which then runs launch()
    @ExecutionTrace
    public static void start(Context context, String controllerSerialNo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, context, controllerSerialNo);
            LogAspect aspect = LogAspect.aspectOf();
            // The argument array order matches launch()'s parameters.
            ProceedingJoinPoint proceedingJoinPoint = new TlpkgxStartAction(new Object[]{context, controllerSerialNo, joinPoint}).linkClosureAndJoinPoint(65536);
            // This is a plain static cache, so only the first call in the process pays for the
            // reflective lookup.
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                annotation = ControllerTLPKGXActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(ExecutionTrace.class);
                startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (ExecutionTrace) annotation);
        } catch (Throwable throwable) {
            // Checked exceptions, including NoSuchMethodException from getDeclaredMethod, leave
            // start() unwrapped.
            throw rethrow(throwable);
        }
    }
    private KgxDeviceAdapter deviceAdapter;

    /**
     * Starts empty and is replaced by each successful load, with a blank placeholder appended when
     * the server list is non-empty.
     */
    private List<KGXcollectionData> kgxDevices = new ArrayList<>();

    private RecyclerView deviceRecycler;
    private TextView operateButton;
    private LinearLayout emptyLayout;

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private ImageView controllerIcon;
    private TextView nameText;
    private TextView idText;
    private TextView statusText;
    private View settingButton;

    /**
     * Built once in showAddHint. The builder is kept because the listener, text and dismiss calls
     * all go through it.
     */
    private BaseDialog addHintDialog;
    private MessageDialog.Builder addHintBuilder;


    private List<ControllerBean> controllerList;
   /**
    * The local record for the serial number, read in initData; updateViews takes every header
    * field from it.
    */
   private ControllerBean controller;
    private String controllerSerialNo;

    /**
     * Fetches the collected devices for controllerSerialNo. Because onResume calls it, it reruns
     * whenever the screen returns to the foreground, for example after a device is added.
     */
    private void loadDevices(){
        LLHttpManager.getdevicecollectlist(ControllerTLPKGXActivity.this, controllerSerialNo, new com.hjq.http.listener.HttpCallback<HttpData<List<KGXcollectionData>>>(this) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call );
            }

            @Override
            public void onSucceed(HttpData<List<KGXcollectionData>> result) {
                super.onSucceed(result);
                // Only code 10000 counts as success; any other code shows the server message and
                // closes the screen.
                if (result.getCode()==10000){
                    ControllerTLPKGXActivity.this.kgxDevices = result.getData();
                    if (!ControllerTLPKGXActivity.this.kgxDevices.isEmpty()) {
                        // A blank entry with no serial number is the add slot, which the item
                        // click recognizes by its null getControllerSerialNo. For example, 3
                        // devices from the server become a list of 4.
                        ControllerTLPKGXActivity.this.kgxDevices.add(new KGXcollectionData());
                        // When the server list is empty, the adapter is not given new data;
                        // updateViews then shows the empty layout and hides the grid.
                        deviceAdapter.setData(ControllerTLPKGXActivity.this.kgxDevices);
                    }
                    // The header reads controller, which initData takes from ControllerDBManager; a null
                    // controller would throw here.
                    updateViews();

                }else {
                    ControllerTLPKGXActivity.this.toast(result.getMessage());
                    finish();
                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_controller_tlpkgx;
    }

    @Override
    public void initView() {
        controllerSerialNo = getString("controllerSerialNo");

        controllerIcon = findViewById(R.id.icon_controller);
        nameText = findViewById(R.id.tv_controller_name);
        idText = findViewById(R.id.tv_controller_id);
        statusText = findViewById(R.id.tv_controller_status);

        settingButton = findViewById(R.id.btn_setting);
        statusLayout = findViewById(R.id.status_layout);
        deviceRecycler = findViewById(R.id.load_device_recycler_view);
        emptyLayout = findViewById(R.id.ll_Noequipment);
        operateButton = findViewById(R.id.btn);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh and load-more are both off, so the list reloads only through onResume.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);


        //面板列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // Three items per row.
        deviceRecycler.setLayoutManager(gridLayoutManager);
        deviceAdapter = new KgxDeviceAdapter(this);
        deviceAdapter.setOnItemClickListener(new com.hjq.base.BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {

                // Each item view's tag is expected to hold its KGXcollectionData, including for
                // the placeholder.
                KGXcollectionData device = (KGXcollectionData)itemView.getTag();

                if (device.getControllerSerialNo() ==null){
                    // size()-1 is the number of real devices, which is the next position: with 3
                    // devices plus the placeholder it passes 3.
                    KGXAddActivity.start(getContext(),controllerSerialNo,kgxDevices.size()-1);
                }else {
                    // Type 22 entries go to the settings screen and every other type to the device
                    // screen. Both screens receive the full list, placeholder included.
                    if (device.getType()==22){
                        KGXControllerSettingActivity.start(getContext(),device,kgxDevices);
                    }else {
                        KGXControllerDeviceAcitvity.start(getContext(),device,kgxDevices);
                    }
                }
            }
        });
        deviceAdapter.setOnChildClickListener(R.id.btn_device_operate, new com.hjq.base.BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView,View view, int position) {

            }
        });
        deviceRecycler.setAdapter(deviceAdapter);

        //控制器设置
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the controller settings screen for the same serial number.
                ControllerSettingActivity.start(getContext(),controllerSerialNo);
            }
        });


        //手动添加
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddHint();
            }
        });



    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading here keeps the grid current after returning from any screen this one opens.
        loadDevices();
    }

    @Override
    public void initData() {
        // Read from the local database rather than the server, so the header shows the stored
        // record.
        controller = ControllerDBManager.getInstance(getContext()).getControllerBySerialNo(controllerSerialNo);
    }
    /**
     * Picks the position for a new device: 0 for an empty list, otherwise size()-1 to skip the
     * placeholder. For example, 2 devices plus the placeholder gives 2.
     */
    private void openAddDevice(){
        if (kgxDevices.isEmpty()) {
            KGXAddActivity.start(getContext(),controllerSerialNo,0);
        } else {
            KGXAddActivity.start(getContext(),controllerSerialNo,kgxDevices.size()-1);
        }

    }


    //弹出手动添加弹窗
    private void showAddHint(){
        // Created once and reused; the listener, button text and message are reapplied on every
        // call.
        if (addHintDialog == null) {
            addHintBuilder = new MessageDialog.Builder(getActivity());
            addHintDialog = addHintBuilder.create();
        }
        addHintBuilder.setListener(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // Confirming closes the hint, then opens the add screen at the next position.
                addHintBuilder.dismiss();
                openAddDevice();
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                addHintBuilder.dismiss();
            }
        });

        addHintBuilder.setConfirmText(getString(R.string.ok));
        // The message says that list order equals each real panel's 485 address, which is why
        // openAddDevice passes the position.
        addHintBuilder.setMessage(
                "该处为手动添加面板类型，列表顺序即是对应的真实面板的485地址；比如负载界面第3个为温控面板，那么就需要把墙上的某个温控面板485地址设置为“3”！");
        addHintDialog.show();
    }


    private void updateViews(){
        // An empty list shows the no-device layout and hides the status layout; otherwise the
        // reverse.
        if (kgxDevices.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
        }
        setTitle(controller.getName());
        ImageLoader.with(controllerIcon).load(controller.getImageUrl()).into(controllerIcon);
        nameText.setText(controller.getName());
        idText.setText(controller.getCodeNo());
        // A disabled controller shows the stop-using label whatever its state type, and it is the
        // only case marked selected.
        if (controller.isIsDisable()) {
            statusText.setText(R.string.stop_using);
            statusText.setEnabled(false);
            statusText.setSelected(true);
        } else {
            // 1 means online (the only enabled state), 0 offline and 2 fault. Any other value
            // leaves the previous text and flags.
            switch (controller.getStateType()) {
                case 1:
                    statusText.setText(R.string.online);
                    statusText.setEnabled(true);
                    statusText.setSelected(false);
                    break;
                case 0:
                    statusText.setText(R.string.offline);
                    statusText.setEnabled(false);
                    statusText.setSelected(false);
                    break;
                case 2:
                    statusText.setText(R.string.fault);
                    statusText.setEnabled(false);
                    statusText.setSelected(false);
                    break;
            }
        }
    }

    // Body of start(), run by the aspect
    public static final void launch(Context context, String ControllerSerialNo, JoinPoint joinPoint) {
        Intent intent = new Intent(context, ControllerTLPKGXActivity.class);
        intent.putExtra("controllerSerialNo", ControllerSerialNo);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
    /**
     * This null assignment must stay above the static block, because static initializers run in
     * source order.
     */
    private static JoinPoint.StaticPart startJoinPoint = null;
    private static Annotation startAnnotation;

    static {
        Factory factory = new Factory("ControllerTLPKGXActivity.java", ControllerTLPKGXActivity.class);
        // The modifier, class, name and parameter strings must match start's real signature for
        // the join point to describe it.
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.elravo.phone.ui.activity.ControllerTLPKGXActivity", "android.content.Context:java.lang.String", "context:controllerSerialNo", "", "void"), 71);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions pass
        // undeclared, and the method never returns normally.
        throw (T) thrown;
    }
}
