/*
 * Wraps Android SharedPreferences, keeping one instance per file name, created lazily from the
 * AppApplication context. Each typed put writes through a new editor, using apply by default and
 * commit when isCommit is true. Each get falls back to a type-specific default when the key is
 * absent. A null or blank name maps to a file named "spUtils".
 */
package app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.elravo.phone.app.AppApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Silences the lint warning about commit, which the isCommit overloads call.
 */
@SuppressLint("ApplySharedPref")
public final class SpUtils {
    /**
     * Keyed by file name after blank names are replaced, and shared by every getInstance call.
     */
    private static final Map<String, SpUtils> instances = new HashMap<>();
    private SharedPreferences preferences;

    /**
     * The mode applies only when a file's instance is first created. A later getInstance call with
     * another mode gets the existing instance unchanged.
     */
    private SpUtils(final String spName, final int mode) {
        preferences = AppApplication.getInstance().getSharedPreferences(spName, mode);
    }

    private SpUtils(final String spName) {
        preferences = AppApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SpUtils getDefaultInstance() {
        // An empty name counts as blank, so the default instance uses the "spUtils" file.
        return getInstance("", Context.MODE_PRIVATE);
    }

    public static SpUtils getDefaultInstance(final int mode) {
        return getInstance("", mode);
    }

    public static SpUtils getInstance(String spName) {
        return getInstance(spName, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String spName, final int mode) {
        // For example, null, "" and "  " all become "spUtils".
        if (isSpace(spName)) spName = "spUtils";
        SpUtils spUtils = instances.get(spName);
        // The map is checked once without the lock and again inside it, so two threads asking for
        // a new name at the same time create only one instance.
        if (spUtils == null) {
            synchronized (SpUtils.class) {
                spUtils = instances.get(spName);
                if (spUtils == null) {
                    spUtils = new SpUtils(spName, mode);
                    instances.put(spName, spUtils);
                }
            }
        }
        return spUtils;
    }

    /**
     * True for null, an empty string, or one made only of whitespace such as " \t".
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public void putString(@NonNull final String key, final String value) {
        putString(key, value, false);
    }

    /**
     * apply updates memory at once, writes to disk in the background and reports nothing. commit
     * writes before returning, but its boolean result is dropped here.
     */
    public void putString(@NonNull final String key, final String value, final boolean isCommit) {
        if (isCommit) {
            preferences.edit().putString(key,value).commit();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public String getString(@NonNull final String key) {
        // A missing key gives "" rather than null.
        return getString(key, "");
    }

    public String getString(@NonNull final String key, final String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putInt(@NonNull final String key, final int value) {
        putInt(key, value, false);
    }

    public void putInt(@NonNull final String key, final int value, final boolean isCommit) {
        if (isCommit) {
            preferences.edit().putInt(key,value).commit();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public int getInt(@NonNull final String key) {
        // A missing key gives -1, which looks the same as a stored -1. Use contains or the
        // two-argument form when -1 is a real value.
        return getInt(key, -1);
    }

    public int getInt(@NonNull final String key, final int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putLong(@NonNull final String key, final long value) {
        putLong(key, value, false);
    }

    public void putLong(@NonNull final String key, final long value, final boolean isCommit) {
        if (isCommit) {
            preferences.edit().putLong(key,value).commit();
        } else {
            preferences.edit().putLong(key, value).apply();
        }
    }

    public long getLong(@NonNull final String key) {
        // A missing key gives -1L, which looks the same as a stored -1L.
        return getLong(key, -1L);
    }

    public long getLong(@NonNull final String key, final long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putFloat(@NonNull final String key, final float value) {
        putFloat(key, value, false);
    }

    public void putFloat(@NonNull final String key, final float value, final boolean isCommit) {
        if (isCommit) {
            preferences.edit().putFloat(key,value).commit();
        } else {
            preferences.edit().putFloat(key, value).apply();
        }
    }

    public float getFloat(@NonNull final String key) {
        // A missing key gives -1f.
        return getFloat(key, -1f);
    }

    public float getFloat(@NonNull final String key, final float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void putBoolean(@NonNull final String key, final boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(@NonNull final String key, final boolean value, final boolean isCommit) {
        if (isCommit) {
            preferences.edit().putBoolean(key,value).commit();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(@NonNull final String key) {
        // A missing key gives false, which looks the same as a stored false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull final String key, final boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putStringSet(@NonNull final String key, final Set<String> values) {
        putStringSet(key, values, false);
    }

    public void putStringSet(@NonNull final String key, final Set<String> values, final boolean isCommit) {
        if (isCommit) {
            preferences.edit().putStringSet(key,values).commit();
        } else {
            preferences.edit().putStringSet(key, values).apply();
        }
    }

    public Set<String> getStringSet(@NonNull final String key) {
        // A missing key gives the shared empty set from Collections.emptySet, which cannot be
        // modified.
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(@NonNull final String key, final Set<String> defaultValue) {
        // No copy is made here; callers get the set exactly as SharedPreferences returns it.
        return preferences.getStringSet(key, defaultValue);
    }

    public void remove(@NonNull final String key) {
        remove(key, false);
    }

    public void remove(@NonNull final String key, final boolean isCommit) {
        if (isCommit) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().remove(key).apply();
        }
    }

    public void clear() {
        clear(false);
    }

    /**
     * Removes every key in this file only; other named files are untouched.
     */
    public void clear(final boolean isCommit) {
        if (isCommit) {
            preferences.edit().clear().commit();
        } else {
            preferences.edit().clear().apply();
        }
    }

    public boolean contains(@NonNull final String key) {
        return preferences.contains(key);
    }

    public Map<String, ?> getAll() {
        // Returns every entry in this file, keyed by name.
        return preferences.getAll();
    }
}
