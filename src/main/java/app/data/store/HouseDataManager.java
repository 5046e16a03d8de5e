/*
 * Loads a user's home layout from the server and saves it to the local database in one pass.
 * loadHouseData first fetches the house list and picks a house, then fires eight requests for that
 * house; their replies fill the per-type list fields and raise successCount. Each reply's end runs
 * through onAllApisFinished, which counts to nine including the house list. apiEndCount doubles as
 * a busy flag: -1 means idle, and each finishing path shown sets it back. When all nine succeed,
 * the data is saved on a worker thread, after a server-account switch if initRequestParams was
 * called first, and the Listener then hears the result on the handler's thread.
 */
package app.data.store;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceBindGroupBean;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SourceHomepageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as the outer OnHttpListener for each per-house request so that their end events reach
 * onAllApisFinished; its own onSucceed and onFail only log.
 */
public class HouseDataManager implements OnHttpListener<Object> {

    // 需要等待完成的 API 总数（9 个接口）
    private static final int MAX_API_COUNT = 9;
    /**
     * Body for the account-switch request; it is null until initRequestParams builds it.
     */
    private Map<String, Object> requestParams;
    /**
     * Created on the constructing thread, so the callbacks posted by persistAllData run on that
     * thread's looper.
     */
    private Handler handler;
    /**
     * Used to reach each DB manager singleton when clearing or saving.
     */
    private Context context;
    // 各个接口的返回数据
    private List<HouseBean> houseBeans;
    private List<FloorBean> floorBeans;
    private List<RoomBean> roomBeans;
    private List<SceneBean> sceneBeans;
    private List<DeviceBean> deviceBeans;       // 单设备列表
    private List<DeviceBean> groupDeviceBeans;  // 组设备列表
    private List<ControllerBean> controllerBeans;
    private List<SourceHomepageBean> sourceHomepageBeans;
    private List<DeviceCustomKeyBean> customKeyBeans;
    private List<DeviceBindGroupBean> bindGroupBeans;
    /**
     * Serial of the house being loaded; it may be replaced by the first house's serial once the
     * list arrives, and is used to read the saved house back.
     */
    private String currentHouseSerialNo;

    // 当前已完成的 API 数量（初始 -1 表示空闲）
    private int apiEndCount = -1;
    // 成功完成的 API 数量
    private int successCount;
    /**
     * Set by initRequestParams and never cleared in this class, so once it is set every fully
     * successful load switches the account before saving.
     */
    private boolean needsServerAccount = false;
    private int pendingCount;
    /**
     * Listener of the current load, replaced by each loadHouseData call that passes the busy
     * guard.
     */
    private Listener listener;
    /**
     * Set by cancel(): the cancelled load's late replies are not counted; the next load clears it.
     */
    public boolean cancelled;
    /**
     * Collects the message of each failing request; the failure callbacks hand this list to the
     * listener.
     */
    public List<String> errorMessages = new ArrayList<>();

    public HouseDataManager(Context context) {
        this.context = context;
        handler = new Handler();
    }

