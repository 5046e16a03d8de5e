/*
 * Gates debug logging: messages go to Android Log only while the public enabled flag is true, and
 * throwables are printed to standard error under the same flag.
 */
package com.rich.czlylibary.utils;

import android.util.Log;

import com.rich.czlylibary.manager.DebugConfig;

public class DebugLog {

    private static String tag = "MiguHttplog";
    /**
     * The primitive value is copied once when the class is initialised. To toggle logging
     * afterwards, assign this field directly.
     */
    public static boolean enabled = DebugConfig.debugEnabled;

    public static void debug(String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (enabled)
            Log.v(tag, msg);
    }


    public static void debug(String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }

    public static void printError(Throwable throwable) {
        if (enabled && throwable != null) {
            throwable.printStackTrace();
        }
    }
}
