/*
 * Device result whose result type is fixed at 30006.
 */
package ap.config.link;

public class ApLinkDeviceCommand extends DeviceResult<DeviceInfo> {
    @Override
    public int getResultType() {
        return 30006;
    }
}
