/*
 * Holds the process-wide network settings: the local service URL and WebSocket address, a LAN IP,
 * and flags for LAN mode and local-service use. All of them are reached through one lazily created
 * instance.
 */
package com.elravo.api.http;

public class HttpBaseData {

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the
     * lock.
     */
    private static volatile HttpBaseData instance;

    private static final Object object = new Object();

    public static HttpBaseData getInstance() {
        // Double-checked locking: the first test skips locking once the instance exists, and the
        // second stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    instance = new HttpBaseData();
                }
            }
        }
        return instance;
    }

    public String localServiceUrl;
    public String localServiceWs;
    public String lanIP;
    public boolean isLanMode;
    public boolean isLocalService;

    public String getLanIP() {
        return lanIP;
    }

    public String getLocalServiceUrl() {
        return localServiceUrl;
    }

    public String getLocalServiceWs() {
        return localServiceWs;
    }

    public boolean isLanMode() {
        return isLanMode;
    }

    public boolean isLocalService() {
        return isLocalService;
    }

    public void setLanIP(String lanIP) {
        this.lanIP = lanIP;
    }

    public void setLanMode(boolean lanMode) {
        isLanMode = lanMode;
    }

    public void setLocalService(boolean localService) {
        isLocalService = localService;
    }

    public void setLocalServiceUrl(String localServiceUrl) {
        this.localServiceUrl = localServiceUrl;
    }

    public void setLocalServiceWs(String localServiceWs) {
        this.localServiceWs = localServiceWs;
    }


}