    /** 切换服务器账号，成功后保存全部数据 */
    private void changeServerAccount() {
        // Passes null as the outer listener, so this request's end is not counted by
        // onAllApisFinished; idle is restored by persistAllData or by the failure branch below.
        LLHttpManager.changeServerAccount(new ApplicationLifecycle(), this.requestParams, new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onSucceed(HttpData<Void> httpData) {
                persistAllData();
            }

            @Override
            public void onFail(Exception e) {
                errorMessages.add(e.getMessage());
                if (listener != null) {
                    listener.onFailure(errorMessages);
                    listener.onFinish();
                }
                // Returns the manager to idle, with or without a listener.
                apiEndCount = -1;
            }
        });
    }

    /**
     * 每个 API 完成时调用。
     * 全部完成后：根据成功数和是否需要账号判断后续流程。
     */
    private void onAllApisFinished() {
        if (cancelled) {
            return;
        }
        // Each data request reaches here once through onEnd; the house list adds its own count in its
        // success handler, so 1 plus 8 requests reach MAX_API_COUNT of 9.
        this.apiEndCount++;
        // Example: the house list counts 1, then eight onEnd calls bring the count to 9; if the
        // rooms request failed, successCount is 8 and the failure branch runs.
        if (apiEndCount == MAX_API_COUNT && !cancelled) {
            if (successCount != MAX_API_COUNT) {
                // 有请求失败：汇总错误信息回调
                String errorMsg = "";
                // The joined string is only logged; the listener receives the list itself.
                Iterator<String> iterator = errorMessages.iterator();
                while (iterator.hasNext()) {
                    String error = iterator.next();
                    errorMsg += error + ";";
                }
                Log.i("lzxzx", "onFail:" + errorMsg);
                if (listener != null) {
                    listener.onFailure(errorMessages);
                    listener.onFinish();
                }
                // Back to idle so that the next loadHouseData call is accepted.
                apiEndCount = -1;
            } else if (needsServerAccount) {
                // 需要先切换服务器账号
                changeServerAccount();
            } else {
                persistAllData();
            }
        }
    }

    /** 取消加载，之后不再进入收尾逻辑 */
    public void cancel() {
        // Also makes onAllApisFinished and the house-list success handler return early for replies
        // still in flight.
        cancelled = true;
        // Marks idle at once; the late replies of the cancelled load leave apiEndCount at -1.
        apiEndCount = -1;
    }

    private void requestControllers(String param) {
        LLHttpManager.getControllers(new ApplicationLifecycle(), param, new HttpCallback<HttpData<List<ControllerBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<ControllerBean>> httpData) {
                // Lets the outer listener log success; the count itself advances later through onEnd.
                super.onSucceed(httpData);
                // Stored as returned, so it may be null; persistAllData passes it on unchanged.
                controllerBeans = httpData.getData();
                // Counted only on success; a failure adds a message instead, and onEnd still
                // advances apiEndCount in either case.
                successCount++;
            }

            @Override
            public void onFail(Exception e) {
                // Does not call super, so the outer onFail log is skipped; the failure shows up
                // later as a successCount below nine.
                errorMessages.add(e.getMessage());
            }
        });
    }

    private void requestCustomKeys(String param) {
        LLHttpManager.getCustomKeyList(new ApplicationLifecycle(), param, new HttpCallback<HttpData<List<DeviceCustomKeyBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<DeviceCustomKeyBean>> httpData) {
                super.onSucceed(httpData);
                customKeyBeans = httpData.getData();
                successCount++;
            }

            @Override
            public void onFail(Exception e) {
                errorMessages.add(e.getMessage());
            }
        });
    }

    private void requestDevices(String param) {
        LLHttpManager.house_getdevices(new ApplicationLifecycle(), param, new HttpCallback<HttpData<List<DeviceBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<DeviceBean>> httpData) {
                super.onSucceed(httpData);
                // A missing list is taken as no devices.
                deviceBeans = httpData.getData() == null ? new ArrayList<>() : httpData.getData();
                int i = 0;
                while (i < deviceBeans.size()) {
                    deviceBeans.get(i).setDeviceGroup(0); // 0 = 单设备
                    i++;
                }
                successCount++;
            }

            @Override
            public void onFail(Exception e) {
                errorMessages.add(e.getMessage());
            }
        });
    }

    private void requestGroupDevices(String param) {
        LLHttpManager.house_getGroupDevice(new ApplicationLifecycle(), param, new HttpCallback<HttpData<List<DeviceBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<DeviceBean>> httpData) {
                super.onSucceed(httpData);
                // Null data becomes an empty list, so the merge in persistAllData always has a
                // list to add.
                groupDeviceBeans = httpData.getData() == null ? new ArrayList<>() : httpData.getData();
                int i = 0;
                while (i < groupDeviceBeans.size()) {
                    // 用组序列号作为设备序列号
                    groupDeviceBeans.get(i).setDeviceSerialNo(groupDeviceBeans.get(i).getDeviceGroupSerialNo());
                    groupDeviceBeans.get(i).setDeviceGroup(1); // 1 = 组设备
                    // 收集所有组的绑定关系
                    if (bindGroupBeans == null) {
                        // The first group's binding list itself becomes the accumulator, and later
                        // groups' bindings are appended to it. For example, groups with 2 and 3
                        // bindings give 5. It stays null when there are no groups.
                        bindGroupBeans = groupDeviceBeans.get(i).getDeviceBindGroups();
                    } else {
                        bindGroupBeans.addAll(groupDeviceBeans.get(i).getDeviceBindGroups());
                    }
                    i++;
                }
                successCount++;
            }

            @Override
            public void onFail(Exception e) {
                errorMessages.add(e.getMessage());
            }
        });
    }

    private void requestFloors(String param) {
        LLHttpManager.house_getfloors(new ApplicationLifecycle(), param, new HttpCallback<HttpData<List<FloorBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<FloorBean>> httpData) {
                super.onSucceed(httpData);
                floorBeans = httpData.getData();
                successCount++;
            }

            @Override
            public void onFail(Exception e) {
                errorMessages.add(e.getMessage());
            }
        });
    }

    public void initRequestParams(String phoneSerialNo, String token) {
        // Makes the next fully successful load switch the account before saving.
        needsServerAccount = true;
        // A new map on each call, so values from an earlier call are dropped.
        this.requestParams = new HashMap();
        this.requestParams.put("platform", 2);
        this.requestParams.put("phoneName", Build.MANUFACTURER + "_" + Build.MODEL);
        this.requestParams.put("phoneSerialNo", phoneSerialNo);
        this.requestParams.put("token", token);
        this.requestParams.put("version", Build.VERSION.RELEASE);
    }

    @Override
    public void onFail(Exception e) {
        // Reached from the house-list failure, whose handler calls super; the per-house handlers
        // skip super, so their failures are not logged here.
        Log.i("DataManager", "onFail:" + e.getMessage());
    }

    @Override
    public void onSucceed(Object obj) {
        // Logs the server message of any HttpData reply passed on by a handler's super.onSucceed.
        if (obj instanceof HttpData) {
            Log.i("DataManager", "onSucceed:" + ((HttpData) obj).getMessage());
        }
    }

    @Override
    public void onStart(Call call) {
        OnHttpListener.super.onStart(call);
    }

    @Override
    public void onEnd(Call call) {
        // Each per-house request ends here once, whether it succeeded or failed, and this is what
        // advances the count.
        onAllApisFinished();
    }

    private void requestRooms(String param) {
        LLHttpManager.house_getrooms(new ApplicationLifecycle(), param, new HttpCallback<HttpData<List<RoomBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<RoomBean>> httpData) {
                super.onSucceed(httpData);
                roomBeans = httpData.getData();
                successCount++;
            }

            @Override
            public void onFail(Exception e) {
                errorMessages.add(e.getMessage());
            }
        });
    }

    private void requestScenes(String param) {
        LLHttpManager.house_getscenes(new ApplicationLifecycle(), param, new HttpCallback<HttpData<List<SceneBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<SceneBean>> httpData) {
                super.onSucceed(httpData);
                sceneBeans = httpData.getData();
                successCount++;
            }

            @Override
            public void onFail(Exception e) {
                errorMessages.add(e.getMessage());
            }
        });
    }

    private void requestSourceHomepage(String param) {
        LLHttpManager.getSourceHomepage(new ApplicationLifecycle(), param, new HttpCallback<HttpData<List<SourceHomepageBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<SourceHomepageBean>> httpData) {
                super.onSucceed(httpData);
                sourceHomepageBeans = httpData.getData();
                successCount++;
            }

            @Override
            public void onFail(Exception e) {
                errorMessages.add(e.getMessage());
            }
        });
    }

    /**
     * 加载家庭数据：先获取家庭列表，再请求所选家庭的其余接口。
     */
    public void loadHouseData(String houseSerialNo, boolean forceReset, Listener listener) {
        // Busy guard: a call made while a load or save is running is ignored, and that call's
        // listener is never notified.
        if (apiEndCount != -1) {
            return;
        }
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onStart();
        }
        // Starts the count at 0; the house list will add 1 and the eight requests will add 8.
        this.apiEndCount = 0;
        this.successCount = 0;
        this.pendingCount = 0;
        this.cancelled = false;
        // Clears the previous load's lists so that each list holds only this load's reply.
        this.houseBeans = null;
        this.floorBeans = null;
        this.roomBeans = null;
        this.sceneBeans = null;
        this.deviceBeans = null;
        this.groupDeviceBeans = null;
        this.controllerBeans = null;
        this.bindGroupBeans = null;
        this.sourceHomepageBeans = null;
        this.customKeyBeans = null;
        this.currentHouseSerialNo = houseSerialNo;
        LLHttpManager.getbasichouseinfolist(new ApplicationLifecycle(), new HttpCallback<HttpData<List<HouseBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<HouseBean>> httpData) {
                super.onSucceed(httpData);
                // A reply that arrives after cancel() leaves the data and the count untouched.
                if (cancelled) {
                    return;
                }
                if (httpData != null && httpData.getData() != null && httpData.getData().size() != 0) {
                    successCount++;
                    // The house list's onEnd is overridden to do nothing, so its completion is
                    // counted here, only on success.
                    apiEndCount++;
                    Log.i("lzxzx", "getbasichouseinfolist onSucceed apiEndCount:" + apiEndCount);
                    houseBeans = httpData.getData(); // 云端返回的家庭列表
                    Log.i("lzxzx", "remoteHouseBeans:" + houseBeans.size() + "---apiSuccessCount:" + successCount);
                    // Example: with three houses and an empty serial, or with forceReset true, the
                    // first house's serial is used; otherwise the given serial is kept as is.
                    if (TextUtils.isEmpty(currentHouseSerialNo) || forceReset) {
                        currentHouseSerialNo = houseBeans.get(0).getHouseSerialNo(); // 默认取第一个家庭
                    }
                    // All eight requests start together and may reply in any order; only the
                    // shared counters tie them together.
                    requestFloors(currentHouseSerialNo);
                    requestRooms(currentHouseSerialNo);
                    requestDevices(currentHouseSerialNo);
                    requestGroupDevices(currentHouseSerialNo);
                    requestScenes(currentHouseSerialNo);
                    requestControllers(currentHouseSerialNo);
                    requestSourceHomepage(currentHouseSerialNo);
                    requestCustomKeys(currentHouseSerialNo);
                    return;
                }
                // The local tables are wiped and the manager returns to idle, with or without a
                // listener.
                HouseDBManager.getInstance(context).clearAll();
                FloorDBManager.getInstance(context).clearAll();
                RoomDBManager.getInstance(context).clearRooms();
                DeviceDBManager.getInstance(context).clearSession();
                SceneDBManager.getInstance(context).clearScenes();
                ControllerDBManager.getInstance(context).clearAll();
                DeviceGroupDBManager.getInstance(context).clearAll();
                SourceHomepageDBManager.getInstance(context).clearHomepages();
                DeviceCustomDBManager.getInstance(context).clearAll();
                if (listener != null) {
                    // A null house tells the listener there is no house, rather than reporting a
                    // failure.
                    listener.onSuccess(null);
                    listener.onFinish();
                }
                apiEndCount = -1;
                Log.i("lzxzx", "house is empty---apiSuccessCount:" + successCount);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                if (listener != null) {
                    // The message is added only when a listener is set.
                    errorMessages.add(e.getMessage());
                    listener.onFailure(errorMessages);
                    listener.onFinish();
                }
                apiEndCount = -1;
            }

            // 家庭列表请求的完成已在成功回调中计数
            @Override
            public void onEnd(Call call) {
            }
        });
    }

    /**
     * Callbacks for one load: onStart before any request, then onSuccess or onFailure, then
     * onFinish.
     */
    public interface Listener {
        void onSuccess(HouseBean houseBean);
        void onFailure(List<String> errorMessages);
        void onStart();
        void onFinish();
    }

    /**
     * 在子线程中把全部数据存入数据库，然后在主线程通知 Listener。
     */
    private void persistAllData() {
        // Saving runs off the calling thread, and the DB calls run in order on this one thread.
        new Thread() {
            @Override
            public void run() {
                // 合并单设备列表与组设备列表一起存库
                deviceBeans.addAll(groupDeviceBeans);
                HouseDBManager.getInstance(context).replaceAllHousesAsync(houseBeans, null);
                FloorDBManager.getInstance(context).replaceAllFloorsAsync(floorBeans, null);
                RoomDBManager.getInstance(context).refreshRoomsAsync(roomBeans, null);
                DeviceDBManager.getInstance(context).refreshAllDevices(deviceBeans, null);
                // bindGroupBeans may be null when the house has no groups.
                DeviceGroupDBManager.getInstance(context).replaceAllBindingsAsync(bindGroupBeans, null);
                SceneDBManager.getInstance(context).refreshAllSceneList(sceneBeans, null);
                ControllerDBManager.getInstance(context).replaceAllControllersAsync(controllerBeans);
                SourceHomepageDBManager.getInstance(context).refreshHomepagesAsync(sourceHomepageBeans, null);
                DeviceCustomDBManager.getInstance(context).replaceAllCustomKeysAsync(customKeyBeans, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Reads back the saved house by serial; the writes above have landed, as
                            // each runs its transaction on the thread that posted this.
                            listener.onSuccess(HouseDBManager.getInstance(context).getHouseBySerialNo(currentHouseSerialNo));
                            listener.onFinish();
                        }
                        // Idle is restored on the handler's thread, after the listener calls.
                        apiEndCount = -1;
                    }
                });
            }
        }.start();
    }
}
