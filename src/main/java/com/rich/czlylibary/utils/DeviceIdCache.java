/*
 * Produces a device identifier that stays the same across calls by storing it in four places: a
 * private SharedPreferences entry, a file in internal storage, a file in the app's external
 * podcasts directory, and a file under a podcasts folder on shared external storage. getOrCreateId
 * returns the first non-empty value it finds, in that order. Only when all four are empty does it
 * build a new ID, write it everywhere and call itself once more to read it back. The retryCount
 * field limits that recursion to one creation.
 */
package com.rich.czlylibary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * 由于android在10.0 进行了权限的管控。导致无法通过imei进行机器的判断 默认到处临时文件temp.mp3
 */
public class DeviceIdCache {
    /**
     * The count is per instance and never reset. After one creation, a later call that still finds
     * no stored ID returns an empty string instead of generating a new one.
     */
    private int retryCount = 0;

    private static final String filename = "temp.mp3";


    private String readTempFile(File cacheFile) {
        try {
            // readText returns null for a missing file; the TextUtils.isEmpty checks in
            // getOrCreateId treat that like an empty string.
            return FileUtils.readText(cacheFile, "utf-8");
        } catch (Exception ex) {
            return "";
        }
    }


    private boolean writeTempFile(File cacheFile, String content) {
        try {
            return FileUtils.writeText(cacheFile, content);
        } catch (Exception ex) {
        }
        return false;
    }


    public String getOrCreateId(Context context) {

        String sdStatus = Environment.getExternalStorageState();
        boolean sdCardExist = sdStatus
                .equals(Environment.MEDIA_MOUNTED);

        File filesCacheFile = new File(context.getFilesDir(), filename);
        File filesExternalCacheFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PODCASTS), filename);
        File myExternalCacheFile = new File(Environment.getExternalStorageDirectory(), "podcasts/" + filename);


        SharedPreferences prefs = context.getSharedPreferences("temp_jpg_png", Context.MODE_PRIVATE);
        String preferenceId = prefs.getString("temp_jpg_png", "");
        if (!TextUtils.isEmpty(preferenceId)) {
            return preferenceId;
        }

        String cachedId = "";
        cachedId = readTempFile(filesCacheFile);
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }

        // The external files are only read or written when external storage reports MEDIA_MOUNTED.
        if (sdCardExist)
            cachedId = readTempFile(filesExternalCacheFile);
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }


        if (sdCardExist)
            cachedId = readTempFile(myExternalCacheFile);
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }

        if (retryCount >= 1) {
            return "";
        }

        if (TextUtils.isEmpty(cachedId)) {
            StringBuffer deviceId = new StringBuffer();
            deviceId.append("" + Build.BRAND);
            deviceId.append(Build.HARDWARE);
            deviceId.append(DeviceInfo.getImei());
            // The random UUID makes each created ID distinct even when getImei returns empty or
            // null (a null is appended as the text "null"). The combined string is passed through
            // SignUtils.sign.
            deviceId.append(UUID.randomUUID().toString().replaceAll("-", ""));
            cachedId = SignUtils.sign(deviceId.toString());

            boolean status = false;
            for (int i = 0; i < 3 && !status; i++) {
                // commit can report failure, so it is tried up to three times. Failed file writes
                // are ignored, since any one store is enough for the next lookup.
                status = prefs.edit().putString("temp_jpg_png", cachedId).commit();
            }

            writeTempFile(filesCacheFile, cachedId);
            if (sdCardExist)
                writeTempFile(filesExternalCacheFile, cachedId);
            if (sdCardExist)
                writeTempFile(myExternalCacheFile, cachedId);
        }
        ++retryCount;

        return getOrCreateId(context);
    }
}
