/*
 * Shrinks this LinearLayout to pressScale, 0.95, around its centre on press, then grows it back on
 * release or cancel, taking 120 ms each way. Fill-after holds the end scale. The animations are
 * built once while the constructors run. onTouchEvent plays them only when the view is enabled and
 * clickable, then defers to the superclass for the return value. Detaching cancels both
 * animations.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 覆盖 LinearLayout 实现按下缩放动画，默认缩放值 0.95
 */
public class ClickLinearLayout extends LinearLayout {
    private ScaleAnimation pressAnimation;
    private ScaleAnimation releaseAnimation;
    /**
     * Read only while the animations are built, so changing it afterwards has no effect. Field
     * initialisers run right after super(), so it already holds 0.95 when initAnimations runs.
     */
    private float pressScale = 0.95f;

    /**
     * The one- and two-argument constructors chain to the three-argument one. That one builds the
     * animations, so the later initAnimations calls hit the null guard.
     */
    public ClickLinearLayout(Context context) {
        this(context, null);
        initAnimations();
    }

    public ClickLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initAnimations();
    }

    public ClickLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    /**
     * Both animations mirror pressScale and pivot at 0.5 of the view's own size, its centre.
     */
    private void initAnimations() {
        if (pressAnimation != null) {
            return;
        }
        pressAnimation = new ScaleAnimation(
                1.0f, pressScale,
                1.0f, pressScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        pressAnimation.setDuration(120);
        // Keeps the pressed scale for as long as the finger is down.
        pressAnimation.setFillAfter(true);
        pressAnimation.setRepeatCount(0);

        if (releaseAnimation != null) {
            return;
        }
        releaseAnimation = new ScaleAnimation(
                pressScale, 1.0f,
                pressScale, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        releaseAnimation.setDuration(120);
        releaseAnimation.setFillAfter(true);
        releaseAnimation.setRepeatCount(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pressAnimation != null) {
            pressAnimation.cancel();
        }
        if (releaseAnimation != null) {
            releaseAnimation.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    releaseAnimation.cancel();
                    startAnimation(pressAnimation);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressAnimation.cancel();
                    startAnimation(releaseAnimation);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
