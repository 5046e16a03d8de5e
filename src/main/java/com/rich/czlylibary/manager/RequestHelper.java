/*
 * Builds and sends the SDK's POST requests. buildHeaders turns CzlyInit's settings into an OEPAUTH
 * attribute string, DES-encrypts it to hex with chCode as the key, and adds a time-based Sign
 * header. The request body is the params JSON, encrypted to hex with the same key. Each request is
 * tagged with its URL, so cancelRequest can cancel it. Replies go to ResultRequestCallback for
 * typed parsing, DecryptingStringCallback for raw strings, or CzlyUploadCallback for uploads that
 * are only logged.
 */
package com.rich.czlylibary.manager;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.rich.czlylibary.utils.AppContext;
import com.rich.czlylibary.utils.AppVersion;
import com.rich.czlylibary.utils.DesCipher;
import com.rich.czlylibary.utils.HttpLog;
import com.rich.czlylibary.utils.JsonUtils;
import com.rich.czlylibary.bean.Result;
import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.http.model.HttpHeaders;
import com.rich.czlylibary.http.request.PostRequest;
import com.rich.czlylibary.sdk.MiguResultCallback;
import com.rich.czlylibary.sdk.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

    /**
     * Unlike JsonUtils.mapToJson used for other requests, adds userId from CzlyInit's uid. It is
     * put after the loop, so it overrides a userId in params, and org.json removes the key when
     * uid is null.
     */
    private static JSONObject buildJsonParams(HashMap<String, String> params) {
        JSONObject jsonParams = new JSONObject();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        try {
            for (Map.Entry<String, String> entry : entrys) {
                jsonParams.put(entry.getKey(), entry.getValue());
            }
            jsonParams.put("userId", CzlyInit.getInstance().getUid());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return jsonParams;
    }

    /**
     * Cancels every pending request tagged with this URL, since all senders here use the URL as
     * the tag.
     */
    public static void cancelRequest(String URL) {
        HttpManager.getInstance().cancelTag(URL);
    }

    /**
     * @param URL     访问服务器的URL。
     * @param params  传递给服务器的参数。
     * @param callback 请求的回调。
     */
    public static <T extends Result> void postEncrypted(String URL, Class clazz, HashMap<String,
            String> params, ResultCallback<T> callback) {
        // The params are logged in plain text here, before they are encrypted.
        HttpLog.debug("url=" + URL + "--- params=" + params.toString());
        PostRequest<String> request = buildEncryptedRequest(URL,
                params);
        request.tag(URL).execute(new ResultRequestCallback<T>(callback,
                clazz));
    }

    /**
     * @param URL     访问服务器的URL。
     * @param params  传递给服务器的参数。
     */
    public static void upload(String URL, HashMap<String, String> params) {
        PostRequest<String> request = buildUploadRequest(URL, params);
        request.tag(URL).execute(new CzlyUploadCallback(new MiguResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String t) {
                logUploadSuccess(t);
            }

            @Override
            public void onFailed(String code, String msg) {
                // The log level is read when the response arrives, so a setLogLevel call made
                // after sending still applies.
                if ("2".equals(CzlyInit.getInstance().getLogLevel()))
                {
                    Log.e("czlyuplod", code + msg);
                }

            }

            public void logUploadSuccess(String t) {
                if ("2".equals(CzlyInit.getInstance().getLogLevel()))
                {
                    Log.e("czlyuplod", t);
                }

            }
        }));
    }

    public static void postForString(String URL, HashMap<String, String> params, MiguResultCallback<String> resultCallback) {
        PostRequest<String> request = buildEncryptedRequest(URL,
                params);
        request.tag(URL).execute(new DecryptingStringCallback(resultCallback));
    }

    private static HttpHeaders buildHeaders(String URL) {
        HttpHeaders headers = new HttpHeaders();
        // Each present value is appended as key="value" followed by a comma; netMode and version
        // are always appended, so the string always ends in a comma.
        StringBuilder authValue = new StringBuilder("OEPAUTH ");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getChCode())) {
            authValue.append("chCode=\"" + CzlyInit.getInstance().getChCode() + "\",");
        }
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getSmartDeviceId())) {
            authValue.append("smartDeviceId=\"" + CzlyInit.getInstance().getSmartDeviceId() + "\",");
        }
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getUid())) {
            authValue.append("uid=\"" + CzlyInit.getInstance().getUid() + "\",");
        }

            if (!TextUtils.isEmpty(CzlyInit.getInstance().getAppId())) {
                authValue.append("appID=\"" + CzlyInit.getInstance().getAppId() + "\",");
            }

        // msisdn is included only when the URL is also non-empty.
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getMsisdn()) && !TextUtils.isEmpty(URL)) {
            authValue.append("msisdn=\"" + CzlyInit.getInstance().getMsisdn() + "\",");
        }
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getPubKey())) {
            authValue.append("pubKey=\"" + CzlyInit.getInstance().getPubKey() + "\",");
        }
        // netMode is always sent as WIFI, whatever the real network.
        authValue.append("netMode=\"" + "WIFI" + "\",");
        if (!TextUtils.isEmpty(AppContext.getApplication().getPackageName())) {
            authValue.append("packageName=\"" + AppContext.getApplication().getPackageName() + "\",");
        }
        authValue.append("version=\"" + AppVersion.getVersionName() + "\",");
        String osVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(osVersion)) {
            authValue.append("os=\"" + osVersion + "\",");
        }
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getSecretToken())) {
            authValue.append("secretToken=\"" + CzlyInit.getInstance().getSecretToken() + "\",");
        }
        // Drops the final comma, e.g. OEPAUTH chCode="c1",netMode="WIFI",version="3", becomes
        // OEPAUTH chCode="c1",netMode="WIFI",version="3".
        String AuthStr = authValue.substring(0, authValue.length() - 1);
        // 附加头信息
        try {
            // Sign encrypts chCode|android_v1.0|time with a fixed key; a null chCode becomes the
            // text "null" in that string, and if encryption throws, the Sign header is omitted.
            DesCipher cipher = new DesCipher("YOUR_SIGN_KEY");
            // Local time with second resolution, so the Sign value changes every second.
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String forSign = CzlyInit.getInstance().getChCode() + "|android_v1.0|" + time;
            headers.put("Sign", cipher.encryptToHex(forSign));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        headers.put("Version", "android_v1.0");
        try {
            // Authorization is encrypted with chCode as the key; if that fails, the header is sent
            // as an empty string, never as plain text.
            DesCipher cipher = new DesCipher(CzlyInit.getInstance().getChCode());
            AuthStr = cipher.encryptToHex(AuthStr);
        } catch (Exception e) {
            e.printStackTrace();
            AuthStr = "";
        }
        headers.put("Authorization", AuthStr);
        return headers;
    }

    /**
     * If encryption fails, encryptString stays empty and an empty body is posted with the headers.
     */
    private static <T> PostRequest<T> buildEncryptedRequest(String URL, HashMap<String, String> params) {
        HttpHeaders headers = buildHeaders(URL);
        JSONObject jsonParams = JsonUtils.mapToJson(params);
        DesCipher cipher;
        String encryptString = "";
        try {
            cipher = new DesCipher(CzlyInit.getInstance().getChCode());
            encryptString = cipher.encryptToHex(jsonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HttpManager.<T>post(URL).headers(headers).upJson(encryptString);
    }

    /**
     * Same as buildEncryptedRequest except the JSON comes from buildJsonParams, so it also carries
     * userId.
     */
    private static <T> PostRequest<T> buildUploadRequest(String URL, HashMap<String, String> params) {
        HttpHeaders headers = buildHeaders(URL);
        JSONObject jsonParams = buildJsonParams(params);
        DesCipher cipher;
        String encryptString = "";
        try {
            cipher = new DesCipher(CzlyInit.getInstance().getChCode());
            encryptString = cipher.encryptToHex(jsonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HttpManager.<T>post(URL).headers(headers).upJson(encryptString);
    }
}
