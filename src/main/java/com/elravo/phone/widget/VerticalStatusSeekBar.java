/*
 * A vertical slider whose progress runs from 0 at the top to 1 at the bottom and is shown and
 * reported as whole degrees from 0 to 180. onMeasure sets the track and its travel length; onDraw
 * paints the track, a pill-shaped thumb across the full width at the progress height, and the
 * degree text or a not-set label below. Drags update progress and notify the listener; setValue
 * and setNotSet set it from code.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class VerticalStatusSeekBar extends View {
    private float thumbWidth;
    private float trackHeight;
    /**
     * Fraction 0..1 of trackLength; multiplied by 180 for display and for every listener callback.
     */
    private float progress;
    private int topPadding;
    private int bottomMargin;
    private float textSize;

    private float trackLength;
    private float strokeWidth;
    private int[] gradientColors;
    private float cornerRadius;

    private boolean dragging;
    private LinearGradient gradient;
    private Paint trackPaint;
    private Paint textPaint;
    private RectF trackRect;
    private Paint thumbPaint;
    private SeekBarChangeListener listener;
    /**
     * When true the text shows the not-set string instead of degrees; a release or setValue clears
     * it.
     */
    private boolean notSet;
    private float thumbY;
    private RectF thumbRect;
    private boolean enabled = false;

    public interface SeekBarChangeListener {

        void onStopTrackingTouch(int value);

        void onProgressChanged(int progress);

        void onStartTrackingTouch();
    }

    public VerticalStatusSeekBar(Context context) {
        this(context, null);
        initPaints();
    }

    public VerticalStatusSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public int dpToPx(float dp) {
        return (int) (getResources().getDimension(R.dimen.dp_1) * dp);
    }

    /**
     * All sizes are fixed dp values; bottomMargin leaves room under the track for the text.
     */
    private void initPaints() {
        trackRect = new RectF();
        thumbWidth = dpToPx(16);
        strokeWidth = dpToPx(2);
        cornerRadius = dpToPx(24);
        trackHeight = dpToPx(8);
        topPadding = dpToPx(10);
        bottomMargin = dpToPx(36);
        textSize = dpToPx(16);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setStrokeWidth(strokeWidth);
        thumbPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // Both gradient stops use the same theme colour, so the track is filled with one colour.
        gradientColors = new int[]{AppApplication.getInstance().getThemeColor(R.attr.themeColor), AppApplication.getInstance().getThemeColor(R.attr.themeColor)};
    }

    public float value = 0f;

    /**
     * Also resets progress, so the thumb goes back to the top.
     */
    public void setNotSet(boolean notSet) {
        this.notSet = notSet;
        this.progress = 0;
        invalidate();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        trackPaint.setShader(gradient);
        canvas.drawRoundRect(trackRect, thumbWidth, thumbWidth, trackPaint);
        trackPaint.setShader(null);

        // Thumb centre moves from topPadding down by trackLength times progress.
        thumbY = topPadding + trackLength * progress;

        thumbRect = new RectF();

        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
        // Thumb spans the full width, inset by half the stroke so its outline is not clipped, and
        // is trackHeight tall; it is filled white, then outlined in the theme colour.
        thumbRect.left = strokeWidth / 2;
        thumbRect.top = thumbY - trackHeight / 2;
        thumbRect.right = getMeasuredWidth() - strokeWidth / 2;
        thumbRect.bottom = thumbRect.top + trackHeight;

        canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, thumbPaint);
        thumbPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        thumbPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, thumbPaint);

        // Degrees are truncated; e.g. progress 0.5 shows "90°", 0.333 shows "59°".
        String temperatureStr = notSet ? getResources().getString(R.string.not_set) : (int) (progress * 180) + "°";

        textPaint.setTextSize(textSize);
        textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
        // Text sits with its descent on the view's bottom edge, inside the space below the track.
        canvas.drawText(temperatureStr, 0, getHeight() - textPaint.getFontMetrics().bottom, textPaint);
    }

    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);

        // Track is thumbWidth wide, centred horizontally, and runs from the top to bottomMargin
        // above the bottom.
        trackRect.left = width / 2 - thumbWidth / 2;
        trackRect.right = trackRect.left + thumbWidth;
        trackRect.top = 0;
        trackRect.bottom = height - bottomMargin;

        gradient = new LinearGradient(0, 0, width, 0, gradientColors, null, Shader.TileMode.CLAMP);

        // topPadding is left unused at each end, so the thumb centre stays that far from the
        // track's ends.
        trackLength = trackRect.height() - topPadding * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Arms a one-time start callback that the first move fires; a press without a move
                // never fires it.
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float touchY = event.getY();
                if (dragging) {
                    dragging = false;
                    if (listener != null) listener.onStartTrackingTouch();
                }
                getParent().requestDisallowInterceptTouchEvent(true);

                // E.g. topPadding 10, trackLength 200 and a touch at y 110 give 0.5, reported as
                // 90; touches above or below the track clamp to 0 or 1.
                progress = (touchY - topPadding) / trackLength;
                progress = (progress < 0) ? 0 : progress;
                progress = progress > 1 ? 1 : progress;
                invalidate();
                if (listener != null) listener.onProgressChanged((int) (progress * 180));
                break;

            case MotionEvent.ACTION_UP:
                // A release reports the current progress even if the finger never moved.
                getParent().requestDisallowInterceptTouchEvent(false);
                notSet = false;
                if (listener != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    listener.onStopTrackingTouch((int) (progress * 180));
                }
        }
        return true;
    }


    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Takes degrees and clamps; e.g. 90 gives 0.5 and 200 gives 1. No listener is called.
     */
    public void setValue(int table) {
        this.progress = table / 180f;
        progress = (progress >= 0) ? progress : 0;
        progress = progress > 1 ? 1 : progress;
        notSet = false;
        invalidate();
    }

    private void drawTrackOverlay(Canvas canvas) {}

    private void drawThumbOverlay(Canvas canvas) {}

}
