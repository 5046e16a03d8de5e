/*
 * Holds one process-wide set of SDK settings and uses them to configure the shared HTTP client.
 * init builds an OkHttpClient (body logging only if debug is already on, timeouts from setTimeout
 * or 10 seconds), passes it to HttpManager with no caching and a retry count of 1, then stores the
 * Application in AppContext. setupHttp reads timeout and DebugConfig.debugEnabled only once,
 * inside init, so setTimeout and setLogLevel must be called before init to affect the client.
 * RequestHelper reads the other settings on every request to build headers and cipher keys.
 */
package com.rich.czlylibary.manager;

import android.app.Application;
import android.util.Log;

import com.rich.czlylibary.utils.AppContext;
import com.rich.czlylibary.utils.HttpLog;
import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.http.cache.CacheMode;

import com.rich.czlylibary.http.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class CzlyInit {
    private String appId;
    private String uid;
    private String clientKey;
    private String msisdn;
    private String smartDeviceId;
    private String pubKey;
    private String appKey;
    private String chCode;
    private String secretToken;
    private String channel;
    /**
     * Default "1" leaves debug off, because only "2" enables it; the default does not go through
     * setLogLevel.
     */
    private String logLevel = "1";
    /**
     * -1 marks "not set" and selects 10000 ms for the connect, read and write timeouts.
     */
    private long timeout = -1;

    private CzlyInit() {
    }

    public static CzlyInit getInstance() {
        return Instance.CZLYINIT.getCzlyInit();
    }

    /**
     * The enum constant is created once on first use, so getInstance always returns the same
     * CzlyInit.
     */
    public enum Instance {
        CZLYINIT;

        private CzlyInit czlyInit;

        Instance() {
            czlyInit = new CzlyInit();
        }

        public CzlyInit getCzlyInit() {
            return czlyInit;
        }
    }

    private void setupHttp(Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor is only attached when debug was enabled before init; turning debug on
        // later changes HttpLog but adds no interceptor.
        if (DebugConfig.debugEnabled) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("MiguHttp");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);
        }
        // Any other value goes straight to OkHttp for all three phases, e.g. setTimeout(5000)
        // gives 5 s each; 0 means no timeout, and OkHttp rejects negative values.
        if (timeout == -1)
        {
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        }else
        {
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
            builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        }

        HttpManager.getInstance().init(application).setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(1);
    }

    private void initUtils(Application application) {
        AppContext.setApplication(application);
    }

    /**
     * setupHttp runs before initUtils, and RequestHelper.buildHeaders reads the package name from
     * AppContext, so init must finish before any request is sent.
     */
    public CzlyInit init(Application application) {
        setupHttp(application);
        initUtils(application);
        return this;
    }

    /**
     * @param timeout 请求超时设置
     */
    public void setTimeout(long timeout) {
        // Only read by setupHttp, so it must be set before init.
        this.timeout = timeout;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getSmartDeviceId() {
        return smartDeviceId;
    }

    public void setSmartDeviceId(String smartDeviceId) {
        this.smartDeviceId = smartDeviceId;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChCode() {
        return chCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * RequestHelper's upload callback checks this at response time to decide whether to log.
     */
    public String getLogLevel() {
        return logLevel;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getSecretToken() {
        return secretToken;
    }

    public void setChCode(String chCode) {
        this.chCode = chCode;
    }

    /**
     * @param logLevel "2" turns on debug logging, any other value turns it off
     */
    public void setLogLevel(String logLevel) {
        // Updates the global HttpLog and DebugConfig flags at once, so logging switches
        // immediately while the HTTP interceptor stays as set at init.
        this.logLevel = logLevel;
        if ("2".equals(logLevel)) {
            HttpLog.setEnabled(true);
            DebugConfig.debugEnabled = true;
            // A fixed version string is logged at error level each time debug is switched on.
            Log.e("MiguVersionName", "2.1.9");
        } else {
            HttpLog.setEnabled(false);
            DebugConfig.debugEnabled = false;
        }
    }

    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }
}
