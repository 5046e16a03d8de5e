/*
 * Loads per-device-type JSON assets and maps them with Gson onto a class the caller requests. read
 * caches each type's raw text in a shared map, including null for a missing file, so later loads
 * of that type skip the asset. load parses the text again on each call, so every caller gets its
 * own object.
 */
package com.elravo.api.control;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a device type's configuration and control data from assets/control/&lt;deviceType&gt;.json
 * into the bean the caller asks for (DeviceBaseConfigInfo, ControlDataAirConditionerBean, ...).
 * A type with no file, or a file that does not parse, gives null.
 */
public final class ControlDataLoader {

    private static final String DIR = "control/";
    private static final Gson GSON = new Gson();
    /**
     * Access is guarded by synchronizing on the map itself. The lock is released during the asset
     * read, so two threads may both read the same file and then store the same text.
     */
    private static final Map<String, String> CACHE = new HashMap<>();

    private ControlDataLoader() {
    }

    public static <T> T load(Context context, String deviceType, Class<T> type) {
        String json = read(context, deviceType);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static String read(Context context, String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return null;
        }
        synchronized (CACHE) {
            // containsKey is used rather than a null check because a missing file is cached as
            // null, so a type with no file is not looked up again.
            if (CACHE.containsKey(deviceType)) {
                return CACHE.get(deviceType);
            }
        }
        String json = null;
        try (InputStream in = context.getAssets().open(DIR + deviceType + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            json = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // no configuration for this device type
        }
        synchronized (CACHE) {
            CACHE.put(deviceType, json);
        }
        return json;
    }
}
