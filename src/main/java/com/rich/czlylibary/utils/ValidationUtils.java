/*
 * Validates arguments by throwing IllegalArgumentException, backed by an isEmpty test that
 * understands strings, arrays, collections, maps and Android's sparse and array-map containers.
 */
package com.rich.czlylibary.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class ValidationUtils {
    public static void checkPositive(int value) {
        // Only negative values are rejected; zero passes.
        if (value < 0) {
            throw new IllegalArgumentException(" param must be > 0 ");
        }
    }

    public static void checkPositive(int value, int value2) {
        if (value < 0 || value2 < 0) {
            throw new IllegalArgumentException(" param must be > 0 ");
        }
    }

    /**
     * Delegates to isEmpty(Object), so empty arrays, collections and maps are rejected as well as
     * null. The String overload is chosen instead whenever the argument's static type is String.
     */
    public static void checkNotEmpty(Object arg, String fieldName) {
        if (isEmpty(arg)) {
            throw new IllegalArgumentException(fieldName + " can't be null ");
        }
    }

    public static void checkNotEmpty(String arg, String fieldName) {
        if (TextUtils.isEmpty(arg)) {
            throw new IllegalArgumentException(fieldName + " can't be null ");
        }
    }

    public static boolean isEmpty(final CharSequence str) {
        // CharSequence arguments resolve to this overload rather than isEmpty(Object). Both treat
        // null and zero length as empty, and whitespace counts as content.
        return str == null || str.toString().length() == 0;
    }


    @SuppressLint("NewApi")
    public static boolean isEmpty(Object o) {
        if (null == o) {
            return true;
        }
        // Arrays are checked first so that every component type, primitive arrays included, is
        // measured through reflection.
        if (o.getClass().isArray()) {
            return 0 == Array.getLength(o);
        }
        if (o instanceof CharSequence) {
            return 0 == o.toString().length();
        }
        if (o instanceof Collection) {
            return ((Collection) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map) o).isEmpty();
        }
        if (o instanceof SimpleArrayMap) {
            return ((SimpleArrayMap) o).isEmpty();
        }
        if (o instanceof SparseArray) {
            return 0 == ((SparseArray) o).size();
        }
        if (o instanceof SparseBooleanArray) {
            return 0 == ((SparseBooleanArray) o).size();
        }
        if (o instanceof SparseIntArray) {
            return 0 == ((SparseIntArray) o).size();
        }
        // SparseLongArray exists only from API 18, so the SDK check keeps the class from being
        // referenced on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (o instanceof SparseLongArray) {
                return 0 == ((SparseLongArray) o).size();
            }
        }
        // This is the androidx LongSparseArray; the framework class of the same name is tested
        // separately below, from API 16.
        if (o instanceof LongSparseArray) {
            return 0 == ((LongSparseArray) o).size();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (o instanceof android.util.LongSparseArray) {
                return 0 == ((android.util.LongSparseArray) o).size();
            }
        }
        // Any other non-null type is never considered empty.
        return false;
    }


}
