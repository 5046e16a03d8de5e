package com.facebook.fresco.animation.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Fresco's animated-drawable module (not served by any registry): an animatable
 * drawable that reports its start and stop to its {@link AnimationListener}. Without the
 * module's decoders the image pipeline hands out no such drawable, so images show as stills.
 */
public class AnimatedDrawable2 extends Drawable implements Animatable {

    private AnimationListener listener;
    private boolean running;

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** The number of frames; none without a decoder. */
    public int getFrameCount() {
        // Always 0 here, where Fresco's drawable reports its animation backend's frame count.
        return 0;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        if (listener != null) {
            listener.onAnimationStart(this);
        }
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (listener != null) {
            listener.onAnimationStop(this);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Draws nothing, where Fresco's drawable draws the current frame.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * Ignored, as is the colour filter; Fresco's drawable passes both to its backend.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
