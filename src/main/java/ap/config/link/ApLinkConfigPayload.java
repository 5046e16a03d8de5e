/*
 * Fastjson-mapped payload for the config command, carrying Wi-Fi SSID and password, user data, a
 * server key, an AES key and a server path. The JSONField names set the exact JSON keys, so
 * renaming a field does not change the wire format. It extends DeviceInfo, so it also carries
 * whatever that type holds.
 */
package ap.config.link;

import com.alibaba.fastjson.annotation.JSONField;

/**
 *  配网指令载体
 */
public class ApLinkConfigPayload extends DeviceInfo {

    @JSONField(name = "SSID")
    private String ssid;
    @JSONField(name = "Password")
    private String password;
    @JSONField(name = "Userdata")
    private String userData;
    @JSONField(name = "ServKey")
    private String servKey;
    @JSONField(name = "AESKey")
    private String aesKey;
    @JSONField(name = "ServPath")
    private String servPath;

    /**
     * Takes all six values positionally in the same order as the fields, so swapped arguments
     * compile without error.
     */
    public ApLinkConfigPayload(String ssid, String password, String userData, String servKey, String aesKey, String servPath) {
        this.ssid = ssid;
        this.password = password;
        this.userData = userData;
        this.servKey = servKey;
        this.aesKey = aesKey;
        this.servPath = servPath;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getPassword() {
        return password;
    }

    public String getServKey() {
        return servKey;
    }

    public String getServPath() {
        return servPath;
    }

    public String getSsid() {
        return ssid;
    }

    public String getUserData() {
        return userData;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServKey(String servKey) {
        this.servKey = servKey;
    }

    public void setServPath(String servPath) {
        this.servPath = servPath;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    /**
     * Prints ssid, password, userData and servKey but leaves out aesKey and servPath.
     */
    @Override
    public String toString() {
        return "ApLinkConfigPayload{" +
                "ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                ", userData='" + userData + '\'' +
                ", servKey='" + servKey + '\'' +
                '}';
    }
}
