/*
 * Global debug flag written by CzlyInit.setLogLevel and read during init.
 */
package com.rich.czlylibary.manager;

public class DebugConfig {
    public static boolean debugEnabled = false;
}
