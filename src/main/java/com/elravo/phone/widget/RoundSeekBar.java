/*
 * Draws a circular seek control: a grey 288-degree track with a gap at the bottom, a centre disc
 * with a shadow, and, depending on progress and the open flag, a gradient progress arc with ticks,
 * a knob and a percentage, or a not-set message, or the switch-off text. On ACTION_DOWN a touch is
 * sorted into the ring band or the centre disc. Drags along the ring pass through angleAt and
 * updateAngle to build an accumulated angle, which updateProgress turns into a 0–100 progress and
 * the open flag. A tap on the centre toggles open. setProgress, setOpenState and animateProgress
 * change the same state from code without calling the ChangeListener. Drawing, hit tests and the
 * angle math all assume the square size that onMeasure forces.
 */
package com.elravo.phone.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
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

/**
 * 环形 Seekbar，支持环形外边和点击事件
 */
public class RoundSeekBar extends View {
    /**
     * Nineteen ticks 15 degrees apart, starting 9 degrees into the arc, put the last tick at 9 +
     * 18 × 15 = 279 degrees, still inside the 288-degree sweep.
     */
    private static final int TICK_COUNT = 19;
    private static final int TICK_ANGLE_STEP = 36;
    /**
     * Equals 180 − START_ANGLE. Adding it in angleAt turns the arc's start into 0 degrees, and
     * subtracting it when placing the knob turns arc-relative angles back into screen positions.
     */
    private static final int START_OFFSET_DEGREES = 54;

    /**
     * Canvas angles run clockwise from 3 o'clock, so the arc starts at 126, sweeps 288 and ends at
     * 414 ≡ 54. That leaves a 72-degree gap centred on the bottom (90 degrees).
     */
    private static final int START_ANGLE = 126;
    private static final int SWEEP_ANGLE = 288;

    /**
     * Tick i sits at i × 15 + 9 degrees along the arc. The drawing loop first rotates by 45, which
     * moves the tick bar from the bottom (90) to 135, 9 degrees past START_ANGLE.
     */
    private static final int TICK_INTERVAL_DEGREES = 15;
    private static final int TICK_START_OFFSET = 9;
    private static final String PERCENT_SYMBOL = "%";

    private Paint paint;
    private RectF arcRect;
    private RectF tickRect;
    private Drawable iconOn;
    private Drawable iconOff;
    private Rect iconBounds;

    // 背景颜色
    private int backgroundColor;

    // 阴影半径
    private int shadowRadius;
    // 环形外边的宽度
    private float ringStrokeWidth;

    /**
     * Radius of the centre disc. It is computed only in drawSeekBar, so it stays 0 until the first
     * draw and isInsideInnerCircle rejects every point before then.
     */
    private float innerRadius;
    private int tickRadius;
    private int knobRadius;
    private int knobStrokeWidth;

    private float downX, downY;
    // 判定是否拖动滚动条，只有从圆环开始滑动才认为拖动滚动条
    private boolean touchInRing;
    // 上次坐标点的角度
    private double lastDegrees;
    // 实时的偏移角度
    private double currentDegrees;
    // 是否启用角度偏移
    private boolean angleTrackingEnabled;
    // 是否开始拖动
    private boolean dragStarted;
    // 是否已在圆环上拖动
    private boolean dragActive;
    // 点击是否在圆圈区域
    private boolean touchInCenter;
    // 是否是开启状态
    private boolean open;

    /**
     * Kept in [0, progressLimit] by updateProgress and setProgress. Together with open it picks
     * which of the three drawing states is shown.
     */
    private int progress;

    private int notSetTextSize;
    private int valueTextSize;
    private int labelTextSize;
    private int valueGap, labelOffset;
    private TextPaint mTextPaint;
    private LinearGradient progressGradient;
    /**
     * Set from the layout attribute or setSetAction. When the view is open at progress 0, it
     * selects the not-set display instead of the off text.
     */
    private boolean hasSetAction;
    private boolean showOffIcon;
    private int itemSpacing;
    private ChangeListener changeListener;

    private String switchOffText;
    private String brightnessText;
    private String percentText;
    /**
     * Upper clamp for progress in both updateProgress and setProgress; the angle-to-progress
     * conversions themselves still use a fixed 100.
     */
    private int progressLimit = 100;

