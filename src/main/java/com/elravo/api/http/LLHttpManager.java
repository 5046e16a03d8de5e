/*
 * Builds and sends the app's server requests, one static method per call. Most methods copy their
 * arguments into a raw HashMap under fixed wire key names, or pass a caller's map or bean through
 * unchanged, and hand that body with a path string to DataApi. The chain
 * HttpClient.with(lifecycleOwner).api(...).request(callback) then sends it, and any outcome
 * reaches the caller only through the HttpCallback, typed by the HttpData payload it expects. No
 * state is shared between calls. Some methods first write order numbers into the beans they are
 * given or clear fields on them. Two methods install their own RequestInterceptor that sets
 * headers and turns 401 and 403 responses into a ResultException.
 */
package com.elravo.api.http;

import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.HttpClient;
import com.hjq.http.HttpLog;
import com.hjq.http.interceptor.RequestInterceptor;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;
import app.util.Md5Util;

import com.elravo.api.entity.ApplyTransferBean;
import com.elravo.api.entity.BeforeAfterTimesBean;
import com.elravo.api.entity.BeforePagataBean;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.ControllerSettingDto;
import com.elravo.api.entity.CreateSceneResult;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.entity.DeviceCustomUrlBean;
import com.elravo.api.entity.DeviceLedSetBean;
import com.elravo.api.entity.DeviceOtherBean;
import com.elravo.api.entity.ElecBayBean;
import com.elravo.api.entity.ElecPeriodBean;
import com.elravo.api.entity.ElecPriceBean;
import com.elravo.api.entity.FirmwareUpgradeBean;
import com.elravo.api.entity.FirmwareUpgradeInfoBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.GloBaLoPeRationDeviceBean;
import com.elravo.api.entity.HikallBean;
import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.IntTaskID;
import com.elravo.api.entity.KGSwitchBindBean;
import com.elravo.api.entity.KGXAddData;
import com.elravo.api.entity.KGXcollectionData;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LoginBean;
import com.elravo.api.entity.MemberBean;
import com.elravo.api.entity.MessageBean;
import com.elravo.api.entity.MusicListBean;
import com.elravo.api.entity.MusiclikeListBean;
import com.elravo.api.entity.PanelBindConfig;
import com.elravo.api.entity.PanelBindConfigs;
import com.elravo.api.entity.PanelBindStatusBean;
import com.elravo.api.entity.PlayInfoBean;
import com.elravo.api.entity.ProductBaseInfoBean;
import com.elravo.api.entity.ProtocolSwitchResultBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.entity.QueryCodeResultListBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.RoomGalleryBean;
import com.elravo.api.entity.ScanWirelessControllerBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.entity.SceneInterruptModeBean;
import com.elravo.api.entity.SceneManagerBean;
import com.elravo.api.entity.SchemeConfig;
import com.elravo.api.entity.SettingBean;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.entity.SourceHomepageBean;
import com.elravo.api.entity.SwitchBindBean;
import com.elravo.api.entity.UniversalDeviceAction;
import com.elravo.api.entity.UniversalDeviceData;
import com.elravo.api.entity.UserInfoBean;
import com.elravo.api.entity.UserPushSetsBean;
import com.elravo.api.entity.VersionBean;
import com.elravo.api.entity.WeatherInfoBean;
import com.elravo.api.http.exception.ResultException;
import com.elravo.api.http.model.HttpData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds no fields and is never instantiated for its methods: every request helper is static and
 * returns void. A caller gets data only from its callback, whose generic type has to match what
 * the server returns for that path. The class never checks that match.
 */
public class LLHttpManager {

    /**
     * Plain holder that rsa and rsa_pk use as their HttpData payload type. It has three public
     * String fields and no behaviour, and it is filled when the response is parsed into
     * HttpData<RSA>.
     */
    public static class RSA {
        public String cipherText;
        public String plainText;
        public String publicKey;
    }

    /**
     * Payload type for re_rsa. It has the same shape as RSA without the publicKey field.
     */
    public static class RE_RSA {
        public String cipherText;
        public String plainText;
    }

    public static void getControllerSettings(LifecycleOwner lifecycleOwner,
                                             String controllerSerialNo, HttpCallback<HttpData<ControllerBean>> callback) {
        // Raw Map and HashMap let one body mix Strings, numbers, Booleans, lists and nested maps.
        // The key strings are the wire names, so renaming a key changes what the server receives.
        Map map = new HashMap();
        map.put("controllerSerialNo", controllerSerialNo);
        // The path and the map go to DataApi together. HttpClient.with takes the lifecycleOwner,
        // and request(callback) sends the call; this method itself returns nothing and keeps no
        // reference to the map.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/getsettings", map)).request(callback);
    }

    public static void getControllers(LifecycleOwner lifecycleOwner,
                                      String houseSerialNo, HttpCallback<HttpData<List<ControllerBean>>> callback) {
        // Sends only houseSerialNo, and the server returns a list of ControllerBean.
        Map map = new HashMap();
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/house/controllerbases", map)).request(callback);
    }

