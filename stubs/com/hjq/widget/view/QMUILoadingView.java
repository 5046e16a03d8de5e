package com.hjq.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Stand-in for the com.hjq.widget library's spinning loading indicator: twelve fading spokes
 * turning while the view is shown.
 */
public class QMUILoadingView extends View {

    private static final int LINES = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private int step;

    public QMUILoadingView(Context context) {
        this(context, null);
    }

    public QMUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The color is fixed and attrs are never read here, while QMUI's view takes its size and
        // color from its qmui_loading_view_size and android:color attributes.
        paint.setColor(0xFF9E9E9E);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void start() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, LINES - 1);
            animator.setDuration(600);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                step = (int) a.getAnimatedValue();
                invalidate();
            });
        }
        animator.start();
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(size / 12f);
        for (int i = 0; i < LINES; i++) {
            paint.setAlpha(255 * (1 + (i + LINES - step) % LINES) / LINES);
            canvas.save();
            canvas.rotate(i * 360f / LINES, cx, cy);
            canvas.drawLine(cx, cy - size / 2f + size / 12f, cx, cy - size / 4f, paint);
            canvas.restore();
        }
    }
}
