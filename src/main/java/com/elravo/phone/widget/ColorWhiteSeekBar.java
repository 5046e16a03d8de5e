/*
 * A horizontal slider that maps a thumb position to an integer between minValue and maxValue and
 * draws a label, the current number, a rounded track and a ringed thumb. A drag, a tap or
 * setColorValue sets progressFraction (0..1); updateProgress turns it into progressValue,
 * updateColorValue turns that into colorValue, and onDraw places the thumb from progressValue.
 * onMeasure must run before drawing or touch, since it fills trackRect and trackLength. While
 * openState is false the track is drawn greyed, with no thumb, and move and up events change
 * nothing.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class ColorWhiteSeekBar extends View {

    private int[] gradientColors = new int[]{0xFFFFB347, 0xFFFFB347};
    private String valueText = null;
    /**
     * Thumb position as a fraction of trackLength, kept in 0..1 by every writer; progressValue and
     * colorValue are derived from it.
     */
    private float progressFraction;
    private float trackPadding;
    private float rightMargin;
    private float viewHeight;
    private float thumbSize;
    private float textSize;
    private float cornerRadius;

    private float ringWidth;
    private int touchSlop;
    private int startOffset;
    private int endOffsetPx;
    private int progressValue;
    private float totalProgress;
    private int minValue = 0;
    private int maxValue = 100;
    private int colorValue;
    private String label;
    private String unit;

    private RectF trackRect;
    private float trackLength;
    private float touchDownX, touchDownY;

    private Paint textPaint;
    private Paint thumbPaint;
    private float thumbX;
    private float dragOffset;
    private boolean thumbTouched;

    private long downTime;
    /**
     * Starts false, so until setOpenState(true) the bar shows only label, value and a grey track
     * and ignores drags.
     */
    private boolean openState = false;
    private boolean justPressed;
    private boolean dragging;
    private SeekBarChangeListener changeListener;

    /**
     * Scales the dp_1 dimension and truncates; e.g. if dp_1 were 2.75px, dpToPx(26) gives 71.5,
     * stored as 71.
     */
    public int dpToPx(float dp) {
        return (int) (getResources().getDimension(R.dimen.dp_1) * dp);
    }

    public ColorWhiteSeekBar(Context context) {
        this(context, null);
    }

    public ColorWhiteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each size falls back to a dp default when its attribute is absent; ringWidth, startOffset
     * and endOffsetPx come only from fixed dimensions.
     */
    public ColorWhiteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取自定义颜色温度滑块条属性数组
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ColorTemperatureSeekBar);

        // 解析属性数组
        if (array != null) {
            thumbSize = array.getDimension(8, dpToPx(26f));
            viewHeight = array.getDimension(7, dpToPx(26));
            textSize = array.getDimension(6, dpToPx(12f));
            trackPadding = array.getDimension(1, dpToPx(10f));
            rightMargin = array.getDimension(11, dpToPx(10f));
            label = array.getString(2);
            // drawText needs a non-null string, so a missing label becomes empty.
            if (label == null) label = "";
            cornerRadius = array.getDimension(9, dpToPx(8));
        }

        ringWidth = dpToPx(2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trackRect = new RectF();

        startOffset = getResources().getDimensionPixelSize(R.dimen.dp_26);
        endOffsetPx = getResources().getDimensionPixelSize(R.dimen.dp_5);

        // totalProgress must be set before any progress is computed, since updateProgress and
        // onDraw multiply and divide by it.
        updateTotalProgress();
        initPaints();
    }

    /**
     * Adds minValue back and clamps; e.g. min 0, max 100, progressValue 43 gives colorValue 43,
     * and a progressValue past the range is held at maxValue.
     */
    private void updateColorValue() {
        colorValue = progressValue + minValue;
        colorValue = colorValue >= minValue ? colorValue : minValue;
        colorValue = colorValue > maxValue ? maxValue : colorValue;
    }

    /**
     * Rounds up, so any fraction above zero counts as at least one step: 0.423 of a 100-step range
     * is 42.3, giving 43.
     */
    private void updateProgress() {
        float value = progressFraction * totalProgress;
        progressValue = (int) Math.ceil(value);
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
    }

    private void updateTotalProgress() {
        totalProgress = (maxValue - minValue);
    }

    /**
     * Label is drawn at the left and the value to the right of the track, both on the track's
     * bottom line; the closed state returns after the grey track.
     */
    public synchronized void onDraw(Canvas canvas) {
        textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
        textPaint.setTextSize(textSize);
        //画文字
        canvas.drawText(label, 0, trackRect.bottom, textPaint);
        valueText = "" + colorValue;
        canvas.drawText(valueText, trackRect.right + rightMargin, trackRect.bottom, textPaint);

        // 画背景
        if (openState) {
            textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.deviceCloseBgColor));
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, textPaint);
        } else {
            textPaint.setShader(null);
            textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor10));
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, textPaint);
            return;
        }
        // thumbX puts the thumb centre at the track's left edge plus thumbSize/2 minus endOffsetPx
        // at zero progress and moves it trackLength further at full progress; the filled strip
        // ends at that centre.
        textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor2));

        // 设置滑块结束位置
        thumbX = startOffset + trackPadding - endOffsetPx + trackLength * (progressValue / totalProgress) + thumbSize / 2f;
        // 画进度
        canvas.drawRoundRect(trackRect.left, trackRect.top, thumbX, trackRect.bottom, cornerRadius, cornerRadius, textPaint);

        thumbPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor4));
        // Both circles are centred on the strip's middle line; the white one is ringWidth smaller
        // across, leaving a ring ringWidth/2 thick in the outer colour.
        canvas.drawCircle(thumbX, trackRect.top + cornerRadius / 2f, thumbSize / 2f, thumbPaint);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, trackRect.top + cornerRadius / 2f, (thumbSize - ringWidth) / 2f, thumbPaint);
    }


    /**
     * Keeps the parent's width but forces the height to viewHeight, then lays the track out as a
     * strip cornerRadius thick, centred vertically.
     */
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) viewHeight);

        trackRect.left = trackPadding + startOffset;
        trackRect.right = width - startOffset - rightMargin;
        trackRect.top = (viewHeight - cornerRadius) / 2;
        trackRect.bottom = trackRect.top + cornerRadius;
        // Subtracting thumbSize less twice endOffsetPx lets the thumb overhang each end by
        // endOffsetPx; e.g. a 300px track, 26px thumb and 5px offsets give a 284px travel.
        trackLength = trackRect.right - trackRect.left - (thumbSize - endOffsetPx * 2);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every press is recorded, even when closed, so the later move and up events have
                // a start point.
                downTime = System.currentTimeMillis();
                justPressed = true;
                touchDownX = event.getX();
                touchDownY = event.getY();
                // true when the press started outside the thumb
                thumbTouched = touchDownX < thumbX - thumbSize / 2f || touchDownX > thumbX + thumbSize / 2f;
                // Progress at press time in pixels; a move adds the finger's x delta to it, so the
                // thumb follows the finger without jumping.
                dragOffset = progressFraction * trackLength;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!openState) return true;
                float touchX = event.getX() - touchDownX;
                // Only a press that began within the thumb's horizontal span drags; the start
                // callback fires once, on the first move.
                if (!thumbTouched) {
                    if (justPressed) {
                        justPressed = false;
                        if (changeListener != null) changeListener.onStartTrackingTouch();
                    }
                    // Stops a scrolling parent from taking the gesture once a drag has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                    // E.g. trackLength 200, dragOffset 80 (fraction 0.4) and a 30px move give (30
                    // + 80) / 200 = 0.55.
                    progressFraction = (touchX + dragOffset) / trackLength;
                    progressFraction = progressFraction < 0 ? 0 : progressFraction;
                    // Values from 0.995 up snap to 1 so that the top of the range can be reached.
                    progressFraction = progressFraction >= 0.995 ? 1.0f : progressFraction;
                    updateProgress();
                    updateColorValue();
                    invalidate();
                    if (changeListener != null) changeListener.onProgressChanged(colorValue);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!openState) return true;
                float x = event.getX();
                float y = event.getY();
                float distance = (float) Math.sqrt(Math.pow(Math.abs(x - touchDownX), 2) + Math.pow(Math.abs(y - touchDownY), 2));
                // Movement of at most 2dp counts as a tap, which inverts the thumbX formula so the
                // thumb centre lands under the finger.
                if (distance <= dpToPx(2)) {
                    progressFraction = (event.getX() - (startOffset + trackPadding - endOffsetPx) - thumbSize / 2f) / trackLength;
                    progressFraction = progressFraction < 0 ? 0 : progressFraction;
                    progressFraction = progressFraction >= 0.995 ? 1.0f : progressFraction;
                    updateProgress();
                    updateColorValue();
                    invalidate();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                // While open, every release, drag or tap, plays a click and reports the final
                // colorValue.
                if (changeListener != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    changeListener.onStopTrackingTouch(colorValue);
                }
        }
        return true;
    }

    public int getColorValue() {
        return colorValue;
    }


    /**
     * 设置颜色温度滑块条的值
     *
     * @param colorValue 颜色温度值
     */

    public void setColorValue(int colorValue) {
        // colorValue is kept exactly as given, while the fraction is clamped; e.g. min 0, max 100,
        // 50 gives 0.5 and progressValue 50. No listener is called.
        this.colorValue = colorValue;
        Float value = Float.valueOf(colorValue);
        progressFraction = (value - minValue) / (maxValue - minValue);
        progressFraction = progressFraction >= 0 ? progressFraction : 0;
        progressFraction = progressFraction > 1 ? 1 : progressFraction;
        updateProgress();
        invalidate();
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * A repeated state is ignored, so no redraw happens.
     */
    public void setOpenState(boolean open) {
        if (openState == open) return;
        this.openState = open;
        invalidate();
    }

    /**
     * 定义进度条滑动监听接口
     */
    public interface SeekBarChangeListener {

        void onStopTrackingTouch(int value);

        void onProgressChanged(int value);

        void onStartTrackingTouch();
    }

}
