/*
 * Scan message whose ID is preset to 30007 on construction, carrying DeviceInfo.
 */
package ap.config.link;

public class ScanResult2 extends ApLinkCommand<DeviceInfo> {
    public ScanResult2() {
        setId(30007);
    }
}
