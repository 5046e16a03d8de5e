/*
 * Loads recommended scenes from the SceneRecommendData.json asset. The raw text is kept in a
 * static field, but each call parses it anew into a fresh list. clearCache forces the next call to
 * reread the asset.
 */
package app.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elravo.phone.bean.RecommendSceneBean;

import java.lang.reflect.Type;
import java.util.List;

public class SceneRecommendCache {
    private static String cachedJson;


    public static List<RecommendSceneBean> loadSceneRecommends(Context context) {
        if (cachedJson == null) {
            AssetReader reader = new AssetReader();
            cachedJson = reader.readAsset(context, "SceneRecommendData.json");
        }
        Gson jsonParser = new Gson();
        Type listType = new TypeToken<List<RecommendSceneBean>>() {
        }.getType();

        // If the asset could not be read, the text is empty and Gson returns null instead of a
        // list.
        return jsonParser.fromJson(cachedJson, listType);
    }

    public static void clearCache() {

        cachedJson = null;

    }

}
