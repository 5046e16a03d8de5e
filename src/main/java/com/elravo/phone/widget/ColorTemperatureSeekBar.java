/*
 * Draws a color-temperature slider between two optional side icons, with a gradient track, a round
 * thumb and a bubble above it showing the value in kelvin. Drags and short taps become a
 * temperature between minTemp and maxTemp in steps of 100. onMeasure lays out trackRect,
 * sliderLength and the gradient. onDraw turns thumbPosition into thumbCenterX, which onTouchEvent
 * then uses to tell whether a press hit the thumb. Touches and setColorTemp write progress (0..1);
 * updateThumbPosition turns it into a step count and updateColorTemp turns that into kelvin. While
 * openState is false, drags change nothing and only a grey track is drawn.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class ColorTemperatureSeekBar extends View {

    private Paint textPaint;
    private Paint circlePaint;
    /**
     * Built in onMeasure from gradientColors, so it exists only after the first measure.
     */
    private LinearGradient trackGradient;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private Drawable thumbIcon;

    private int textHeight;
    private int colorTemp;
    /**
     * Number of 100 K steps in the range: 35 for the default 2700..6200.
     */
    private float valueScale;
    private int contentHeight;
    private int[] gradientColors = new int[]{0xffffde8a, 0xffe5f5fb};
    private int minTemp = 2700;
    private int maxTemp = 6200;

    private RectF trackRect;

    /**
     * Gets onStartTrackingTouch once per drag, onProgressChanged on every move event and
     * onStopTrackingTouch on each release while open.
     */
    private OnTemperatureSeekBarChangeListener changeListener;


    private float paddingStart, paddingEnd;
    /**
     * thumbCenterX is written only by onDraw in the open state, so touch hit testing reads the
     * value from the last such draw, or 0 before it.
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

    private boolean touchDown;

    private int thumbPosition;
    /**
     * 滑轮滑动可用范围的长度
     */
    private float sliderLength;
    /**
     * Pixel offset of the thumb at ACTION_DOWN; the finger's x movement is added to it, so the
     * thumb does not jump under the finger.
     */
    private float touchOffset;
    private int iconSize;
    private boolean touchOutsideThumb = false;
    private int touchSlop;
    private boolean dragging;
    private int thumbInset;
    private boolean openState = false;

    private long lastTouchTime;

    public ColorTemperatureSeekBar(Context context) {
        this(context, null);
    }

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        if (attrs != null) {
            // Without attrs every dimension stays 0 and thumbIcon stays null.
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
     * 指定色温范围
     *
     * @param minTemp 最小色温
     * @param maxTemp 最大色温
     */
    public void setTempRange(int minTemp, int maxTemp) {
        // Only valueScale is recomputed here. progress, thumbPosition and colorTemp keep their old
        // values until setColorTemp or a touch recomputes them.
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        updateTotalProgress();
    }

    /**
     * 更新滑块当前的颜色温度
     */
    private void updateColorTemp() {
        // Example: progress 0.5 over 35 steps gives step ceil(17.5) = 18, and 18 * 100 + 2700 =
        // 4500 K. With a range of 2700..6250, progress 1 gives step 36, or 6300, which the upper
        // clamp brings back to 6250.
        colorTemp = thumbPosition * 100 + minTemp;
        colorTemp = colorTemp < minTemp ? minTemp : colorTemp;//数据越界，进行校正
        colorTemp = colorTemp > maxTemp ? maxTemp : colorTemp;
    }

    /**
     * 更新Thumb滑块的位置信息
     */
    private void updateThumbPosition() {
        // Rounds up, so movement just past a step boundary already counts as the next step.
        thumbPosition = (int) Math.ceil(progress * valueScale);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        // Without a usable thumb icon the content height falls back to the text height.
        if (thumbIcon == null || thumbIcon.getIntrinsicHeight() == 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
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
        // Float division keeps a partial last step when the range is not a multiple of 100.
        valueScale = (maxTemp - minTemp) / 100f;
    }

    public int dpToPx(float dp) {
        return (int) (getResources().getDimension(R.dimen.dp_1) * dp);
    }

    public int getColorTemp() {
        return colorTemp;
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
            // The gradient spans the whole view width from x 0, so the track shows only the part
            // of the ramp behind it. The shader is cleared right after so later fills use plain
            // colors.
            textPaint.setShader(trackGradient);
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, textPaint);
            textPaint.setShader(null);

            // The center runs from iconSize + paddingStart - thumbInset + thumbDiameter / 2 at
            // step 0 to that plus sliderLength at the last step.
            thumbCenterX = iconSize + paddingStart - thumbInset + ((sliderLength) * (thumbPosition / valueScale)) + thumbDiameter / 2;
            circlePaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor4));
            canvas.drawCircle(thumbCenterX, trackRect.top + cornerRadius / 2, thumbDiameter / 2, circlePaint);

            circlePaint.setColor(Color.WHITE);
            // The white circle over the themed one leaves a ring strokeWidth/2 wide, centered on
            // the strip's vertical middle.
            canvas.drawCircle(thumbCenterX, trackRect.top + cornerRadius / 2, (thumbDiameter - strokeWidth) / 2, circlePaint);

            int left = (int) (thumbCenterX - thumbIcon.getIntrinsicWidth() / 2);
            int right = (int) (thumbCenterX + thumbIcon.getIntrinsicWidth() / 2);
            if (thumbIcon != null) {
                // The bubble is pinned to the top of the view, and its height is what initPaints
                // reserved as contentHeight.
                thumbIcon.setBounds(left, 0, right, thumbIcon.getIntrinsicHeight());
            }
            // A temperature of 0 hides both the bubble and the label.
            if (colorTemp != 0) {
                thumbIcon.draw(canvas);
                valueText = colorTemp + "K";
                textPaint.setTextSize(valueTextSize);
                int left2 = (int) (thumbCenterX - textPaint.measureText(valueText) / 2f);
                textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
                // The baseline puts the top of the text textBottomMargin pixels below the view's
                // top edge.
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
        // The height is forced to contentHeight plus barHeight whatever the height spec is.
        setMeasuredDimension(width, (int) (barHeight + contentHeight));
        trackRect.left = iconSize + paddingStart;
        trackRect.right = width - iconSize - paddingEnd;
        // The visible track is a strip cornerRadius pixels tall, centered in the bar area.
        trackRect.top = contentHeight + (barHeight - cornerRadius) / 2;
        trackRect.bottom = trackRect.top + cornerRadius;
        // Rebuilt on each measure, which is when a new gradientColors array takes effect.
        trackGradient = new LinearGradient(0, 0, width,
                0, gradientColors, null, Shader.TileMode.CLAMP);
        // The center's travel is the track width minus the thumb diameter, plus the inset it may
        // overhang at each end.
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
                // Presses in the bubble area are declined, and returning false means the rest of
                // that gesture is not delivered here.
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
                if (touchDown) {
                    // touchDown is cleared only here, so a plain tap never triggers
                    // onStartTrackingTouch.
                    touchDown = false;//让onStartTrackingTouch只调用一次
                    if (changeListener != null)
                        changeListener.onStartTrackingTouch();
                }
                // Keeps a scrolling parent from taking over once dragging starts; ACTION_UP
                // releases this again.
                getParent().requestDisallowInterceptTouchEvent(true);
                Log.i("jdoe", "Math.abs(distance) > mScaledTouchSlop:" + Math.abs(moveDis) + ">=" + touchSlop);
                dragging = true;
                // Example: with sliderLength 312 and a start progress of 0.5 (offset 156), a move
                // of -78 px gives 78 / 312 = 0.25.
                progress = (moveDis + touchOffset) / sliderLength;
                progress = (progress < 0) ? 0 : progress;
                // Snaps the last half percent to the end and also caps any overshoot above 1.
                if (progress >= 0.995) {
                    progress = 1;
                }
                Log.i("jdoe", "progress" + progress);
                updateThumbPosition();
                updateColorTemp();
                invalidate();
                if (changeListener != null)
                    changeListener.onProgressChanged(colorTemp);
                break;
            //松开更新状态
            case MotionEvent.ACTION_UP:
                if (!openState) {
                    return true;
                }
                float upDisX = event.getX();
                float upDisY = event.getY();
                float distance = (float) Math.sqrt(Math.pow(Math.abs(upDisX - touchDownX), 2) + Math.pow(Math.abs(upDisY - touchDownY), 2));
                // A release within 2 dp of the press counts as a tap, and the tap's x, measured
                // from the thumb center's position at step 0, sets progress directly.
                if (distance <= dpToPx(2)) {
                    progress = (event.getX() - (iconSize + paddingStart - thumbInset + thumbDiameter / 2)) / sliderLength;
                    progress = (progress < 0) ? 0 : progress;
                    if (progress >= 0.995) {
                        progress = 1;
                    }
                    Log.i("jdoe", "progress" + progress);
                    updateThumbPosition();
                    updateColorTemp();
                    invalidate();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                // In the open state, the click sound and onStopTrackingTouch come on every
                // release, even one that left the value unchanged.
                if (changeListener != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    changeListener.onStopTrackingTouch(colorTemp);
                }
                break;
        }
        return true;
    }

    public void setColorTemp(int temp) {
        // The temperature is stored as given, while the thumb is clamped. 6200 in the default
        // range gives progress 1 and thumbPosition 35, and 7000 lands in the same place but still
        // shows 7000K. The listener is not called.
        this.colorTemp = temp;
        progress = (Float.valueOf(temp) - minTemp) / (maxTemp - minTemp);
        progress = (progress < 0) ? 0 : progress;
        progress = (progress > 1) ? 1 : progress;
        updateThumbPosition();
        invalidate();
    }

    public void setGradientColors(int[] colors) {
        // The array is kept by reference, and the track changes only when the next onMeasure
        // rebuilds the gradient.
        this.gradientColors = colors;
    }

    public void setOnSeekBarChangeListener(OnTemperatureSeekBarChangeListener listener) {
        this.changeListener = listener;
    }

    public interface OnTemperatureSeekBarChangeListener {
        void onStartTrackingTouch();

        void onProgressChanged(int temperature);

        void onStopTrackingTouch(int temperature);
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
