/*
 * Compile-time constants for the release build: debug mode is off, and the class holds its package
 * name, build type, version name, the base addresses for theme images and the API, and a secret
 * key value.
 */
package app.config.release;

public final class ReleaseAppConfig {
    public static final boolean debugMode = false;
    public static final String packageName = "com.example.api";
    public static final String buildType = "release";

    public static final String themeImageBaseUrl = "https://assets.example/production/app/images/theme/";

    public static final String apiBaseUrl = "https://api.example/";
    public static final String secretKey = "YOUR_SECRET_KEY";

    public static final String versionName = "1.0.5";

}
