/*
 * Shows and edits the settings of one smart controller, picked by the serial number passed in the
 * launch intent. initData first fills the views from the local controller table.
 * loadControllerSettings then fetches the server copy, merges it into the same ControllerBean,
 * redraws through refreshViews and stores the bean again. Clicks on the setting bars either open
 * other screens keyed by the serial number or send rename, enable/disable, delete and
 * protocol-switch requests, whose success updates the local tables and posts EventBus refresh
 * events. A protocol switch polls the server once a second until a final state and then resyncs
 * the devices of the current house; dialogs are built on first use and reused, with one confirm
 * dialog and builder shared by the delete, stop-using and protocol-switch prompts.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import app.data.store.ControllerDBManager;
import app.data.store.DeviceDBManager;
import app.data.store.DoneListener;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.ControllerSettingLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialog2;
import app.utils.AddDeviceCache;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.ProtocolSwitchResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.AddDeviceBean;
import com.elravo.phone.event.RefreshControllerEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.BottomProtocolSwitchDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 *    desc   : 智控器设置
 */
public final class ControllerSettingActivity extends AppActivity
{

    /**
     * Counts pending results during one protocol switch; switchProtocol sets it back to 0 and
     * handleProtocolSwitchResult gives up once it passes 6.
     */
    private int switchRetryCount;

    /**
     * Read from the "controllerSerialNo" intent extra in initView and used as the key for every
     * request, database call and launched screen here.
     */
    private String controllerSerialNo;

    /**
     * The one bean all methods read and change; it stays null until either the local table or the
     * first server response supplies it, and refreshViews does nothing while it is null.
     */
    private ControllerBean controller;
    /**
     * Network-setup entry found for this controller's product model in showWifiConfigDialog; it is
     * a field, so a match keeps its value between taps.
     */
    private AddDeviceBean.DeviceConfigNetworkBean selectednetwork;

    private WifiManager wifiManager;

    /**
     * Code from the latest switch result, sent by queryProtocolSwitchResult so each poll asks
     * about the newest state.
     */
    private String queryCode;
    /**
     * Posted on the activity handler with a 1000 ms delay for each poll, so one instance is reused
     * for the whole polling chain.
     */
    private Runnable queryRunnable = () -> queryProtocolSwitchResult();
    public BottomEditDialog nameDialog;
    private BottomProtocolSwitchDialog protocolDialog;
    /**
     * Shared by showProtocolSwitchHint, showStopUsingConfirm and showDeleteConfirm; whichever runs
     * first creates it together with confirmDialogBuilder, and each caller then sets its own
     * listener and text before showing it.
     */
    private BaseDialog confirmDialog;
    private BaseDialog wifiDialog;


    private ConfirmDialog2.Builder wifiDialogBuilder;
    private ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder;

    private SettingBar nameBar;
    private SettingBar idBar;
    private SettingBar brandBar;
    private SettingBar ipBar;
    private SettingBar macBar;
    private View panelLayout;
    private SettingBar panelConfigBar;
    private SettingBar firmwareBar;
    private SettingBar feedbackBar;
    private SettingBar modelBar;
    private View modelLayout;
    private SettingBar fixReplaceBar;
    private SettingBar loadDeviceBar;
    private SettingBar composeBar;
    private SettingBar wifiBar;
    private TextView stopStartButton;
    private View stopStartLayout;


