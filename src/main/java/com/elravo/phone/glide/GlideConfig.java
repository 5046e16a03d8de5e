package com.elravo.phone.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import c.e.a.d_2;
import c.e.a.o.c_2;
import c.e.a.r.p.a0.k_2;
import c.e.a.r.p.b0.e_2;
import c.e.a.r.p.b0.i_2;
import c.e.a.r.p.b0.l_2;
import c.e.a.t.a_2;
import c.n.d.g_2;

import com.elravo.phone.R;

import java.io.File;
import java.io.InputStream;

/**
 * Disk cache limit: 500 * 1024 * 1024 = 524288000 bytes, which still fits in an int.
 */
@c_2
public final class GlideConfig extends a_2 {

    // 500MB
    private static final int DISK_CACHE_SIZE = 500 * 1024 * 1024;

    @Override
    public void a(@NonNull Context context, @NonNull d_2 builder) {
        // 寻找 glide 缓存目录
        File cacheDir = new File(context.getCacheDir(), "glide");

        // A plain file named "glide" would block mkdirs, so it is deleted first.
        if (cacheDir.exists() && cacheDir.isFile()) {
            cacheDir.delete();
        }

        // Creates the folder when missing; the result of mkdirs is not checked.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // The lambda captures cacheDir, which is effectively final, together with the 500MB limit.
        builder.j(() -> e_2.d(cacheDir, DISK_CACHE_SIZE));
        l_2 calculator = new l_2.a_2(context).a();
        // 修改内存缓存为 1.2 倍
        int bitmapPoolSize = calculator.d();
        int memoryCacheSize = calculator.b();
        // The cast truncates, e.g. 1000001 * 1.2 = 1200001.2, which gives 1200001.
        builder.q(new i_2((int) (bitmapPoolSize * 1.2)));
        builder.e(new k_2((int) (memoryCacheSize * 1.2)));
        builder.h(
                new c.e.a.v.i_2()
                        .w0(R.drawable.image_loading_ic)
                        .x(R.drawable.image_error_ic));
    }

    @Override
    public void b(@NonNull Context context, @NonNull c.e.a.c_2 glide, @NonNull c.e.a.k_2 registry) {
        // The replacement below is registered only when g_2.f() is non-null; otherwise the
        // defaults stay in place.
        if (g_2.f() != null) {
            // 使用网络框架来替换 glide 内部的网络模块
            registry.y(c.e.a.r.q.g_2.class, InputStream.class,
                    new c.y.b.f.g_2.b_2(g_2.f().c()));
        }
    }

    @Override
    public boolean c() {
        return false;
    }
}
