/*
 * Compile-time constants for the debug build: debug mode and logging are switched on, alongside
 * its package name, build type and version values.
 */
package app.config.debug;

public final class DebugAppConfig {
    public static final boolean debugMode = true;
    public static final String packageName = "com.pushsdk";
    public static final String buildType = "debug";
    public static final String flavorSuffix = "";


    public static final int versionCode = 3100;
    public static final String versionName = "3.1.0";

    public static final boolean loggingEnabled = true;

}