    /**
     * Static join point that describes start (name, parameter types and names, void return) so
     * LogAspect can see which method it wraps.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("ControllerSettingActivity.java", ControllerSettingActivity.class)
            .makeSJP("method-execution", new Factory("ControllerSettingActivity.java", ControllerSettingActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.ControllerSettingActivity", "android.content.Context:java.lang.String", "context:controllerSerialNo", "", "void"), 0);

    /**
     * Does not open the screen itself: it packs the context, the serial number and the join point
     * into a ControllerSettingLauncher and runs LogAspect's around advice on it. RuntimeExceptions
     * pass through unchanged, and any other Throwable is wrapped in IllegalStateException because
     * start declares no checked exceptions.
     */
    @Log2
    public static void start(Context context, String controllerSerialNo) {
        ProceedingJoinPoint joinPoint = new ControllerSettingLauncher(new Object[]{context, controllerSerialNo,
                Factory.makeJP(START_PART, null, null, context, controllerSerialNo)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    ControllerSettingActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Body that opens this screen, with the serial number as the extra that initView reads back
     * under the same key.
     */
    public static final void launch(Context context, String controllerSerialNo, JoinPoint joinPoint) {
        Intent intent = new Intent(context, ControllerSettingActivity.class);
        intent.putExtra("controllerSerialNo", controllerSerialNo);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, so it is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_controller_setting;
    }

    @Override
    public void initView() {
        // The serial number must be read before anything else, since onClick and initData use it.
        controllerSerialNo = getString("controllerSerialNo");

        nameBar = findViewById(R.id.item_smart_controller_name);
        idBar = findViewById(R.id.item_smart_controller_id);
        brandBar = findViewById(R.id.item_brand);
        ipBar = findViewById(R.id.item_ip_address);
        macBar = findViewById(R.id.item_mac);
        panelLayout = findViewById(R.id.item_panel_layout);
        panelConfigBar = findViewById(R.id.item_smart_panel_config);
        firmwareBar = findViewById(R.id.item_firmware_update);
        feedbackBar = findViewById(R.id.item_feedback_questions);
        modelBar = findViewById(R.id.item_model);
        modelLayout = findViewById(R.id.item_model_layout);
        fixReplaceBar = findViewById(R.id.item_fix_replace);
        loadDeviceBar = findViewById(R.id.item_load_device);
        composeBar = findViewById(R.id.item_device_compose);
        stopStartButton  = findViewById(R.id.btn_stop_start_using);
        stopStartLayout = findViewById(R.id.item_stop_start_using);
        wifiBar  = findViewById(R.id.item_wifi_network_configuration);

        View deleteButton = findViewById(R.id.btn_delete);
        // Only these views route to onClick; the id, brand, IP and MAC bars are display-only, and
        // the id bar gets the long-press handler below.
        setOnClickListener(nameBar, firmwareBar, feedbackBar, modelBar, fixReplaceBar, loadDeviceBar, composeBar, stopStartButton, deleteButton, panelConfigBar, wifiBar);

        // Long press copies the controller code shown on the id bar to the clipboard; returning
        // false leaves the event unconsumed.
        idBar.setOnLongClickListener(v -> {
            ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText("label", controller.getCodeNo());
            cbm.setPrimaryClip(cd);
            toast("复制成功");
            return false;
        });

    }

    @Override
    public void onClick(View view) {
        // Each case either opens another screen with controllerSerialNo or starts one of the
        // dialog flows below; firmware update and load-device pass their own mode values through
        // unchanged.
        switch (view.getId()){
            case R.id.btn_delete:
                showDeleteConfirm();
                break;
            case R.id.item_smart_controller_name:
                // The editor is seeded with the text the bar shows now, which after a server load
                // is the server name.
                showNameEditor(nameBar.getRightText().toString());
                break;
            case R.id.item_firmware_update:
                FirmwareUpdateActivity.start(this, controllerSerialNo, 2);
                break;
            case R.id.item_feedback_questions:
                FeedbackActivity.start(this);
                break;
            case R.id.item_model:
                showProtocolDialog();
                break;
            case R.id.btn_stop_start_using:
                toggleControllerDisable();
                break;
            case R.id.item_device_compose:
                DeviceComposeActivity.start(this, controllerSerialNo);
                break;
            case R.id.item_load_device:
                LoadDeviceActivity.start(this, controllerSerialNo, LoadDeviceActivity.TYPE_LOAD_DEVICE);
                break;
            case R.id.item_smart_panel_config:
                // Only a protocol with brand value 4504 and protocol value 2 goes to
                // PanelKeyBindActivity; a null protocol or any other pair uses
                // PanelBindConfigActivity.
                if(controller.getProtocol() != null && controller.getProtocol().getBrandValue() ==4504 && controller.getProtocol().getProtocolValue() == 2){
                    PanelKeyBindActivity.start(getContext(), controllerSerialNo);
                }else {
                    PanelBindConfigActivity.start(getContext(), controllerSerialNo);
                }
                break;
            case R.id.item_wifi_network_configuration:
                showWifiConfigDialog();
                break;
            case R.id.item_fix_replace:
                // A slave controller uses ControllerReplaceActivity, with the current serial
                // number, code and name plus a true flag; otherwise replacement goes through
                // ControllerReplaceWifiActivity.
                if(controller.getIsSlave()){
                    ControllerReplaceActivity.start(this, controller.getControllerSerialNo(),  controller.getCodeNo() , controller.getName(), true);
                }else {
                    ControllerReplaceWifiActivity.start(this,controllerSerialNo, controller.getCodeNo(), controller.getName());
                }
                break;
        }
    }

    /**
     * The local row is shown first so the screen is filled without waiting for the network. If no
     * row exists, controller stays null, refreshViews returns at once and loadControllerSettings
     * later takes the server bean as is.
     */
    @Override
    public void initData() {
        controller = ControllerDBManager.getInstance(getContext()).findControllerBySerialNo( controllerSerialNo );
        refreshViews();

        loadControllerSettings();
    }

    /**
     * Redraws all views from controller; it runs after initData and after each successful settings
     * load, so each visibility change is set from the current product model.
     */
    private void refreshViews(){
        if( controller == null ){
            return;
        }
        // Each product model string switches on or hides its own set of bars; "BR09" keeps the
        // layout's defaults, and any model not listed only shows the firmware bar.
        if("0x0509".equals(controller.getProductModel())){
            panelLayout.setVisibility(View.VISIBLE);
            loadDeviceBar.setVisibility(View.GONE);
        }else if("0x053D".equals(controller.getProductModel())){
            panelLayout.setVisibility(View.VISIBLE);
        }else if("0x1005".equals(controller.getProductModel())){
            firmwareBar.setVisibility(View.VISIBLE);
            panelLayout.setVisibility(View.VISIBLE);
            loadDeviceBar.setVisibility(View.GONE);
        }else if("BR09".equals(controller.getProductModel())){
            //不显示额外的设置项
        }else if("0x1501".equals(controller.getProductModel())){
            firmwareBar.setVisibility(View.VISIBLE);
            wifiBar.setVisibility(View.VISIBLE);
        }else if("DS-X".equals(controller.getProductModel())){
            ipBar.setVisibility(View.GONE);
            macBar.setVisibility(View.GONE);
        }else if("0x1503".equals(controller.getProductModel())){
            ipBar.setVisibility(View.GONE);
            macBar.setVisibility(View.GONE);
            firmwareBar.setVisibility(View.VISIBLE);
        }else if("0x0008".equals(controller.getProductModel())){
            ipBar.setVisibility(View.GONE);
            macBar.setVisibility(View.GONE);
            firmwareBar.setVisibility(View.VISIBLE);
            composeBar.setVisibility(View.VISIBLE);
        } else {
            firmwareBar.setVisibility(View.VISIBLE);
        }

        // For a slave, the stop/start button shows the current state and IP/MAC are hidden;
        // otherwise the button row is hidden and IP/MAC are filled in. For example, isIsDisable
        // false gives updateDisableState(true), which shows the stop-using label.
        if( controller.getIsSlave() ){
            updateDisableState( ! controller.isIsDisable());

            //不展开显示ip,mac
            ipBar.setVisibility( View.GONE );
            macBar.setVisibility( View.GONE );
        }else {
            //不显示停止使用开始使用
            stopStartLayout.setVisibility( View.GONE );
            ipBar.setRightText( controller.getIp() );
            macBar.setRightText( controller.getDeviceMac() );
        }
        nameBar.setRightText( controller.getName());
        idBar.setRightText( controller.getCodeNo() );
        if(controller.getProductInfoDto() != null && controller.getProductInfoDto().getManufactorInfo()!=null) {
            brandBar.setRightText(controller.getProductInfoDto().getManufactorInfo().getAbbreviation());
        }
        // The version is always prefixed with "v", so a null version shows as "vnull".
        firmwareBar.setRightText("v" + controller.getVersion() );

        // The protocol row appears only when the controller offers at least one brand protocol;
        // null and an empty list both hide it.
        if( controller.getBrandProtocols() != null && controller.getBrandProtocols().size() > 0 ){
            modelLayout.setVisibility( View.VISIBLE );
        }else {
            modelLayout.setVisibility( View.GONE );
        }
        if( controller.getProtocol() != null ){
            modelBar.setRightText( controller.getProtocol().getBrandName() + " " + controller.getProtocol().getProtocolName() );
        }
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no SSID the bar shows a fixed label instead of a network name.
        if(controller.getSsid() != null) {
            wifiBar.setRightText(controller.getSsid());
        }else{
            wifiBar.setRightText("有线");
        }
    }

    /**
     * Sends the opposite of the current disabled flag. On success it updates the button, the bean,
     * the controller table and then, on an IO thread, every device of this controller, before the
     * main thread posts refresh events.
     */
    private void toggleControllerDisable(){
        if( controller == null ){
            return;
        }
        // Captured before the request so the callbacks still know the old value; the new value is
        // always !disable.
        boolean disable = controller.isIsDisable();
        LLHttpManager.controllerIsDisable(ControllerSettingActivity.this, controllerSerialNo, !disable, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.setting));
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // The argument means "now enabled": old disable true means the controller was just
                // enabled, so the button switches to stop-using.
                updateDisableState( disable );
                controller.setIsDisable( !disable );
                ControllerDBManager.getInstance(getContext()).setDisabled(controllerSerialNo, !disable);
                EventBus.getDefault().post(new RefreshControllerEvent());

                // Device rows are updated on Schedulers.io and the result is handled on the main
                // thread, so the database write stays off the UI thread.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        boolean res = DeviceDBManager.getInstance(getContext()).setDisabledForController(controller.getControllerSerialNo(), !disable);
                        emitter.onNext(res);
                    }
                }).subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() ).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean devicesUpdated) throws Exception {
                        // The device list refresh is posted only when the database reports that
                        // rows changed, but the success toast shows either way.
                        if( devicesUpdated ){
                            EventBus.getDefault().post(new RefreshDeviceListEvent());
                        }

                        toast(R.string.set_success);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * True shows the stop-using label in secondary color 1, false the start-using label in the
     * theme color.
     */
    private void updateDisableState( boolean disable ){
        if( disable ){
            stopStartButton.setText( R.string.stop_using );
            stopStartButton.setTextColor( AppApplication.getInstance().getThemeColor( R.attr.secondaryColor1 ) );
        }else {
            stopStartButton.setText( R.string.start_using );
            stopStartButton.setTextColor( AppApplication.getInstance().getThemeColor( R.attr.themeColor ));
        }
    }


    /**
     * Sends the delete request; only on success are the controller row and its device rows removed
     * locally, refresh events posted and the screen closed.
     */
    private void deleteController(){
        LLHttpManager.controllerDelete(ControllerSettingActivity.this, controllerSerialNo, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.deleting));
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                ControllerDBManager.getInstance(getContext()).deleteControllerBySerialNo( controllerSerialNo );

                EventBus.getDefault().post(new RefreshControllerEvent());

                // Devices are deleted by the bean's own serial number, and the device-list event
                // is posted only if that delete reports a change; when controller is null this
                // step is skipped.
                if( controller != null &&  DeviceDBManager.getInstance(getContext()).deleteDevicesByController( controller.getControllerSerialNo() ) ){
                    EventBus.getDefault().post(new RefreshDeviceListEvent());
                }

                toast(R.string.delete_success);

                // The activity closes because the controller it shows no longer exists, and so does
                // the controller's device page below it.
                com.elravo.phone.manager.ActivityStack.getInstance().finishActivity(ControllerDeviceAcitvity.class);
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Drives the polling loop. States 0 to 2 count a pending round and schedule another query
     * after 1000 ms; state 3 starts the device sync, and 4 to 6 end with a failure toast. With six
     * pending answers in a row the count reaches 6 and still polls; the seventh makes it 7 and
     * stops. Any other state does nothing, so no poll is scheduled and the wait dialog stays.
     */
    private void handleProtocolSwitchResult(ProtocolSwitchResultBean data) {
         /*  切换结果类型：0-2 处理中，继续轮询；3 切换成功；4-6 切换失败 */
        queryCode = data.getQueryCode();
        switch( data.getActionStateType() ){
            case 0:
            case 1:
            case 2:
                //轮询
                switchRetryCount++;
                if( switchRetryCount > 6 ){
                    toast(R.string.switch_failed);
                    hideWaitDialog();
                }else{
                    getHandler().postDelayed(queryRunnable, 1000);
                }
                break;
            case 3:
                syncHouseDevices();
                break;
            case 4:
            case 5:
            case 6:
                toast(R.string.switch_failed);
                hideWaitDialog();
                break;
        }
    }

    /**
     * Reloads all devices of the current house after a successful switch. The request is bound to
     * an application-wide lifecycle rather than this activity. The wait dialog opened by
     * switchProtocol is hidden only here, on success or failure.
     */
    private void syncHouseDevices() {
        LLHttpManager.house_getdevices(new com.hjq.http.lifecycle.ApplicationLifecycle(), AppApplication.getInstance().getHouseBean().getHouseSerialNo(), new HttpCallback<HttpData<List<DeviceBean>>>(this) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

                // Even when the device fetch fails, the controller settings are still reloaded so
                // the protocol row shows the server state.
                loadControllerSettings();

                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<List<DeviceBean>> response) {

                // refreshAllDevices runs first, and only its completion callback saves the fetched
                // list, posts both refresh events and reloads the settings.
                DeviceDBManager.getInstance(getContext()).refreshAllDevices(response.getData(), new DoneListener() {
                    @Override
                    public void onDone() {
                        DeviceDBManager.getInstance(getContext()).saveDevices(response.getData());

                        EventBus.getDefault().post(new RefreshControllerEvent());
                        EventBus.getDefault().post(new RefreshDeviceListEvent());

                        toast(R.string.switch_successful);

                        loadControllerSettings();

                        hideWaitDialog();
                    }
                });
            }
        });
    }

    /**
     * Fetches the server copy of the controller and merges it field by field into the existing
     * bean instead of replacing it. Fields not copied here, such as the slave flag and serial
     * number, keep their local values. Called from initData, after a rename and after a
     * protocol-switch sync.
     */
    private void loadControllerSettings(){
        LLHttpManager.getControllerSettings(ControllerSettingActivity.this, controllerSerialNo, new HttpCallback<HttpData<ControllerBean>>( this) {
            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onSucceed(HttpData<ControllerBean> result) {
                super.onSucceed(result);

                ControllerBean data = result.getData();

                // With no local row the server bean becomes controller, and the copies below then
                // write each field onto itself.
                if( controller == null ){
                    controller = data;
                }

                controller.setName( data.getName() );
                controller.setCodeNo( data.getCodeNo() );
                controller.setIp( data.getIp() );
                controller.setDeviceMac( data.getDeviceMac() );
                controller.setProductInfoDto( data.getProductInfoDto() );
                controller.setProductInfoSerialNo(data.getProductInfoSerialNo());
                controller.setIsDisable( data.getIsDisable() );
                controller.setImageUrl( data.getImageUrl());
                controller.setVersion( data.getVersion());
                controller.setProductModel( data.getProductModel());
                controller.setProtocol( data.getProtocol());


                controller.setBrandProtocols( data.getBrandProtocols());
                controller.setSsid(data.getSsid());

                refreshViews();

                // The bean is saved only after the views are refreshed, so the next initData starts from
                // the server values.
                ControllerDBManager.getInstance(getContext()).saveController(controller);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Starts a switch to the chosen brand and protocol values. The retry count is reset here so
     * each switch gets its own polling budget.
     */
    private void switchProtocol(int brand, int protocol){

        switchRetryCount = 0;
        LLHttpManager.protocolSwitch(ControllerSettingActivity.this, controllerSerialNo, brand, protocol, new HttpCallback<HttpData<ProtocolSwitchResultBean>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.switching));
            }

            // Left empty so the wait dialog stays up through the polling that follows;
            // handleProtocolSwitchResult, syncHouseDevices or onFail hide it.
            @Override
            public void onEnd(Call call) {

            }

            @Override
            public void onSucceed(HttpData<ProtocolSwitchResultBean> result) {
                handleProtocolSwitchResult(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

                toast(R.string.switch_failed);
                hideWaitDialog();
            }
        });
    }

    /**
     * One poll for the switch identified by queryCode; its answer goes back into
     * handleProtocolSwitchResult, which decides whether to poll again.
     */
    private void queryProtocolSwitchResult(){
        LLHttpManager.queryProtocolSwitch(ControllerSettingActivity.this, queryCode, new HttpCallback<HttpData<ProtocolSwitchResultBean>>(this) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onEnd(Call call) {
            }

            @Override
            public void onSucceed(HttpData<ProtocolSwitchResultBean> result) {
                handleProtocolSwitchResult(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

                toast(R.string.switch_failed);
                hideWaitDialog();
            }
        });
    }

    /**
     * Builds the bottom edit dialog once and attaches it through XPopup, with back-press dismissal
     * and dragging enabled; later calls only reset the text and show it again.
     */
    private void showNameEditor( String name ){

        if( nameDialog == null ){
            nameDialog = new BottomEditDialog(this);
            nameDialog.setLabel(getString(R.string.smart_controller_name));
            nameDialog.setHint(getString(R.string.please_enter_controller_name));
            nameDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The bar shows the typed name before the request is sent; on success it is
                    // set again and the local row updated.
                    nameBar.setRightText( nameDialog.getText() );

                    updateControllerName(nameDialog.getText());
                }
            });

            new com.lxj.xpopup.XPopup.Builder(ControllerSettingActivity.this).dismissOnBackPressed(true).enableDrag(true)
            .asCustom( nameDialog );
        }

        nameDialog.setText( name );
        // Applied on each show, so names are capped at 16 characters.
        nameDialog.setMaxLength(16);
        nameDialog.show();
    }

    /**
     * On success the name is written to the bar and the controller table, a controller refresh
     * event is posted and the full settings are reloaded from the server.
     */
    private void updateControllerName(final String name){
        LLHttpManager.updateControllerName(ControllerSettingActivity.this, controllerSerialNo, name, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.modifying));
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                nameBar.setRightText( name );

                ControllerDBManager.getInstance(getContext()).updateControllerName(controllerSerialNo, name);

                EventBus.getDefault().post(new RefreshControllerEvent());

                //修改成功
                toast(R.string.reset_success);

                loadControllerSettings();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Uses the shared confirm dialog with the protocol-switch title and text; only the right
     * button starts switchProtocol with the brand and protocol picked in the bottom dialog.
     */
    private void showProtocolSwitchHint(int brand, int protocol){
        if( confirmDialog == null ){
            confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder( getContext() );
            confirmDialog = confirmDialogBuilder.create();
        }

        confirmDialogBuilder.setHintText(getContext().getString(R.string.device_protocol_switching_hint_title));
        confirmDialogBuilder.setContentText(getContext().getString(R.string.device_protocol_switching_hint));
        confirmDialogBuilder.setRightButtonText(R.string.ok);
        // The listener is replaced on each call because the same builder also serves the delete
        // and stop-using prompts.
        confirmDialogBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                confirmDialogBuilder.dismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                confirmDialogBuilder.dismiss();
                switchProtocol(brand, protocol);
            }
        });

        confirmDialog.show();
    }

    /**
     * The bottom protocol dialog is created once. Its options and selection are reset from
     * controller on each call, so they follow the latest server load; a selection closes it and
     * opens the confirm prompt.
     */
    private void showProtocolDialog(){
        if( protocolDialog == null ){

            protocolDialog = new BottomProtocolSwitchDialog(this);
            protocolDialog.setDialogClickListener(new BottomProtocolSwitchDialog.ProtocolSelectListener() {
                @Override
                public void onProtocolSelected(int brand, int protocol) {

                    protocolDialog.dismiss();

                    showProtocolSwitchHint(brand, protocol);
                }
            });

            new com.lxj.xpopup.XPopup.Builder(ControllerSettingActivity.this).dismissOnBackPressed(true).enableDrag(true)
            .asCustom( protocolDialog );
        }

        protocolDialog.setProtocols( controller.getBrandProtocols());
        // The current protocol is preselected only when one is set; otherwise the dialog keeps
        // whatever selection it had.
        if( controller.getProtocol() != null ){
            protocolDialog.setSelection(controller.getProtocol().getBrandValue(), controller.getProtocol().getProtocolValue());
        }
        protocolDialog.show();
    }

    /**
     * Confirms before calling toggleControllerDisable; because the confirm dialog is shared, the
     * listener and content text are set again each time.
     */
    private void showStopUsingConfirm(){
        if( confirmDialog == null ){
            confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder( getActivity() );
            confirmDialogBuilder.setRightButtonText( R.string.common_confirm );
            confirmDialog = confirmDialogBuilder.create();
        }
        confirmDialogBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {

                confirmDialogBuilder.dismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {

                confirmDialogBuilder.dismiss();
                toggleControllerDisable();
            }
        });
        confirmDialogBuilder.setContentText(getString(R.string.stop_using_hint));

        confirmDialog.show();
    }

    /**
     * Confirms before deleteController; the listener and text are set on every call so an earlier
     * prompt's listener never fires here.
     */
    private void showDeleteConfirm(){
        if( confirmDialog == null ){
            confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder( getActivity() );
            confirmDialogBuilder.setRightButtonText( R.string.common_confirm );
            confirmDialog = confirmDialogBuilder.create();
        }
        confirmDialogBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {

                confirmDialogBuilder.dismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {

                confirmDialogBuilder.dismiss();
                deleteController();
            }
        });
        confirmDialogBuilder.setContentText(getString(R.string.delete_controller_hint));

        confirmDialog.show();
    }

    /**
     * The Wi-Fi setup dialog is built once, with its content text left-aligned and padded 39
     * pixels on the left; confirming opens AddDevice2Activity with the links of the matching
     * network-setup method.
     */
    private void showWifiConfigDialog(){
        if( wifiDialog == null ){
            wifiDialogBuilder = new ConfirmDialog2.Builder( getContext() );

            TextView textView = (TextView) wifiDialogBuilder.findViewById(R.id.tv_content);
            textView.setGravity(Gravity.LEFT);
            textView.setPadding(39,0,0,0);
            wifiDialogBuilder.setHintText(getResources().getString(R.string.ok_wifi));
            wifiDialogBuilder.setLeftButtonText(getResources().getString(R.string.cancel));
            wifiDialogBuilder.setConfirmButtonText(getResources().getString(R.string.confirm2_text));
            wifiDialogBuilder.setContentText(getResources().getString(R.string.whether_need_wifi));
            wifiDialogBuilder.setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                @Override
                public void onLeftClick(BaseDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(BaseDialog baseDialog) {
                    baseDialog.dismiss();
                    Intent intent = new Intent(getContext(), AddDevice2Activity.class);
                    intent.putExtra("addDeviceName","1");
                    intent.putExtra("productLinkType", 2);
                    // Searches the cached add-device entries for a network method whose product
                    // model equals the controller's. The break leaves only the inner loop, so a
                    // match in a later entry replaces an earlier one.
                    List<AddDeviceBean> addDevices = AddDeviceCache.loadAddDevices(getContext());
                    for(AddDeviceBean addDeviceBean: addDevices){
                        for(AddDeviceBean.DeviceConfigNetworkBean deviceConfigNetworkBean :addDeviceBean.getDistributionNetworkMethods()){
                            if (deviceConfigNetworkBean.getProductInfo().getProductModel().equals(controller.getProductModel())) {
                                selectednetwork = deviceConfigNetworkBean;
                                break;
                            }
                        }
                    }
                    // With no match, and none kept from an earlier tap, the dialog closes and
                    // nothing is opened.
                    if (selectednetwork == null) {
                        return;
                    }
                    intent.putExtra("links", selectednetwork.getLinks());
                    startActivity(intent);
                }
            });
            wifiDialog = wifiDialogBuilder.create();

        }
        wifiDialog.show();
    }
}
