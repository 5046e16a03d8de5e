/*
 * Holds a device MAC address, bound by fastjson to the JSON key MAC.
 */
package ap.config.link;

import com.alibaba.fastjson.annotation.JSONField;

public class DeviceInfo {
    @JSONField(name = "MAC")
    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
