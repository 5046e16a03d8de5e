/*
 * Maps the mutable static theme index to its artwork folder through a fixed array.
 */
package app.config.release;

/**
 * The look the user has chosen (SwitchThemeActivity sets it): the theme, and the folder that
 * holds the theme's artwork under the asset URLs (device, room, scene and linkage images, and the
 * suffix of the themed add-device animations).
 */
public final class AppConfig {
    /** The theme: 0 tech blue (the default), 1 black gold, 2 orange. */
    public static int style = 0;

    private static final String[] THEME_FOLDERS = {"", "blackgold/", "orange/"};

    private AppConfig() {
    }

    /** The theme's artwork folder, ending in "/"; empty for the default theme. */
    public static String getThemePath() {
        // Any index outside 1 to 2, such as -1 or 3, falls back to the default theme's empty
        // folder; e.g. style 2 gives "orange/".
        return style > 0 && style < THEME_FOLDERS.length ? THEME_FOLDERS[style] : "";
    }
}
