/*
 * Draws a circular air-conditioner temperature dial and turns touches on it into temperature and
 * on/off changes. A 288-degree arc maps progress 0..1 to minTemp..maxTemp, and drawDial lays out
 * the scale labels, the arc, a gradient fill up to lastProgress, a thumb and the centre text.
 * onTouchEvent uses angleAt to turn finger positions into an arc angle, 0 at the arc start and 288
 * at its end. trackAngle accumulates that angle in currentAngle, from which a progress fraction
 * and a step-rounded temp are derived and passed to a TempChangeListener. The public setters
 * change temperature, range, mode and open state, and redraw the view.
 */
package com.elravo.phone.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.math.BigDecimal;

public class AirConditionerSeekBar extends View {
    /**
     * Android measures canvas angles clockwise from the 3 o'clock direction, so 126 puts the arc
     * start below-left. With the 288-degree sweep the arc ends at 414, i.e. 54, leaving a
     * 72-degree gap centred straight down.
     */
    private static final int START_ANGLE = 126;//起点角度
    private static final int SWEEP_ANGLE = 288;//绘制弧形的角度
    /**
     * Shifting by this amount turns a canvas angle into an arc angle, so the start at 126 degrees
     * becomes 0. The same shift rotates the sweep gradients and places the thumb.
     */
    private static final int OFFSET_ANGLE = 54;//偏移角度
    private static final int SMALL_ANGLE = 36;
    /**
     * Width of the label strip plus textGap. drawDial sets it and the touch tests read it, so it
     * is 0 until the first draw.
     */
    private float ringInset;
    private TextPaint textPaint;
    private String closeText;
    private String modeName = "";//模式名称
    private int modeSpacing;//模式名称与数字之间的间距
    private int valueSpacing;//数字与单位之间的间距
    private int mediumTextSize;
    private int smallTextSize;
    private int largeTextSize;
    private String unit = "°C";//单位
    private float temp;
    private int defaultTemp = 26;//默认温度
    private TempChangeListener onChangeListener;
    private boolean notSet;//是否没有设置温度
    private Rect iconBounds;
    private int textGap;//刻度与圆弧的间距
    private int arcMargin;//圆弧与圆环的边距
    private RectF scratchRect;
    private int thumbStrokeWidth;
    private int thumbRadius;
    private int innerPadding;
    private RectF arcRect;
    private Drawable pointerIcon;
    private int bgColor;
    private int labelColor;
    // Pre-allocated reusable objects
    private Matrix matrix;
    private int shadowRadius;
    private Drawable iconHot;
    private Drawable iconCool;
    private int labelTextSize;
    private Drawable iconOff;
    private String minText;
    private String midText;
    private String maxText;
    private int markSpacing;
    /**
     * maxTemp minus minTemp, refreshed by setTempRange(); every conversion between progress and
     * temperature multiplies or divides by it.
     */
    private float tempRange;
    private boolean openState = false;
    /**
     * Raw fraction derived from the current touch angle and clamped to 0..1 by
     * updateProgressFromAngle.
     */
    private float progress; //进度百分比数
    /**
     * Fraction actually drawn as the filled arc and thumb. roundTemp copies it from progress, and
     * applyTempToProgress sets it from temp.
     */
    private float lastProgress;
    /**
     * Accumulated arc angle in degrees. trackAngle adds finger deltas to it, so it can pass 288 or
     * drop below 0 before updateProgressFromAngle clamps the fraction.
     */
    private double currentAngle;
    /**
     * Set once a move has started on the arc; it makes ACTION_UP report the dragged value instead
     * of treating the gesture as a tap.
     */
    private boolean dragging;
    private float strokeWidth;
    private Paint paint;
    private SweepGradient hotGradient;
    private SweepGradient coolGradient;
    private int[] coolColors = {0xFF347EF3, 0xFF89B6FC, 0xFFFCD9CE};
    private int[] hotColors = {0xFFD0E3FD, 0xFFF3AF96, 0xFFFF782C};
    /**
     * Gradient stops count clockwise from 54 degrees, where the arc ends, so the arc start at 126
     * degrees lies at stop 0.2. Cool keeps its first colour up to stop 0.5, 108 degrees into the
     * arc, while hot keeps its first only up to 0.25. Both reach their last colour at the arc end.
     */
    private float[] coolPositions = {0.5F, 0.75F, 1};
    private float[] hotPositions = {0.25F, 0.5F, 1};
    private boolean hotMode;
    private float maxTemp = 34;
    private float minTemp = 5;
    /**
     * Temperatures shown by the three scale labels, truncated to whole degrees.
     */
    private int minTempInt;
    private int midTempInt;
    private int maxTempInt;
    private boolean touchOnArc;
    private boolean touchOnCenter;
    private boolean touchOnRing;
    /**
     * Chooses roundTemp's rule. True means whole degrees rounded half up; false means tenths cut
     * down and kept only at .0 or .5.
     */
    private boolean integerSteps = true; //是否是整数 false是一位小数
    /**
     * -1 marks that no move of the current gesture has yet landed on the arc; ACTION_UP and
     * ACTION_CANCEL restore it.
     */
    private double lastAngle = -1;
    /**
     * trackAngle clears it when the finger crosses the gap past either end and the dial locks
     * there. While it is false, the tap-to-jump path on release is also blocked.
     */
    private boolean canDrag = true;
    /**
     * Radius of the shadowed centre disc, written by drawDial. isTouchOnCenter compares against
     * it, so no centre tap registers before the first draw.
     */
    private float centerRadius;
    public AirConditionerSeekBar(Context context) {
        this(context, null);
    }

