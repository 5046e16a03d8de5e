/*
 * Reads the context's display metrics for a dp-to-pixel conversion and for the screen's pixel
 * width and height.
 */
package app.core.base;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Unit and screen-size conversions for views laid out in code.
 */
public final class DisplayUtils {

    private DisplayUtils() {}

    /** Pixels for a size in dp, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // and adding 0.5 makes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
