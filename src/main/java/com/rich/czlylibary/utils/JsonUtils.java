/*
 * Provides JSON helpers: Gson conversion between objects and strings, and conversion of a string
 * map into an org.json JSONObject.
 */
package com.rich.czlylibary.utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static Gson gson() {
        // A new Gson is built on every call, so no configuration carries over between calls.
        return new Gson();
    }

    public static <T> T fromJson(String json, Class<T> tClass) {
        return gson().fromJson(json, tClass);
    }

    public static <T> String toJson(Object src, Class<T> tClass) {
        // tClass is not used; the runtime type of src decides the output.
        return gson().toJson(src);
    }


    public static JSONObject mapToJson(HashMap<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            Iterator kIt = map.entrySet().iterator();
            Map.Entry entry;
            while (kIt.hasNext()) {
                entry = (Map.Entry) kIt.next();
                // Values that look bracketed are parsed as nested JSON: "[1,2]" becomes a
                // JSONArray and {"a":1} a JSONObject, while "abc" stays a plain string.
                if (((String) entry.getValue()).startsWith("[") && ((String) entry.getValue()).endsWith("]")) {
                    json.put((String) entry.getKey(), new JSONArray(((String) entry.getValue())));
                } else if (((String) entry.getValue()).startsWith("{") && ((String) entry.getValue()).endsWith("}")) {
                    json.put((String) entry.getKey(), new JSONObject(((String) entry.getValue())));
                } else {
                    json.put((String) entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            // A null value or malformed bracketed text stops the loop at that entry. The error is
            // logged, and the entries added so far are returned.
            DebugLog.debug(e.getMessage());
        }
        return json;
    }
}