    public static void getControllersByMaster(LifecycleOwner lifecycleOwner,
                                              String controllerSerialNo, HttpCallback<HttpData<List<ControllerBean>>> callback) {
        // Uses the same single controllerSerialNo key as getControllerSettings, but expects a list
        // of controllers in the result instead of one.
        Map map = new HashMap();
        map.put("controllerSerialNo", controllerSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/getbymaster", map)).request(callback);
    }

    public static void controllerIsDisable(LifecycleOwner lifecycleOwner,
                                           String controllerSerialNo, boolean isDisable, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Wraps the single serial number in a one-element list, yet stores it under the singular
        // key "controllerSerialNo". For "C1" with isDisable true, the body is
        // {"controllerSerialNo":["C1"],"isDisable":true}.
        ArrayList controllerSerialNoList = new ArrayList();
        controllerSerialNoList.add(controllerSerialNo);
        map.put("controllerSerialNo", controllerSerialNoList);
        // The primitive boolean is autoboxed to Boolean when it goes into the map.
        map.put("isDisable", isDisable);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/isdisable", map)).request(callback);
    }

    public static void controllerSort(LifecycleOwner lifecycleOwner,
                                      List<ControllerBean> controllerBeans,
                                      HttpCallback<HttpData<Void>> callback) {
        // A null list ends the method at once: no request is sent and the callback is never
        // called, so a caller waiting on the callback gets nothing. An empty list is not caught
        // here and sends an empty sortList.
        if (controllerBeans == null) {
            return;
        }
        Map map = new HashMap();

        ArrayList sortList = new ArrayList();
        // The loop index is both the order written back to the bean and the order sent. It is
        // zero-based, so for [A, B, C] the sorts are 0, 1 and 2.
        for (int index = 0; index < controllerBeans.size(); index++) {
            ControllerBean controllerBean = controllerBeans.get(index);
            // This changes the caller's beans before the request is sent. The new order stays on
            // them even if the server later rejects it.
            controllerBean.setSort(index);
            Map iMap = new HashMap();
            iMap.put("controllerSerialNo", controllerBean.getControllerSerialNo());
            // The sort number is sent as a String, so index 2 goes out as "2" and not as the
            // integer 2.
            iMap.put("sort", String.valueOf(index));
            sortList.add(iMap);
        }
        map.put("sortList", sortList);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/savesort", map)).request(callback);

    }

    public static void getProductInfo(LifecycleOwner lifecycleOwner,
                                      String deviceSn, HttpCallback<HttpData<ProductBaseInfoBean>> callback) {
        Map map = new HashMap();
        // The device serial number is sent as "deviceSn". The result describes the product, not a
        // controller.
        map.put("deviceSn", deviceSn);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/getproductbaseinfobydevicesn", map)).request(callback);
    }

    public static void addControllerByWired(LifecycleOwner lifecycleOwner,
                                            String masterSerialNo,
                                            String validateCode,
                                            String deviceSn,
                                            String houseSerialNo, HttpCallback<HttpData<ControllerBean>> callback) {
        Map map = new HashMap();
        // TextUtils.isEmpty treats null and "" alike, so either value leaves the masterSerialNo
        // key out of the body entirely.
        if (!TextUtils.isEmpty(masterSerialNo)) {
            map.put("masterSerialNo", masterSerialNo);
        }
        // validateCode is the one optional field that is still sent when empty. Both null and ""
        // become "", so the key is in every request from this method.
        if (!TextUtils.isEmpty(validateCode)) {
            map.put("validateCode", validateCode);
        } else {
            map.put("validateCode", "");
        }
        // deviceSn and houseSerialNo are put in without any check, so a null argument is sent as a
        // null value under its key.
        map.put("deviceSn", deviceSn);
        map.put("houseSerialNo", houseSerialNo);

        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/add", map)).request(callback);
    }

    public static void addControllerByWifi(LifecycleOwner lifecycleOwner, String masterSerialNo,
                                           String deviceMac,
                                           String houseSerialNo,
                                           HttpCallback<HttpData<ControllerBean>> callback) {
        Map map = new HashMap();
        // masterSerialNo is left out when it is empty.
        if (!TextUtils.isEmpty(masterSerialNo)) {
            map.put("masterSerialNo", masterSerialNo);
        }
        // Unlike the wired add, this body has no validateCode key. It identifies the device by
        // deviceMac instead of deviceSn and sends it to the wifiadd path.
        map.put("deviceMac", deviceMac);
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/wifiadd", map)).request(callback);
    }

    public static void controllerReplaceInit(LifecycleOwner lifecycleOwner, int replaceType,
                                             String replaceSerialNo,
                                             String replaceControllerDeviceSn, HttpCallback<HttpData<Map<String, Object>>> callback) {
        Map map = new HashMap();
        // replaceType is an int that is passed through unchanged. The replacement device's serial
        // goes out under "newCodeNo", a wire key that differs from the parameter name.
        map.put("replaceType", replaceType);
        map.put("replaceSerialNo", replaceSerialNo);
        map.put("newCodeNo", replaceControllerDeviceSn);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/replacerecord/init", map)).request(callback);
    }

    public static void checkControllerReplace(LifecycleOwner lifecycleOwner, int replaceType,
                                              String replaceSerialNo,
                                              HttpCallback<HttpData<Map<String, Object>>> callback) {
        Map map = new HashMap();
        // Sends the same two keys as controllerReplaceInit without newCodeNo. Both return an
        // untyped Map<String, Object>, so callers read the fields by key name.
        map.put("replaceType", replaceType);
        map.put("replaceSerialNo", replaceSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/replacerecord/getinit", map)).request(callback);
    }

    public static void retryControllerReplace(LifecycleOwner lifecycleOwner,
                                              String replaceRecordSerialNo, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Identifies the attempt by replaceRecordSerialNo, not by the controller serial that the
        // init and check calls use.
        map.put("replaceRecordSerialNo", replaceRecordSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/replacerecord/retry", map)).request(callback);
    }

    public static void controllerDelete(LifecycleOwner lifecycleOwner, String deviceSerialNo,
                                        HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The parameter is named deviceSerialNo, but it is sent inside a one-element list under
        // "controllerSerialNo", the same list-in-singular-key shape that controllerIsDisable uses.
        List list = new ArrayList();
        list.add(deviceSerialNo);
        map.put("controllerSerialNo", list);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/delete", map)).request(callback);
    }

    public static void updateControllerName(LifecycleOwner lifecycleOwner, String controllerSerialNo,
                                            String name, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Posts only the serial and the new name to the general save path; no other controller
        // field goes into this body.
        map.put("controllerSerialNo", controllerSerialNo);
        map.put("name", name);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/save", map)).request(callback);
    }

    public static void protocolSwitch(LifecycleOwner lifecycleOwner, String controllerSerialNo,
                                      int brandValue, int protocolValue,
                                      HttpCallback<HttpData<ProtocolSwitchResultBean>> callback) {
        Map map = new HashMap();
        // brandValue and protocolValue are sent as integers. The result type
        // ProtocolSwitchResultBean is also what queryProtocolSwitch returns for a queryCode.
        map.put("controllerSerialNo", controllerSerialNo);
        map.put("brandValue", brandValue);
        map.put("protocolValue", protocolValue);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/protocolselect", map)).request(callback);
    }

    public static void queryProtocolSwitch(LifecycleOwner lifecycleOwner,
                                           String queryCode, HttpCallback<HttpData<ProtocolSwitchResultBean>> callback) {
        Map map = new HashMap();
        // The body holds only the queryCode, with no controller serial.
        map.put("queryCode", queryCode);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/queryprotocolselect", map)).request(callback);
    }

    public static void getfavouritemusicinfo(LifecycleOwner lifecycleOwner,
                                             String deviceSerialNo,
                                             HttpCallback<HttpData<MusiclikeListBean>> callback) {
        Map map = new HashMap();
        // The device serial goes out under "serialNo". searchMusicQuery and searchMusic send the
        // same kind of value under "deviceSerialNo".
        map.put("serialNo", deviceSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/backgroundmusic/getfavouritemusicinfo", map)).request(callback);
    }

    public static void searchMusicQuery(LifecycleOwner lifecycleOwner, String serialNo, long taskId,
                                        HttpCallback<HttpData<MusicListBean>> callback) {
        Map map = new HashMap();
        // taskId is a long and is boxed to Long in the map. The serial uses the key
        // "deviceSerialNo", unlike getMusicList.
        map.put("deviceSerialNo", serialNo);
        map.put("taskId", taskId);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/backgroundmusic/getsearchlist", map)).request(callback);
    }

    public static void searchMusic(LifecycleOwner lifecycleOwner, String deviceSerialNo,
                                   String keyword, HttpCallback<HttpData<IntTaskID>> callback) {
        Map map = new HashMap();
        // The keyword goes out as given, with no trimming or empty check. The callback is typed to
        // receive an IntTaskID.
        map.put("deviceSerialNo", deviceSerialNo);
        map.put("keyword", keyword);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/backgroundmusic/search", map)).request(callback);
    }

    public static void setFavouriteMusic(LifecycleOwner lifecycleOwner, String serialNo,
                                            String[] musicIDS, Boolean isFavourite,
                                            HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Sent as "serialNo", the same key that getfavouritemusicinfo and getMusicList use.
        map.put("serialNo", serialNo);
        try {
            // org.json copies the String array into a JSONArray. If construction throws
            // JSONException, the stack trace is printed and the request is still sent with
            // serialNo and isFavourite but without "musicIDS".
            map.put("musicIDS", new JSONArray(musicIDS));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isFavourite is a Boolean object, so a null argument is stored as a null value, not
        // false.
        map.put("isFavourite", isFavourite);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/backgroundmusic/setfavouritemusic", map)).request(callback);
    }

    public static void getMusicList(LifecycleOwner lifecycleOwner,
                                    String deviceSerialNo, HttpCallback<HttpData<MusicListBean>> callback) {
        Map map = new HashMap();
        // Same single-key body as getfavouritemusicinfo, on a different path, with a MusicListBean
        // result.
        map.put("serialNo", deviceSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/backgroundmusic/getmusiclist", map)).request(callback);
    }

    public static void getDevicesBinding(LifecycleOwner lifecycleOwner,
                                         String houseSerialNo,
                                         String code, Boolean authorize, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // All three values go to the user/open/authorize path. authorize is a Boolean object, so
        // null is sent as null.
        map.put("houseSerialNo", houseSerialNo);
        map.put("code", code);
        map.put("authorize", authorize);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/open/authorize", map)).request(callback);
    }

    public static void getLinkages(LifecycleOwner lifecycleOwner,
                                   int pageIndex, int pageSize, String houseSerialNo,
                                   int linkageType, HttpCallback<HttpData<List<LinkageBean>>> callback) {
        Map map = new HashMap();
        // The paging values go out exactly as given. Nothing here checks the range, so 0 or
        // negative numbers reach the server unchanged.
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("houseSerialNo", houseSerialNo);
        // linkageType is an int filter that is passed through unchanged.
        map.put("linkageType", linkageType);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("linkage/linkagesettings/getall", map)).request(callback);
    }

    public static void deleteLinkage(LifecycleOwner lifecycleOwner,
                                     String serialNo, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The caller's serialNo is renamed to "linkageSerialNo" on the wire.
        map.put("linkageSerialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("linkage/linkagesettings/delete", map)).request(callback);
    }

    public static void logout(LifecycleOwner lifecycleOwner, String phoneSerialNo,
                              String token, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The platform value 2 is fixed here and is also used by changeServerAccount, applogin and
        // loginWithPwd.
        map.put("platform", 2);
        // phoneName joins Build.MANUFACTURER and Build.MODEL with an underscore. For manufacturer
        // "Maker" and model "M1" it is "Maker_M1".
        map.put("phoneName", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);
        map.put("phoneSerialNo", phoneSerialNo);
        map.put("token", token);
        // "version" carries the Android release string from Build.VERSION.RELEASE, not an app
        // version.
        map.put("version", android.os.Build.VERSION.RELEASE);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/user/logout", map)).request(callback);
    }

    public static void saveRoomPic(LifecycleOwner lifecycleOwner,
                                   String roomSerialNo, String url, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Sends the room serial and the picture URL; the URL is not checked here.
        map.put("roomSerialNo", roomSerialNo);
        map.put("url", url);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/room/savepic", map)).request(callback);
    }

    public static void getMessageSetting(LifecycleOwner lifecycleOwner,
                                         HttpCallback<HttpData<SettingBean.SettingDTO.MessageDTO>> callback) {
        // Uses the path-only DataApi constructor, so no parameter map is supplied for this
        // request.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/getmessagesetting")).request(callback);
    }

    public static void setMessageSetting(LifecycleOwner lifecycleOwner, Map<String,Object> params,
                                         HttpCallback<HttpData<Void>> callback) {
        // The caller's map becomes the body unchanged. This method adds no keys, so the caller has
        // to supply the wire names that setmessagesetting reads.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/setmessagesetting", params)).request(callback);
    }

    public static void setIntelligentControlModeSetting(LifecycleOwner lifecycleOwner,
                                                        SettingBean.SettingDTO.IntelligentControlModeDTO data, HttpCallback<HttpData<Void>> callback) {
        // The DTO object itself is handed to DataApi rather than copied into a map, so its fields
        // decide what is sent.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/setintelligentcontrolmodesetting", data)).request(callback);
    }


    public static void setTouchFeedbackSetting(LifecycleOwner lifecycleOwner,
                                               SettingBean.SettingDTO.TouchFeedbackDTO data, HttpCallback<HttpData<Void>> callback) {
        // Same bean-as-body form as the other setting setters; the matching getter returns the
        // same DTO type.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/settouchfeedbacksetting", data)).request(callback);
    }

    public static void getTouchFeedbackSetting(LifecycleOwner lifecycleOwner,
                                               HttpCallback<HttpData<SettingBean.SettingDTO.TouchFeedbackDTO>> callback) {
        // Path-only request whose result type is the same DTO that setTouchFeedbackSetting sends.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/gettouchfeedbacksetting")).request(callback);
    }

    public static void getIntelligentControlModeSetting(LifecycleOwner lifecycleOwner,
                                                        HttpCallback<HttpData<SettingBean.SettingDTO.IntelligentControlModeDTO>> callback) {
        // Path-only request returning the DTO that setIntelligentControlModeSetting sends.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/getintelligentcontrolmodesetting")).request(callback);
    }

    public static void setInterfaceCustomizationSetting(LifecycleOwner lifecycleOwner,
                                                        SettingBean.SettingDTO.InterfaceCustomizationDTO data, HttpCallback<HttpData<Void>> callback) {
        // Passes the interface-customization DTO as the body, just as the other DTO setters do.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/setinterfacecustomizationsetting", data)).request(callback);
    }


    public static void getInterfaceCustomizationSetting(LifecycleOwner lifecycleOwner,
                                                        HttpCallback<HttpData<SettingBean.SettingDTO.InterfaceCustomizationDTO>> callback) {
        // Path-only getter paired by type with setInterfaceCustomizationSetting.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/getinterfacecustomizationsetting")).request(callback);
    }

    public static void setAgingAdaptation(LifecycleOwner lifecycleOwner, boolean agingAdaptation,
                                          HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // A single boolean flag, boxed into the map under "agingAdaptation".
        map.put("agingAdaptation", agingAdaptation);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/setagingadaptation", map)).request(callback);
    }

    public static void setDownloadWifi(LifecycleOwner lifecycleOwner, boolean downloadInWifi,
                                       HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // A single boolean flag, sent under "downloadInWifi".
        map.put("downloadInWifi", downloadInWifi);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/setdownloadinwifi", map)).request(callback);
    }

    public static void getAllSetting(LifecycleOwner lifecycleOwner,
                                     HttpCallback<HttpData<SettingBean>> callback) {
        // Returns the whole SettingBean. Its nested DTO types are the ones that the single-setting
        // getters above return on their own.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/getallsetting")).request(callback);

    }

    public static void checkUpdate(LifecycleOwner lifecycleOwner, String identifier, HttpCallback<HttpData<VersionBean>> callback) {
        Map map = new HashMap();
        // The identifier argument is sent under the key "clientCode".
        map.put("clientCode", identifier);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/appsetting/checkupdate", map)).request(callback);
    }

    public static void getSceneDetailInfo(LifecycleOwner lifecycleOwner,
                                          String sceneSerialNo, HttpCallback<HttpData<List<SceneDetailBean>>> callback) {
        // Wraps the one scene serial in a list under "sceneSerialNoList". The result is still
        // typed as a list of SceneDetailBean.
        List list = new ArrayList();
        list.add(sceneSerialNo);
        Map map = new HashMap();
        map.put("sceneSerialNoList", list);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/getall", map)).request(callback);
    }

    public static void operationDevice(LifecycleOwner lifecycleOwner,
                                       String serialNo, Map<String, Object> state, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Builds a deviceList with one entry of the form {deviceSerialNo, stateData}. The state
        // map is stored by reference, so changing it after this call but before the body is built
        // would change what is sent.
        Map iMap = new HashMap();
        iMap.put("deviceSerialNo", serialNo);
        iMap.put("stateData", state);
        List list = new ArrayList();
        list.add(iMap);
        map.put("deviceList", list);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/operationdevice", map)).request(callback);
    }

    public static void deviceAllClose(LifecycleOwner lifecycleOwner,
                                      List<Map<String, Object>> deviceList, HttpCallback<HttpData<Void>> callback) {
        // Posts to the same operationdevice path as operationDevice, but the caller provides the
        // whole deviceList. operationDevice's one {deviceSerialNo, stateData} entry is the entry
        // shape this class itself sends there.
        Map map = new HashMap();
        map.put("deviceList", deviceList);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/operationdevice", map)).request(callback);
    }

    public static void getPanelBindConfig(LifecycleOwner lifecycleOwner,
                                          String serialNo,
                                          HttpCallback<HttpData<PanelBindConfigs>> callback) {
        Map map = new HashMap();
        // Sends the serial under "serialNo". The result is the plural PanelBindConfigs type, not
        // PanelBindConfig.
        map.put("serialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/panelbind/getpanelbindconfig", map)).request(callback);
    }

    public static void changeServerAccount(LifecycleOwner lifecycleOwner,
                                           String phoneName, String phoneSerialNo, String token,
                                           HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Same device fields as logout, except that phoneName comes from the caller instead of
        // being built from Build values, and the path is user/user/active.
        map.put("platform", 2);
        map.put("phoneName", phoneName);
        map.put("phoneSerialNo", phoneSerialNo);
        map.put("token", token);
        map.put("version", android.os.Build.VERSION.RELEASE);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/user/active", map)).request(callback);
    }

    public static void changeServerAccount(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                           HttpCallback<HttpData<Void>> callback) {
        // Overload that sends the caller's map unchanged to the same user/user/active path.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/user/active", map)).request(callback);
    }

    public static void getWeather(LifecycleOwner lifecycleOwner, double longitude,
                                  double latitude, HttpCallback<HttpData<WeatherInfoBean>> callback) {
        Map map = new HashMap();
        // The doubles are boxed to Double. The keys are longitude and latitude, in the same order
        // as the parameters.
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/house/getweather", map)).request(callback);
    }

    public static void getUserInfo(LifecycleOwner lifecycleOwner,
                                   LoginBean loginBean, HttpCallback<HttpData<UserInfoBean>> callback) {
        // This interceptor is attached only to this request chain. It replaces whatever arguments
        // and response handling the chain would otherwise use for this call.
        HttpClient.with(lifecycleOwner).interceptor(new RequestInterceptor() {
            @Override
            public void interceptArguments(HttpRequest<?> httpRequest, HttpParams params, HttpHeaders headers) {
                // The header is added only when loginBean is non-null and its token is non-empty.
                // Otherwise this interceptor sends no Authorization header.
                if (loginBean != null && !TextUtils.isEmpty(loginBean.getToken())) {
                    // The token is prefixed with "Bearer " and a space, so token "abc" becomes
                    // "Bearer abc".
                    headers.put("Authorization", "Bearer " + loginBean.getToken());
                }
                // The string has no space after the semicolon. For release "13", brand "B" and
                // model "M1" it reads "(Android 13;B M1)".
                final String info = "(Android " + android.os.Build.VERSION.RELEASE + ";" +
                        android.os.Build.BRAND + " " + android.os.Build.MODEL + ")";
                // The header name is used exactly as written, including its trailing colon, and
                // the fixed prefix is joined to the device info with one space.
                headers.put("User-Agent:", "Linlu/1.0.5 " + info);
            }

            @Override
            public Response interceptResponse(HttpRequest<?> httpRequest, Response response) throws Exception {
                // Only status 401 and 403 are caught. Every other status, success or error,
                // returns the response untouched to the normal handling.
                if (response.code() == 401 || response.code() == 403) {
                    // Reading the body uses it up, so the text is read once into a String and then
                    // used both for the log and for parsing.
                    String body = response.body().string();
                    HttpLog.logResponse(httpRequest, body);
                    // Parses into the raw HttpData type just to get the message. A body that is
                    // not valid JSON makes Gson throw its own exception instead of
                    // ResultException.
                    HttpData data = new Gson().fromJson(body, HttpData.class);
                    // Throwing from interceptResponse ends the request with a ResultException that
                    // carries the server message and the parsed HttpData.
                    throw new ResultException(data.getMessage(), data);
                }
                return response;
            }
        }).api(new DataApi("user/user/getuserinfo")).request(callback);
    }

    public static void editDefaultHouse(LifecycleOwner lifecycleOwner, String loginToken, String houseSerialNo,
                                        HttpCallback<HttpData<Void>> callback) {
        // The house serial is the only body key. The token travels only in the header that the
        // interceptor below adds.
        Map map = new HashMap();
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).interceptor(new RequestInterceptor() {
            @Override
            public void interceptArguments(HttpRequest<?> httpRequest, HttpParams params, HttpHeaders headers) {
                // The token comes from the loginToken argument. Null or empty means this
                // interceptor adds no Authorization header.
                if (!TextUtils.isEmpty(loginToken)) {
                    headers.put("Authorization", "Bearer " + loginToken);
                }
                final String info = "(Android " + android.os.Build.VERSION.RELEASE + ";" +
                        android.os.Build.BRAND + " " + android.os.Build.MODEL + ")";
                // Sets the same User-Agent value that getUserInfo's interceptor sets.
                headers.put("User-Agent:", "Linlu/1.0.5 " + info);
            }

            @Override
            public Response interceptResponse(HttpRequest<?> httpRequest, Response response) throws Exception {
                // Same 401/403 handling as getUserInfo: the body is read once, logged, parsed, and
                // rethrown as a ResultException.
                if (response.code() == 401 || response.code() == 403) {
                    String body = response.body().string();
                    HttpLog.logResponse(httpRequest, body);
                    HttpData data = new Gson().fromJson(body, HttpData.class);
                    throw new ResultException(data.getMessage(), data);
                }
                return response;
            }
        }).api(new DataApi("user/user/editdefaulthouse", map)).request(callback);
    }

    public static void getMessages(LifecycleOwner lifecycleOwner, int pageIndex, int pageSize, int category,
                                   HttpCallback<HttpData<MessageBean>> callback) {
        Map map = new HashMap();
        // pageIndex, pageSize and the int category go out unchanged; nothing here checks their
        // range.
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("category", category);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/information/getmessages", map)).request(callback);
    }

    public static void floorSort(LifecycleOwner lifecycleOwner, List<FloorBean> floorBeans,
                                 HttpCallback<HttpData<Void>> callback) {
        // A null list returns without sending and without calling the callback, the same as the
        // other sort helpers.
        if (floorBeans == null) {
            return;
        }
        Map map = new HashMap();
        ArrayList sortList = new ArrayList();
        for (int index = 0; index < floorBeans.size(); index++) {
            FloorBean floorBean = floorBeans.get(index);
            // Writes the zero-based order back into the caller's FloorBean before the request goes
            // out.
            floorBean.setSort(index);
            Map iMap = new HashMap();
            // Floors are identified by the key "serialNo", where controllerSort uses
            // "controllerSerialNo". The sort again goes out as a String.
            iMap.put("serialNo", floorBean.getFloorSerialNo());
            iMap.put("sort", String.valueOf(index));
            sortList.add(iMap);
        }
        // Wrapped under "sortList", the same outer key that controllerSort uses.
        map.put("sortList", sortList);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/floor/updatesort", map)).request(callback);
    }

    public static void addFloor(LifecycleOwner lifecycleOwner, String houseSerialNo, String floorName,
                                HttpCallback<HttpData<FloorBean>> callback) {
        Map map = new HashMap();
        // The result is the created FloorBean; the name is not checked here.
        map.put("houseSerialNo", houseSerialNo);
        map.put("floorName", floorName);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/floor/create", map)).request(callback);
    }

    public static void checkPanelBindingStatus(LifecycleOwner lifecycleOwner,
                                               int bindType, String serialNo,
                                               HttpCallback<HttpData<PanelBindStatusBean>> callback) {
        Map map = new HashMap();
        // The int bindType is sent under the plain key "type".
        map.put("type", bindType);
        map.put("serialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/panelbind/checkpanelbindingstatus", map)).request(callback);
    }


    public static void cancelPanelConfig(LifecycleOwner lifecycleOwner,
                                         PanelBindConfig bindConfig,
                                         HttpCallback<HttpData<PanelBindConfig>> callback) {
        // The bind config bean is the body as it is, and the response is parsed as the same
        // PanelBindConfig type.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/panelbind/cancelbind", bindConfig)).request(callback);
    }

    public static void panelBind(LifecycleOwner lifecycleOwner,
                                 PanelBindConfig bindConfig,
                                 HttpCallback<HttpData<PanelBindConfig>> callback) {
        // Same body and result type as cancelPanelConfig, sent to the bind path.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/panelbind/bind", bindConfig)).request(callback);
    }

    public static void getUserPushSets(LifecycleOwner lifecycleOwner, String serialNo,
                                       HttpCallback<HttpData<UserPushSetsBean>> callback) {
        Map map = new HashMap();
        // The device serial is the only key. savePushSets writes back the sets that this call
        // returns.
        map.put("deviceSerialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/pushmessageset/get", map)).request(callback);
    }

    public static void getTimes(LifecycleOwner lifecycleOwner, int pageIndex, int pageSize,
                                int type, String houseSerialNo,
                                HttpCallback<HttpData<BeforeAfterTimesBean>> callback) {
        Map map = new HashMap();

        // 前置数据
        Map beforePagata = new HashMap();
        // The paging arguments are renamed: pageIndex becomes "pagNum" and pageSize becomes "num".
        beforePagata.put("pagNum", pageIndex);
        beforePagata.put("num", pageSize);
        map.put("beforePagata", beforePagata);

        // 后置数据
        Map center = new HashMap();
        // The second block always asks for page 1, whatever the caller's page.
        center.put("pagNum", 1);
        // type 1 sets num to Integer.MAX_VALUE (2147483647) and type 2 sets it to 0. Any other
        // type leaves num out, so for type 3 the block is {"pagNum":1}.
        if (type == 1) {
            center.put("num", Integer.MAX_VALUE);
        } else if (type == 2) {
            center.put("num", 0);
        }
        // The two block keys are spelled differently, "beforePagata" and "afterPagData", and both
        // are wire names.
        map.put("afterPagData", center);

        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/timerecord/getall", map)).request(callback);
    }

    public static void addHouse(LifecycleOwner lifecycleOwner, Map<String,Object> hashMap,
                                HttpCallback<HttpData<HouseBean>> callback) {
        // The caller's map is the whole body, and the created house comes back as a HouseBean.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/house/create", hashMap)).request(callback);
    }

    public static void getElecStatisticsDetail(LifecycleOwner lifecycleOwner,
                                               boolean isQueryHouse, String houseSerialNo, List<String> roomId,
                                               String start, String end,
                                               HttpCallback<HttpData<List<ElecBayBean>>> callback) {
        Map map = new HashMap();
        // isQueryHouse is sent next to the room list, and the roomId list goes out under
        // "roomSerialNos". The start and end strings are passed through with no format check.
        map.put("isQueryHouse", isQueryHouse);
        map.put("houseSerialNo", houseSerialNo);
        map.put("roomSerialNos", roomId);
        map.put("startDate", start);
        map.put("endDate", end);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("statistics/elec/statisticsdetail", map)).request(callback);
    }

    public static void getElecStatistics(LifecycleOwner lifecycleOwner,
                                         boolean isQueryHouse, String houseSerialNo, List<String> roomId,
                                         HttpCallback<HttpData<ElecPeriodBean>> callback) {
        Map map = new HashMap();
        // Same house and room keys as getElecStatisticsDetail, without the date range.
        map.put("isQueryHouse", isQueryHouse);
        map.put("houseSerialNo", houseSerialNo);
        map.put("roomSerialNos", roomId);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("statistics/elec/statistics", map)).request(callback);
    }

