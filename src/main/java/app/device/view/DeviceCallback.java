/*
 * Receives loaded devices as a map that keeps insertion order, with DeviceInfo values.
 */
package app.device.view;

import java.util.LinkedHashMap;

public interface DeviceCallback {
    void onDevicesLoaded(LinkedHashMap<String, DeviceInfo> device_list);
}
