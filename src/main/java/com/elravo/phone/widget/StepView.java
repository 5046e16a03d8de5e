/*
 * Draws a horizontal row of equal rounded segments with gaps between them and lets the user pick
 * one by tapping or dragging; segment index 0 through the selected one are filled in the theme
 * colour. onMeasure derives each segment's width from the measured width, the gap and the step
 * count, and both onDraw and selectStepAt rely on that width to map positions to segments. Touch
 * input updates mark, redraws, and on release reports mark to the listener. When offline, a single
 * grey bar is drawn and touches are swallowed without changing the selection.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class StepView extends View {

    private int viewHeight;

    private int cornerRadius;
    private Paint paint;
    private RectF rect;
    private int gap;

    private int stepWidth;

    private int stepCount = 3;
    private float mark = 0;
    private OnStepChangeListener stepChangeLister;
    private boolean enabled = true;
    private boolean online = true;
    public int strokeWidth;
    private long touchDownTime;
    private float touchDownX;
    private float touchDownY;
    public int touchSlop;
    private boolean pressed;
    private boolean dragging;

    public StepView(Context mContext, AttributeSet otherAttrs, int defStyleAttr) {
        super(mContext, otherAttrs, defStyleAttr);
        init(mContext, otherAttrs);
    }

    public StepView(Context mContext, AttributeSet otherAttrs) {
        super(mContext, otherAttrs);
        init(mContext, otherAttrs);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(stepWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, stepWidth, viewHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 测量，计算每一步的宽度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: width 300, gap 4 and 3 steps give (300 - 8) / 3 = 97, so the segments start at
        // 0, 101 and 202. Integer division can leave a few unused pixels at the right edge.
        stepWidth = (getMeasuredWidth() - gap * (stepCount - 1)) / stepCount;
        viewHeight = getMeasuredHeight();
    }

    private void init(Context mContext, AttributeSet otherAttrs) {
        setEnabled(enabled);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.dp_4);
        gap = getResources().getDimensionPixelSize(R.dimen.dp_4);
        paint = new Paint();
        paint.setAntiAlias(true);
        rect = new RectF();
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        // touchSlop is the horizontal distance a finger must travel before a move counts as a
        // drag.
        touchSlop = getResources().getDimensionPixelSize(R.dimen.dp_3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while disabled or offline still consumes the whole gesture, so parents do
        // not receive it and mark stays unchanged.
        if (!isEnabled() || !online) {
            return true;
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchDownTime = System.currentTimeMillis();
                pressed = true;
                break;

            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float curY = event.getY();

                // A drag starts only after the finger has moved at least touchSlop horizontally
                // and more than 150 ms have passed since the down event. Once dragging is set,
                // later moves skip the slop test.
                if (Math.abs(curX - touchDownX) >= touchSlop || dragging) {
                    if (System.currentTimeMillis() - touchDownTime > 150) {
                        // Stops a scrolling parent from taking over the gesture while the user
                        // slides across steps.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        if (pressed) {
                            pressed = false;
                            setAlpha(0.8f);
                        }
                        dragging = true;
                        selectStepAt(curX, curY);
                    } else {
                        dragging = false;
                    }
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A plain tap selects here too, because the release position is resolved even when
                // no drag happened. The listener is notified even if the index did not change.
                selectStepAt(event.getX(), event.getY());
                if (stepChangeLister != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    stepChangeLister.onStepChanged(mark);
                }
            // ACTION_UP has no break and falls through, so a release also restores the alpha,
            // clears the flags and lets the parent intercept touches again.
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                pressed = false;
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    private void selectStepAt(float curX, float curY) {
        for (int i = 0; i < stepCount; i++) {
            rect.left = (stepWidth + gap) * i;
            rect.right = stepWidth + rect.left;
            // the last step also covers the trailing gap
            if (i == stepCount - 1) {
                rect.right += gap;
            }
            // A position inside a gap matches no segment, so mark keeps its old value. Example
            // with 97-wide steps and a gap of 4: x = 99 lies between 97 and 101 and selects
            // nothing.
            if (rect.left <= curX && curX <= rect.right) {
                mark = i;
                invalidate();
                return;
            }
        }
    }

    public interface OnStepChangeListener {
        void onStepChanged(float value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    public void setStep(Float setMax) {
        // Rounds to one decimal place, for example 1.26 becomes round(12.6) / 10 = 1.3.
        mark = (float) Math.round(setMax * 10) * 1 / 10f;
        invalidate();
    }

    public void setStepChangeLister(OnStepChangeListener lister) {
        this.stepChangeLister = lister;
    }


    public void setStepNum(int step) {
        // stepWidth is recomputed only in onMeasure, so segment positions follow the new count
        // only after the next measure pass.
        this.stepCount = step;
        invalidate();
    }

    public void setOnline(boolean online) {
        this.online = online;
        invalidate();
    }

    public float getMark() {
        return mark;
    }

    /**
     * 绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!online) {
            rect.left = 0;
            rect.top = 0;
            rect.right = getWidth();
            rect.bottom = viewHeight;
            paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor8));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            return;
        }

        // First pass draws every segment in the background colour. The second pass paints the
        // selected range over it.
        for (int i = 0; i < stepCount; i++) {
            rect.left = (stepWidth + gap) * i;
            rect.top = 0;
            rect.right = rect.left + stepWidth;
            rect.bottom = viewHeight;
            paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor8));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        // Fills each index i with i < mark + 1. Mark 1 fills segments 0 and 1, while a fractional
        // mark of 1.3 also fills segment 2, because 2 < 2.3.
        for (int i = 0; i < (mark + 1); i++) {
            rect.left = (stepWidth + gap) * i;
            rect.top = 0;
            rect.right = rect.left + stepWidth;
            rect.bottom = viewHeight;
            paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
            if (isEnabled()) {
                paint.setAlpha(255);
            } else {
                // Disabled steps keep the theme colour at an alpha of 51 out of 255, which is 20
                // percent opacity.
                paint.setAlpha(51);
            }
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }
}
