package com.elravo.api.control;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a device type's configuration (what it can do and how it is controlled) from the app's
 * assets, control/&lt;deviceType&gt;.json, into the given class; null when the type has none.
 */
public final class ControlDataLoader {
    private static final Gson GSON = new Gson();

    private ControlDataLoader() {
    }

    public static <T> T load(Context context, String deviceType, Class<T> type) {
        if (context == null || deviceType == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open("control/" + deviceType + ".json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (IOException e) {
            return null;
        }
    }
}
