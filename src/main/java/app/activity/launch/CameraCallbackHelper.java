/*
 * Holds a static handle method whose empty body leaves any CameraCallback untouched.
 */
package app.activity.launch;

import com.elravo.phone.ui.activity.CameraActivity;

public final class CameraCallbackHelper {
    public CameraCallbackHelper() {
    }

    public static void handle(CameraActivity.CameraCallback callback) {
    }
}
