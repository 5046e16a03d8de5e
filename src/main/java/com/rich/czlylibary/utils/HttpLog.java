/*
 * Logs through a static switch with a changeable tag: debug messages reach Android Log only while
 * enabled is true, and it starts false. configure replaces both the tag and the flag for every
 * caller, while setEnabled keeps the current tag.
 */
package com.rich.czlylibary.utils;

import android.util.Log;

/**
 * 日志级别管理
 */
public class HttpLog {
    private static String tag = "MiguHttp";
    public static boolean enabled = false;

    public static void configure(String tag, boolean enabled) {
        HttpLog.tag = tag;
        HttpLog.enabled = enabled;
    }

    public static void setEnabled(boolean enabled) {
        HttpLog.configure(HttpLog.tag, enabled);
    }

    public static void debug(String msg) {
        HttpLog.debug(HttpLog.tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }


}