    /**
     * Callbacks fire only from touch handling: onProgressChanged on every accepted ACTION_MOVE,
     * onProgressEnd when a ring gesture ends with a tap on the arc or after an active drag, and
     * onStateChanged after a centre tap.
     */
    public interface ChangeListener {
        void onProgressEnd(int progress);

        void onProgressChanged(int progress);

        void onStateChanged(boolean open);
    }

    public RoundSeekBar(Context context) {
        this(context, null);
    }

    public RoundSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * lastDegrees = -1 marks that no move has been seen in the current gesture, and tracking
     * starts enabled; ACTION_UP and ACTION_CANCEL restore the same two values.
     */
    public RoundSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        lastDegrees = -1;
        angleTrackingEnabled = true;
        initViews(context, attrs);
    }

    /**
     * Adds the change in finger angle to currentDegrees. angleAt wraps at 360/0 inside the bottom
     * gap, so a jump of over 300 degrees means the finger crossed that seam. A drop such as 350 →
     * 10 (carrying on clockwise) pins the value at 288, and a rise such as 5 → 340 (going back
     * past the start) pins it at 0; in both cases tracking stops. From 288, tracking resumes when
     * the finger moves backwards to an angle strictly between 243 and 288.
     */
    private void updateAngle(double degrees) {
        Log.i("lzx", "moveDegrees:" + degrees);
        if (angleTrackingEnabled) {
            // Applied before the wrap checks; when a wrap is found, the assignments below
            // overwrite this sum.
            currentDegrees += degrees - lastDegrees;
            if (lastDegrees - degrees > 300) {
                angleTrackingEnabled = false;
                currentDegrees = SWEEP_ANGLE;
            }
            if (degrees - lastDegrees > 300) {
                angleTrackingEnabled = false;
                currentDegrees = 0;
            }
        } else {
            if (currentDegrees == SWEEP_ANGLE && lastDegrees - degrees > 0) {
                double value = SWEEP_ANGLE - degrees;
                if (value < 45 && value > 0) {
                    angleTrackingEnabled = true;
                }
            }
            // A value pinned at 0 resumes once the finger wraps forward across the seam again,
            // e.g. 340 → 5, which brings it back to the arc's start.
            if (currentDegrees == 0 && lastDegrees - degrees > 300) {
                double value = lastDegrees - degrees;
                if (value > 0) {
                    angleTrackingEnabled = true;
                }
            }
        }
        // Stored even while tracking is paused, so the next delta is measured from the latest
        // finger angle rather than from where tracking stopped.
        lastDegrees = degrees;
        Log.i("lzx", "mCurrentDegrees:" + currentDegrees);
    }

    /**
     * Truncates rather than rounds: 144 degrees gives 50, and 287 gives 99 (from 99.65). Angles
     * below 0 or above 288, reachable while tracking runs into the gap, are clamped, and open
     * simply follows whether progress is above 0.
     */
    private void updateProgress() {
        // 角度 [0,288] 转为 progress [0,100]
        progress = (int) (currentDegrees / SWEEP_ANGLE * 100);
        if (progress > progressLimit) {
            progress = progressLimit;
        }
        if (progress < 0) {
            progress = 0;
        }

        if (progress > 0) {
            open = true;
        } else {
            open = false;
        }
    }

    /**
     * 绘制seekbar
     */
    private void drawSeekBar(Canvas canvas) {
        // Draws the track and shadowed disc, then one of three states. With progress above 0 and
        // open, it draws the arc, ticks, knob and percentage. When open at progress 0 with
        // hasSetAction, it draws the knob at the start and the not-set text. Otherwise it draws
        // the switch-off text.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2;
        // 圆环的半径
        int circleRadius = Math.min(centerX, centerY);
        // 内圆的半径
        innerRadius = (circleRadius - ringStrokeWidth * 2);
        // 设置圆环的位置和大小
        arcRect.left = ringStrokeWidth / 2 + ringStrokeWidth;
        // The stroke is centred on arcRect's edge, so insetting by 1.5 strokes leaves one stroke
        // of margin outside the ring; left and right use the view edges directly. Example: 200 px
        // view, 20 px stroke → circleRadius 100, rect 30..170 (radius 70), band 60..80 from the
        // centre, innerRadius 60.
        arcRect.top = centerY - circleRadius + ringStrokeWidth / 2 + ringStrokeWidth;
        arcRect.right = viewWidth - ringStrokeWidth / 2 - ringStrokeWidth;
        arcRect.bottom = centerY + circleRadius - ringStrokeWidth / 2 - ringStrokeWidth;

        //绘制背景圆环
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringStrokeWidth);
        paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor10));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paint);
        // 设置刻度区域
        canvas.save();
        paint.setStyle(Paint.Style.FILL);
        tickRect.left = centerX - tickRadius / 2;
        tickRect.top = getHeight() - getResources().getDimensionPixelSize(R.dimen.dp_6) - tickRadius / 2;
        tickRect.right = centerX + tickRadius / 2;
        tickRect.bottom = getHeight() - tickRadius / 2;
        canvas.rotate(45, centerX, centerY);
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // The shadow layer is set only for the disc and cleared right after, so the arcs, ticks
        // and knob drawn later have no shadow.
        paint.setShadowLayer(shadowRadius, 0, getResources().getDimensionPixelSize(R.dimen.dp_11), 0x3025334B);
        canvas.drawCircle(centerX, centerY, innerRadius, paint);
        paint.setShadowLayer(0, 0, 0, 0);

        // Bottom edge for the state icons, one stroke above the disc's lowest point. Icons are
        // centred horizontally on circleRadius, which equals centerX in a square view.
        int iconTop = (int) (centerY + innerRadius - ringStrokeWidth);

        // One colour for all centre text in every branch; later code changes only size and
        // typeface.
        mTextPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));

        if (progress != 0 && open) {
            // Example: progress 50 → 50 / 100 × 288 = 144 degrees, the top of the ring.
            float currentAngle = (float) progress / maxProgress * SWEEP_ANGLE;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringStrokeWidth);
            // Built once, from top-right to bottom-left, and then reused, so its end points match
            // the view size at the first filled draw.
            if (progressGradient == null) {
                //gradient effect for the progress bar
                progressGradient = new LinearGradient(getWidth(), 0, 0, getHeight(), 0xFFFFDA7D, 0xFFFFB347, Shader.TileMode.CLAMP);
            }
            // The shader stays on the paint through the tick loop, so the ticks get the gradient
            // too, and it is removed before the knob is drawn.
            paint.setShader(progressGradient);
            canvas.drawArc(arcRect, START_ANGLE, currentAngle, false, paint);

            // 绘制刻度
            canvas.save();
            paint.setStyle(Paint.Style.FILL);
            // A tickRadius-wide bar, R.dimen.dp_6 tall, just above the view's bottom edge and
            // outside the ring's outer edge; each tick is this bar rotated about the centre.
            tickRect.left = centerX - tickRadius / 2;
            tickRect.top = getHeight() - getResources().getDimensionPixelSize(R.dimen.dp_6) - tickRadius / 2;
            tickRect.right = centerX + tickRadius / 2;
            tickRect.bottom = getHeight() - tickRadius / 2;
            canvas.rotate(45, centerX, centerY);
            for (int i = 0; i < TICK_COUNT; ++i) {
                // Stops at the first tick beyond the filled angle. At 144 degrees, ticks 0..9 (at
                // 9..144) are drawn, since 10 × 15 + 9 = 159 exceeds it.
                if ((i * TICK_INTERVAL_DEGREES + TICK_START_OFFSET) > currentAngle) {
                    break;
                }
                canvas.drawRoundRect(tickRect, tickRadius, tickRadius, paint);
                canvas.rotate(TICK_INTERVAL_DEGREES, centerX, centerY);
            }
            canvas.restore();
            paint.setShader(null);

            //绘制滑动白点
            int x1 = (int) (circleRadius - ringStrokeWidth - (ringStrokeWidth / 2));

            // x1 is the ring's centre-line radius (70 in the 200 px example). Subtracting
            // START_OFFSET_DEGREES undoes angleAt's shift, and x = cx − r·cos, y = cy − r·sin
            // mirror its atan2 of (centre − touch): 0 degrees lands on the arc's start at
            // bottom-left, and 144 on the top.
            double knobRadians = (currentAngle - START_OFFSET_DEGREES) * Math.PI / 180;

            int y1 = (int) (centerY - (x1 * Math.sin(knobRadians)));
            int x2 = (int) (centerX - (x1 * Math.cos(knobRadians)));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x2, y1, knobRadius, paint);

            // The border is drawn inset by half its stroke width, so its outer edge meets the
            // white fill's edge.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(knobStrokeWidth);
            paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor4));

            // 绘制白点边框
            canvas.drawCircle(x2, y1, knobRadius - knobStrokeWidth / 2, paint);

            percentText = PERCENT_SYMBOL;
            // Values below 10 get a leading zero, e.g. 5 becomes 05.
            String progressStr = (progress < 10 ? "0" : "") + progress;
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextSize(valueTextSize);
            // The number is right-aligned inside the width of 100, so the percent sign keeps its
            // place whether two or three digits are shown.
            float progressWidth = mTextPaint.measureText("100");
            float realProgressWidth = mTextPaint.measureText(progressStr);

            Paint.FontMetricsInt fmInt = mTextPaint.getFontMetricsInt();
            int abs = fmInt.descent - fmInt.ascent;
            // Baseline that centres the text's ascent-to-descent box on centerY; ascent is
            // negative, so abs is the full text height.
            float progressTop = centerY + abs / 2 - fmInt.descent;

            mTextPaint.setTextSize(labelTextSize);
            mTextPaint.setTypeface(Typeface.DEFAULT);
            float label = mTextPaint.measureText(brightnessText);
            float percentWidth = mTextPaint.measureText(percentText);

            fmInt = mTextPaint.getFontMetricsInt();
            int labelHeight = fmInt.descent - fmInt.ascent;
            // The percent sign is centred like the number, then moved down by a quarter of the
            // height difference between the two text sizes, so it sits lower beside the larger
            // digits.
            int remote = (abs - labelHeight) / 4;
            float percentTop = centerY + labelHeight / 2 - fmInt.descent + remote;
            // The label is centred, then raised by half the number's height plus labelOffset, so
            // it sits above the number.
            float brightnessTop = centerY + labelHeight / 2 - fmInt.descent - (labelOffset + abs / 2);
            canvas.drawText(brightnessText, centerX - (label / 2), brightnessTop, mTextPaint);
            // Left edge of the number + gap + percent block, which is centred on centerX.
            float start = centerX - (progressWidth + valueGap + percentWidth) / 2;
            canvas.drawText(percentText, start + progressWidth + valueGap, percentTop, mTextPaint);

            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextSize(valueTextSize);
            canvas.drawText(progressStr, start + (progressWidth - realProgressWidth), progressTop, mTextPaint);

            if (iconOn != null) {
                iconBounds.left = circleRadius - iconOn.getIntrinsicWidth() / 2;
                iconBounds.top = iconTop - iconOn.getIntrinsicHeight();
                iconBounds.right = circleRadius + iconOn.getIntrinsicWidth() / 2;
                iconBounds.bottom = iconTop;
                iconOn.setBounds(iconBounds);
                iconOn.draw(canvas);
            }
        }else{
            // Reached when progress is 0 or the view is closed, so open here means progress 0.
            if( open && hasSetAction){
                //绘制滑动白点
                int x1 = (int) (circleRadius - ringStrokeWidth - (ringStrokeWidth / 2));
                // Same placement as a filled arc at 0 degrees, so the knob sits at the arc's
                // start. The paint is still in FILL style from the disc step.
                double knobRadians = -START_OFFSET_DEGREES * Math.PI / 180;
                int y1 = (int) (centerY - (x1 * Math.sin(knobRadians)));
                int x2 = (int) (centerX - (x1 * Math.cos(knobRadians)));
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x2, y1, knobRadius, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(knobStrokeWidth);
                paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor4));

                // 绘制白点边框
                canvas.drawCircle(x2, y1, knobRadius - knobStrokeWidth / 2, paint);

                mTextPaint.setTextSize(notSetTextSize);
                mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
                String notSet = getResources().getString(R.string.not_set);
                float notSetWidth = mTextPaint.measureText(notSet);

                Paint.FontMetricsInt fmInt = mTextPaint.getFontMetricsInt();
                int halfHeight = (fmInt.descent - fmInt.ascent) / 2;
                float top = centerY + halfHeight - fmInt.descent;

                canvas.drawText(notSet, centerX - (notSetWidth / 2), top, mTextPaint);

                mTextPaint.setTextSize(labelTextSize);
                mTextPaint.setTypeface(Typeface.DEFAULT);
                float label = mTextPaint.measureText(brightnessText);

                fmInt = mTextPaint.getFontMetricsInt();
                // The label is raised by labelOffset plus half the not-set text's height, matching
                // the layout of the filled state.
                top = centerY + (fmInt.descent - fmInt.ascent) / 2 - fmInt.descent - labelOffset - halfHeight;
                canvas.drawText(brightnessText, (float) centerX - (label / 2), top, mTextPaint);

                if (iconOn != null) {
                    iconBounds.left = circleRadius - iconOn.getIntrinsicWidth() / 2;
                    iconBounds.top = iconTop - iconOn.getIntrinsicHeight();
                    iconBounds.right = circleRadius + iconOn.getIntrinsicWidth() / 2;
                    iconBounds.bottom = iconTop;
                    iconOn.setBounds(iconBounds);
                    iconOn.draw(canvas);
                }
            }else{
                mTextPaint.setTextSize(notSetTextSize);
                mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
                float w = mTextPaint.measureText(switchOffText);
                Paint.FontMetricsInt fmInt = mTextPaint.getFontMetricsInt();
                int abs = fmInt.descent - fmInt.ascent;
                float top = centerY + abs / 2 - fmInt.descent;
                float left = centerX - w / 2;
                canvas.drawText(switchOffText, left, top, mTextPaint);

                // The off icon needs both the layout flag and a theme drawable.
                if(showOffIcon && iconOff != null){
                    iconBounds.left = circleRadius - iconOff.getIntrinsicWidth() / 2;
                    iconBounds.top = iconTop - iconOff.getIntrinsicHeight();
                    iconBounds.right = circleRadius + iconOff.getIntrinsicWidth() / 2;
                    iconBounds.bottom = iconTop;
                    iconOff.setBounds(iconBounds);
                    iconOff.draw(canvas);
                }else{
                    iconBounds.left = (int) left;
                    iconBounds.top = centerY - abs / 2;
                    iconBounds.right = (int) (left+w);
                    iconBounds.bottom = centerY + abs / 2;
                }
            }
        }
    }

    /**
     * 返回触点相对圆心的角度（偏移 54 度，结果不小于 0）
     */
    private float angleAt(float touchX, float touchY) {
        // Returns the finger's angle along the ring in [0, 360). atan2 of (centre − touch) plus 54
        // puts the arc's start at 0, the top at 144, its end at 288, and the bottom gap at
        // 288..360. Example: a touch straight left of the centre gives atan2 = 0, so the result is
        // 54. The value is truncated to whole degrees.
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // 得到鼠标坐标和 X 轴构成的角度
        double diffY = centerY - touchY;
        double diffX = centerX - touchX;
        double rad = Math.atan2(diffY, diffX);
        int curAngle = (int) (rad * 180 / Math.PI + START_OFFSET_DEGREES);
        // 角度调整
        while (curAngle < 0) {
            // atan2 lies in (−180, 180], so after the shift the value is above −126 and one
            // addition of 360 is enough.
            curAngle += 360;
        }

        return curAngle;
    }

    /**
     * Reads the ring width (default 20dp), showOffIcon and hasSetAction, then recycles the
     * TypedArray. Icons and the background colour come from the app theme, and sizes and strings
     * come from resources. Drawing and hit tests need the paints, rects and sizes created here, so
     * this runs in the constructor.
     */
    private void initViews(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);

        shadowRadius = DisplayUtils.dp2px(getContext(), 20);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RoundSeekBar);
        ringStrokeWidth = arr.getDimension(R.styleable.RoundSeekBar_rsb_ringStrokeWidth, DisplayUtils.dp2px(getContext(), 20));
        showOffIcon = arr.getBoolean(R.styleable.RoundSeekBar_rsb_showOffIcon,false);
        hasSetAction = arr.getBoolean(R.styleable.RoundSeekBar_rsb_hasSetAction,false);
        iconOn = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_curtain_switch_3);
        iconOff = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_curtain_switch_2);

        backgroundColor = AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor);
        arr.recycle();

        arcRect = new RectF();
        tickRect = new RectF();
        tickRadius = getResources().getDimensionPixelSize(R.dimen.dp_3);
        knobRadius = getResources().getDimensionPixelSize(R.dimen.dp_14);
        knobStrokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_1);

        notSetTextSize = getResources().getDimensionPixelSize(R.dimen.dp_20);
        valueTextSize = getResources().getDimensionPixelSize(R.dimen.dp_32);
        labelTextSize = getResources().getDimensionPixelSize(R.dimen.dp_12);
        valueGap = getResources().getDimensionPixelSize(R.dimen.dp_5);
        labelOffset = getResources().getDimensionPixelSize(R.dimen.dp_8);

        iconBounds = new Rect();

        itemSpacing = getResources().getDimensionPixelSize(R.dimen.dp_10);
        switchOffText = getResources().getString(R.string.switch_off);
        brightnessText = getResources().getString(R.string.brightness);
    }

    /**
     * 判断是否接触到圆环
     */
    private boolean isTouchOnRing(float eventX, float eventY) {
        // Adds an angle check to isInsideRing. Because angleAt never returns a negative value, the
        // angle part passes any angle up to 293, the arc plus 5 degrees past its end; points
        // further into the bottom gap are rejected.
        double curDegrees = angleAt(eventX, eventY);
        return isInsideRing(eventX, eventY) && (curDegrees <= (SWEEP_ANGLE + 5) && (curDegrees >= 0 || curDegrees < (360 - 5)));
    }

    /**
     * 判断触点是否在内边和外边之间
     */
    private boolean isInsideRing(float eventX, float eventY) {
        // Accepts distances from centerX (the view's half-width) down to 1.5 strokes plus
        // knobRadius inward. This is wider than the drawn band, so a touch on the knob's inner
        // half counts. Example: radius 100, stroke 20, knob 14 → 56..100. That overlaps the disc
        // (radius 60) at 56..60, and ACTION_DOWN tests the ring first, so the overlap counts as
        // ring.
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;

        float rad = (float) Math.sqrt(Math.pow(Math.abs(centerX - eventX), 2.0D) + Math.pow(Math.abs(centerY - eventY), 2.0D));
        if (rad <= centerX && rad >= centerX - (ringStrokeWidth + ringStrokeWidth + knobRadius - ringStrokeWidth / 2)) {
            return true;
        }
        return false;
    }

    /**
     * 判断触点在内切圆圈
     */
    private boolean isInsideInnerCircle(float eventX, float eventY) {
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        float rad = (float) Math.sqrt(Math.pow(Math.abs(eventX - centerX), 2.0D) + Math.pow(Math.abs(eventY - centerY), 2.0D));
        return rad < innerRadius;
    }

    /**
     * AT_MOST caps the default at the offered size, EXACTLY takes the offered size, and
     * UNSPECIFIED keeps the default.
     */
    private int measureSize(int measureSpec, int defaultSize) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, size);
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
                result = defaultSize;
        }
        return result;
    }


    public int getProgress() {
        return progress;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Each animation frame goes through setProgress; a given listener also hears the animation's
     * start and end.
     */
    public void animateProgress(int start, int end, int duration, Animator.AnimatorListener listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                RoundSeekBar.this.setProgress(value);
            }
        });
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSeekBar(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both sides default to 200dp, each is resolved against its spec, and the smaller result
        // is used for both, so the view is measured square. Example: width EXACTLY 300 px and
        // height AT_MOST 250 px, with 200dp above 250 px, give 300 and 250, then 250 × 250.
        int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());

        defaultWidth = measureSize(widthMeasureSpec, defaultWidth);
        defaultHeight = measureSize(heightMeasureSpec, defaultHeight);

        int min = Math.min(defaultWidth, defaultHeight);
        setMeasuredDimension(min, min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still returns true, so it consumes the gesture without acting on it.
        if (isEnabled()) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // A down in the ring band makes this a ring gesture. dragStarted also needs
                    // the point within the arc's angle range, and only then can the release set
                    // the value. Downs outside the band may start a centre tap.
                    if (isInsideRing(downX, downY)) {
                        touchInRing = true;
                        if (isTouchOnRing(downX, downY)) {
                            dragStarted = true;
                        } else {
                            dragStarted = false;
                        }
                    } else {
                        // 触碰到内圈
                        touchInRing = false;
                        dragStarted = false;
                        touchInCenter = isInsideInnerCircle(downX, downY);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves count only for gestures that began in the ring band; all others are
                    // ignored.
                    if (!touchInRing)
                        return true;
                    //拖动时，不允许父类报错被父类拦截，否则会引起不能拖动。
                    getParent().requestDisallowInterceptTouchEvent(true);
                    float moveX = event.getX();
                    float moveY = event.getY();
                    double moveDegrees = angleAt(moveX, moveY);
                    // First move of the gesture: it must land on the arc to start the drag, and
                    // the value jumps straight to the finger's angle. If it misses, nothing is
                    // updated and lastDegrees stays -1, so the next move tries again.
                    if (lastDegrees == -1) {
                        if (!isTouchOnRing(moveX, moveY)) {
                            dragActive = false;
                            return true;
                        } else {
                            currentDegrees = moveDegrees;
                            lastDegrees = moveDegrees;
                            dragActive = true;
                        }
                    } else {
                        // Later moves add angle differences, so the value follows the finger and
                        // pins at an end when the finger crosses the gap.
                        updateAngle(moveDegrees);
                    }

                    // Runs on every accepted move, so dragging back to the start also closes the
                    // switch (progress 0 sets open to false), and the listener hears each step.
                    updateProgress();

                    if (changeListener != null) {
                        changeListener.onProgressChanged(progress);
                    }

                    invalidate();


                    break;
                case MotionEvent.ACTION_UP:
                    float upX = event.getX();
                    float upY = event.getY();

                    if(touchInRing) {
                        // A release on the arc while tracking is active sets the value to the
                        // release angle, so a tap on the ring jumps to that point. Otherwise an
                        // active drag just reports its last progress. The click sound plays only
                        // when a listener is set.
                        if (dragStarted && isTouchOnRing(upX, upY) && angleTrackingEnabled) {
                            currentDegrees = angleAt(upX, upY);
                            updateProgress();

                            if (changeListener != null) {
                                playSoundEffect(SoundEffectConstants.CLICK);
                                changeListener.onProgressEnd(progress);
                            }

                            invalidate();
                        } else if (dragActive) {
                            if (changeListener != null) {
                                playSoundEffect(SoundEffectConstants.CLICK);
                                changeListener.onProgressEnd(progress);
                            }
                        }
                    }else if(touchInCenter){
                        // The centre toggle needs both the down and the up inside the disc; it
                        // flips open but leaves progress unchanged.
                        if(isInsideInnerCircle(upX,upY)){
                            open = !open;
                            invalidate();
                            if(changeListener!=null){
                                playSoundEffect(SoundEffectConstants.CLICK);
                                changeListener.onStateChanged(open);
                            }
                        }
                    }

                    // Resets the per-gesture state and lets the parent intercept again.
                    // touchInRing is not cleared here, but it is reassigned on every ACTION_DOWN.
                    touchInCenter = false;
                    dragStarted = false;
                    angleTrackingEnabled = true;
                    dragActive = false;
                    lastDegrees = -1;

                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                // Cancel resets the same state as a release, but reports nothing and changes no
                // value.
                case MotionEvent.ACTION_CANCEL:
                    touchInCenter = false;
                    dragStarted = false;
                    angleTrackingEnabled = true;
                    dragActive = false;
                    lastDegrees = -1;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    public void setOnChangeListener(ChangeListener mOnChangeListener) {
        changeListener = mOnChangeListener;
    }

    /**
     * Changes the shown state without calling the listener; an unchanged value skips the redraw.
     */
    public void setOpenState(boolean op) {
        if(open == op){
            return;
        }
        open = op;
        invalidate();
    }

    /**
     * Clamps to [0, progressLimit] and rebuilds the angle so a later drag continues from here: 50
     * → 0.5 × 288 = 144 degrees. It neither calls the listener nor changes open, so a closed view
     * keeps showing the off text.
     */
    public void setProgress(int pro) {
        if (pro < 0) {
            pro = 0;
        }else if(pro > progressLimit){
            pro = progressLimit;
        }
        progress = pro;
        currentDegrees = (float) progress / 100 * SWEEP_ANGLE;
        invalidate();
    }

    /**
     * Only stores the flag; the not-set state appears on the next redraw, which this method does
     * not request.
     */
    public void setSetAction(boolean hasSetAction){
        this.hasSetAction = hasSetAction;
    }

    /**
     * Divisor in drawSeekBar's progress-to-angle conversion.
     */
    private final int maxProgress = 100;
}
