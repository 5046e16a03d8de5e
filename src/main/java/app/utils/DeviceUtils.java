/*
 * Reads Settings.Secure.ANDROID_ID through the context's content resolver and returns it as the
 * device id.
 */
package app.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Facts about the phone the app runs on.
 */
public final class DeviceUtils {

    private DeviceUtils() {}

    /** The id the server knows this phone by when it signs in: the system's Android id. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
