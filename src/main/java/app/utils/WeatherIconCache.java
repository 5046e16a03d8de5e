/*
 * Finds a weather icon entry by its numeric code. The WeatherIcon.json asset is parsed into a list
 * on first use, and the list is kept in a static field. clearCache forces the asset to be reread
 * and parsed on the next lookup.
 */
package app.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elravo.phone.bean.WeatherIconBean;

import java.lang.reflect.Type;
import java.util.List;

public class WeatherIconCache {
    private static List<WeatherIconBean> cachedIcons;

    public static WeatherIconBean findWeatherIcon(Context context, int code) {
        if (cachedIcons == null) {
            AssetReader reader = new AssetReader();
            String json = reader.readAsset(context, "WeatherIcon.json");
            Gson jsonParser = new Gson();
            Type listType = new TypeToken<List<WeatherIconBean>>() {
            }.getType();
            cachedIcons = jsonParser.fromJson(json, listType);
        }
        // Scans the list in order and returns the first entry with the given code, or null when
        // none matches.
        for (WeatherIconBean bean : cachedIcons) {
            if (bean.getCode() == code) {
                return bean;
            }
        }
        return null;
    }

    public static void clearCache() {
        cachedIcons = null;
    }
}
