/*
 * Keeps a SignalR WebSocket connection to the realtime hub open and turns server pushes into local
 * database updates and EventBus events. The constructor calls start, which launches a
 * ConnectThread. That thread repeats stopConnect(true) and startConnect every reconnectInterval
 * until connectStatus becomes true or it is cancelled. startConnect builds a fresh HubConnection,
 * registers handlers through setOn and, once the hub has started, sends a LinkData registration
 * with the "link" method. When the connection closes, onClosed posts start on mHandler, so the
 * cycle repeats unless stopConnect(false) has switched reconnection off. connectStatus is shared
 * by all these threads, and every failure path clears it.
 */
package com.elravo.phone.signalr;

import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.utils.DeviceUtils;
import app.data.store.ControllerDBManager;
import app.data.store.DeviceDBManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.OnClosedCallback;
import com.microsoft.signalr.TransportEnum;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FirmwareUpgradeInfoBean;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.PushControllerBean;
import com.elravo.phone.bean.PushDeviceBean;
import com.elravo.phone.bean.PushHealthRealTimeDataBean;
import com.elravo.phone.bean.PushInfoBean;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.phone.event.DeviceListChangeEvent;
import com.elravo.phone.event.FirmwareUpgradeInfoEvent;
import com.elravo.phone.event.RefreshControllerEvent;
import com.elravo.phone.event.RefreshHealthRealTimeDataEvent;
import com.elravo.phone.event.RefreshRoomDeviceEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class SignalRManager {
    private String TAG = getClass().getSimpleName();
    private HubConnection hubConnection;
    /**
     * Written from the connect thread, the hub callbacks, the heartbeat loop and send; it decides
     * when the ConnectThread loop and the heartbeat loop end.
     */
    private boolean connectStatus;//连接状态

    /**
     * Taken from the current house when the link message is sent, so it names the home this
     * connection registered for; it stays null until the first successful start.
     */
    private String mHouseSerialNo;

    public String getHouseSerialNo() {
        return mHouseSerialNo;
    }

    //心跳间隔
    private long heartDelay = 15000L;
    //重连间隔
    private long reconnectInterval = 15000L;
    /**
     * Only the latest thread is meant to keep looping; start flags the previous one as cancelled
     * before replacing it.
     */
    private ConnectThread mConnectThread;
    private Handler mHandler;

    //重连标志
    private boolean needReconnect = true;

    public SignalRManager() {
        // new Handler() binds to the Looper of the constructing thread, so the manager must be
        // created on a thread with a Looper; the delayed reconnects from onClosed run there.
        mHandler = new Handler();
        start();
    }

    /**
     * 发送心跳信息
     */
    private Runnable runnableHeart = new Runnable() {
        @Override
        public void run() {
            // Sends the current Unix time in seconds with the "link" method every heartDelay (15
            // s) and ends once connectStatus is false, which send itself sets when the hub throws.
            while (connectStatus) {
                long time = System.currentTimeMillis() / 1000;
                try {
                    SignalRManager.this.send("link", String.valueOf(time));
                } catch (Exception e) {
                    connectStatus = false;
                }
                try {
                    Thread.sleep(heartDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void heartCheck() {
        new Thread(runnableHeart).start();
    }


    /**
     * 监听
     */
    private void setOn() {
        // Any close, from the server, a timeout or stopConnect, clears the status. When
        // reconnection is still wanted, earlier posts are removed so only one delayed start is
        // queued. It fires after the larger of the two intervals, 15000 ms with the current
        // values.
        hubConnection.onClosed(new OnClosedCallback() {
            @Override
            public void invoke(Exception exception) {
                Log.e(TAG, "onClosed");
                connectStatus = false;
                if (needReconnect) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            start();
                        }
                    }, Math.max(heartDelay, reconnectInterval));
                }
            }
        });
        hubConnection.on("Send", result -> {
            Log.e(TAG, "Send" + ":" + result);
        }, String.class);

        hubConnection.on("received", result -> {
            try {
                // Reformats the raw text with a two-space indent for logging; text that is not a
                // JSON object throws here, and the outer catch drops the whole push.
                String json = new JSONObject(result).toString(2);
                Log.e(TAG, "received" + ":" + json);
                if (TextUtils.isEmpty(json)) return;

                Gson gson = new Gson();
                Type type = new TypeToken<PushInfoBean<JsonObject>>() {
                }.getType();
                PushInfoBean pushInfoBean;
                try {
                    // The "&excision&" marker is stripped first. Data is read as a JsonObject;
                    // when it is a string instead, Gson throws JsonSyntaxException and the retry
                    // reads it as PushInfoBean<String>, which the health branch relies on.
                    pushInfoBean = (PushInfoBean) gson.fromJson(json.replace("&excision&", ""), type);
                } catch (JsonSyntaxException e) {
                    // Data 不是对象时按字符串解析
                    type = new TypeToken<PushInfoBean<String>>() {
                    }.getType();
                    pushInfoBean = (PushInfoBean) gson.fromJson(json.replace("&excision&", ""), type);
                }

                // Dispatch is by namespace, and pushes with any other namespace are ignored.
                if ("LingluRTM.DeviceInfoPush".equals(pushInfoBean.getNamespace())) {
                    PushDeviceBean bean = gson.fromJson(((JsonElement) pushInfoBean.getBody().getData()), PushDeviceBean.class);
                    String device = bean.getDeviceSerialNo();
                    // When the device serial number is empty, the group serial number is used for
                    // the lookup; a null serial throws and the push is dropped.
                    if (device.equals("")) {
                        device = bean.getDeviceGroupSerialNo();
                    }
                    DeviceBean device1 = DeviceDBManager.getInstance(AppApplication.getInstance()).getDeviceBySerial(device);
                    // Devices missing from the local database are skipped; otherwise the new
                    // status is saved before the item, detail and room events go out, so
                    // subscribers reading the database see it.
                    if (device1 != null) {
                        device1.setStatus(bean.getStateData().getStatus());
                        DeviceDBManager.getInstance(AppApplication.getInstance()).saveDevice(device1);
                        EventBus.getDefault().post(new DeviceItemChangeEvent(device1.getRoomSerialNo(), device1.getDeviceSerialNo(), device1.getIsFavourite()));
                        EventBus.getDefault().post(new DeviceDetailChangeEvent(device1.getDeviceSerialNo()));
                        EventBus.getDefault().post(new RefreshRoomDeviceEvent());
                    }
                } else if ("LingluRTM.TerminalDataUpdatePush".equals(pushInfoBean.getNamespace())) {
                    // 处理控制器状态类型的推送

                    final PushControllerBean bean = gson.fromJson(((JsonElement) pushInfoBean.getBody().getData()), PushControllerBean.class);
                    final String controller = bean.getControllerSerialNo();
                    // The controller's own state type is written synchronously on the callback
                    // thread, while its devices are updated below on an io thread.
                    ControllerDBManager.getInstance(AppApplication.getInstance()).updateStateType(controller, bean.getStateType());
                    EventBus.getDefault().post(new RefreshControllerEvent());

                    // 更新该控制器下设备的状态类型，并通知发生变化的设备
                    Observable.create(new ObservableOnSubscribe<List<String>>() {
                                @Override
                                public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                                    // The list of device serials returned by the update is
                                    // delivered on the main thread, and a DeviceListChangeEvent is
                                    // posted only when it is non-empty.
                                    emitter.onNext(DeviceDBManager.getInstance(AppApplication.getInstance()).setStateTypeForController(controller, bean.getStateType()));
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<String>>() {
                                @Override
                                public void accept(List<String> devices) throws Exception {
                                    if (devices != null && devices.size() > 0) {
                                        EventBus.getDefault().post(new DeviceListChangeEvent(devices));
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                // Errors from the device update are swallowed, so a failed update
                                // posts no event.
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });

                } else if ("LingluRTM.UpgradeInfo".equals(pushInfoBean.getNamespace())) {
                    FirmwareUpgradeInfoBean bean = gson.fromJson((JsonElement) pushInfoBean.getBody().getData(), FirmwareUpgradeInfoBean.class);
                    EventBus.getDefault().post(new FirmwareUpgradeInfoEvent(bean));
                } else if ("LingluRTM.HealthRealTimeData".equals(pushInfoBean.getNamespace())) {
                    // Works only when Data was parsed as a string; that string holds JSON that is
                    // parsed a second time into the bean.
                    PushHealthRealTimeDataBean pushHealthRealTimeDataBean = gson.fromJson((String) pushInfoBean.getBody().getData(), PushHealthRealTimeDataBean.class);
                    EventBus.getDefault().post(new RefreshHealthRealTimeDataEvent(pushHealthRealTimeDataBean));
                }
            } catch (Exception e) {
                // Any failure in parsing or handling, such as a missing body or a failed cast,
                // drops this push while the handler stays registered for the next one.
                e.printStackTrace();
            }
        }, String.class);
    }

    private void start() {
        if (mConnectThread != null) {
            // The old thread checks the flag only at the top of its loop, so a connect attempt it
            // has already begun still runs.
            mConnectThread.isCancel = true;
        }
        mConnectThread = new ConnectThread();
        mConnectThread.start();
    }

    public class ConnectThread extends Thread {

        public volatile boolean isCancel = false;

        private ConnectThread() {
        }

        @Override
        public void run() {
            // Each round closes the previous hub with reconnection still on, builds a new one and
            // waits. startConnect returns before the handshake finishes, so the sleep gives the
            // link callback time to set connectStatus before the next check.
            while (!connectStatus && !isCancel) {
                try {
                    stopConnect(true);
                    startConnect();
                    Thread.sleep(reconnectInterval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void send(String method, Object data) {
        Log.e(TAG, method + " " + data);
        try {
            // Any exception, including the NullPointerException thrown before the first connect,
            // marks the connection as down instead of reaching the caller.
            hubConnection.send(method, data);
        } catch (Exception e) {
            connectStatus = false;
        }
    }

    public void startConnect() {
        Log.e(TAG, "start connect");
        // E.g. brand "acme" on Android 13 gives "acme,Android13", with no space before the
        // version.
        String phoneSystemInfo = Build.BRAND + "," + "Android" + Build.VERSION.RELEASE;
        hubConnection = HubConnectionBuilder.create("ws://ws.iot.example:6003/hubs/realtime")
                .withTransport(TransportEnum.WEBSOCKETS)
                .withHeader("Client-System-Info", phoneSystemInfo)
                .shouldSkipNegotiate(true)
                .build();
        // The connection counts as lost after 30 s without server messages, and it pings every
        // heartDelay (15 s), so the timeout is twice the ping interval.
        hubConnection.setServerTimeout(30000L);
        hubConnection.setKeepAliveInterval(heartDelay);
        // Handlers are registered again on every attempt because each attempt builds a new
        // HubConnection, and they must be in place before start.
        setOn();
        // The source passed to andThen is subscribed only after the hub start completes, so
        // connectStatus turns true and the link message is sent only after a successful handshake.
        hubConnection.start().andThen(new ObservableSource<Object>() {
                    @Override
                    public void subscribe(@NonNull Observer<? super Object> emitter) {
                        connectStatus = true;
                        String token = AppApplication.getInstance().getLoginBeanValue().getToken();
                        String appId = Settings.Secure.getString(AppApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                        // This house serial is what getHouseSerialNo returns until the next
                        // successful link.
                        mHouseSerialNo = AppApplication.getInstance().getHouseBean().getHouseSerialNo();
                        // A new random client id is generated for each connection, so it differs
                        // after every reconnect.
                        String clientId = UUID.randomUUID().toString();
                        LinkData linkData = new LinkData();
                        linkData.setAccessToken(token);
                        linkData.setDeviceToken(appId);
                        linkData.setHomeId(mHouseSerialNo);
                        linkData.setClientId(clientId);
                        linkData.setClientValue("");
                        linkData.setPhoneSerialNo(DeviceUtils.getDeviceId(AppApplication.getInstance()));
                        linkData.setToken(AppApplication.getInstance().pushDeviceId);
                        linkData.setPhoneName(Build.BRAND + " " + Build.MODEL);
                        linkData.setPlatform(2);
                        linkData.setVersion(Build.VERSION.RELEASE);
                        SignalRManager.this.send("link", linkData);
                    }
                }
        ).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.e(TAG, "onSubscribe");
            }

            @Override
            public void onNext(@NonNull Object o) {
                Log.e(TAG, "onNext");
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Clearing the status keeps the ConnectThread loop going, so another attempt
                // follows after its sleep.
                connectStatus = false;

                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onComplete() {
                Log.e(TAG, "onComplete");
            }
        });
    }

    public void stopConnect(boolean needReconnect) {
        connectStatus = false;
        // needReconnect is stored before the hub is stopped, so an onClosed callback caused by
        // this stop sees the new value.
        this.needReconnect = needReconnect;
        // With false, the connect thread is cancelled too, and onClosed queues no restart.
        if (!needReconnect && mConnectThread != null) {
            mConnectThread.isCancel = true;
        }
        if (hubConnection != null) {
            hubConnection.stop();
        }
        // Drops any reconnect that onClosed has already queued; with needReconnect true, a later
        // close can still queue a new one.
        mHandler.removeCallbacksAndMessages(null);
    }
}
