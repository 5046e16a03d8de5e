/*
 * Loads the device list from the bundled CoorAddData.json asset. The asset text is read only once
 * and kept in a static field, but every call parses it again with Gson into a new list. clearCache
 * drops the text, so the next call rereads the asset.
 */
package app.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elravo.phone.bean.AddDeviceBean;

import java.lang.reflect.Type;
import java.util.List;

public class AddDeviceCache {
    private static String cachedJson;

    public static List<AddDeviceBean> loadAddDevices(Context context) {
        // The text is cached rather than the parsed list, so callers can change the returned list
        // without affecting later calls.
        if (cachedJson == null) {
            AssetReader reader = new AssetReader();
            cachedJson = reader.readAsset(context, "CoorAddData.json");
        }
        Gson jsonParser = new Gson();
        Type listType = new TypeToken<List<AddDeviceBean>>() {
        }.getType();
        return jsonParser.fromJson(cachedJson, listType);
    }

    public static void clearCache() {

        cachedJson =null;
    }
}
