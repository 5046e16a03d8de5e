/*
 * Connect reply; succeeds only with result code 0 and ID 30008.
 */
package ap.config.link;

public class ConnectResult extends DeviceResult<DeviceInfo> {
    @Override
    public int getResultType() {
        return 30008;
    }
}
