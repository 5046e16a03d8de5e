/*
 * Circular temperature dial for floor heating that draws a 288° arc with a gap at the bottom, a
 * draggable knob, a power button in the centre and a spinning heating icon while on. Touch
 * handling turns finger positions into an angle via getAngle and accumulates it in currentDegrees
 * through updateDegrees. clampProgress maps that angle to progress, and roundTemp snaps it to a
 * whole or half degree. drawDial then paints the arc from lastProgress and the label from temp,
 * while setTemp goes the other way through setProgressFromTemp. Touch changes are reported through
 * OnChangeListener and the public setters report nothing; the spin animator only invalidates, and
 * drawDial reads its rotation and starts or stops it according to the open and select-mode state.
 */
package com.elravo.phone.widget;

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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.math.BigDecimal;

public class FloorHeatingSeekBar extends View {

    /**
     * Callbacks fire only from onTouchEvent: onTempChanging on every accepted drag move,
     * onTempChanged when a tap or drag on the arc ends, onOpenChanged when the centre button
     * toggles power.
     */
    public interface OnChangeListener {
        void onTempChanging(float temp);

        void onTempChanged(float temp);

        void onOpenChanged(boolean openState);
    }

    private RectF arcBounds;
    private Rect iconBounds;
    private TextPaint textPaint;
    private SweepGradient sweepGradient;
    private Paint paint;
    private Matrix gradientMatrix;

    private OnChangeListener changeListener;

    private float ringInset;
    private int knobSize;
    private int knobStroke;
    /**
     * Radius of the filled centre disc, written by drawDial; isOnPowerButton compares against it,
     * so until the first draw it is 0 and no touch counts as a power press.
     */
    private float knobRadius;
    private Drawable onIcon;
    private Drawable offIcon;
    private Drawable heatingIcon;
    private Drawable backgroundIcon;
    private int labelTextSize;
    private int subTextSize;
    private int tempTextSize;
    private int subTextGap;

    /**
     * Fraction 0..1 of the arc under the finger, set by clampProgress or setProgressFromTemp.
     */
    private float progress;
    /**
     * Fraction actually drawn as the coloured arc; roundTemp copies progress into it unrounded, so
     * the arc follows the finger smoothly while temp moves in steps.
     */
    private float lastProgress;
    private float temp;
    /**
     * Set when setTemp receives exactly 0; drawDial then shows the not-set string instead of a
     * number, and a drag, tap or power toggle clears it.
     */
    private boolean notSet;
    private float tempRange;
    /**
     * Degrees 0..359 from the spin animator; drawDial rotates the heating icon by it.
     */
    private float iconRotation;

    private boolean touchInsideRing;
    /**
     * Whether ACTION_DOWN landed within the arc's angles (isInArc); a release only counts as a tap
     * when this is set.
     */
    private boolean touchOnKnob;
    private boolean touchOnPower;
    private boolean draggingArc;
    private float strokeWidth;
    private boolean selectMode;
    private int deviceBgColor;
    /**
     * False while a drag is pinned at an end of the arc after jumping across the 0/360 seam; see
     * updateDegrees.
     */
    private boolean wrapAllowed = true;
    /**
     * -1 means no drag has begun in this gesture; ACTION_UP and ACTION_CANCEL reset it so the next
     * first move starts fresh.
     */
    private double lastDegrees = -1;
    private int iconGap;

    /**
     * Temperature used when power is switched on by touch while temp is 0 or marked not set.
     */
    private int defaultTemp = 26;
    private float maxTemp;
    private float minTemp;
    private String unit = "°C";
    private String subText;
    private String heatingUpText;
    private boolean open = false;
    private String closeText;
    /**
     * Finger position along the arc in degrees, 0 at the arc start and 288 at its end; during a
     * drag it may run past either end, and clampProgress limits the result.
     */
    private double currentDegrees;
    private int[] gradientColors;
    private float[] gradientPositions;
    /**
     * Null when no spin is active; startSpin creates it and stopSpin discards it.
     */
    public ValueAnimator animator = null;

