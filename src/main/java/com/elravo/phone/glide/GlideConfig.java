/*
 * Sets Glide's app-wide configuration. It puts a disk cache of up to 500 MB in a "glide" folder
 * under the app cache directory and enlarges the bitmap pool and memory cache to 1.2 times Glide's
 * computed defaults. It also sets default placeholder and error images. When EasyConfig has an
 * instance, URL loading goes through that instance's OkHttp client. Glide finds the class through
 * the GlideModule annotation and calls applyOptions while it builds its instance.
 */
package com.elravo.phone.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.hjq.http.EasyConfig;

import com.elravo.phone.R;

import java.io.File;
import java.io.InputStream;

@GlideModule
public final class GlideConfig extends AppGlideModule {

    // 500MB
    private static final int DISK_CACHE_SIZE = 500 * 1024 * 1024;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 寻找 glide 缓存目录
        File cacheDir = new File(context.getCacheDir(), "glide");

        // A regular file at this path would block mkdirs below, so it is deleted before the
        // directory is created.
        if (cacheDir.exists() && cacheDir.isFile()) {
            cacheDir.delete();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // The factory builds the disk cache lazily; 500 * 1024 * 1024 is 524,288,000 bytes, which
        // still fits in an int.
        builder.setDiskCache(() -> DiskLruCacheWrapper.create(cacheDir, DISK_CACHE_SIZE));
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        // 修改内存缓存为 1.2 倍
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        int memoryCacheSize = calculator.getMemoryCacheSize();
        // For example, a computed pool of 10,000,000 bytes becomes 12,000,000; the int cast drops
        // any fraction.
        builder.setBitmapPool(new LruBitmapPool((int) (bitmapPoolSize * 1.2)));
        builder.setMemoryCache(new LruResourceCache((int) (memoryCacheSize * 1.2)));
        // These placeholder and error drawables apply to every request that does not set its own.
        builder.setDefaultRequestOptions(
                new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.image_loading_ic)
                        .error(R.drawable.image_error_ic));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.Registry registry) {
        // The replacement below is registered only when EasyConfig.getInstance() is non-null; otherwise the
        // defaults stay in place.
        if (EasyConfig.getInstance() != null) {
            // 使用网络框架来替换 glide 内部的网络模块
            registry.replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
                    new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(EasyConfig.getInstance().getClient()));
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for GlideModule entries, so only
        // this annotated module configures it.
        return false;
    }
}