    public static void getElecPrice(LifecycleOwner lifecycleOwner, String houseSerialNo,
                                    HttpCallback<HttpData<ElecPriceBean>> callback) {
        Map map = new HashMap();
        // The house serial is the only key, and the result is the ElecPriceBean that setElecPrice
        // sends back.
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("statistics/elec/getelecprice", map)).request(callback);
    }

    public static void setElecPrice(LifecycleOwner lifecycleOwner, ElecPriceBean price,
                                    HttpCallback<HttpData<Void>> callback) {
        // The price bean is the body itself, so its fields decide the request.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("statistics/elec/setelecprice", price)).request(callback);
    }

    public static void addRoomEnvironemnt(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                          HttpCallback<HttpData<SourceHomepageBean>> callback) {
        // The caller's map is the body unchanged, and the result is parsed as a
        // SourceHomepageBean.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/area/add", map)).request(callback);

    }

    public static void deletemember(LifecycleOwner lifecycleOwner, String houseSerialNo,
                                    String userSerialNo, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The member is identified by userSerialNo within the given house.
        map.put("houseSerialNo", houseSerialNo);
        map.put("userSerialNo", userSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/housemember/deletemember", map)).request(callback);
    }

    public static void sendGroupDeviceSetting(LifecycleOwner lifecycleOwner,
                                              String deviceGroupSerialNo, Map<String, Object> state, HttpCallback<HttpData<QueryCodeResultBean<String, Object>>> callback) {
        Map map = new HashMap();
        // Same flat {deviceGroupSerialNo, stateData} body as operationDeviceGroup, but sent to
        // sendsetting with a QueryCodeResultBean result.
        map.put("deviceGroupSerialNo", deviceGroupSerialNo);
        map.put("stateData", state);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/sendsetting", map)).request(callback);
    }

    public static void saveGroupDevice(LifecycleOwner lifecycleOwner,
                                       String deviceGroupSerialNo, List<Map> deviceBindGroups,
                                       HttpCallback<HttpData<QueryCodeResultBean<String, DeviceBean>>> callback) {
        Map map = new HashMap();
        // The list is raw Map entries passed through unchanged; their keys are up to the caller.
        map.put("deviceGroupSerialNo", deviceGroupSerialNo);
        map.put("deviceBindGroups", deviceBindGroups);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/savegroupdevice", map)).request(callback);
    }

    public static void inviteMember(LifecycleOwner lifecycleOwner,
                                    String houseSerialNo, String phone, String name,
                                    HttpCallback<HttpData<MemberBean>> callback) {

        Map map = new HashMap();
        // The name argument is sent under "remark", not "name".
        map.put("houseSerialNo", houseSerialNo);
        map.put("phone", phone);
        map.put("remark", name);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/housemember/invitemember", map)).request(callback);
    }

    public static void inviteMember(LifecycleOwner lifecycleOwner,
                                    String houseSerialNo, String phone, String name, String roleType,
                                    List<MemberBean.MemberPermission> permissions,
                                    HttpCallback<HttpData<MemberBean>> callback) {

        // The overload adds roleType and a list of MemberPermission objects; otherwise its keys
        // match the three-argument form.
        Map map = new HashMap();
        map.put("houseSerialNo", houseSerialNo);
        map.put("phone", phone);
        map.put("remark", name);
        map.put("roleType", roleType);
        map.put("permissions", permissions);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/housemember/invitemember", map)).request(callback);
    }

    public static void getHouseMembers(LifecycleOwner lifecycleOwner, String houseSerialNo,
                                       HttpCallback<HttpData<List<MemberBean>>> callback) {
        Map map = new HashMap();
        // Returns the list of members for one house.
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/housemember/gethousemembers", map)).request(callback);
    }

    public static void editFloorName(LifecycleOwner lifecycleOwner, Map<String,Object> hashMap,
                                     HttpCallback<HttpData<Void>> callback) {
        // The caller's map is the body unchanged.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/floor/editname", hashMap)).request(callback);
    }

    public static void quitHouse(LifecycleOwner lifecycleOwner, String houseSerialNo,
                                 HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Only the house serial is sent.
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/housemember/quithouse", map)).request(callback);
    }

    public static void eidtMemberNickname(LifecycleOwner lifecycleOwner,
                                          String userSerialNo, String houseSerialNo, String newName,
                                          HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // newName goes out under "newNickName". The path spelling "eidtmembernickname" is part of
        // the wire path.
        map.put("userSerialNo", userSerialNo);
        map.put("houseSerialNo", houseSerialNo);
        map.put("newNickName", newName);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/housemember/eidtmembernickname", map)).request(callback);
    }

    public static void deleteFloor(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                   HttpCallback<HttpData<Void>> callback) {

        // The caller's map is sent to the floor delete path as it is.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/floor/delete", map)).request(callback);
    }

    public static void deleteRoom(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                  HttpCallback<HttpData<Void>> callback) {

        // The caller's map is sent to the room delete path as it is.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/room/delete", map)).request(callback);
    }

    public static void editRoom(LifecycleOwner lifecycleOwner,
                                String roomSerialNo, String floorSerialNo, String roomName, String typeId,
                                HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // roomName goes out as "name" and typeId as a String, the same keys that addRoom uses.
        map.put("roomSerialNo", roomSerialNo);
        map.put("floorSerialNo", floorSerialNo);
        map.put("name", roomName);
        map.put("typeId", typeId);

        HttpClient.with(lifecycleOwner).api
                (new DataApi("user/room/edit", map)).request(callback);
    }

    public static void roomSort(LifecycleOwner lifecycleOwner, List<RoomBean> roomBeanList,
                                HttpCallback<HttpData<Void>> callback) {
        // A null list returns without sending or calling back.
        if (roomBeanList == null) {
            return;
        }
        Map map = new HashMap();
        ArrayList sortList = new ArrayList();
        for (int index = 0; index < roomBeanList.size(); index++) {
            RoomBean roomBean = roomBeanList.get(index);
            // Writes the zero-based order into the caller's RoomBean.
            roomBean.setSort(index);
            Map iMap = new HashMap();
            iMap.put("roomSerialNo", roomBean.getRoomSerialNo());
            iMap.put("sort", String.valueOf(index));
            sortList.add(iMap);
        }
        // Room sorts use the outer key "sorts", where the controller and floor sorts use
        // "sortList".
        map.put("sorts", sortList);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/room/sort", map)).request(callback);
    }

    public static void deleteHouse(LifecycleOwner lifecycleOwner,
                                   String houseSerialNo, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Only the house serial is sent.
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/house/delete", map)).request(callback);
    }

    public static void getHiKall(LifecycleOwner lifecycleOwner, BeforePagataBean beforePagata,
                                 String dateTimeString, String houseSerialNo,
                                 Integer executionType, HttpCallback<HttpData<HikallBean>> callback) {
        Map map = new HashMap();
        // The BeforePagataBean is nested whole under "beforePagata". executionType is an Integer,
        // so a null value is sent as null.
        map.put("beforePagata", beforePagata);
        map.put("dateTime", dateTimeString);
        map.put("houseSerialNo", houseSerialNo);
        map.put("executionType", executionType);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/timerecord/gethikall", map)).request(callback);
    }

    public static void setRoomEnvironemntIsOn(LifecycleOwner lifecycleOwner,
                                              String serialNo, Boolean isHomePage,
                                              HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // isHomePage is a Boolean object sent under its own name.
        map.put("serialNo", serialNo);
        map.put("isHomePage", isHomePage);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/area/savehomepage", map)).request(callback);
    }

    public static void getPlayInfo(LifecycleOwner lifecycleOwner, String deviceSericalNo,
                                   HttpCallback<HttpData<PlayInfoBean>> httpDataHttpCallback) {
        Map map = new HashMap();
        // The parameter spelled deviceSericalNo goes out under the correctly spelled key
        // "deviceSerialNo".
        map.put("deviceSerialNo", deviceSericalNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/getplayinfo", map)).request(httpDataHttpCallback);
    }

    public static void deviceUpgradeQuery(LifecycleOwner lifecycleOwner, String queryCode,
                                          HttpCallback<HttpData<QueryCodeResultBean<FirmwareUpgradeBean, Object>>> callback) {
        Map map = new HashMap();
        // Takes only a queryCode. The result type matches deviceUpgrade's, which takes upgradeType
        // and a serial.
        map.put("queryCode", queryCode);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceupgrade/upgradequery", map)).request(callback);
    }

    public static void deviceUpgradeInfo(LifecycleOwner lifecycleOwner, int upgradeType, String deviceSericalNo,
                                         HttpCallback<HttpData<FirmwareUpgradeInfoBean>> callback) {
        Map map = new HashMap();
        // The device serial is sent as "upgradeSerialNo" together with the int upgradeType.
        map.put("upgradeType", upgradeType);
        map.put("upgradeSerialNo", deviceSericalNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceupgrade/upgradeinfo", map)).request(callback);
    }

    //升级
    public static void deviceUpgrade(LifecycleOwner lifecycleOwner, int upgradeType, String deviceSericalNo,
                                     HttpCallback<HttpData<QueryCodeResultBean<FirmwareUpgradeBean, Object>>> httpDataHttpCallback) {
        // The body is identical to deviceUpgradeInfo's; only the path and the result type differ.
        Map map = new HashMap();
        map.put("upgradeType", upgradeType);
        map.put("upgradeSerialNo", deviceSericalNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceupgrade/upgrade", map)).request(httpDataHttpCallback);
    }

    public static void getbasichouseinfolist(LifecycleOwner lifecycleOwner, HttpCallback<HttpData<List<HouseBean>>> callback) {
        // A path-only request that lists the user's houses.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/house/getbasichouseinfolist")).request(callback);
    }

    public static void getGroupDeviceInfo(LifecycleOwner lifecycleOwner, String serialNo,
                                          HttpCallback<HttpData<DeviceOtherBean>> callback) {
        Map map = new HashMap();
        // The serial is sent as "deviceGroupSerialNo", and the result is the same DeviceOtherBean
        // type that getDeviceInfo returns.
        map.put("deviceGroupSerialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/getinfo", map)).request(callback);
    }

    public static void getDeviceInfo(LifecycleOwner lifecycleOwner, String serialNo,
                                     HttpCallback<HttpData<DeviceOtherBean>> httpDataHttpCallback) {
        Map map = new HashMap();
        // The same result type as getGroupDeviceInfo, keyed by deviceSerialNo instead.
        map.put("deviceSerialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/getinfo", map)).request(httpDataHttpCallback);
    }

    public static void getDeviceItem(LifecycleOwner lifecycleOwner, String deviceSerialNo,
                                     HttpCallback<HttpData<List<DeviceBean>>> httpDataHttpCallback) {
        Map map = new HashMap();
        // Wraps the one serial in a list under "deviceSerialNoList". The response is still parsed
        // as a list of DeviceBean.
        List list = new ArrayList();
        list.add(deviceSerialNo);
        map.put("deviceSerialNoList", list);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/getdeviceitem", map)).request(httpDataHttpCallback);
    }

    public static void getSceneByDeviceSerialNo(LifecycleOwner lifecycleOwner,
                                                String deviceSerialNo, String houseSerialNo,
                                                HttpCallback<HttpData<List<SceneBean>>> callback) {
        Map map = new HashMap();
        // The device serial goes out under "deviceItemSerialNo", not "deviceSerialNo".
        map.put("deviceItemSerialNo", deviceSerialNo);
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/gescenesbydeviceitem", map)).request(callback);
    }

    public static void getLinkageByDeviceSerialNo(LifecycleOwner lifecycleOwner, String deviceSerialNo,
                                                  String houseSerialNo, HttpCallback<HttpData<List<LinkageBean>>> callback) {
        Map map = new HashMap();
        // Paging is fixed at page 1 with a size of 1000, so linkages past the first 1000 are not
        // asked for by this call.
        map.put("pageIndex", 1);
        map.put("pageSize", 1000);
        map.put("deviceSerialNo", deviceSerialNo);
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("linkage/linkagesettings/bydevicegetall", map)).request(callback);
    }

    public static void getLinkage(LifecycleOwner lifecycleOwner, String linkageSerialNo, HttpCallback<HttpData<LinkageBean>> callback) {
        Map map = new HashMap();
        // Fetches one linkage by its serial.
        map.put("linkageSerialNo", linkageSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("linkage/linkagesettings/get", map)).request(callback);
    }

    public static void getSourceHomepage(LifecycleOwner lifecycleOwner, String houseSerialNo,
                                         HttpCallback<HttpData<List<SourceHomepageBean>>> callback) {
        Map map = new HashMap();
        // Returns the list of area entries for one house.
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/area/getall", map)).request(callback);
    }

    public static void addRoom(LifecycleOwner lifecycleOwner, String floorSerialNo,
                               String roomName, String typeId,
                               HttpCallback<HttpData<RoomBean>> callback) {
        Map map = new HashMap();
        // The body is the floor serial, the room name under "name", and the String typeId.
        map.put("floorSerialNo", floorSerialNo);
        map.put("name", roomName);
        map.put("typeId", typeId);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/room/create", map)).request(callback);
    }

    public static void roomSceneSort(LifecycleOwner lifecycleOwner, List<SceneBean> sceneBeanList,
                                     HttpCallback<HttpData<Void>> callback) {
        // A null list returns without sending or calling back.
        if (sceneBeanList == null) {
            return;
        }
        Map map = new HashMap();
        ArrayList sortList = new ArrayList();
        for (int index = 0; index < sceneBeanList.size(); index++) {
            SceneBean roomBean = sceneBeanList.get(index);
            // Writes the zero-based index into roomSort, a field separate from the sort that
            // sceneSort sets, so the other order is not touched.
            roomBean.setRoomSort(index);
            Map iMap = new HashMap();
            // Each entry uses "serialNo" and "roomSort", with the index as a String, for example
            // "0" for the first scene.
            iMap.put("serialNo", roomBean.getSceneSerialNo());
            iMap.put("roomSort", String.valueOf(index));
            sortList.add(iMap);
        }
        map.put("sortList", sortList);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/updateroomsort", map)).request(callback);
    }

    public static void sceneSort(LifecycleOwner lifecycleOwner, List<SceneBean> sceneBeanList,
                                 HttpCallback<HttpData<Void>> callback) {
        // A null list returns without sending or calling back.
        if (sceneBeanList == null) {
            return;
        }
        Map map = new HashMap();
        ArrayList sortList = new ArrayList();
        for (int index = 0; index < sceneBeanList.size(); index++) {
            SceneBean sceneBean = sceneBeanList.get(index);
            sceneBean.setSort(index);
            // Clears the id on the caller's bean. The entries sent hold only the serial and the
            // sort, so the id change affects only the local beans.
            sceneBean.setId(null);
            Map iMap = new HashMap();
            iMap.put("sceneSerialNo", sceneBean.getSceneSerialNo());
            iMap.put("sort", String.valueOf(index));
            sortList.add(iMap);
        }
        // Scene order goes under "sortSceneList", which is different from the room-scene sort's
        // "sortList".
        map.put("sortSceneList", sortList);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/sort", map)).request(callback);
    }

    public static void sceneBelong(LifecycleOwner lifecycleOwner,
                                   int type, String targetSerialNo,
                                   List<String> sceneSerialNoList,
                                   HttpCallback<HttpData<Void>> callback) {
        // The list, the target serial and the int type all go to the belong path together.
        Map map = new HashMap();
        map.put("sceneSerialNoList", sceneSerialNoList);
        map.put("targetSerialNo", targetSerialNo);
        map.put("type", type);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/belong", map)).request(callback);
    }

    public static void sceneBelong(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                   HttpCallback<HttpData<Void>> callback) {
        // The overload sends the caller's map unchanged to the same belong path.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/belong", map)).request(callback);
    }

    public static void createAccountQuestion(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                             HttpCallback<HttpData<Void>> callback) {
        // The caller's map goes to the aftersales feedback path as it is.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("aftersales/feedback/createaccountquestion", map)).request(callback);
    }

    public static void getDeviceLedSet(LifecycleOwner lifecycleOwner,
                                       String deviceSerialNo, HttpCallback<HttpData<DeviceLedSetBean>> callback) {
        Map map = new HashMap();
        // Returns the device's LED settings, keyed by deviceSerialNo.
        map.put("deviceSerialNo", deviceSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/getdeviceledset", map)).request(callback);
    }

    public static void getDeviceSettings(LifecycleOwner lifecycleOwner,
                                         String deviceSerialNo, HttpCallback<HttpData<DeviceBean>> callback) {
        // This body and path are identical to getDeviceBySerialNo's, so the two methods send the
        // same request.
        Map map = new HashMap();
        map.put("deviceSerialNo", deviceSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/getsettings", map)).request(callback);
    }

    public static void getDeviceBySerialNo(LifecycleOwner lifecycleOwner, String deviceSerialNo,
                                           HttpCallback<HttpData<DeviceBean>> callback) {
        // Same request as getDeviceSettings.
        Map map = new HashMap();
        map.put("deviceSerialNo", deviceSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/getsettings", map)).request(callback);
    }

    public static void groupRemoveDevice(LifecycleOwner lifecycleOwner,
                                         String serialNo, String deviceSerialNo,
                                         HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The serialNo argument names the group and is sent as "deviceGroupSerialNo", next to the
        // device serial.
        map.put("deviceGroupSerialNo", serialNo);
        map.put("deviceSerialNo", deviceSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/removedevice", map)).request(callback);
    }

    public static void groupJoinDevice(LifecycleOwner lifecycleOwner,
                                       String serialNo, String deviceSerialNo,
                                       HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Same two keys as groupRemoveDevice, sent to the joindevice path.
        map.put("deviceGroupSerialNo", serialNo);
        map.put("deviceSerialNo", deviceSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/joindevice", map)).request(callback);
    }

    public static void groupDissolution(LifecycleOwner lifecycleOwner,
                                        String serialNo, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Only the group serial is sent, to the group delete path.
        map.put("deviceGroupSerialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/delete", map)).request(callback);
    }

    public static void getDefaultGallery(LifecycleOwner lifecycleOwner,
                                         HttpCallback<HttpData<List<RoomGalleryBean>>> callback) {
        // Sends an empty map through the map constructor, where getFloorDefaultGallery uses the
        // path-only one.
        HashMap map = new HashMap();
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/room/getdefimagelist", map)).request(callback);
    }

    public static void saveCustomKeyName(LifecycleOwner lifecycleOwner,
                                         DeviceCustomKeyBean deviceCustomKeyBean,
                                         String text,
                                         HttpCallback<HttpData<List<DeviceCustomKeyBean>>> callback) {
        Map map = new HashMap();
        // A null bean throws NullPointerException here, before any request is built.
        map.put("deviceSerialNo", deviceCustomKeyBean.getDeviceSerialNo());
        List list = new ArrayList();
        Map imap = new HashMap();
        // The key index is held as a String and parsed here, so "3" becomes 3. A null or
        // non-numeric value throws NumberFormatException to the caller, and nothing is sent.
        imap.put("keyIndex", Integer.parseInt(deviceCustomKeyBean.getKeyIndex()));
        imap.put("keyName", text);
        list.add(imap);
        // "keyNames" is a list with this single {keyIndex, keyName} entry.
        map.put("keyNames", list);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/savecustomkeyname", map)).request(callback);
    }

    public static void setRoomEnvironemntFromDevice(LifecycleOwner lifecycleOwner, String serialNo,
                                                    String deviceSerialNo,
                                                    HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Links the area serial to a device serial.
        map.put("serialNo", serialNo);
        map.put("deviceSerialNo", deviceSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/area/fromdevice", map)).request(callback);
    }

    public static void deviceIsDisable(LifecycleOwner lifecycleOwner, List<String> deviceSerialNoList, boolean isDisable,
                                       HttpCallback<HttpData<Void>> callback) {

        Map map = new HashMap();
        // The caller's list is sent as it is; an empty list is not caught here.
        map.put("deviceSerialNoList", deviceSerialNoList);
        map.put("isDisable", isDisable);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/isdisable", map)).request(callback);
    }

    public static void deviceIsHomePage(LifecycleOwner lifecycleOwner, List<String> deviceSerialNoList, boolean isHomePage,
                                        HttpCallback<HttpData<Void>> callback) {

        Map map = new HashMap();
        // Same list-plus-flag form as deviceIsDisable, sent to the ishomepage path.
        map.put("deviceSerialNoList", deviceSerialNoList);
        map.put("isHomePage", isHomePage);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/ishomepage", map)).request(callback);
    }

    public static void deviceGroupIsHomePage(LifecycleOwner lifecycleOwner, List<String> deviceGroupSerialNos, boolean isHomePage,
                                             HttpCallback<HttpData<Void>> callback) {

        Map map = new HashMap();
        // The groups' list key is "deviceGroupSerialNos", plural, unlike the device list key.
        map.put("deviceGroupSerialNos", deviceGroupSerialNos);
        map.put("isHomePage", isHomePage);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/homepages", map)).request(callback);
    }

    public static void sendDeviceSetting(LifecycleOwner lifecycleOwner,
                                         String mDeviceSerialNo, Map<String, Object> stateData,
                                         HttpCallback<HttpData<QueryCodeResultBean<String, Object>>> callback) {
        Map map = new HashMap();
        // Builds the same one-entry deviceList as operationDevice, but sends it to
        // senddevicesetting and expects a QueryCodeResultBean. querySendDeviceSetting later takes
        // a queryCode and returns the same type.
        List list = new ArrayList();
        Map imap = new HashMap();
        imap.put("deviceSerialNo", mDeviceSerialNo);
        imap.put("stateData", stateData);
        list.add(imap);
        map.put("deviceList", list);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/senddevicesetting", map)).request(callback);
    }

    public static void deviceIsFavourite(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                         HttpCallback<HttpData<Void>> callback) {
        // The caller's map is the body unchanged.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/isfavourite", map)).request(callback);
    }

    public static void deviceGroupIsFavourite(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                              HttpCallback<HttpData<Void>> callback) {
        // The caller's map is sent to the group favourites path as it is.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/favourites", map)).request(callback);
    }

    public static void addGroupDevice(LifecycleOwner lifecycleOwner, DeviceBean deviceBean,
                                      List<Map> deviceBindGroups,
                                      HttpCallback<HttpData<QueryCodeResultBean<String, DeviceBean>>> callback) {
        Map map = new HashMap();
        // Copies selected fields from deviceBean, so a null bean throws NullPointerException
        // before sending.
        map.put("name", deviceBean.getName());
        // isFavourite is set to TRUE whatever the bean holds.
        map.put("isFavourite", Boolean.TRUE);
        map.put("imageUrl", deviceBean.getImageUrl());
        map.put("houseSerialNo", deviceBean.getHouseSerialNo());
        map.put("linkType", deviceBean.getLinkType());
        map.put("roomSerialNo", deviceBean.getRoomSerialNo());
        // isHomePage is also set to TRUE here, independent of the bean.
        map.put("isHomePage", Boolean.TRUE);
        map.put("deviceBindGroups", deviceBindGroups);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/add", map)).request(callback);
    }

    public static void operationDeviceGroup(LifecycleOwner lifecycleOwner,
                                            String deviceGroupSerialNo, Map<String, Object> stateData,
                                            HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // A flat body with one group serial and its stateData map.
        map.put("deviceGroupSerialNo", deviceGroupSerialNo);
        map.put("stateData", stateData);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/operation", map)).request(callback);
    }

    public static void operationAllDeviceGroup(LifecycleOwner lifecycleOwner,
                                               List<Map<String, Object>> deviceList, HttpCallback<HttpData<Void>> callback) {
        // Sends to the same group operation path as operationDeviceGroup, but with a deviceList
        // body instead of a single group serial.
        Map imap = new HashMap();
        imap.put("deviceList", deviceList);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/operation", imap)).request(callback);

    }

    public static void getGloBaLopeRationDevice(LifecycleOwner lifecycleOwner,
                                                String houseSerialNo, Map<String, Object> deviceItem, Boolean isSyncAll,
                                                String[] deviceTypes,
                                                HttpCallback<HttpData<GloBaLoPeRationDeviceBean>> callback) {
        Map map = new HashMap();
        // The deviceItem map is nested as it is under "deviceItem".
        map.put("houseSerialNo", houseSerialNo);
        map.put("deviceItem", deviceItem);
        map.put("isSyncAll", isSyncAll);
        // isSyncAll is a Boolean that is unboxed here, so a null value throws NullPointerException.
        // The device type list is sent only when syncing all. Otherwise "deviceTypeList" is
        // absent, while "isSyncAll" is still sent.
        if (isSyncAll) {
            try {
                // If this throws JSONException, the trace is printed and the request still goes
                // out with isSyncAll true but without "deviceTypeList".
                map.put("deviceTypeList", new JSONArray(deviceTypes));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/globaloperationdevice", map)).request(callback);
    }

    public static void getDeviceCustomKeyList(LifecycleOwner lifecycleOwner, List<String> deviceSerialNoList,
                                              HttpCallback<HttpData<DeviceCustomUrlBean>> callback) {
        Map map = new HashMap();
        // The list goes under the key "deviceSerinalNo", spelled as the wire expects. The
        // single-serial overload below uses the same key and path.
        map.put("deviceSerinalNo", deviceSerialNoList);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/getdeivicecustomkeylist", map)).request(callback);
    }

    public static void updateDeviceEables(LifecycleOwner lifecycleOwner, List<String> enableList,
                                           List<String> disableList,
                                           HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Both lists are sent side by side; null lists go out as null values.
        map.put("enableList", enableList);
        map.put("disableList", disableList);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/updateenables", map)).request(callback);
    }

    public static void deviceDelete(LifecycleOwner lifecycleOwner, List<String> deviceSerialNoList,
                                    HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The caller's list is sent unchanged under "deviceSerialNoList".
        map.put("deviceSerialNoList", deviceSerialNoList);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/delete", map)).request(callback);
    }

    public static void deviceBelong(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                    HttpCallback<HttpData<Void>> callback) {
        // The caller's map is the body unchanged.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/belong", map)).request(callback);
    }

    public static void deviceGroupBelong(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                         HttpCallback<HttpData<Void>> callback) {
        // The caller's map goes to the group belong path.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/belong", map)).request(callback);
    }

    public static void saveDeviceCustomKey(LifecycleOwner lifecycleOwner,
                                           DeviceCustomKeyBean mDeviceCustomKeyBean,
                                           String mNewCustomName,
                                           HttpCallback<HttpData<DeviceCustomKeyBean>> callback) {
        Map map = new HashMap();
        // Reads the serials from the bean; a null bean throws NullPointerException before any
        // request.
        map.put("deviceSerialNo", mDeviceCustomKeyBean.getDeviceSerialNo());
        map.put("customKeySerialNo", mDeviceCustomKeyBean.getCustomKeySerialNo());
        // The same String-to-int parse as in saveCustomKeyName; a non-numeric keyIndex throws
        // NumberFormatException and nothing is sent.
        map.put("keyIndex", Integer.parseInt(mDeviceCustomKeyBean.getKeyIndex()));
        map.put("keyName", mNewCustomName);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/savedevicecustomkey", map)).request(callback);
    }

    public static void getHouseBySerialNo(LifecycleOwner lifecycleOwner, String houseSerialNo,
                                          HttpCallback<HttpData<List<HouseBean>>> callback) {
        Map map = new HashMap();
        // The result is typed as a list of HouseBean even though one house serial is given.
        map.put("houseSerialNo", houseSerialNo);

        HttpClient.with(lifecycleOwner).api(new DataApi("device/house/homepage", map)).request(callback);
    }

    public static void house_getrooms(LifecycleOwner lifecycleOwner, String serialNo,
                                      HttpCallback<HttpData<List<RoomBean>>> callback) {
        Map map = new HashMap();
        // The serialNo argument is sent as "houseSerialNo".
        map.put("houseSerialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/house/getrooms", map)).request(callback);
    }

    public static void house_getscenes(LifecycleOwner lifecycleOwner, String serialNo,
                                       HttpCallback<HttpData<List<SceneBean>>> callback) {
        Map map = new HashMap();
        // Returns the house's scenes, keyed by houseSerialNo.
        map.put("houseSerialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/gethousescenes", map)).request(callback);
    }

    public static void house_getGroupDevice(LifecycleOwner lifecycleOwner, String serialNo,
                                            HttpCallback<HttpData<List<DeviceBean>>> callback) {
        Map map = new HashMap();
        // Returns the house's device groups, parsed as DeviceBean.
        map.put("houseSerialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/gethousegroup", map)).request(callback);
    }

    public static void house_getdevices(LifecycleOwner lifecycleOwner, String serialNo,
                                        HttpCallback<HttpData<List<DeviceBean>>> callback) {
        Map map = new HashMap();
        // The path segment "allDevices" is mixed case, unlike the other paths.
        map.put("houseSerialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/house/allDevices", map)).request(callback);
    }

    public static void house_editinfo(LifecycleOwner lifecycleOwner, HouseBean houseBean,
                                      HttpCallback<HttpData<Void>> callback) {
        // The HouseBean is the body itself.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/house/editinfo", houseBean)).request(callback);
    }

    public static void house_getfloors(LifecycleOwner lifecycleOwner, String serialNo,
                                       HttpCallback<HttpData<List<FloorBean>>> callback) {
        Map map = new HashMap();
        // Returns the house's floors.
        map.put("houseSerialNo", serialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/house/getfloors", map)).request(callback);
    }

    public static void sendSms(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                               HttpCallback<HttpData<SmsBean>> callback) {
        // The caller's map is the body, and the result is an SmsBean.
        HttpClient.with(lifecycleOwner).api(new DataApi("sms/send", map)).request(callback);
    }

    public static void aftersalesSendSms(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                         HttpCallback<HttpData<SmsBean>> callback) {
        // The same map-as-body form as sendSms, on the aftersales path.
        HttpClient.with(lifecycleOwner).api(new DataApi("aftersales/feedback/sendcode", map)).request(callback);
    }

    public static void savePushSets(LifecycleOwner lifecycleOwner, String mDeviceSerialNo,
                               List<UserPushSetsBean.UserPushSets> mUserPushSets, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The push set list goes out as it is, beside the device serial.
        map.put("deviceSerialNo", mDeviceSerialNo);
        map.put("userPushSets", mUserPushSets);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/pushmessageset/save", map)).request(callback);
    }

    public static void sceneIsFavourite(LifecycleOwner lifecycleOwner, Map<String,Object> map,
                                        HttpCallback<HttpData<Void>> callback) {
        // The caller's map is the body unchanged.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/isfavourite", map)).request(callback);
    }

    public static void sceneIsDisable(LifecycleOwner lifecycleOwner, String serialNo, boolean isClose,
                                      HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Wraps the one scene serial in a list. The isClose argument is sent under "isDisable".
        List list = new ArrayList();
        list.add(serialNo);
        map.put("sceneSerialNoList", list);
        map.put("isDisable", isClose);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/isdisable", map)).request(callback);
    }

    public static void deviceIsSwitch(LifecycleOwner lifecycleOwner, String mDeviceSerialNo,
                                      boolean isSwitch, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Wraps the one device serial in a list, beside the isSwitch flag.
        List list = new ArrayList();
        list.add(mDeviceSerialNo);
        map.put("deviceSerialNoList", list);
        map.put("isSwitch", isSwitch);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/isswitch", map)).request(callback);
    }

    public static void topDevice(LifecycleOwner lifecycleOwner, String mDeviceSerialNo,
                                 boolean isTop, int linkType, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Wraps the one serial in a list and sends the isTop flag with the int linkType.
        List list = new ArrayList();
        list.add(mDeviceSerialNo);
        map.put("deviceSerialNoList", list);
        map.put("isTop", isTop);
        map.put("linkType", linkType);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/devicesort/topdevice", map)).request(callback);
    }

    public static void setLinkageDisable(LifecycleOwner lifecycleOwner, String linkageSerialNo,
                                         boolean isDisable, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // A flat body with one linkage serial and the flag.
        map.put("linkageSerialNo", linkageSerialNo);
        map.put("isDisable", isDisable);
        HttpClient.with(lifecycleOwner).api(new DataApi("linkage/linkagesettings/isdisable", map)).request(callback);
    }

    public static void groupDeviceIsSwitch(LifecycleOwner lifecycleOwner,
                                           String mGroupSerialNo, boolean isSwitch, HttpCallback<HttpData<Void>> callback) {

        Map map = new HashMap();
        // Wraps the one group serial in a list under "deviceGroupSerialNos".
        List list = new ArrayList();
        list.add(mGroupSerialNo);
        map.put("deviceGroupSerialNos", list);
        map.put("isSwitch", isSwitch);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/group/isswitch", map)).request(callback);
    }

    public static void deleteScene(LifecycleOwner lifecycleOwner, List<String> list,
                                   HttpCallback<HttpData<Boolean>> callback) {
        // The caller's list is sent as it is, and the response is parsed as a Boolean.
        Map map = new HashMap();
        map.put("sceneSerialNoList", list);
        HttpClient.with(lifecycleOwner).api(new DataApi("device/scene/deleteall", map)).request(callback);
    }

    public static void deleteTimeRecord(LifecycleOwner lifecycleOwner, String serialNo,
                                        HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Wraps the one record serial in a list under "timeRecordSerialNoList".
        List list = new ArrayList();
        list.add(serialNo);
        map.put("timeRecordSerialNoList", list);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/timerecord/delete", map)).request(callback);
    }

    public static void sceneOperation(LifecycleOwner lifecycleOwner,
                                      String mSceneSerialNo, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Only the scene serial is sent.
        map.put("sceneSerialNo", mSceneSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/operation", map)).request(callback);
    }

    public static void copyScene(LifecycleOwner lifecycleOwner, String mSceneSerialNo,
                                 HttpCallback<HttpData<CreateSceneResult>> callback) {
        Map map = new HashMap();
        // Only the source scene serial is sent, and the result is a CreateSceneResult.
        map.put("sceneSerialNo", mSceneSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/copy", map)).request(callback);
    }

    public static void sceneSave(LifecycleOwner lifecycleOwner,
                                 SceneDetailBean mSceneDetailBean, HttpCallback<HttpData<CreateSceneResult>> callback) {

        // A null bean throws NullPointerException here. A null task list skips the loop, and the
        // bean is sent as it is.
        if (mSceneDetailBean.getSceneTasks() != null) {
            for (int index = 0; index < mSceneDetailBean.getSceneTasks().size(); index++) {
                SceneDetailBean.SceneTaskBean detailBean = mSceneDetailBean.getSceneTasks().get(index);
                // Clears taskBriefing on the caller's task beans before sending, so the caller's
                // own beans change as well.
                detailBean.setTaskBriefing(null);
                // Task order is one-based here, so three tasks get 1, 2 and 3, unlike the
                // zero-based sort helpers.
                detailBean.setSort(index + 1);
            }
        }
        // The prepared bean itself is the body.
        HttpClient.with(lifecycleOwner).api(new DataApi("device/scene/save", mSceneDetailBean)).request(callback);
    }

    public static void sceneCreate(LifecycleOwner lifecycleOwner,
                                   SceneDetailBean mSceneDetailBean, HttpCallback<HttpData<CreateSceneResult>> callback) {
        // Same task preparation as sceneSave: a null bean throws, a null task list is skipped, and
        // each task is cleared and numbered from 1.
        if (mSceneDetailBean.getSceneTasks() != null) {
            for (int index = 0; index < mSceneDetailBean.getSceneTasks().size(); index++) {
                SceneDetailBean.SceneTaskBean detailBean = mSceneDetailBean.getSceneTasks().get(index);
                detailBean.setTaskBriefing(null);
                detailBean.setSort(index + 1);
            }
        }
        HttpClient.with(lifecycleOwner).api(new DataApi("device/scene/create", mSceneDetailBean)).request(callback);
    }

    public static void applogin(LifecycleOwner lifecycleOwner, String phone, String verify,
                                String smsId, String serialNo, String deviceToken,
                                HttpCallback<HttpData<LoginBean>> callback) {
        Map map = new HashMap();
        // verify goes out as "code", next to the phone and smsId.
        map.put("phone", phone);
        map.put("code", verify);
        // The literal smsType "login" is part of every applogin body.
        map.put("smsType", "login");
        map.put("smsId", smsId);
        // The same device fields as logout, nested under "loginDevice" here instead of sitting at
        // the top level.
        Map loginDevice = new HashMap();
        loginDevice.put("platform", 2);
        loginDevice.put("phoneName", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);
        loginDevice.put("phoneSerialNo", serialNo);
        loginDevice.put("token", deviceToken);
        loginDevice.put("version", android.os.Build.VERSION.RELEASE);
        map.put("loginDevice", loginDevice);
        HttpClient.with(lifecycleOwner).api(new DataApi("user/user/applogin", map)).request(callback);
    }

    public static void loginWithPwd(LifecycleOwner lifecycleOwner, String phone, String pwd,
                                    String serialNo, String deviceToken,
                                    HttpCallback<HttpData<LoginBean>> callback) {
        Map map = new HashMap();
        map.put("phone", phone);
        // This password goes into the map unchanged. The other password requests here run theirs
        // through Md5Util.md5Hex first.
        map.put("pwd", pwd);
        // The device block is built the same way as in applogin.
        Map loginDevice = new HashMap();
        loginDevice.put("platform", 2);
        loginDevice.put("phoneName", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);
        loginDevice.put("phoneSerialNo", serialNo);
        loginDevice.put("token", deviceToken);
        loginDevice.put("version", android.os.Build.VERSION.RELEASE);
        map.put("loginDevice", loginDevice);
        HttpClient.with(lifecycleOwner).api(new DataApi("user/user/loginwithpwd", map)).request(callback);
    }

    public static void modifyDeviceGroup(LifecycleOwner lifecycleOwner, DeviceBean deviceBean,
                                         HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The bean's fields are renamed for the group: deviceSerialNo becomes "groupSerialNo",
        // name becomes "groupName" and imageUrl becomes "ico".
        map.put("groupSerialNo", deviceBean.getDeviceSerialNo());
        map.put("groupName", deviceBean.getName());
        map.put("ico", deviceBean.getImageUrl());
        map.put("roomSerialNo", deviceBean.getRoomSerialNo());
        HttpClient.with(lifecycleOwner).api(new DataApi("device/group/modify", map)).request(callback);
    }

    public static void modifyDevice(LifecycleOwner lifecycleOwner, DeviceBean deviceBean,
                                    HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // A null deviceBean throws NullPointerException here. Values the getters return as null
        // are sent as null.
        map.put("deviceSerialNo", deviceBean.getDeviceSerialNo());
        map.put("sort", deviceBean.getSort());
        map.put("name", deviceBean.getName());
        map.put("isFavourite", deviceBean.getIsFavourite());
        map.put("isDisable", deviceBean.getIsDisable());
        map.put("imageUrl", deviceBean.getImageUrl());
        HttpClient.with(lifecycleOwner).api(new DataApi("device/deviceitem/save", map)).request(callback);
    }

    public static void linkageCreate(LifecycleOwner lifecycleOwner, LinkageBean linkageBean,
                                     HttpCallback<HttpData<LinkageBean>> callback) {
        // Each condition gets its one-based position, written into the caller's bean.
        if (linkageBean.getLinkageConditions() != null) {
            for (int index = 0; index < linkageBean.getLinkageConditions().size(); index++) {
                LinkageBean.LinkageCondition lb = linkageBean.getLinkageConditions().get(index);
                lb.setSort(index + 1);
            }
        }
        // Tasks are numbered on their own from 1, so two conditions and three tasks give 1, 2 and
        // then 1, 2, 3.
        if (linkageBean.getLinkageTasks() != null) {
            for (int index = 0; index < linkageBean.getLinkageTasks().size(); index++) {
                LinkageBean.LinkageTask lb = linkageBean.getLinkageTasks().get(index);
                lb.setSort(index + 1);
            }
        }
        // The numbered bean is the body itself.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("linkage/linkagesettings/add", linkageBean)).request(callback);
    }

    public static void linkageEdit(LifecycleOwner lifecycleOwner, LinkageBean mLinkageBean,
                                   HttpCallback<HttpData<LinkageBean>> callback) {
        // Same one-based numbering of conditions and tasks as linkageCreate, then sent to the
        // modify path.
        if (mLinkageBean.getLinkageConditions() != null) {
            for (int index = 0; index < mLinkageBean.getLinkageConditions().size(); index++) {
                LinkageBean.LinkageCondition lb = mLinkageBean.getLinkageConditions().get(index);
                lb.setSort(index + 1);
            }
        }
        if (mLinkageBean.getLinkageTasks() != null) {
            for (int index = 0; index < mLinkageBean.getLinkageTasks().size(); index++) {
                LinkageBean.LinkageTask lb = mLinkageBean.getLinkageTasks().get(index);
                lb.setSort(index + 1);
            }
        }
        HttpClient.with(lifecycleOwner).api(
                new DataApi("linkage/linkagesettings/modify", mLinkageBean)).request(callback);
    }

    public static void privateSceneManager(LifecycleOwner lifecycleOwner,
                                           String serialNo, int sceneType, HttpCallback<HttpData<List<SceneManagerBean>>> callback) {
        Map map = new HashMap();
        // The int sceneType is sent beside the scene serial.
        map.put("sceneSerialNo", serialNo);
        map.put("sceneType", sceneType);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/subscnenmanage", map)).request(callback);
    }

    public static void getUntreatedTransferList(LifecycleOwner lifecycleOwner,
                                                HttpCallback<HttpData<List<ApplyTransferBean>>> callback) {
        // A path-only request that lists transfers.
        HttpClient.with(lifecycleOwner).api(new DataApi("user/user/transfers")).request(callback);
    }

    public static void updatePwd(LifecycleOwner lifecycleOwner, String oldPwd, String newPwd,
                                 String comfirmNewPwd, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // All three passwords go through the same Md5Util.md5Hex before sending, so the server
        // compares encoded values. The plain text never enters the map.
        oldPwd = Md5Util.md5Hex(oldPwd);
        newPwd = Md5Util.md5Hex(newPwd);
        comfirmNewPwd = Md5Util.md5Hex(comfirmNewPwd);
        map.put("oldPwd", oldPwd);
        map.put("newPwd", newPwd);
        // The parameter spelled comfirmNewPwd goes out under the correctly spelled key
        // "confirmNewPwd".
        map.put("confirmNewPwd", comfirmNewPwd);
        HttpClient.with(lifecycleOwner).api(new DataApi("user/user/updatepwd", map)).request(callback);
    }

    public static void resetPwd(LifecycleOwner lifecycleOwner, String phone, String smsId,
                                String pwd, String affirmPwd, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The body has phone and smsId but no verification code field.
        map.put("phone", phone);
        map.put("smsId", smsId);
        // Both new passwords pass through Md5Util.md5Hex, like in updatePwd, and are stored under
        // newPwd and confirmNewPwd.
        pwd = Md5Util.md5Hex(pwd);
        affirmPwd = Md5Util.md5Hex(affirmPwd);
        map.put("newPwd", pwd);
        map.put("confirmNewPwd", affirmPwd);
        HttpClient.with(lifecycleOwner).api(new DataApi("user/user/resetpwd", map)).request(callback);
    }

    public static void getTransferDetail(LifecycleOwner lifecycleOwner,
                                         String transferSerialNo, HttpCallback<HttpData<ApplyTransferBean>> callback) {
        Map map = new HashMap();
        // One transfer, looked up by its serial.
        map.put("transferSerialNo", transferSerialNo);
        HttpClient.with(lifecycleOwner).api(new DataApi("user/house/transferdetail", map)).request(callback);
    }

    public static void deleteBindSwitch(LifecycleOwner lifecycleOwner,
                                        List<String> serialNoList,
                                        HttpCallback<HttpData<QueryCodeResultBean>> callback) {
        Map map = new HashMap();
        // The caller's list is sent as it is. The raw QueryCodeResultBean result type is shared
        // with deleteBindSwitchQuery.
        map.put("serialNoList", serialNoList);
        HttpClient.with(lifecycleOwner).api(new DataApi("device/switchbind/delete", map)).request(callback);
    }

    public static void approvalTransfer(LifecycleOwner lifecycleOwner,
                                        String transferSerialNo, boolean accept, HttpCallback<HttpData<Void>> callback) {

        Map map = new HashMap();
        // The accept flag is sent beside the transfer serial.
        map.put("transferSerialNo", transferSerialNo);
        map.put("accept", accept);
        HttpClient.with(lifecycleOwner).api(new DataApi("user/house/approvaltransfer", map)).request(callback);
    }

    public static void cancelTransfer(LifecycleOwner lifecycleOwner,
                                      String transferSerialNo, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Sends the transfer serial to the revoketransfer path.
        map.put("transferSerialNo", transferSerialNo);
        HttpClient.with(lifecycleOwner).api(new DataApi("user/house/revoketransfer", map)).request(callback);
    }

    public static void getLatestTransferDetail(LifecycleOwner lifecycleOwner, String houseSerialNo,
                                               HttpCallback<HttpData<ApplyTransferBean>> callback) {
        Map map = new HashMap();
        // Looked up by house serial, not by transfer serial.
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/house/latesttransferdetail", map)).request(callback);
    }

    public static void codeVerify(LifecycleOwner lifecycleOwner,
                                  Map<String,Object> map,
                                  HttpCallback<HttpData<Void>> callback) {
        // The caller's map is sent to sms/verify as it is.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("sms/verify", map)).request(callback);

    }

    public static void changeDeviceType(LifecycleOwner lifecycleOwner, String mDeviceSerialNo, String mSelectDeviceType,
                                        HttpCallback<HttpData<Void>> callback) {

        Map map = new HashMap();
        // The chosen type String goes out under "deviceType".
        map.put("deviceSerialNo", mDeviceSerialNo);
        map.put("deviceType", mSelectDeviceType);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/changedevicetype", map)).request(callback);
    }

    public static void applyTransfer(LifecycleOwner lifecycleOwner,
                                     Map<String,Object> map,
                                     HttpCallback<HttpData<ApplyTransferBean>> callback) {
        // The caller's map is the body, and the result is an ApplyTransferBean.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/house/applytransfer", map)).request(callback);
    }

    public static void getUserInfo(LifecycleOwner lifecycleOwner, HttpCallback<HttpData<UserInfoBean>> callback) {
        // This overload sends an empty map and adds no interceptor, so neither the Authorization
        // header nor the 401/403 handling of the LoginBean overload applies.
        HashMap map = new HashMap();
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/user/getuserinfo", map)).request(callback);
    }

    public static void editBasicInfo(LifecycleOwner lifecycleOwner, UserInfoBean userInfoBean,
                                     HttpCallback<HttpData<Void>> callback) {
        // The UserInfoBean is the body itself.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/user/editbasicinfo", userInfoBean)).request(callback);
    }

    public static void changePhone(LifecycleOwner lifecycleOwner, Map<String,Object> map, HttpCallback<HttpData<Void>> callback) {
        // The caller's map is the body unchanged.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/user/changephone", map)).request(callback);
    }

    public static void closeAccount(LifecycleOwner lifecycleOwner,
                                    String phone, String verify, String smsId, HttpCallback<HttpData<LoginBean>> callback) {
        Map map = new HashMap();
        // verify goes out as "code", and smsType is fixed to "closeAccount". The result is parsed
        // as a LoginBean.
        map.put("phone", phone);
        map.put("code", verify);
        map.put("smsType", "closeAccount");
        map.put("smsId", smsId);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/user/closeaccount", map)).request(callback);
    }

    public static void setPwd(LifecycleOwner lifecycleOwner, String pwd,
                              String affirmPwd, HttpCallback<HttpData<Void>> callback) {

        Map map = new HashMap();
        // Both passwords pass through Md5Util.md5Hex before they enter the map.
        pwd = Md5Util.md5Hex(pwd);
        affirmPwd = Md5Util.md5Hex(affirmPwd);
        map.put("pwd", pwd);
        // The confirmation key is spelled "comfirmPwd" on the wire, unlike resetPwd's
        // "confirmNewPwd".
        map.put("comfirmPwd", affirmPwd);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/user/setpwd", map)).request(callback);
    }

    public static void checkPwd(LifecycleOwner lifecycleOwner, String pwd, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The single password is passed through Md5Util.md5Hex before it is sent under "pwd".
        pwd = Md5Util.md5Hex(pwd);
        map.put("pwd", pwd);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/user/checkpwd", map)).request(callback);
    }

    public static void reportPhotoAnalyse(LifecycleOwner lifecycleOwner,
                                          String houseSerialNo,
                                          HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The house serial is sent to the switchbind reducetimes path.
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/switchbind/reducetimes", map)).request(callback);
    }

    public static void getDeviceCustomKeyList(LifecycleOwner lifecycleOwner,
                                              String deviceSerialNo, HttpCallback<HttpData<DeviceCustomUrlBean>> callback) {
        Map map = new HashMap();
        // Wraps the one serial in a list under "deviceSerinalNo", the same body shape as the list
        // overload.
        List list = new ArrayList();
        list.add(deviceSerialNo);
        map.put("deviceSerinalNo", list);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/getdeivicecustomkeylist", map)).request(callback);
    }

    public static void getCustomKeyList(LifecycleOwner lifecycleOwner, String houseSerialNo, HttpCallback<HttpData<List<DeviceCustomKeyBean>>> callback) {
        Map map = new HashMap();
        // Returns the custom keys for a whole house.
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/house/getdevicecustomkey", map)).request(callback);
    }

    public static void getControllerLoadDevices(LifecycleOwner lifecycleOwner, int pageNum, int pageSize,
                                                String richTextEditor, HttpCallback<HttpData<List<Map<String, Object>>>> callback) {
        Map map = new HashMap();
        // The richTextEditor argument becomes the one element of "controllerSerialNoList".
        ArrayList list = new ArrayList();
        list.add(richTextEditor);
        // Uses the same "pagNum" and "num" paging keys as getTimes.
        map.put("pagNum", pageNum);
        map.put("num", pageSize);
        map.put("controllerSerialNoList", list);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/getall", map)).request(callback);
    }

    public static void l8dcGetCompose(LifecycleOwner lifecycleOwner,
                                      String controllerSerialNo,
                                      HttpCallback<HttpData<SchemeConfig>> callback) {
        Map map = new HashMap();
        // Returns the controller's SchemeConfig.
        map.put("controllerSerialNo", controllerSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/getschemeconfig", map)).request(callback);

    }

    public static void l8dcSetCompose(LifecycleOwner lifecycleOwner, String controllerSerialNo, String mProductSchemeConfigSerialNo,
                                      HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The chosen scheme serial goes out as "productSchemeConfigSerialNo".
        map.put("controllerSerialNo", controllerSerialNo);
        map.put("productSchemeConfigSerialNo", mProductSchemeConfigSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/selectschemeconfig", map)).request(callback);
    }

    public static void addQuickBindSwitch(LifecycleOwner lifecycleOwner, Map objects,
                                          HttpCallback<HttpData<Map>> callback) {
        // The raw map is the body, and the result is an untyped Map.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/switchbind/activeadd", objects)).request(callback);
    }

    public static void queryQuickBindSwitch(LifecycleOwner lifecycleOwner,
                                            String taskId, String serialNo,
                                            String switchKeyIndex, HttpCallback<HttpData<SwitchBindBean>> callback) {
        Map map = new HashMap();
        // serialNo is sent as "switchSerialNo", and switchKeyIndex goes out as a String.
        map.put("taskId", taskId);
        map.put("switchSerialNo", serialNo);
        map.put("switchKeyIndex", switchKeyIndex);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/switchbind/activequery", map)).request(callback);

    }

    public static void enterswitchbind(LifecycleOwner lifecycleOwner,
                                       String coreId, int enterType,
                                       HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The int enterType is sent beside coreId.
        map.put("coreId", coreId);
        map.put("enterType", enterType);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/switchbind/enterswitchbind", map)).request(callback);

    }

    public static void addBindSwitch(LifecycleOwner lifecycleOwner, SwitchBindBean switchBindBean,
                                     HttpCallback<HttpData<SwitchBindBean>> callback) {
        // The SwitchBindBean is the body itself, and the result is the same type.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/switchbind/init", switchBindBean)).request(callback);

    }

    public static void deleteBindSwitchQuery(LifecycleOwner lifecycleOwner, String queryCode,
                                             HttpCallback<HttpData<QueryCodeResultBean>> callback) {
        Map map = new HashMap();
        // Takes only a queryCode. The raw result type matches deleteBindSwitch's.
        map.put("queryCode", queryCode);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/switchbind/querydelete", map)).request(callback);
    }

    public static void scanBluetoothDevice(LifecycleOwner lifecycleOwner, String houseSerialNo,
                                           HttpCallback<HttpData<QueryCodeResultListBean<Object, List<ScanWirelessControllerBean>>>> callback) {
        Map map = new HashMap();
        // The result type QueryCodeResultListBean<Object, List<ScanWirelessControllerBean>> is
        // shared with stopScanBluetoothDevice and queryScanBluetooth, which both take a list of
        // queryCodes.
        map.put("houseSerialNo", houseSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/scanbluetooth", map)).request(callback);

    }

    public static void stopScanBluetoothDevice(LifecycleOwner lifecycleOwner, List<String> queryCodes,
                                               HttpCallback<HttpData<QueryCodeResultListBean<Object, List<ScanWirelessControllerBean>>>> callback) {
        Map map = new HashMap();
        // The caller's list of codes goes out as it is.
        map.put("queryCodes", queryCodes);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/stopscanbluetooth", map)).request(callback);
    }

    public static void addBluetoothDevice(LifecycleOwner lifecycleOwner,
                                          List<ScanWirelessControllerBean> controllers,
                                          HttpCallback<HttpData<QueryCodeResultListBean<String, String>>> callback) {
        Map map = new HashMap();
        // The controller beans are nested as a list under "addControllerList". queryAddBluetooth
        // takes queryCodes and returns the same result type.
        map.put("addControllerList", controllers);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/addbluetooth", map)).request(callback);

    }

    public static void querySendDeviceSetting(LifecycleOwner lifecycleOwner, String queryCode,
                                              HttpCallback<HttpData<QueryCodeResultBean<String, Object>>> callback) {
        Map map = new HashMap();
        // Takes only a queryCode; the result type matches sendDeviceSetting's.
        map.put("queryCode", queryCode);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/querysenddevicesetting", map)).request(callback);
    }

    public static void queryScanBluetooth(LifecycleOwner lifecycleOwner, List<String> queryCodes,
                                          HttpCallback<HttpData<QueryCodeResultListBean<Object, List<ScanWirelessControllerBean>>>> callback) {
        Map map = new HashMap();
        // The list of codes is sent as it is, with the same result type as scanBluetoothDevice.
        map.put("queryCodes", queryCodes);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/queryscanbluetooth", map)).request(callback);
    }

    public static void queryAddBluetooth(LifecycleOwner lifecycleOwner, List<String> queryCodes,
                                         HttpCallback<HttpData<QueryCodeResultListBean<String, String>>> callback) {
        Map map = new HashMap();
        // The list of codes is sent as it is, with the same result type as addBluetoothDevice.
        map.put("queryCodes", queryCodes);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/queryaddbluetooth", map)).request(callback);
    }

    public static void getSwitchBind(LifecycleOwner lifecycleOwner, String controllerSerialNo,
                                     HttpCallback<HttpData<List<SwitchBindBean>>> callback) {
        Map map = new HashMap();
        // Wraps the controller serial in a list under "bindSerialNoList". The result is a list of
        // SwitchBindBean.
        List list = new ArrayList();
        list.add(controllerSerialNo);
        map.put("bindSerialNoList", list);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/switchbind/get", map)).request(callback);
    }

    public static void re_rsa(LifecycleOwner lifecycleOwner, String cipherText,
                              HttpCallback<HttpData<RE_RSA>> callback) {
        Map map = new HashMap();
        // The text goes to user/test/decryption, and the callback expects an RE_RSA.
        map.put("cipherText", cipherText);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/test/decryption", map)).request(callback);
    }

    public static void rsa(LifecycleOwner lifecycleOwner, String plainText,
                           HttpCallback<HttpData<RSA>> callback) {
        Map map = new HashMap();
        // The text goes to user/test/encryption, and the callback expects an RSA, which includes
        // publicKey.
        map.put("plainText", plainText);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/test/encryption", map)).request(callback);
    }

    public static void queryBindSwitch(LifecycleOwner lifecycleOwner, String taskId,
                                       HttpCallback<HttpData<SwitchBindBean>> callback) {
        Map map = new HashMap();
        // The taskId argument is sent under "coreId", the same key that enterswitchbind uses.
        map.put("coreId", taskId);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/switchbind/initquery", map)).request(callback);
    }

    public static void rsa_pk(LifecycleOwner lifecycleOwner, String plainText,
                              HttpCallback<HttpData<RSA>> callback) {
        Map map = new HashMap();
        // The same body as rsa, on the pkcs1encryption path, with the RSA result type.
        map.put("plainText", plainText);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/test/pkcs1encryption", map)).request(callback);
    }

    // The requests below are called by the screens but were missing here; each follows the
    // others' form, with the path named after its neighbours'.

    public static void changeRolePermission(LifecycleOwner lifecycleOwner, String houseSerialNo, String userSerialNo,
                                            List<MemberBean.MemberPermission> permissions,
                                            HttpCallback<HttpData<Void>> callback) {
        // The house and member serials go out with the MemberPermission list nested as it is.
        Map map = new HashMap();
        map.put("houseSerialNo", houseSerialNo);
        map.put("userSerialNo", userSerialNo);
        map.put("permissions", permissions);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/housemember/changerolepermission", map)).request(callback);
    }

    public static void favouritedevice(LifecycleOwner lifecycleOwner, List<String> deviceSerialNos,
                                       List<String> groupSerialNos, HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Both serial lists are sent side by side; null lists go out as null values.
        map.put("deviceSerialNoList", deviceSerialNos);
        map.put("deviceGroupSerialNos", groupSerialNos);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/favouritedevice", map)).request(callback);
    }

    public static void getDeviceTgpactions(LifecycleOwner lifecycleOwner, String deviceSerialNo,
                                           HttpCallback<HttpData<UniversalDeviceAction>> callback) {
        Map map = new HashMap();
        // Returns the device's actions, parsed as UniversalDeviceAction.
        map.put("deviceSerialNo", deviceSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/getdevicetgpactions", map)).request(callback);
    }

    public static void saveDeviceTgpactions(LifecycleOwner lifecycleOwner, List<UniversalDeviceData> actions,
                                            String houseSerialNo,
                                            HttpCallback<HttpData<UniversalDeviceAction>> callback) {
        Map map = new HashMap();
        // The action list is nested under "actions" beside the house serial.
        map.put("houseSerialNo", houseSerialNo);
        map.put("actions", actions);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/deviceitem/savedevicetgpactions", map)).request(callback);
    }

    public static void getFloorDefaultGallery(LifecycleOwner lifecycleOwner,
                                              HttpCallback<HttpData<List<RoomGalleryBean>>> callback) {
        // A path-only request, unlike getDefaultGallery, which sends an empty map.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/floor/getdefimagelist")).request(callback);
    }

    public static void saveFloorPic(LifecycleOwner lifecycleOwner, String floorSerialNo, String url,
                                    HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Same serial-plus-url form as saveRoomPic, for a floor.
        map.put("floorSerialNo", floorSerialNo);
        map.put("url", url);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/floor/savepic", map)).request(callback);
    }

    public static void saveHousePic(LifecycleOwner lifecycleOwner, String houseSerialNo, String url,
                                    HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // Same serial-plus-url form, for a house.
        map.put("houseSerialNo", houseSerialNo);
        map.put("url", url);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("user/house/savepic", map)).request(callback);
    }

    public static void getInterrupData(LifecycleOwner lifecycleOwner, String sceneSerialNo,
                                       HttpCallback<HttpData<SceneInterruptModeBean>> callback) {
        Map map = new HashMap();
        // Only the scene serial is sent.
        map.put("sceneSerialNo", sceneSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/getinterruptmode", map)).request(callback);
    }

    public static void setInterrupData(LifecycleOwner lifecycleOwner, SceneInterruptModeBean interruptMode,
                                       HttpCallback<HttpData<Void>> callback) {
        // The SceneInterruptModeBean is the body itself, the same type that getInterrupData
        // returns.
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/scene/setinterruptmode", interruptMode)).request(callback);
    }

    public static void getKGPanelList(LifecycleOwner lifecycleOwner, String controllerSerialNo,
                                      HttpCallback<HttpData<List<KGSwitchBindBean>>> callback) {
        Map map = new HashMap();
        // Returns a list of KGSwitchBindBean for one controller.
        map.put("controllerSerialNo", controllerSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/switchbind/getkgpanellist", map)).request(callback);
    }

    public static void getdevicecollectlist(LifecycleOwner lifecycleOwner, String controllerSerialNo,
                                            HttpCallback<HttpData<List<KGXcollectionData>>> callback) {
        Map map = new HashMap();
        // Returns the controller's collected devices.
        map.put("controllerSerialNo", controllerSerialNo);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/getdevicecollectlist", map)).request(callback);
    }

    public static void getdevicecollectlistbybrand(LifecycleOwner lifecycleOwner, String controllerSerialNo,
                                                   int type, int brand,
                                                   HttpCallback<HttpData<List<KGXAddData>>> callback) {
        Map map = new HashMap();
        // Narrows the list by the int type and brand, both passed through unchanged.
        map.put("controllerSerialNo", controllerSerialNo);
        map.put("type", type);
        map.put("brand", brand);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/getdevicecollectlistbybrand", map)).request(callback);
    }

    public static void savedevicecollect(LifecycleOwner lifecycleOwner, List<KGXAddData> devices,
                                         String controllerSerialNo, int type, int brand,
                                         HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The same three keys as the by-brand query, plus the device list nested under
        // "deviceCollects".
        map.put("controllerSerialNo", controllerSerialNo);
        map.put("type", type);
        map.put("brand", brand);
        map.put("deviceCollects", devices);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/savedevicecollect", map)).request(callback);
    }

    public static void operationController(LifecycleOwner lifecycleOwner, String controllerSerialNo,
                                           String houseSerialNo, int operation,
                                           HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The int operation is sent beside the controller and house serials.
        map.put("controllerSerialNo", controllerSerialNo);
        map.put("houseSerialNo", houseSerialNo);
        map.put("operation", operation);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/operation", map)).request(callback);
    }

    public static void setControllerSettings(LifecycleOwner lifecycleOwner, String controllerSerialNo,
                                             ControllerSettingDto.Settings settings,
                                             HttpCallback<HttpData<Void>> callback) {
        Map map = new HashMap();
        // The settings object is nested whole under "settings" beside the controller serial.
        map.put("controllerSerialNo", controllerSerialNo);
        map.put("settings", settings);
        HttpClient.with(lifecycleOwner).api(
                new DataApi("device/controller/setsettings", map)).request(callback);
    }
}
