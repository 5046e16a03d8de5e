/*
 * Measures and empties the internal and external cache folders. getCacheSize adds up file lengths
 * through the recursion in sizeOf and formats the total. clearCache walks each folder with
 * deleteContents, deleting children deepest first.
 */
package app.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache (its cache folders, internal and external): its size as the settings show it,
 * and clearing it.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /** The size of the cache folders, e.g. "0KB", "12.50KB", "3.20MB". */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        // Totals below 1 MiB are shown in KB. For example, 12800 bytes gives 12.50KB, while
        // 3355443 bytes fails this test and gives 3.20MB. Locale.ROOT keeps a point as the decimal
        // separator.
        if (size < 1024 * 1024) {
            return size == 0 ? "0KB" : String.format(Locale.ROOT, "%.2fKB", size / 1024d);
        }
        return String.format(Locale.ROOT, "%.2fMB", size / (1024d * 1024d));
    }

    /** Deletes what the cache folders hold; the folders stay. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        // This also covers a missing external cache folder, for which getExternalCacheDir returns
        // null.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before its delete, because delete removes a folder only when
            // it is empty.
            deleteContents(child);
            child.delete();
        }
    }
}
