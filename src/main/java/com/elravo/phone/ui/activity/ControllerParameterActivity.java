/*
 * Shows a controller's serial-port settings (baud rate, parity, stop bits), lets the user change
 * them in bottom wheel dialogs, and saves them back to the server. initView reads the serial
 * number and fills the option arrays. initData fetches the current settings into controllerBean.
 * Each dialog writes the chosen index into the settings object held by that bean. The title bar's
 * right action sends that object back and closes the screen on success. Launching goes through
 * start(), which routes through LogAspect before launch() builds the Intent.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elravo.phone.aop.ExecutionTrace;
import app.activity.launch.ParameterStartAction;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomBaudDialog;
import com.elravo.phone.ui.dialog.BottomParityDialog;
import com.elravo.phone.ui.dialog.BottomStopbitDialog;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import okhttp3.Call;

/**
 * 控制器参数设置
 */
public class ControllerParameterActivity extends AppActivity {


    // Hands the launch to LogAspect, which then runs launch()
    @ExecutionTrace
    public static void start(Context context, String controllerSerialNo) {
        try {
            // Combines the static part built in the static block with the two arguments; the null
            // this and target values reflect that start is static.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, context, controllerSerialNo);
            LogAspect aspect = LogAspect.aspectOf();
            // The argument array order (context, serial number, join point) matches launch()'s
            // parameter list.
            ProceedingJoinPoint proceedingJoinPoint = new ParameterStartAction(new Object[]{context, controllerSerialNo, joinPoint}).linkClosureAndJoinPoint(65536);
            // The ExecutionTrace annotation is looked up by reflection once, then cached in
            // startAnnotation so later calls skip getDeclaredMethod.
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                annotation = ControllerParameterActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(ExecutionTrace.class);
                startAnnotation = annotation;
            }
            // Anything the aspect or the reflective lookup above throws lands in the catch below.
            aspect.aroundJoinPoint(proceedingJoinPoint, (ExecutionTrace) annotation);
        } catch (Throwable throwable) {
            // Checked exceptions, including NoSuchMethodException from getDeclaredMethod, leave
            // start() as they are instead of being wrapped.
            throw rethrow(throwable);
        }
    }
    /**
     * Each dialog is created on its first tap and then reused, so it keeps its listener and XPopup
     * options across openings.
     */
    private BottomBaudDialog baudDialog;
    private BottomParityDialog parityDialog;
    private BottomStopbitDialog stopbitDialog;
    /**
     * Stays null until the first successful response. Every edit and the save path check it, and
     * its DTO and settings, before touching them.
     */
    public ControllerBean controllerBean;
    /**
     * Each array is indexed by the integer the server stores: a baudrate of 2 shows "9600", a
     * checktype of 1 shows "Odd", and an endmark of 2 shows "2".
     */
    public String [] baudOptions;
    public String [] parityOptions;
    public String [] stopbitOptions;
    private SettingBar stopbitBar;
    private SettingBar parityBar;
    private SettingBar baudBar;
    /**
     * Read from the launch extra in initView and used for both the fetch and the save request.
     */
    private String controllerSerialNo;

    /**
     * Fetches the stored settings for controllerSerialNo and fills the right-hand text of the
     * three bars from them.
     */
    private void loadSettings() {
        LLHttpManager.getControllerSettings(this, controllerSerialNo, new com.hjq.http.listener.HttpCallback<HttpData<ControllerBean>>(this) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<ControllerBean> result) {
                super.onSucceed(result);
                // The whole bean is kept so onRightClick can send its settings later, even when
                // the labels below are not updated.
                controllerBean = result.getData();
                // Without a settings object the bars keep their layout text, and the dialogs later
                // preselect index 0.
                if (controllerBean.getControllerSettingDto()!=null&&controllerBean.getControllerSettingDto().getSettings()!=null) {
                    baudBar.setRightText(baudOptions[controllerBean.getControllerSettingDto().getSettings().getBaudrate()]);
                    parityBar.setRightText(parityOptions[controllerBean.getControllerSettingDto().getSettings().getChecktype()]);
                    stopbitBar.setRightText(stopbitOptions[controllerBean.getControllerSettingDto().getSettings().getEndmark()]);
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
        return R.layout.activity_contoller_parameter;
    }

    @Override
    public void initView() {
        // The right title acts as the save button; taps on it reach onRightClick.
        getTitleBar().setRightTitle(R.string.save);
        // The key must match the extra written in launch().
        controllerSerialNo = getString("controllerSerialNo");
        baudBar = findViewById(R.id.item_baud);
        parityBar = findViewById(R.id.item_parity);
        stopbitBar = findViewById(R.id.item_stopbit);

        setOnClickListener(baudBar, parityBar, stopbitBar);
        // Filled here so that loadSettings' response and the dialog listeners can index them. The
        // order must match the server's integer codes.
        baudOptions = new String[]{"2400", "4800", "9600", "19200", "38400", "57600", "115200"};
        parityOptions = new String[]{"None", "Odd", "Even"};
        stopbitOptions = new String[]{"1", "1.5", "2"};
    }

    @Override
    public void initData() {
        loadSettings();
    }


    @Override
    public void onClick(View v) {
        // Only the three bars were registered in initView, so any other id falls to default.
        switch (v.getId()) {
            case R.id.item_baud:
                showBaudDialog();
                break;
            case R.id.item_parity:
                showParityDialog();
                break;
            case R.id.item_stopbit:
                showStopbitDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the baud dialog once, then on every call preselects the current value and shows the
     * dialog.
     */
    private void showBaudDialog(){
        if (baudDialog==null){
            baudDialog = new BottomBaudDialog(getContext());
            baudDialog.setLabel("波特率");
            baudDialog.setDialogClickListener(new BottomBaudDialog.WheelSelectListener() {
                @Override
                public void onSelected(int index) {
                    // The label changes even when no settings were loaded. In that case nothing is
                    // written, and onRightClick sends nothing.
                    ControllerParameterActivity.this.baudDialog.dismiss();
                    ControllerParameterActivity.this.baudBar.setRightText(baudOptions[index]);
                    if (controllerBean!=null&&controllerBean.getControllerSettingDto()!=null&&controllerBean.getControllerSettingDto().getSettings()!=null) {
                        // Stores the wheel index, not the text, matching how loadSettings reads
                        // baudrate.
                        ControllerParameterActivity.this.controllerBean.getControllerSettingDto().getSettings().setBaudrate(index);
                    }
                }
            });

            // The returned popup is not kept. The call is made to attach back-press dismissal and
            // dragging to baudDialog itself.
            new com.lxj.xpopup.XPopup.Builder(getContext())
                    .dismissOnBackPressed(true).enableDrag(true)
                    .asCustom(ControllerParameterActivity.this.baudDialog);
        }
        // Re-read on every opening, so the wheel starts at the value last chosen or loaded, or at
        // 0 (the first option) when nothing is loaded.
        if (controllerBean!=null&&controllerBean.getControllerSettingDto()!=null&&controllerBean.getControllerSettingDto().getSettings()!=null) {
            this.baudDialog.setSelectIndex(controllerBean.getControllerSettingDto().getSettings().getBaudrate());
        }else {
            this.baudDialog.setSelectIndex(0);
        }
        this.baudDialog.show();
    }

    /**
     * Same pattern as showBaudDialog, driving checktype and parityOptions.
     */
    private void showParityDialog(){
        if (parityDialog==null){
            parityDialog = new BottomParityDialog(getContext());
            parityDialog.setLabel("校验方式");
            parityDialog.setDialogClickListener(new BottomParityDialog.ParityListener() {
                @Override
                public void onSelected(int index) {
                    ControllerParameterActivity.this.parityDialog.dismiss();
                    ControllerParameterActivity.this.parityBar.setRightText(parityOptions[index]);
                    if (controllerBean!=null&&controllerBean.getControllerSettingDto()!=null&&controllerBean.getControllerSettingDto().getSettings()!=null) {
                        // Stores the parity index, the same integer loadSettings reads through
                        // getChecktype.
                        ControllerParameterActivity.this.controllerBean.getControllerSettingDto().getSettings().setChecktype(index);
                    }
                }
            });

            new com.lxj.xpopup.XPopup.Builder(getContext())
                    .dismissOnBackPressed(true).enableDrag(true)
                    .asCustom(ControllerParameterActivity.this.parityDialog);
        }
        if (controllerBean!=null&&controllerBean.getControllerSettingDto()!=null&&controllerBean.getControllerSettingDto().getSettings()!=null) {
            this.parityDialog.setSelectIndex(controllerBean.getControllerSettingDto().getSettings().getChecktype());
        }else {
            this.parityDialog.setSelectIndex(0);
        }
        this.parityDialog.show();
    }


    /**
     * Same pattern as showBaudDialog, driving endmark and stopbitOptions.
     */
    private void showStopbitDialog(){
        if (stopbitDialog==null){
            stopbitDialog = new BottomStopbitDialog(getContext());
            stopbitDialog.setLabel("停止位");
            stopbitDialog.setDialogClickListener(new BottomStopbitDialog.OnStopbitSelectListener() {
                @Override
                public void onStopbitSelected(int index) {
                    ControllerParameterActivity.this.stopbitDialog.dismiss();
                    ControllerParameterActivity.this.stopbitBar.setRightText(stopbitOptions[index]);
                    if (controllerBean!=null&&controllerBean.getControllerSettingDto()!=null&&controllerBean.getControllerSettingDto().getSettings()!=null) {
                        // Stores the stop-bit index, the same integer loadSettings reads through
                        // getEndmark.
                        ControllerParameterActivity.this.controllerBean.getControllerSettingDto().getSettings().setEndmark(index);
                    }
                }
            });

            new com.lxj.xpopup.XPopup.Builder(getContext())
                    .dismissOnBackPressed(true).enableDrag(true)
                    .asCustom(ControllerParameterActivity.this.stopbitDialog);
        }
        if (controllerBean!=null&&controllerBean.getControllerSettingDto()!=null&&controllerBean.getControllerSettingDto().getSettings()!=null) {
            this.stopbitDialog.setSelectIndex(controllerBean.getControllerSettingDto().getSettings().getEndmark());
        }else {
            this.stopbitDialog.setSelectIndex(0);
        }
        this.stopbitDialog.show();
    }

    @Override
    public void onRightClick(View view) {
        // With nothing loaded there is nothing to send, and the tap is ignored without feedback.
        if (controllerBean==null||controllerBean.getControllerSettingDto()==null||controllerBean.getControllerSettingDto().getSettings()==null) {
            return;
        }
        // Sends the settings object the dialogs edited in place, so every change made since the
        // load is included.
        LLHttpManager.setControllerSettings(ControllerParameterActivity.this, controllerSerialNo, controllerBean.getControllerSettingDto().getSettings(), new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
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
                // The screen closes only on success; on failure it stays open with the edits kept.
                finish();
            }


            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    // Body of start(), run by the aspect
    public static final void launch(Context context, String ControllerSerialNo, JoinPoint joinPoint) {
        // Carries the serial number under the key initView reads back.
        Intent intent = new Intent(context, ControllerParameterActivity.class);
        intent.putExtra("controllerSerialNo", ControllerSerialNo);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Static initializers run in source order, so this null assignment must stay above the static
     * block. Below it, the join point would be reset to null.
     */
    private static JoinPoint.StaticPart startJoinPoint = null;
    /**
     * Filled on the first start() call.
     */
    private static Annotation startAnnotation;

    static {
        Factory factory = new Factory("ControllerParameterActivity.java", ControllerParameterActivity.class);
        // "9" is the modifier mask for public static (1 | 8). The class, name and parameter
        // strings must match start's real signature for the join point to describe it.
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.elravo.phone.ui.activity.ControllerParameterActivity", "android.content.Context:java.lang.String", "context:controllerSerialNo", "", "void"), 102);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception passes the
        // compiler's check. The method never returns; its return type only lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }
}
