/*
 * Shrinks this ImageView to 95% around its centre on press, then grows it back on release or
 * cancel, taking 120 ms each way. Fill-after holds the pressed scale. Both animations are built
 * once from the constructors. onTouchEvent plays them only when the view is enabled and clickable,
 * and it still returns the AppCompatImageView result, so click handling is unchanged. Detaching
 * cancels both animations.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 覆盖 AppCompatImageView 实现按下缩放动画
 */

public class ClickImageView extends AppCompatImageView {
    private ScaleAnimation pressAnimation;
    private ScaleAnimation releaseAnimation;

    public ClickImageView(Context context) {
        super(context);
        initAnimations();
    }

    public ClickImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public ClickImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    /**
     * The null guards make repeat calls no-ops. Pivots of 0.5 RELATIVE_TO_SELF keep the scaling
     * centred.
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
        // Holds the 0.95 scale for as long as the finger is down instead of snapping back after
        // 120 ms.
        pressAnimation.setFillAfter(true);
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