    public boolean isOpen() {
        return openState;
    }

    public AirConditionerSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirConditionerSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AirConditionerSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Loads sizes, theme drawables and colours once, then builds the scale labels from the default
     * 5..34 range.
     */
    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        shadowRadius = DisplayUtils.dp2px(getContext(), 20);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_18);

        iconHot = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_curtain_switch_4);
        iconCool = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_curtain_switch_5);
        iconOff = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_curtain_switch_2);
        pointerIcon = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_airconditioner_pointer);

        arcRect = new RectF();
        scratchRect = new RectF();
        innerPadding = getResources().getDimensionPixelSize(R.dimen.dp_2);

        thumbRadius = getResources().getDimensionPixelSize(R.dimen.dp_14);
        thumbStrokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_1);

        largeTextSize = getResources().getDimensionPixelSize(R.dimen.dp_20);
        mediumTextSize = getResources().getDimensionPixelSize(R.dimen.dp_24);
        smallTextSize = getResources().getDimensionPixelSize(R.dimen.dp_12);
        valueSpacing = getResources().getDimensionPixelSize(R.dimen.dp_4);
        modeSpacing = getResources().getDimensionPixelSize(R.dimen.dp_8);

        matrix = new Matrix();

        labelColor = 0xFF9BA4B0;
        labelTextSize = getResources().getDimensionPixelSize(R.dimen.dp_10);

        arcMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
        textGap = getResources().getDimensionPixelSize(R.dimen.dp_10);
        iconBounds = new Rect();
        markSpacing = getResources().getDimensionPixelSize(R.dimen.dp_10);
        closeText = getResources().getString(R.string.close);
        bgColor = AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor);
        setTempRange();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDial(canvas);
    }

    /**
     * Paints back to front: scale labels, background arc, pointer drawable and shadowed centre
     * disc. Then it draws either the off text and icon, or the gradient fill, thumb, mode name,
     * temperature and mode icon. It expects the square view that onMeasure gives, since the arc
     * rectangle uses width for x but cy plus or minus radius for y.
     */
    private void drawDial(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int cx = width / 2;
        int cy = height / 2;
        int radius = Math.min(cx, cy);
        // Draw scale labels
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(labelColor);
        float minTextWidth = textPaint.measureText(minText);
        float midTextWidth = textPaint.measureText(midText);
        float maxTextWidth = textPaint.measureText(maxText);
        Paint.FontMetricsInt fontMetricsInt;
        fontMetricsInt = textPaint.getFontMetricsInt();
        int textHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
        // maxWidth is the widest label or the text height, whichever is larger; every label stays
        // inside a margin strip of that size so the ring can start just past it.
        float max = Math.max(minTextWidth, textHeight);
        float maxWidth = Math.max(max, maxTextWidth);
        // Baseline that centres the side labels vertically on cy.
        float startTemp1 = cy + (textHeight / 2)  - fontMetricsInt.descent;
        // Places the top label so its bottom edge sits maxWidth below the top, matching the side
        // strips.
        float centerTemp = -fontMetricsInt.ascent + maxWidth - textHeight;
        // The min label is right-aligned to x = maxWidth and the max label is left-aligned to x =
        // width - maxWidth.
        canvas.drawText(minText, maxWidth - minTextWidth, startTemp1, textPaint);
        canvas.drawText(midText, cx - midTextWidth / 2, centerTemp, textPaint);
        canvas.drawText(maxText, width - maxTextWidth - (maxWidth - maxTextWidth), startTemp1, textPaint);

        ringInset = maxWidth + textGap;

        // Each side is inset by half the stroke width, so the stroke's outer edge lies arcMargin
        // inside the label strip.
        arcRect.left = strokeWidth / 2f + arcMargin + ringInset;
        arcRect.top = cy - radius + strokeWidth / 2f + arcMargin + ringInset;
        arcRect.right = width - strokeWidth / 2f - arcMargin - ringInset;
        arcRect.bottom = cy + radius - strokeWidth / 2f - arcMargin - ringInset;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor10));
        // 背景圆弧
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paint);
        pointerIcon.setBounds((int) ringInset, (int) ringInset, (int) (width - ringInset), (int) (height - ringInset));
        pointerIcon.draw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // The shadow falls below the disc and is cleared right after the disc is drawn, so later
        // strokes do not cast it.
        paint.setShadowLayer(shadowRadius, 0, getResources().getDimensionPixelSize(R.dimen.dp_11), 0x3025334B);
        // The disc reaches the inner edge of the stroke. Example: radius 300, stroke 54, arcMargin
        // 60 and ringInset 60 give 126.
        centerRadius = radius - strokeWidth - arcMargin - ringInset;
        canvas.drawCircle(cx, cy, centerRadius, paint);
        // 重置阴影
        paint.setShadowLayer(0, 0, 0, 0);

        textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
        // Bottom of the mode icon, 16 dp above the ring's inner edge at the bottom. Icons are
        // centred on x = radius, which equals cx in a square view.
        int iconTop = (int) (cy + radius - getResources().getDimensionPixelSize(R.dimen.dp_16) - arcMargin - ringInset - strokeWidth);
        iconBounds.bottom = iconTop;
        if (!openState) {
            textPaint.setTextSize(largeTextSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            float offTextWidth = textPaint.measureText(closeText);
            Paint.FontMetricsInt fontMetricsInt3 = textPaint.getFontMetricsInt();
            float offTextY = cy + (fontMetricsInt3.descent - fontMetricsInt3.ascent) / 2 - fontMetricsInt3.descent;
            canvas.drawText(closeText, cx - offTextWidth / 2, offTextY, textPaint);
            if (iconOff != null) {
                iconBounds.left = radius - iconOff.getIntrinsicWidth() / 2;
                iconBounds.top = iconTop - iconOff.getIntrinsicHeight();
                iconBounds.right = radius + iconOff.getIntrinsicWidth() / 2;
                iconBounds.bottom = iconTop;
                iconOff.setBounds(iconBounds);
                iconOff.draw(canvas);
            }
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            if (hotMode) {
                // Each gradient is built on first use and then reused, so its centre stays where
                // the first draw put it. Rotating it by 54 degrees moves gradient stop 0 to the
                // arc end.
                if (hotGradient == null) {
                    hotGradient = new SweepGradient(cx, cy, hotColors, hotPositions);
                    matrix.setRotate(OFFSET_ANGLE, cx, cx);
                    hotGradient.setLocalMatrix(matrix);
                }
                paint.setShader(hotGradient);
            } else {
                if (coolGradient == null) {
                    coolGradient = new SweepGradient(cx, cy, coolColors, coolPositions);
                    matrix.setRotate(OFFSET_ANGLE, cx, cx);
                    coolGradient.setLocalMatrix(matrix);
                }
                paint.setShader(coolGradient);
            }
            // The sweep follows lastProgress: for example, 0.5 gives 144 degrees, ending straight
            // up.
            float angle = SWEEP_ANGLE * lastProgress;
            canvas.drawArc(arcRect, START_ANGLE, angle, false, paint);
            paint.setShader(null);
            // Temperature control point
            int controlRadius = (int) (radius - arcMargin - ringInset - strokeWidth / 2f);
            // Uses the same mapping as angleAt. Arc angle 0 gives -54 degrees, putting the thumb
            // at (cx - 0.588r, cy + 0.809r), the arc start. Arc angle 144 gives 90 degrees,
            // straight above the centre.
            double mStartAngle = (angle - OFFSET_ANGLE) * Math.PI / 180;
            double cos = Math.cos(mStartAngle);
            double sin = Math.sin(mStartAngle);
            int currX = (int) (cx - cos * controlRadius);
            int currY = (int) (cy - sin * controlRadius);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(currX, currY, thumbRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(thumbStrokeWidth);
            paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor4));
            // The outline radius is reduced by half its stroke so the outline stays within
            // thumbRadius.
            canvas.drawCircle(currX, currY, thumbRadius - thumbStrokeWidth / 2, paint);

            //温度
            String temperature;
            int temperatureTextSize;
            // A not-set value shows the not_set string in the larger size instead of a number.
            if (notSet) {
                temperature = getResources().getString(R.string.not_set);
                temperatureTextSize = largeTextSize;
            } else {
                // Whole values drop their decimals: 26.0 shows as 26°C, while 26.5 gives 265 % 10
                // = 5 and shows as 26.5°C.
                if (temp * 10 % 10 == 0) {
                    temperature = (int) temp + unit;
                } else {
                    temperature = temp + unit;
                }
                temperatureTextSize = mediumTextSize;
            }
            textPaint.setTextSize(temperatureTextSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            float temperatureWidth = textPaint.measureText(temperature);

            Paint.FontMetricsInt fontMetricsInt1 = textPaint.getFontMetricsInt();
            int temperatureHeight = fontMetricsInt1.descent - fontMetricsInt1.ascent;
            float temperatureDescent = fontMetricsInt1.descent;
            int temperatureMiddle = temperatureHeight / 2;

            // 模式名
            textPaint.setTextSize(smallTextSize);
            textPaint.setTypeface(Typeface.DEFAULT);
            float modeWidth = textPaint.measureText(modeName);
            Paint.FontMetricsInt fontMetricsInt2 = textPaint.getFontMetricsInt();
            int modeHeight = fontMetricsInt2.descent - fontMetricsInt2.ascent;
            float modeDescent = fontMetricsInt2.descent;
            // Puts the mode name's vertical centre temperatureMiddle + modeSpacing above cy, just
            // above the temperature, which is centred on cy.
            float textY = cy + (modeHeight / 2) - modeDescent - (temperatureMiddle + modeSpacing);
            canvas.drawText(modeName, cx - modeWidth / 2, textY, textPaint);

            // 温度值
            float temperatureStartX = cx - (temperatureWidth + valueSpacing) / 2;
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(temperatureTextSize);
            canvas.drawText(temperature, temperatureStartX, cy + temperatureMiddle - temperatureDescent, textPaint);

            // The mode icon matches the gradient: hot when setModeName matched the hot-mode
            // string, cool otherwise.
            if (hotMode) {
                if (iconHot != null) {
                    iconBounds.left = radius - iconHot.getIntrinsicWidth() / 2;
                    iconBounds.top = iconTop - iconHot.getIntrinsicHeight();
                    iconBounds.right = radius + iconHot.getIntrinsicWidth() / 2;
                    iconBounds.bottom = iconTop;
                    iconHot.setBounds(iconBounds);
                    iconHot.draw(canvas);
                }
            } else {
                if (iconCool != null) {
                    iconBounds.left = radius - iconCool.getIntrinsicWidth() / 2;
                    iconBounds.top = iconTop - iconCool.getIntrinsicHeight();
                    iconBounds.right = radius + iconCool.getIntrinsicWidth() / 2;
                    iconBounds.bottom = iconTop;
                    iconCool.setBounds(iconBounds);
                    iconCool.draw(canvas);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 200 dp per side, then uses the smaller side for both, so the dial is square
        // as drawDial and the touch tests expect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        int width = measureSize(widthMeasureSpec, size);
        int height = measureSize(heightMeasureSpec, size);
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    /**
     * Gives the touch's position along the arc in whole degrees: 0 at the start, 288 at the end,
     * and 289..359 in the bottom gap. atan2 is taken of the vector from the touch to the centre.
     * At the top this is (0, r), so 90 + 54 = 144, the arc's middle; at the arc end it is -126 +
     * 54 = -72, wrapped to 288.
     */
    private float angleAt(float x, float y) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        double degrees = Math.atan2(cy - y, cx - x) * 180 / Math.PI;
        // Adding 54 gives values in -125..234. Negative ones are wrapped by the loop into
        // 235..359.
        int currAngle = (int) (degrees + OFFSET_ANGLE);
        while (currAngle < 0) {
            currAngle += 360;
        }
        return currAngle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();

                // A start in the ring band skips the centre test, so touchOnCenter stays false
                // from the previous reset.
                if (isTouchOnRing(x, y)) {
                    // A touch-event was detected within the ring
                    touchOnRing = true;
                    touchOnArc = isTouchOnArc(x, y);
                } else {
                    touchOnRing = false;
                    touchOnArc = false;
                    touchOnCenter = isTouchOnCenter(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchOnRing && openState) {
                    // Stops a scrolling parent from taking over the drag; UP and CANCEL release
                    // this.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Update dial
                    float x = event.getX();
                    float y = event.getY();
                    double angle = angleAt(x, y);
                    // The first move seeds the tracking angles only if it lands on the arc.
                    // Otherwise this move changes nothing and the next one tries again.
                    if (lastAngle == -1) {
                        if (isTouchOnArc(x, y)) {
                            currentAngle = angle;
                            lastAngle = angle;
                            dragging = true;
                        } else {
                            dragging = false;
                            break;
                        }
                    } else {
                        trackAngle(angle);
                    }

                    // During a drag the temperature is rounded to a step but not committed through
                    // syncTempFromProgress. ACTION_UP reports that rounded value.
                    updateProgressFromAngle();
                    roundTemp();
                    if (null != onChangeListener) {
                        onChangeListener.onTempChanging(temp);
                    }
                    // Any drag value replaces a not-set state.
                    notSet = false;
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                float x = event.getX();
                float y = event.getY();

                if (touchOnRing && openState) {
                    // Update dial
                    if (touchOnArc && !dragging && isTouchOnArc(x, y) && canDrag) {
                        currentAngle = angleAt(x, y);
                        updateProgressFromAngle();
                        syncTempFromProgress();
                        notSet = false;
                        // The click sound and the callback happen only when a listener is set.
                        if (null != onChangeListener) {
                            playSoundEffect(SoundEffectConstants.CLICK);
                            onChangeListener.onTempChanged(temp);
                        }
                        invalidate();
                    } else if (dragging && null != onChangeListener) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        onChangeListener.onTempChanged(temp);
                    }
                } else if (touchOnCenter && isTouchOnCenter(x, y)) {
                    openState = !openState;
                    // Turning on with no set value, zero or not-set, falls back to defaultTemp,
                    // which is 26 unless setDefaultTemp changed it.
                    if (openState && (temp == 0 || notSet)) {
                        temp = defaultTemp;
                    }
                    notSet = false;
                    // Re-places the thumb for the new temp.
                    applyTempToProgress();
                    invalidate();
                    if (null != onChangeListener) {
                        Log.i("lzxlzxlzx", "onSwitch:" + openState);
                        playSoundEffect(SoundEffectConstants.CLICK);
                        onChangeListener.onSwitchChanged(openState);
                    }
                }

                // touchOnRing is left as it is; the next DOWN overwrites it.
                touchOnCenter = false;
                touchOnArc = false;
                canDrag = true;
                dragging = false;
                lastAngle = -1;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Same reset as UP, but with no callback.
                touchOnCenter = false;
                touchOnArc = false;
                canDrag = true;
                dragging = false;
                lastAngle = -1;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }

        return true;
    }

    /**
     * Accepts distances from the centre between the stroke's centre line minus thumbRadius and cx
     * - ringInset, the inner edge of the label strip. A finger resting on the thumb's inner edge
     * therefore still counts. cx serves as the radius, which holds in a square view.
     */
    private boolean isTouchOnRing(float x, float y) {
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        float sqrt = (float) Math.sqrt(Math.pow(Math.abs(cx - x), 2) + Math.pow(Math.abs(cy - y), 2));
        if (sqrt <= cx - ringInset && sqrt >= cx - (ringInset + arcMargin + strokeWidth + thumbRadius - strokeWidth / 2f)) {
            return true;
        }
        return false;
    }

    /**
     * Narrows the ring test to arc angles up to 293, the drawn 0..288 plus 5 degrees past the end.
     * Since angleAt returns 0 or more, the rest of the gap, 294..359, is rejected.
     */
    private boolean isTouchOnArc(float x, float y) {
        double angle = angleAt(x, y);
        if (isTouchOnRing(x, y) && angle <= 293
                && (angle >= 0 || angle < 355)) {
            return true;
        }
        return false;
    }


    /**
     * Uses a strict comparison with centerRadius, the radius drawDial last computed.
     */
    private boolean isTouchOnCenter(float x, float y) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        float sqrt = (float) Math.sqrt(Math.pow(Math.abs(x - cx), 2) + Math.pow(Math.abs(y - cy), 2));
        if (sqrt < centerRadius) {
            return true;
        }
        return false;
    }

    /**
     * Adds the change in finger angle to currentAngle. A jump of over 300 degrees between two
     * moves means the finger crossed the 359/0 seam in the bottom gap. Clockwise past the end,
     * e.g. 355 to 3 (last minus new = 352), locks the dial at 288. Counter-clockwise past the
     * start, 3 to 355, locks it at 0. lastAngle is updated on every call, locked or not.
     */
    private void trackAngle(double angle) {
        Log.i("lzx", "moveDegrees:" + angle);
        if (canDrag) {
            currentAngle = currentAngle + angle - lastAngle;
            // 越过两端时锁定在端点
            if (lastAngle - angle > 300) {
                canDrag = false;
                currentAngle = SWEEP_ANGLE;
            }
            if (angle - lastAngle > 300) {
                canDrag = false;
                currentAngle = 0;
            }
        } else {
            // 回到范围内后恢复拖动
            if (currentAngle == SWEEP_ANGLE && lastAngle - angle > 0 && SWEEP_ANGLE - angle < 45 && SWEEP_ANGLE - angle > 0) {
                canDrag = true;
            }
            if (currentAngle == 0 && lastAngle - angle > 300 && lastAngle - angle > 0) {
                canDrag = true;
            }
        }
        lastAngle = angle;
        Log.i("lzx", "mCurrentDegrees:" + currentAngle);
    }

    /**
     * For example, currentAngle 72 gives 0.25. Values past either end, which trackAngle can
     * accumulate, clamp to 0 or 1.
     */
    private void updateProgressFromAngle() {
        progress = (float) (currentAngle / SWEEP_ANGLE);
        if (progress > 1) {
            progress = 1;
        }
        if (progress < 0) {
            progress = 0;
        }
    }

    /**
     * Keeps the current progress when its truncated temperature already equals temp, so a dragged
     * position is not snapped; otherwise derives progress from temp. With 5..34, temp 26 gives 21
     * / 29 ≈ 0.724, drawn at about 208.6 degrees. With a whole minTemp, a temp such as 26.5 never
     * matches and is always recomputed.
     */
    private void applyTempToProgress() {
        if ((int) (progress * tempRange) + minTemp != temp) {
            progress = (temp - minTemp) / tempRange;
        }
        lastProgress = progress;
        currentAngle = lastProgress * SWEEP_ANGLE;
    }

    /**
     * Commits a tapped position: the drawn fraction follows progress and temp is rounded to a
     * step.
     */
    private void syncTempFromProgress() {
        lastProgress = progress;
        // The value is rounded to a step the same way as during a drag, so the committed value
        // matches the displayed one.
        roundTemp();
    }

    /**
     * Converts progress to a temperature and stores it in temp only when it lands on a step. The
     * drawn fraction always follows progress, so the arc moves smoothly while the label jumps.
     */
    private void roundTemp() {
        BigDecimal bigDecimal = new BigDecimal(progress * tempRange + minTemp);
        Log.i("lzx", "bigDecimal:" + bigDecimal.floatValue());
        //温度整数
        if (integerSteps) {
            // Whole-degree mode: progress 0.5 of 5..34 is 19.5, rounded half up to 20.
            // String.valueOf gives 20.0, whose fraction 0 is accepted.
            float setScaleTemp = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
            String[] strings = String.valueOf(setScaleTemp).split("\\.");
            if (strings.length == 1 || "0".equals(strings[1])) {
                temp = setScaleTemp;
            }
            lastProgress = progress;
        } else {
            //温度小数点的
            float setScaleTemp = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
            String[] strings = String.valueOf(setScaleTemp).split("\\.");
            Log.i("lzx", "temp:" + setScaleTemp);
            if (strings.length == 1 || "0".equals(strings[1]) || strings.length == 2 && "5".equals(strings[1])) {
                temp = setScaleTemp;
            }
            lastProgress = progress;
        }
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the default at the limit, and any other mode keeps
     * the default.
     */
    private int measureSize(int measureSpec, int defaultSize) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    public float getTemp() {
        return temp;
    }

    /**
     * true selects whole-degree steps and false selects half-degree steps; the choice takes effect
     * at the next roundTemp.
     */
    public void setOneInterval(boolean isOneInterval) {
        this.integerSteps = isOneInterval;
    }

    /**
     * Only the range and the labels are recomputed; progress keeps its fraction until setTemp or a
     * touch derives it again.
     */
    public void setTempRange(float min, float max) {
        minTemp = min;
        maxTemp = max;
        setTempRange();
        invalidate();
    }

    /**
     * Steps through whole degrees from currentTemp to animTemp, calling setTemp each frame, so
     * every value is clamped and redrawn. A frame value of 0 takes setTemp's not-set path.
     */
    public void animateTemp(int currentTemp, int animTemp, int duration, Animator.AnimatorListener listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentTemp, animTemp);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTemp((int) animation.getAnimatedValue());
            }
        });
        if (listener != null){
            // A supplied listener also hears the animation's start and end.
            valueAnimator.addListener(listener);
        }
        valueAnimator.start();
    }

    public void setDefaultTemp(int defaultTemp) {
        this.defaultTemp = defaultTemp;
    }

    /**
     * Label temperatures are the values at arc angles 54, 144 and 234, which angleAt gives at the
     * left, top and right of the dial. With 5..34: 54 * 29 / 288 + 5 = 10.44 → 10, 144 gives 19.5
     * → 19, and 234 gives 28.56 → 28.
     */
    private void setTempRange() {
        tempRange = maxTemp - minTemp;
        minTempInt = (int) (OFFSET_ANGLE * tempRange / SWEEP_ANGLE + minTemp);
        midTempInt = (int) (144 * tempRange / SWEEP_ANGLE + minTemp);
        maxTempInt = (int) (234 * tempRange / SWEEP_ANGLE + minTemp);
        minText = minTempInt + unit;
        midText = midTempInt + unit;
        maxText = maxTempInt + unit;
    }

    /**
     * Only a name equal to the hot-mode string selects the hot gradient and icon. Any other name
     * selects cool, including null, which becomes empty.
     */
    public void setModeName(String modeName) {
        if (modeName == null) {
            this.modeName = "";
        } else {
            this.modeName = modeName;
        }
        hotMode = getResources().getString(R.string.Air_Mode_Hot).equals(this.modeName);
        invalidate();
    }

    public void setOnChangeListener(TempChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Unlike a centre tap, this neither notifies the listener nor moves the progress.
     */
    public void setOpenState(boolean isOpen) {
        if (openState == isOpen) {
            return;
        }
        this.openState = isOpen;
        invalidate();
    }

    /**
     * 0 means no value: notSet makes the dial show the not_set text, yet temp is still clamped. So
     * with 5..34, setTemp(0) stores 5 and the thumb sits at the start. Other values are clamped
     * into range, e.g. 40 becomes 34, before progress is derived again.
     */
    public void setTemp(float temp) {
        if (temp == 0) {
            notSet = true;
        } else {
            notSet = false;
        }
        if (temp < minTemp) {
            temp = minTemp;
        } else if (temp > maxTemp) {
            temp = maxTemp;
        }
        this.temp = temp;
        applyTempToProgress();
        invalidate();
    }

    /**
     * onTempChanging fires on each drag move, onTempChanged on release after a drag or an arc tap,
     * and onSwitchChanged on a centre tap. The public setters call none of them.
     */
    public interface TempChangeListener {

        /**
         * Called when the state of the switch changes.
         *
         * @param isOn The new state of the switch.
         */
        void onSwitchChanged(boolean isOn);

        /**
         * Called when the temperature is changing
         *
         * @param temp     The new temperature value.
         */
        void onTempChanging(float temp);

        /**
         * Called when the temperature changes.
         *
         * @param temp     The new temperature value.
         */
        void onTempChanged(float temp);
    }


}
