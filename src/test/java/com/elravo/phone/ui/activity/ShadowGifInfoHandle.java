/*
 * Robolectric shadow for the GIF library's info handle. The empty static initializer keeps the
 * native library from loading. The resource constructor only marks the handle live by writing 1
 * into its pointer field. The size queries report 1 x 1, so screens built around the animation can
 * measure it without native code.
 */
package com.elravo.phone.ui.activity;

import android.content.res.AssetFileDescriptor;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test shadow: android-gif-drawable decodes in its native library, which the JVM under
 * Robolectric can't load. The handle skips loading it and stands for a 1 x 1 animation whose
 * native calls do nothing, so the screens that show the add-device animations start.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /**
     * Replaces the class's static initializer, so nothing is loaded when the class is first used.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @RealObject
    private Object handle;

    /** Opened from a resource: a live handle, the descriptor left to the resources. */
    @Implementation
    protected void __constructor__(AssetFileDescriptor descriptor) throws ReflectiveOperationException {
        // The pointer is set to 1 rather than left at 0 so the handle holds a non-zero pointer; no
        // native memory backs it.
        Field pointer = handle.getClass().getDeclaredField("gifInfoPtr");
        pointer.setAccessible(true);
        pointer.setLong(handle, 1);
    }

    @Implementation
    protected static int getWidth(long gifInfoPtr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long gifInfoPtr) {
        return 1;
    }
}
