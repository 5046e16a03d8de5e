/*
 * Shrinks this FrameLayout to 95% around its centre on press, then grows it back on release or
 * cancel, taking 120 ms each way. Fill-after holds the end scale. Both animations are built once
 * from the constructors. onTouchEvent plays them only when the view is enabled and clickable, then
 * hands the event to the normal FrameLayout handling, so clicks behave as before. Detaching
 * cancels both animations.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * 覆盖 FrameLayout 实现按下缩放动画
 */
public class ClickFrameLayout extends FrameLayout {
    private ScaleAnimation pressAnimation;
    private ScaleAnimation releaseAnimation;

    public ClickFrameLayout(Context context) {
        super(context);
        initAnimations();
    }

    public ClickFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public ClickFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    /**
     * The null guards turn repeat calls into no-ops. A pivot of 0.5 RELATIVE_TO_SELF on both axes
     * scales around the view's centre.
     */
    private void initAnimations() {
        if (pressAnimation != null) {
            return;
        }
        pressAnimation = new ScaleAnimation(
                1.0f, 0.95f,
                1.0f, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        pressAnimation.setDuration(120);
        // Fill-after keeps the view at 0.95 while the finger stays down; without it, the view
        // would snap back after 120 ms.
        pressAnimation.setFillAfter(true);
        pressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        pressAnimation.setRepeatCount(0);

        if (releaseAnimation != null) {
            return;
        }
        releaseAnimation = new ScaleAnimation(
                0.95f, 1.0f,
                0.95f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        releaseAnimation.setDuration(120);
        releaseAnimation.setFillAfter(true);
        pressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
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
