/*
 * Draws a horizontal value slider between two optional side icons, with a round thumb and a bubble
 * icon above it that shows the current number. Drags and short taps become an integer between
 * minValue and maxValue. onMeasure fixes trackRect and sliderLength. onDraw turns thumbPosition
 * into thumbCenterX, and onTouchEvent reads that stored thumbCenterX to tell whether a press hit
 * the thumb. Touches and setColorValue write progress (0..1); updateThumbPosition turns it into a
 * step count and updateColorValue turns that into the reported value. While openState is false,
 * only a grey track is drawn and drags change nothing.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class ColorDeviceSeekBar extends View {

    private Paint textPaint;
    private Paint circlePaint;

    private Drawable leftIcon;
    private Drawable rightIcon;
    private Drawable thumbIcon;
    private int textHeight;
    private int colorValue;
    private int contentHeight;
    private int[] gradientColors = new int[]{0xffffb347, 0xffffb347};

    private RectF trackRect;

    /**
     * Uses the listener interface declared in ColorTemperatureSeekBar. It gets one start call per
     * drag, a change call on every move event and a stop call on each release while open.
     */
    private ColorTemperatureSeekBar.OnTemperatureSeekBarChangeListener changeListener;


    private float paddingStart, paddingEnd;
    /**
     * thumbCenterX is written only by onDraw in the open state, so touch hit testing reads
     * whatever the last such draw left, or 0 before the first one.
     */
    private float thumbDiameter, thumbCenterX;
    private float strokeWidth;
    private float indicatorPadding;
    private float barHeight;
    private float cornerRadius;
    private float valueTextSize;
    private float textBottomMargin;
    private String valueText = null;

    private float touchDownX;
    private float touchDownY;
    /**
     * 滑动位置对应的滑动比例
     */
    private float progress;
    /**
     * Number of steps between minValue and maxValue; with the defaults this is 100, one step per
     * unit.
     */
    private float totalProgress;

    private boolean touchDown;

    /**
     * Steps from minValue reached by the thumb, from 0 to totalProgress. onDraw places the thumb
     * from this value rather than from progress, so the thumb snaps to whole steps.
     */
    private int thumbPosition;
    /**
     * 滑轮滑动可用范围的长度
     */
    private float sliderLength;
    /**
     * Pixel distance of the thumb from its start position at ACTION_DOWN. A drag adds the finger's
     * x movement to it, so the thumb follows the finger without jumping under it.
     */
    private float touchOffset;
    private int iconSize;
    /**
     * True when the press lands left or right of the thumb's diameter. Such a gesture cannot drag;
     * only a short tap on release moves the thumb.
     */
    private boolean touchOutsideThumb = false;
    private int touchSlop;
    private boolean dragging;
    private int thumbInset;
    private int minValue = 0;
    private int maxValue = 100;
    private boolean openState = false;

    private long lastTouchTime;

    public ColorDeviceSeekBar(Context context) {
        this(context, null);
    }

    public ColorDeviceSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorDeviceSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        if (attrs != null) {
            // Attributes are read from the ColorTemperatureSeekBar styleable. Without attrs every
            // dimension stays 0 and thumbIcon stays null.
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ColorTemperatureSeekBar);
        }
        if (typedArray != null) {
            thumbDiameter = typedArray.getDimension(R.styleable.ColorTemperatureSeekBar_ctsb_thumbDiameter, dpToPx(26));
            barHeight = typedArray.getDimension(R.styleable.ColorTemperatureSeekBar_ctsb_barHeight, dpToPx(26));
            valueTextSize = typedArray.getDimension(R.styleable.ColorTemperatureSeekBar_ctsb_valueTextSize, dpToPx(12));
            paddingStart = typedArray.getDimension(R.styleable.ColorTemperatureSeekBar_ctsb_paddingStart, dpToPx(10));
            paddingEnd = typedArray.getDimension(R.styleable.ColorTemperatureSeekBar_ctsb_paddingEnd, dpToPx(10));

            leftIcon = typedArray.getDrawable(R.styleable.ColorTemperatureSeekBar_ctsb_leftIcon);
            rightIcon = typedArray.getDrawable(R.styleable.ColorTemperatureSeekBar_ctsb_rightIcon);
            thumbIcon = typedArray.getDrawable(R.styleable.ColorTemperatureSeekBar_ctsb_thumbIcon);
            textBottomMargin = typedArray.getDimension(R.styleable.ColorTemperatureSeekBar_ctsb_textBottomMargin, dpToPx(8));
            indicatorPadding = typedArray.getDimension(R.styleable.ColorTemperatureSeekBar_ctsb_indicatorPadding, dpToPx(0));
            cornerRadius = typedArray.getDimension(R.styleable.ColorTemperatureSeekBar_ctsb_cornerRadius, dpToPx(8));
        }
        strokeWidth = dpToPx(2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trackRect = new RectF();
        iconSize = getResources().getDimensionPixelSize(R.dimen.dp_26);
        // thumbInset lets the thumb's edge overhang each end of the track by that many pixels.
        thumbInset = getResources().getDimensionPixelSize(R.dimen.dp_5);
        updateTotalProgress();
        initPaints();
    }

    /**
     * 更新滑块当前的数值
     */
    private void updateColorValue() {
        // Example: thumbPosition 43 with minValue 0 gives 43. The clamps keep the result within
        // minValue..maxValue.
        colorValue = thumbPosition + minValue;
        colorValue = colorValue < minValue ? minValue : colorValue;//数据越界，进行校正
        colorValue = colorValue > maxValue ? maxValue : colorValue;
    }

    /**
     * 更新Thumb滑块的位置信息
     */
    private void updateThumbPosition() {
        // Rounds up, so progress 0.421 over 100 steps gives ceil(42.1) = 43. Progress 0 gives 0
        // and progress 1 gives totalProgress.
        thumbPosition = (int) Math.ceil(progress * totalProgress);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        // Without a thumb icon, or with one of zero height, contentHeight is the text height plus
        // indicatorPadding; otherwise it is the thumb icon height plus indicatorPadding.
        if (thumbIcon == null || thumbIcon.getIntrinsicHeight() == 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Measured with the paint's default text size, because valueTextSize is only applied
            // later in onDraw.
            textHeight = (int) (fm.bottom - fm.top);
            contentHeight = (int) (textHeight + indicatorPadding);
        } else {
            contentHeight = (int) (thumbIcon.getIntrinsicHeight() + indicatorPadding);
        }
    }

    /**
     * 获取刻度数
     */
    private void updateTotalProgress() {
        totalProgress = maxValue - minValue;
    }

    public int dpToPx(float dp) {
        // Scales by the dp_1 dimension resource and truncates: 26 with dp_1 at 2.75 px gives 71.5,
        // returned as 71.
        return (int) (getResources().getDimension(R.dimen.dp_1) * dp);
    }

    public int getColorValue() {
        return colorValue;
    }


    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (leftIcon != null) {
            leftIcon.draw(canvas);
        }
        if (rightIcon != null) {
            rightIcon.draw(canvas);
        }
        if (openState) {
            textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.deviceCloseBgColor));
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, textPaint);

            // Example: a 400 px wide view with iconSize 26, paddings 10, thumbDiameter 26 and
            // thumbInset 5 has a track spanning 36..364 and a sliderLength of 312. The center then
            // runs from 44 at step 0 to 356 at the last step.
            thumbCenterX = iconSize + paddingStart - thumbInset + ((sliderLength) * (thumbPosition / totalProgress)) + thumbDiameter / 2;
            textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor2));
            // The filled part ends at the thumb center, so its end is covered by the circles drawn
            // next.
            canvas.drawRoundRect(trackRect.left, trackRect.top, thumbCenterX, trackRect.bottom, cornerRadius, cornerRadius, textPaint);

            circlePaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor4));
            canvas.drawCircle(thumbCenterX, trackRect.top + cornerRadius / 2, thumbDiameter / 2, circlePaint);

            circlePaint.setColor(Color.WHITE);
            // The white circle drawn over the themed one, both centered on the strip's vertical
            // middle, leaves a ring strokeWidth/2 wide.
            canvas.drawCircle(thumbCenterX, trackRect.top + cornerRadius / 2, (thumbDiameter - strokeWidth) / 2, circlePaint);

            int left = (int) (thumbCenterX - thumbIcon.getIntrinsicWidth() / 2);
            int right = (int) (thumbCenterX + thumbIcon.getIntrinsicWidth() / 2);
            if (thumbIcon != null) {
                // The bubble is pinned to the top of the view and centered on the thumb;
                // initPaints reserved its height as contentHeight.
                thumbIcon.setBounds(left, 0, right, thumbIcon.getIntrinsicHeight());
            }
            // A value of 0 hides both the bubble and the number.
            if (colorValue != 0) {
                thumbIcon.draw(canvas);
                valueText = colorValue + "";
                textPaint.setTextSize(valueTextSize);
                int left2 = (int) (thumbCenterX - textPaint.measureText(valueText) / 2f);
                textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
                // Placing the baseline at textBottomMargin minus the font's top metric puts the
                // top of the text textBottomMargin pixels below the view's top edge.
                canvas.drawText(valueText, left2, textBottomMargin + (-textPaint.getFontMetrics().top), textPaint);
            }
        } else {
            textPaint.setShader(null);
            textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor10));
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, textPaint);
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (leftIcon != null) {
            int top = (int) (contentHeight + (barHeight - iconSize) / 2);
            leftIcon.setBounds(0, top, iconSize, top + iconSize);
        }
        if (rightIcon != null) {
            int top = (int) (contentHeight + (barHeight - iconSize) / 2);
            rightIcon.setBounds(width - iconSize, top, width, top + iconSize);
        }
        // The height is forced to contentHeight plus barHeight whatever the height spec is; the
        // width is kept as super.onMeasure resolved it.
        setMeasuredDimension(width, (int) (barHeight + contentHeight));
        trackRect.left = iconSize + paddingStart;
        trackRect.right = width - iconSize - paddingEnd;
        // The visible track is a strip cornerRadius pixels tall, centered in the bar area, so
        // cornerRadius sets both its thickness and its rounding.
        trackRect.top = contentHeight + (barHeight - cornerRadius) / 2;
        trackRect.bottom = trackRect.top + cornerRadius;
        // Travel of the thumb center: the track width minus the thumb diameter, plus the
        // thumbInset the thumb may overhang at each end.
        sliderLength = trackRect.width() - (thumbDiameter - thumbInset * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                touchDown = true;
                touchDownX = event.getX();
                touchDownY = event.getY();
                // Presses in the bubble area are declined. Returning false here means the rest of
                // that gesture is not delivered to this view.
                if (event.getY() < contentHeight) {
                    return false;
                }
                if (touchDownX < thumbCenterX - thumbDiameter / 2 || touchDownX > thumbCenterX + thumbDiameter / 2) touchOutsideThumb = true;
                else touchOutsideThumb = false;
                touchOffset = progress * sliderLength;
                dragging = false;
                break;
            //滑动绘制
            case MotionEvent.ACTION_MOVE:
                if (!openState) {
                    return true;
                }
                float curTouchX = event.getX();
                float moveDis = curTouchX - touchDownX;
                if (touchOutsideThumb) {
                    return true;
                }
                // touchDown is cleared only here, so a plain tap never triggers
                // onStartTrackingTouch.
                if (touchDown) {
                    touchDown = false;//让onStartTrackingTouch只调用一次
                    if (changeListener != null)
                        changeListener.onStartTrackingTouch();
                }
                // Keeps a scrolling parent from taking over once dragging starts; ACTION_UP
                // releases this again.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                // Example: with sliderLength 312, a start progress of 0.5 (offset 156) and a move
                // of +39 px give 195 / 312 = 0.625.
                progress = (moveDis + touchOffset) / sliderLength;
                progress = (progress < 0) ? 0 : progress;
                // Snaps the last half percent to the end. It also caps overshoot, because any
                // value above 1 passes this test.
                if (progress >= 0.995) {
                    progress = 1;
                }
                updateThumbPosition();
                updateColorValue();
                invalidate();
                if (changeListener != null)
                    changeListener.onProgressChanged(colorValue);
                break;
            //松开更新状态
            case MotionEvent.ACTION_UP:
                if (!openState) {
                    return true;
                }
                float upDisX = event.getX();
                float upDisY = event.getY();
                float distance = (float) Math.sqrt(Math.pow(Math.abs(upDisX - touchDownX), 2) + Math.pow(Math.abs(upDisY - touchDownY), 2));
                // A release within 2 dp of the press counts as a tap, and the tap's x sets
                // progress directly. With the layout above, a tap at x 200 gives (200 - 44) / 312
                // = 0.5.
                if (distance <= dpToPx(2)) {
                    progress = (event.getX() - (iconSize + paddingStart - thumbInset + thumbDiameter / 2)) / sliderLength;
                    progress = (progress < 0) ? 0 : progress;
                    if (progress >= 0.995) {
                        progress = 1;
                    }
                    updateThumbPosition();
                    updateColorValue();
                    invalidate();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                // In the open state, the click sound and onStopTrackingTouch come on every
                // release, even one that left the value unchanged.
                if (changeListener != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    changeListener.onStopTrackingTouch(colorValue);
                }
                break;
        }
        return true;
    }

    public void setColorValue(int value) {
        // The value is stored as given, while progress is clamped to 0..1. For example, 50 in
        // 0..100 gives progress 0.5 and thumbPosition 50. The listener is not called.
        this.colorValue = value;
        progress = (Float.valueOf(value) - minValue) / (maxValue - minValue);
        progress = (progress < 0) ? 0 : progress;
        progress = (progress > 1) ? 1 : progress;
        updateThumbPosition();
        invalidate();
    }

    public void setOnSeekBarChangeListener(ColorTemperatureSeekBar.OnTemperatureSeekBarChangeListener listener) {
        this.changeListener = listener;
    }

    public interface OnDeviceSeekBarChangeListener {
        void onStartTrackingTouch();

        void onProgressChanged(int value);

        void onStopTrackingTouch(int value);
    }

    public void setOpenState(boolean open) {
        // Redraws only when the state actually changes.
        if (this.openState == open) {
            return;
        }
        this.openState = open;
        invalidate();
    }
}
