/*
 * Loads weather condition types from the WeatherConditionType.json asset. The raw text is cached
 * in a static field, but each call parses it anew, so every caller gets its own list. clearCache
 * drops the text so the next call rereads the asset.
 */
package app.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elravo.phone.bean.WeatherTypeBean;

import java.lang.reflect.Type;
import java.util.List;

public class WeatherTypeCache {
    private static String cachedJson;

    public static List<WeatherTypeBean> loadWeatherTypes(Context context) {
        if (cachedJson == null) {
            AssetReader reader = new AssetReader();
            cachedJson = reader.readAsset(context, "WeatherConditionType.json");
        }
        Gson jsonParser = new Gson();
        Type listType = new TypeToken<List<WeatherTypeBean>>() {
        }.getType();
        return jsonParser.fromJson(cachedJson, listType);
    }

    public static void clearCache() {

        cachedJson = null;
    }
}
