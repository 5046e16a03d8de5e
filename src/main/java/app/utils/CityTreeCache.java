/*
 * Returns the text of the CityTree.json asset. The file is read line by line on the first call and
 * kept in a static field shared by all instances, so later calls on any instance return the same
 * string without reading the assets.
 */
package app.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CityTreeCache {
    private static String cachedCityTree;

    public String loadCityTree(Context context) {
        if (cachedCityTree != null) {
            return cachedCityTree;
        }
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("CityTree.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed read still stores the possibly empty text, so the asset is not read again while
        // the class stays loaded.
        cachedCityTree = builder.toString();
        return cachedCityTree;
    }
}
