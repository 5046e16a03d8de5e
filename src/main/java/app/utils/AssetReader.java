/*
 * Reads a text asset through the context's AssetManager and returns its contents as one string.
 */
package app.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    public String readAsset(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine strips line breaks and none are added back, so the lines are joined end
                // to end.
                builder.append(line);
            }
        } catch (IOException e) {
            // On an IOException the error is printed and the text read so far is returned. If the
            // file could not be opened, that is an empty string.
            e.printStackTrace();
        }
        return builder.toString();
    }
}
