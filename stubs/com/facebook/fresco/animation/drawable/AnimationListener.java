package com.facebook.fresco.animation.drawable;

/**
 * Stand-in for Fresco's animated-drawable module (not served by any registry): told when an
 * animated drawable starts, stops, resets, repeats and shows a frame.
 */
public interface AnimationListener {
    void onAnimationReset(AnimatedDrawable2 drawable);

    void onAnimationStart(AnimatedDrawable2 drawable);

    void onAnimationStop(AnimatedDrawable2 drawable);

    void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber);

    void onAnimationRepeat(AnimatedDrawable2 drawable);
}