    /**
     * The arc leaves out two 36° steps: ANGLE_OFFSET is 54, the arc starts at canvas angle 126
     * (lower left) and sweeps 288° clockwise to 54 (lower right), leaving a 72° gap centred on the
     * bottom.
     */
    private static final int STEP_ANGLE = 36;
    private static final int ANGLE_OFFSET = STEP_ANGLE + STEP_ANGLE / 2;
    private static final int ARC_START_ANGLE = 90 + STEP_ANGLE;
    private static final int ARC_SWEEP_ANGLE = 360 - 2 * STEP_ANGLE;
    /**
     * True gives whole-degree steps in roundTemp, false gives half-degree steps.
     */
    private boolean oneInterval = true;

    /**
     * Each animation frame stores the new rotation and redraws, so the view repaints continuously
     * while the spinner runs.
     */
    private ValueAnimator.AnimatorUpdateListener animationListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            iconRotation = (int) animation.getAnimatedValue();
            invalidate();
        }
    };

    public FloorHeatingSeekBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public FloorHeatingSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorHeatingSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FloorHeatingSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The third gradient colour comes from the app theme through the application singleton,
        // which must exist before this view is built; the stops are fractions of a full turn,
        // placed on the arc by the rotation set up in drawDial.
        gradientColors = new int[]{0xffffc970, 0xfffb934e, AppApplication.getInstance().getThemeColor(R.attr.secondaryColor1), 0xfffe3f3b};
        gradientPositions = new float[]{0, 0.5f, 0.75f, 1};
        // Default range 5..34 gives tempRange 29 once init calls updateTempRange.
        maxTemp = 34;
        minTemp = 5;
        init(context, attrs);
    }

    // Tracks the drag angle; when the finger jumps across the gap at the ends of the arc,
    // the value is pinned to the nearest end until the finger comes back.
    private void updateDegrees(double degrees) {
        Log.i("FloorHeatingSeekBar", "moveDegrees:" + degrees);
        if (wrapAllowed) {
            // Adds the change of finger angle; the jump checks below overwrite it when the angle
            // wrapped across the seam at the arc start.
            currentDegrees += degrees - lastDegrees;

            // A drop of more than 300, e.g. 355 to 5, means the finger went past the arc end,
            // round the bottom gap and over the seam clockwise, so the value is pinned at the
            // maximum, 288.
            if (lastDegrees - degrees > 300) {
                wrapAllowed = false;
                currentDegrees = 288;
            }
            // A rise of more than 300, e.g. 5 to 358, means the finger slid backwards off the arc
            // start into the gap, so the value is pinned at 0.
            if (degrees - lastDegrees > 300) {
                wrapAllowed = false;
                currentDegrees = 0;
            }

        } else {
            // While pinned at 288, release only when the finger moves backwards onto the last 45°
            // of the arc, degrees between 243 and 288; currentDegrees is not moved in that step.
            if (currentDegrees == 288) {
                if (lastDegrees - degrees > 0 && 288 - degrees < 45 && 288 - degrees > 0) {
                    wrapAllowed = true;
                }
            }
            // While pinned at 0, release only when the finger crosses the seam back clockwise, a
            // drop of more than 300 such as 355 to 5.
            if (currentDegrees == 0) {
                if (lastDegrees - degrees > 300 && lastDegrees - degrees > 0) {
                    wrapAllowed = true;
                }
            }
        }
        // Stored on every call, pinned or not, so the next delta is measured from the real finger
        // angle.
        lastDegrees = degrees;
        Log.i("FloorHeatingSeekBar", "mCurrentDegrees:" + currentDegrees);
    }

    /**
     * Maps the angle to a fraction of the 288° sweep, e.g. 144° gives 0.5; values past either end
     * during a drag become 0 or 1.
     */
    private void clampProgress() {
        progress = (float) (currentDegrees / 288);
        if (progress > 1) {
            progress = 1;
        }
        if (progress < 0) {
            progress = 0;
        }
    }

    /**
     * Places the knob for the current temp: sets progress, the drawn lastProgress and
     * currentDegrees so a later drag continues from there.
     */
    private void setProgressFromTemp() {
        // Left as is when truncating progress times tempRange plus minTemp already equals temp,
        // keeping a position set by touch; otherwise temp 26 in 5..34 gives progress 21/29 ≈ 0.724
        // and about 208.6°. The division needs maxTemp to differ from minTemp.
        if ((int) (progress * tempRange) + minTemp != temp) {
            progress = (temp - minTemp) / tempRange;
        }
        lastProgress = progress;
        currentDegrees = lastProgress * (360 - 2 * STEP_ANGLE);
    }

    private void updateTempFromProgress() {
        lastProgress = progress;
        // Rounded to a step the same way as during a drag, so the committed value matches the
        // shown one.
        roundTemp();
    }

    /**
     * Turns progress into temp: minTemp plus progress times tempRange, then a whole or half step
     * depending on oneInterval.
     */
    private void roundTemp() {
        BigDecimal bigDecimal = new BigDecimal(minTemp + progress * tempRange);
        Log.i("FloorHeatingSeekBar", "bigDecimal:" + bigDecimal.floatValue());
        // Whole steps use half-up rounding, e.g. progress 0.5 in 5..34 gives 19.5 and then 20; a
        // whole float prints as "20.0", so the fraction check lets it through.
        if (oneInterval) {
            float bigTemp = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
            String[] tot = String.valueOf(bigTemp).split("\\.");
            if (tot.length == 1 || "0".equals(tot[1])) {
                temp = bigTemp;
            }
            lastProgress = progress;
        } else {
            // Half steps truncate to one decimal and are accepted only when the decimal is 0 or 5,
            // so 19.5 is taken while 19.7 leaves temp at its last accepted value.
            float bigTemp = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
            String[] tot = String.valueOf(bigTemp).split("\\.");
            Log.i("FloorHeatingSeekBar", "temp:" + bigTemp);
            if (tot.length == 1 || "0".equals(tot[1]) || (tot.length == 2 && "5".equals(tot[1]))) {
                temp = bigTemp;
            }
            lastProgress = progress;
        }
    }

    /**
     * Paints, back to front, the background drawable, the centre disc with shadows, the light
     * full-length track, then the open or closed layer and the labels. It also sets knobRadius and
     * subText and starts or stops the spinner, so touch handling and later frames depend on it
     * having run.
     */
    private void drawDial(Canvas canvas) {
        int availableWidth = getWidth();
        int availableHeight = getHeight();

        int x = availableWidth / 2;
        int y = availableHeight / 2;

        int radius = Math.min(x, y);

        // heatingIcon and backgroundIcon are drawn without a null check, unlike onIcon and offIcon
        // below.
        backgroundIcon.setBounds(0, 0, availableWidth, availableHeight);
        backgroundIcon.draw(canvas);

        textPaint.setTypeface(Typeface.DEFAULT);

        // The stroke's centre line lies ringInset plus half a stroke inside the view edge, so its
        // outer edge is ringInset from the edge.
        arcBounds.left = strokeWidth / 2 + ringInset;
        arcBounds.top = y - radius + strokeWidth / 2 + ringInset;
        arcBounds.right = availableWidth - strokeWidth / 2 - ringInset;
        arcBounds.bottom = y + radius - strokeWidth / 2 - ringInset;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(deviceBgColor);
        paint.setShadowLayer(getResources().getDimensionPixelSize(R.dimen.dp_24), 0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0xfffed2bc);
        // The disc is drawn twice with the same fill, once with a large warm shadow and once with
        // a small faint one, layering both shadows under it.
        canvas.drawCircle(x, y, radius - strokeWidth - ringInset, paint);

        paint.setShadowLayer(getResources().getDimensionPixelSize(R.dimen.dp_13), 0, getResources().getDimensionPixelSize(R.dimen.dp_4), 0x0525334B);
        // Same radius as the disc; isOnPowerButton uses it as the power button's hit area.
        knobRadius = radius - strokeWidth - ringInset;
        canvas.drawCircle(x, y, radius - strokeWidth - ringInset, paint);

        paint.clearShadowLayer();

        textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xfffcd8c7);
        canvas.drawArc(arcBounds, ARC_START_ANGLE, ARC_SWEEP_ANGLE, false, paint);

        // Icons sit with their bottom 16dp above the bottom of the centre disc.
        int circleBottomY = (int) (y + radius - getResources().getDimensionPixelSize(R.dimen.dp_16) - ringInset - strokeWidth);

        iconBounds.bottom = circleBottomY;

        // Closed: the spinner stops and the heating icon is drawn upright; in select mode the
        // subtitle is blank, otherwise it reads the close string.
        if (!open) {
            stopSpin();
            if (selectMode) {
                subText = "";
            } else {
                subText = closeText;
            }
            iconRotation = 0;
            canvas.save();
            heatingIcon.setBounds(0, 0, availableWidth, availableHeight);
            heatingIcon.draw(canvas);
            canvas.restore();

            textPaint.setTextSize(labelTextSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            if (offIcon != null) {
                // Centres horizontally on radius, which equals the centre x because onMeasure
                // keeps the view square.
                iconBounds.left = radius - (offIcon.getIntrinsicWidth() / 2);
                iconBounds.top = circleBottomY - offIcon.getIntrinsicHeight();
                iconBounds.right = radius + (offIcon.getIntrinsicWidth() / 2);
                iconBounds.bottom = circleBottomY;
                offIcon.setBounds(iconBounds);
                offIcon.draw(canvas);
            }
        } else {
            heatingIcon.setBounds(0, 0, availableWidth, availableHeight);
            // In select mode the heating icon stays still and the subtitle is blank; otherwise the
            // subtitle reads heating-up and the icon is rotated about the centre by iconRotation.
            if (selectMode) {
                subText = "";
                heatingIcon.draw(canvas);
            } else {
                subText = heatingUpText;
                // startSpin only creates or starts the animator when none is running, so calling
                // it on every frame leaves a running spin as it is.
                startSpin();
                canvas.save();
                canvas.rotate(iconRotation, x, y);
                heatingIcon.draw(canvas);
                canvas.restore();
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            // Built once on the first open draw and reused, so its centre is the one from that
            // draw. The 54° rotation puts the gradient's 0/1 seam at canvas angle 54, the arc end,
            // so the arc runs from gradient fraction 0.2 at its start (126°) to 1.0 at its end.
            if (sweepGradient == null) {
                sweepGradient = new SweepGradient(x, y, gradientColors, gradientPositions);

                gradientMatrix.setRotate(ANGLE_OFFSET, x, x);
                sweepGradient.setLocalMatrix(gradientMatrix);
            }

            paint.setShader(sweepGradient);

            // Uses lastProgress, not the rounded temp, so the coloured arc and knob follow the
            // finger continuously.
            float finishedArcAngle = lastProgress * ARC_SWEEP_ANGLE;
            canvas.drawArc(arcBounds, ARC_START_ANGLE, finishedArcAngle, false, paint);

            paint.setShader(null);

            // The knob sits on the stroke's centre line; subtracting 54° inverts getAngle, so
            // finishedArcAngle 0 puts it at canvas angle 126, the arc start, and 288 at the arc
            // end.
            int dialRadius = (int) (radius - ringInset - strokeWidth / 2);
            double angle = (finishedArcAngle - ANGLE_OFFSET) * Math.PI / 180;
            int knobCx = (int) (x - dialRadius * Math.cos(angle));
            int knobCy = (int) (y - dialRadius * Math.sin(angle));
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(knobCx, knobCy, knobSize, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(knobStroke);
            paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor4));
            // The outline's radius is reduced by half its width so the ring stays within the white
            // fill.
            canvas.drawCircle(knobCx, knobCy, knobSize - knobStroke / 2, paint);

            if (onIcon != null) {
                iconBounds.left = radius - (onIcon.getIntrinsicWidth() / 2);
                iconBounds.top = circleBottomY - onIcon.getIntrinsicHeight();
                iconBounds.right = radius + (onIcon.getIntrinsicWidth() / 2);
                iconBounds.bottom = circleBottomY;
                onIcon.setBounds(iconBounds);
                onIcon.draw(canvas);
            }
        }

        final String text;
        final int textSize;
        // Main label is the not-set string, the close string in select mode while off, or the
        // temperature, with whole values shown without a decimal (26.0 gives 26°C, 26.5 stays
        // 26.5°C).
        if (notSet) {
            text = getResources().getString(R.string.not_set);
            textSize = labelTextSize;
        } else if (selectMode && !open) {
            text = closeText;
            textSize = labelTextSize;
        } else {
            if ((temp * 10) % 10 == 0) {
                text = (int) temp + unit;
            } else {
                text = temp + unit;
            }
            textSize = tempTextSize;
        }
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        final float tempWidth = textPaint.measureText(text);
        final Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Half the font's height; the baseline below puts the middle of the text box on the view
        // centre.
        final int tempHeight = (fm.descent - fm.ascent) / 2;

        final int textY = y + tempHeight - fm.descent;
        textPaint.setTextSize(textSize);

        canvas.drawText(text, x - tempWidth / 2, textY, textPaint);

        if (!TextUtils.isEmpty(subText)) {
            textPaint.setTextSize(subTextSize);
            textPaint.setTypeface(Typeface.DEFAULT);
            final float tempTextWidth = textPaint.measureText(subText);

            final Paint.FontMetricsInt fm1 = textPaint.getFontMetricsInt();
            final int tempTextHeight = (fm1.descent - fm1.ascent) / 2;
            // The subtitle is centred the same way, then raised by half the main text height plus
            // subTextGap so it sits above the temperature.
            int startY = y + tempTextHeight - fm1.descent - (subTextGap + tempHeight);
            canvas.drawText(subText, x - tempTextWidth / 2, startY, textPaint);
        }
    }

    // Angle of the touch point around the centre, shifted so that 0 is the start of the arc.
    private float getAngle(final float xTouch, final float yTouch) {
        // atan2 of the vector from the touch to the centre is 0 for a touch left of centre; adding
        // 54 makes the arc start 0, the top 144, the right side 234, the arc end 288 and the
        // bottom of the gap about 324.
        double x = (getWidth() / 2) - xTouch;
        double y = getHeight() / 2 - yTouch;

        int touchAngle = (int) (Math.atan2(y, x) * 180 / Math.PI + ANGLE_OFFSET);
        // atan2 gives down to -180, so the sum can be as low as -126; adding 360 brings every
        // result into 0..359.
        while (touchAngle < 0) {
            touchAngle += 360;
        }
        return touchAngle;
    }

    /**
     * tempRange feeds every conversion between temp and progress, so min and max changes go
     * through here.
     */
    private void updateTempRange() {
        tempRange = maxTemp - minTemp;
    }

    /**
     * Builds the paints and reads theme drawables, dp sizes and strings once, during construction.
     */
    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_18);

        onIcon = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_curtain_switch_4);
        offIcon = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_curtain_switch_2);
        heatingIcon = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_heatingfloor);
        backgroundIcon = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_heatingfloor_bgcolor);
        arcBounds = new RectF();
        knobSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
        knobStroke = getResources().getDimensionPixelSize(R.dimen.dp_1);
        labelTextSize = getResources().getDimensionPixelSize(R.dimen.dp_20);
        tempTextSize = getResources().getDimensionPixelSize(R.dimen.dp_24);
        subTextSize = getResources().getDimensionPixelSize(R.dimen.dp_12);
        subTextGap = getResources().getDimensionPixelSize(R.dimen.dp_8);
        ringInset = getResources().getDimensionPixelSize(R.dimen.dp_40);
        gradientMatrix = new Matrix();
        iconBounds = new Rect();
        iconGap = getResources().getDimensionPixelSize(R.dimen.dp_10);

        heatingUpText = getResources().getString(R.string.heating_up);
        closeText = getResources().getString(R.string.close);
        deviceBgColor = AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor);
        updateTempRange();
    }

    /**
     * On the ring and at an angle up to 293, the 288° arc plus 5° past its end; touches in the
     * rest of the bottom gap fail.
     */
    private boolean isInArc(final float touchX, final float touchY) {
        return isOnRing(touchX, touchY) && getAngle(touchX, touchY) <= 293 &&
                (getAngle(touchX, touchY) >= 0 || getAngle(touchX, touchY) < 355);
    }

    /**
     * Distance from the centre must lie between the ring's outer edge and knobSize inside the
     * stroke's centre line, so a touch slightly inside the track still catches the knob. Half the
     * width serves as the radius because onMeasure keeps the view square.
     */
    private boolean isOnRing(final float touchX, final float touchY) {
        final float xc = getWidth() / 2;
        final float yc = getHeight() / 2;

        final float a = Math.abs(xc - touchX);
        final float b = Math.abs(yc - touchY);
        final float c = (float) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
        if (c <= (xc - ringInset)) {
            if (c >= (xc - ringInset - strokeWidth - knobSize + strokeWidth / 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hit test for the centre disc; ACTION_DOWN only asks it when the press is not on the ring.
     */
    private boolean isOnPowerButton(final float touchX, final float touchY) {
        final float xc = getWidth() / 2;
        final float yc = getHeight() / 2;

        final float a = Math.abs(touchX - xc);
        final float b = Math.abs(touchY - yc);
        final float c = (float) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
        return c < knobRadius;
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the default by it, and UNSPECIFIED takes the
     * default.
     */
    private int measureSize(int measureSpec, int defaultSize) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = defaultSize;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    public float getTemp() {
        return temp;
    }

    /**
     * Takes effect on the next roundTemp; the current temp is not re-rounded.
     */
    public void setOneInterval(boolean oneInterval) {
        this.oneInterval = oneInterval;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The spinner also starts here while closed; the next drawDial stops it again when power
        // is off.
        startSpin();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpin();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDial(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Default is 200dp; the smaller side is used for both so the dial is square, which the hit
        // tests and centring rely on.
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        int width = measureSize(widthMeasureSpec, defaultSize);
        int height = measureSize(heightMeasureSpec, defaultSize);
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled dial still consumes events, so they do not pass to views behind it.
        if (!isEnabled()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                // A press on the ring starts a possible drag or tap; a press elsewhere can only be
                // a power press, checked again on release.
                if (isOnRing(downX, downY)) {
                    touchInsideRing = true;
                    touchOnKnob = isInArc(downX, downY);
                } else {
                    touchInsideRing = false;
                    touchOnKnob = false;
                    touchOnPower = isOnPowerButton(downX, downY);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while off or when the press did not start on the ring.
                if (!touchInsideRing || !open) {
                    return true;
                }
                // Keeps a scrolling parent from taking over the gesture once a move on the ring is
                // seen.
                getParent().requestDisallowInterceptTouchEvent(true);

                float moveX = event.getX();
                float moveY = event.getY();
                double degrees = getAngle(moveX, moveY);
                // On the first move the finger must be within the arc's angles and the knob jumps
                // to it; otherwise the move is dropped and a later move can still begin the drag.
                if (lastDegrees == -1) {
                    if (isInArc(moveX, moveY)) {
                        currentDegrees = degrees;
                        lastDegrees = degrees;
                        draggingArc = true;
                    } else {
                        draggingArc = false;
                        return true;
                    }
                } else {
                    updateDegrees(degrees);
                }
                // onTempChanging fires on every handled move, even when the step has not changed
                // temp.
                clampProgress();
                roundTemp();
                if (changeListener != null) {
                    changeListener.onTempChanging(temp);
                }
                notSet = false;
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                if (touchInsideRing && open) {
                    // A tap on the arc jumps straight to the touched angle; after a drag, the
                    // dragged value is kept.
                    if (touchOnKnob && !draggingArc && isInArc(upX, upY) && wrapAllowed) {
                        currentDegrees = getAngle(upX, upY);
                        clampProgress();
                        // Tap results are rounded through roundTemp, as drag results are.
                        updateTempFromProgress();
                        notSet = false;

                        // The click sound plays only when a listener is set.
                        if (changeListener != null) {
                            playSoundEffect(SoundEffectConstants.CLICK);
                            changeListener.onTempChanged(temp);
                        }
                        invalidate();
                    } else if (draggingArc && changeListener != null) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        changeListener.onTempChanged(temp);
                    }
                } else if (touchOnPower && isOnPowerButton(upX, upY)) {
                    // Turning on with temp 0 and defaultTemp 26 in 5..34 gives temp 26 and
                    // progress 21/29; turning off keeps temp and clears notSet.
                    open = !open;
                    // A temp of 0, or one marked not set by setTemp(0), means no value has been
                    // set, so turning on falls back to defaultTemp.
                    if (open && (temp == 0 || notSet)) {
                        temp = defaultTemp;
                    }
                    notSet = false;
                    setProgressFromTemp();
                    invalidate();
                    if (changeListener != null) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        changeListener.onOpenChanged(open);
                    }
                }
                // Per-gesture state is reset on every release, so the next press starts with no
                // drag and no pinning.
                touchOnPower = false;
                touchOnKnob = false;
                wrapAllowed = true;
                draggingArc = false;
                lastDegrees = -1;
                break;

            case MotionEvent.ACTION_CANCEL:
                // Same reset as on release, but nothing is reported and the value set by the last
                // move stays shown.
                touchOnPower = false;
                touchOnKnob = false;
                wrapAllowed = true;
                draggingArc = false;
                lastDegrees = -1;
                break;
        }
        return true;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Drawing is suspended while hidden, so the spinner is stopped then and restarted on
        // return.
        if (visibility == VISIBLE) {
            startSpin();
        } else {
            stopSpin();
        }
    }

    /**
     * Select mode hides the subtitle, keeps the heating icon still and, while off, shows the close
     * string as the main label.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        invalidate();
    }

    /**
     * Only tempRange changes; progress and temp stay as they are, so the knob is placed for the
     * new range on the next setTemp or touch.
     */
    public void setTempRange(float minTemp, float maxTemp) {
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        updateTempRange();
        invalidate();
    }

    /**
     * One full turn every 1600 ms, linear and repeating without end; an existing animator that is
     * not started is restarted with its listener.
     */
    public void startSpin() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 359);
            animator.addUpdateListener(animationListener);
            animator.setDuration(1600);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * Read only when power is switched on by touch while temp is 0 or not set.
     */
    public void setDefaultTemp(int defaultTemp) {
        this.defaultTemp = defaultTemp;
    }

    public void setOnChangeListener(OnChangeListener mOnChangeListener) {
        this.changeListener = mOnChangeListener;
    }

    /**
     * Changes only the drawn state; temp and progress are untouched and nothing is reported.
     */
    public void setOpenState(boolean openState) {
        if (open == openState) {
            return;
        }
        this.open = openState;
        invalidate();
    }

    /**
     * notSet is judged before clamping: 0 with a 5..34 range stores 5, but the label shows the
     * not-set string until a touch clears it.
     */
    public void setTemp(float temp) {
        notSet = temp == 0;
        if (temp < minTemp) {
            temp = minTemp;
        } else if (temp > maxTemp) {
            temp = maxTemp;
        }
        this.temp = temp;
        setProgressFromTemp();
        invalidate();
    }

    /**
     * Drops the animator entirely, so the next startSpin builds a new one that begins again at 0°.
     */
    public void stopSpin() {
        if (animator != null) {
            animator.removeUpdateListener(animationListener);
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }
}
