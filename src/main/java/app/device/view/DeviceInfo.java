/*
 * Holds one device's type, subtype, name, value and serial number, and derives uid from all five
 * through DeviceDisplayUtil when constructed.
 */
package app.device.view;

import app.device.condition.display.DeviceDisplayUtil;

public class DeviceInfo {
    private String type;
    private String deviceType;
    public String name;
    public String value;
    public String serialNo;
    public String uid;


    public DeviceInfo(String type, String deviceType, String name, String value, String deviceSerialNo) {
        this.type = type;
        this.deviceType = deviceType;
        this.name = name;
        this.value = value;
        this.serialNo = deviceSerialNo;
        // uid is computed once here, so later changes to the public fields leave it unchanged.
        this.uid = DeviceDisplayUtil.getAttributeValueText(type, deviceType, name, value, deviceSerialNo);
    }
}
