/*
 * Horizontal value slider drawn by hand: a gradient track, a white rounded thumb with a themed
 * outline, the current value and unit above the thumb, and the range limits under the track ends.
 * A progress fraction from 0 to 1 holds the position; updateTemp maps it to an integer in the
 * range, and setValue maps a value back. onMeasure fixes the height and the track geometry, and
 * onDraw places the thumb and stores thumbX, which onTouchEvent hit-tests against. Listeners get a
 * start on the first move of a drag, changes during it, and a stop on each release.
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

/**
 * 带渐变轨道的数值拖动条
 *
 */
public class StatusSeekBar extends View {
    private Paint trackPaint;
    private Paint thumbPaint;
    private Paint textPaint;
    /**
     * Thumb outline width; the thumb rectangle is inset by half of it so the stroke stays within
     * thumbWidth.
     */
    private float strokeWidth;
    /**
     * Y offset where the thumb band begins, below the value label or the thumb drawable, plus
     * thumbPadding.
     */
    private int trackTop;
    private int[] gradientColors;
    /**
     * Position along the track; the touch and setValue paths keep it between 0 and 1.
     */
    private float progressFraction;
    /**
     * Read from the track height attribute and used both as the track's height and as its corner
     * radius.
     */
    private float cornerRadius;
    private float thumbWidth;
    private float thumbHeight;
    /**
     * Integer value shown above the thumb and reported to the listener.
     */
    private int temp;
    private int minValue;
    private int maxValue;
    private int startColor;
    private int endColor;
    private int unitTextHeight;
    private int valueTextHeight;
    /**
     * Height of the range label area below the thumb band, including textPadding.
     */
    private int contentHeight;
    private float valueTextSize;
    private float minMaxTextSize;
    private int minMaxTextColor;
    private int valueTextColor;
    /**
     * maxValue minus minValue; e.g. the defaults -20 and 45 give 65.
     */
    private float totalProgress;
    private String unit;
    private String tempText = null;
    private Drawable thumbDrawable;
    private RectF thumbRect;
    private float tempTextOffset;
    private float touchDownX;
    private float touchDownY;
    /**
     * Thumb centre X from the last onDraw; the hit-test in ACTION_DOWN compares against it.
     */
    private float thumbX;
    private float trackWidth;
    private float thumbPadding;
    private float textPadding;
    /**
     * Inset at both track ends, so that labels or the thumb drawable centred on an end stay inside
     * the view.
     */
    private float sidePadding;
    /**
     * The thumb's offset along the track at ACTION_DOWN; a drag adds the finger's horizontal
     * travel to it.
     */
    private float touchOffset;
    private int touchSlop; // Distance a touch can wander before we think the user is scrolling in pixels
    private boolean dragging; // True if the user is dragging the thumb for the seek bar
    /**
     * Set when ACTION_DOWN lands outside the thumb's hit area, which makes the following moves be
     * ignored.
     */
    private boolean touchOutsideThumb = false;
    /**
     * Extra hit margin around the thumb, taken from the dp_10 dimension.
     */
    private int touchTolerance;
    private LinearGradient trackGradient;
    private RectF trackRect;

    private long touchDownTime; // Timestamp of the last down event
    /**
     * True from ACTION_DOWN until the first accepted move, so onSeekStart fires once per drag.
     */
    private boolean touchDown;

    private SeekBarListener listener;

    public StatusSeekBar(Context context) {
        this(context, null);
    }

    public StatusSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusSeekBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义的属性值
        final TypedArray ta = attrs != null ? getContext().obtainStyledAttributes(attrs, R.styleable.TemperatureSeekBar) : null;
        if (ta != null) {
            thumbWidth = ta.getDimension(R.styleable.TemperatureSeekBar_tsb_thumbWidth, dpToPx(26));
            thumbHeight = ta.getDimension(R.styleable.TemperatureSeekBar_tsb_thumbHeight, dpToPx(26));
            cornerRadius = ta.getDimension(R.styleable.TemperatureSeekBar_tsb_trackHeight, dpToPx(12f));
            startColor = ta.getColor(R.styleable.TemperatureSeekBar_tsb_startColor, dpToPx(12f));
            endColor = ta.getColor(R.styleable.TemperatureSeekBar_tsb_endColor, dpToPx(12f));
            valueTextSize = ta.getDimension(R.styleable.TemperatureSeekBar_tsb_valueTextSize, dpToPx(12f));
            valueTextColor = ta.getColor(R.styleable.TemperatureSeekBar_tsb_valueTextColor, AppApplication.getInstance().getThemeColor(R.attr.textColor4));
            thumbDrawable = ta.getDrawable(R.styleable.TemperatureSeekBar_tsb_thumbDrawable);
            minValue = ta.getInt(R.styleable.TemperatureSeekBar_tsb_minValue, -20);
            maxValue = ta.getInt(R.styleable.TemperatureSeekBar_tsb_maxValue, 45);
            unit = ta.getString(R.styleable.TemperatureSeekBar_tsb_unit);
            minMaxTextSize = ta.getDimension(R.styleable.TemperatureSeekBar_tsb_rangeTextSize, dpToPx(10f));
            minMaxTextColor = ta.getColor(R.styleable.TemperatureSeekBar_tsb_rangeTextColor, AppApplication.getInstance().getThemeColor(R.attr.textColor2));
            tempTextOffset = ta.getDimension(R.styleable.TemperatureSeekBar_tsb_valueTextOffset, dpToPx(11f));
            thumbPadding = ta.getDimension(R.styleable.TemperatureSeekBar_tsb_thumbPadding, dpToPx(8f));
            textPadding = ta.getDimension(R.styleable.TemperatureSeekBar_tsb_textPadding, dpToPx(4f));
        }
        strokeWidth = dpToPx(4f);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        trackRect = new RectF();
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        touchTolerance = getResources().getDimensionPixelSize(R.dimen.dp_10);
        // The colours are taken here and turned into a shader only in onMeasure.
        gradientColors = new int[]{startColor, endColor};
        updateTotalProgress();
        // Starts at the minimum, matching a progress fraction of 0.
        temp = minValue;
        initPaints();


    }

    /**
     * Rounds the fraction times the range, adds the minimum, then clamps; with -20 to 45, a
     * fraction of 0.6 gives round(39) - 20 = 19.
     */
    private void updateTemp() {
        temp = Math.round(progressFraction * totalProgress) + minValue;
        temp = (temp < minValue ? minValue : temp);
        temp = (temp > maxValue ? maxValue : temp);
    }

    /**
     * Sets the vertical layout once: from the thumb drawable when it has a size, otherwise from
     * the value label's font height. In the second case sidePadding is half the wider of the min
     * and max labels, measured with the range known at construction, so a later setRange does not
     * change it.
     */
    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        thumbPaint = new Paint();
        thumbPaint.setStrokeWidth(strokeWidth);
        thumbPaint.setAntiAlias(true);

        if (thumbDrawable == null || thumbDrawable.getIntrinsicWidth() == 0 || thumbDrawable.getIntrinsicHeight() == 0) {
            textPaint.setTextSize(valueTextSize);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            valueTextHeight = (int) (metrics.bottom - metrics.top);
            trackTop = (int) (valueTextHeight + thumbPadding);
            final int minWidth = (int) textPaint.measureText(minValue + unit);
            final int maxWidth = (int) textPaint.measureText(maxValue + unit);
            sidePadding = Math.max(minWidth, maxWidth) / 2f;
        } else {
            trackTop = (int) (thumbDrawable.getIntrinsicHeight() + thumbPadding);
            sidePadding = thumbDrawable.getIntrinsicWidth() / 2f;
        }

        textPaint.setTextSize(minMaxTextSize);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        unitTextHeight = (int) (metrics.bottom - metrics.top);
        contentHeight = (int) (unitTextHeight + textPadding);
        thumbRect = new RectF();
    }

    private void updateTotalProgress() {
        totalProgress = maxValue - minValue;
    }

    /**
     * Multiplies the pixel size of the dp_1 dimension by dp and truncates; e.g. if dp_1 is 3 px,
     * dpToPx(26) gives 78.
     */
    public int dpToPx(float dp) {
        return (int) (getResources().getDimension(R.dimen.dp_1) * dp);
    }

    /**
     * 设置最大值和最小值
     *
     * @param min 最小值
     * @param max 最大值
     */
    public void setRange(int min, int max) {
        // Only the range and the total change; temp and the fraction keep their values until the
        // next setValue or touch.
        minValue = min;
        maxValue = max;
        updateTotalProgress();
    }

    public int getTemp() {
        return temp;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        trackPaint.setShader(trackGradient);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
        trackPaint.setShader(null);

        // E.g. sidePadding 20, trackWidth 300 and a fraction of 0.5 put the thumb centre at 170.
        thumbX = sidePadding + trackWidth * progressFraction;

        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbRect.left = thumbX - thumbWidth / 2f + strokeWidth / 2f;
        thumbRect.top = trackTop + strokeWidth / 2f;
        thumbRect.right = thumbX + thumbWidth / 2f - strokeWidth / 2f;
        thumbRect.bottom = thumbRect.top + thumbHeight - strokeWidth / 2f;
        // The same rectangle is drawn twice, first as a white fill and then as a theme-coloured
        // stroke.
        canvas.drawRoundRect(thumbRect, thumbWidth, thumbWidth, thumbPaint);

        thumbPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        thumbPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(thumbRect, thumbWidth, thumbWidth, thumbPaint);
        if (thumbDrawable != null) {
            // The drawable sits at the top of the view at its own size, centred on thumbX.
            final int thumbXLimitStart = (int) (thumbX - thumbDrawable.getIntrinsicWidth() / 2);
            final int thumbXLimitEnd = (int) (thumbX + thumbDrawable.getIntrinsicWidth() / 2);
            thumbDrawable.setBounds(thumbXLimitStart, 0, thumbXLimitEnd, thumbDrawable.getIntrinsicHeight());
        }

        if (thumbDrawable != null) {
            thumbDrawable.draw(canvas);
        }
        tempText = temp + unit;

        textPaint.setTextSize(valueTextSize);
        textPaint.setColor(valueTextColor);
        final int tempStartX = (int) (thumbX - textPaint.measureText(tempText) / 2f);
        // The baseline is the negated ascent plus the offset, so the label's top sits about
        // tempTextOffset below the view's top.
        canvas.drawText(tempText, tempStartX, -textPaint.getFontMetrics().ascent + tempTextOffset, textPaint);

        textPaint.setTextSize(minMaxTextSize);
        textPaint.setColor(minMaxTextColor);
        // Both range labels use the view's bottom minus the descent as baseline; the min label
        // starts at the left track end and the max label ends at the right one.
        canvas.drawText(minValue + unit, sidePadding,
                getHeight() - textPaint.getFontMetrics().descent, textPaint);
        String maxText = maxValue + unit;
        canvas.drawText(maxText, getWidth() - textPaint.measureText(maxText) - sidePadding,
                getHeight() - textPaint.getFontMetrics().descent, textPaint);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Keeps the width from the parent but sets the height to label area plus thumb band plus
        // range labels, whatever the height spec.
        setMeasuredDimension(width, (int) (trackTop + thumbHeight + contentHeight));
        trackRect.left = sidePadding;
        trackRect.right = width - trackRect.left;
        // Centres the track in the thumb band; e.g. a 26 px thumb and a 12 px track put its top 7
        // px below trackTop.
        trackRect.top = trackTop + (thumbHeight - cornerRadius) / 2;
        trackRect.bottom = trackRect.top + cornerRadius;
        // The gradient spans the whole view width, not only the track, and is built again on each
        // measure, which is when new colours from setGradientColors take effect.
        trackGradient = new LinearGradient(0, 0, width, 0, gradientColors, null,
                Shader.TileMode.CLAMP);
        trackWidth = trackRect.width();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the event goes elsewhere.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                touchDown = true;
                touchDownX = event.getX();
                touchDownY = event.getY();

                // The hit area is the thumb's width plus touchTolerance on each side; vertically
                // it runs from trackTop down to thumbHeight plus twice the tolerance below it.
                if (touchDownX < thumbX - (thumbWidth / 2) - touchTolerance
                        || touchDownX > thumbX + (thumbWidth / 2) + touchTolerance
                        || event.getY() < trackTop
                        || event.getY() - touchTolerance > trackTop + thumbHeight + touchTolerance
                        ) {
                    touchOutsideThumb = true;
                } else {
                    touchOutsideThumb = false;
                }
                // Storing the current offset makes a drag move the thumb relative to where it was,
                // so it does not jump to the finger.
                touchOffset = progressFraction * trackWidth;
                dragging = false;

                break;
            case MotionEvent.ACTION_MOVE:
                float diff = event.getX() - touchDownX;
                // Drags that began outside the thumb leave it where it is.
                if (touchOutsideThumb) {
                    break;
                }
                if (touchDown) {
                    touchDown = false;
                    if (listener != null) {
                        listener.onSeekStart();
                    }
                }
                // Keeps scrolling parents from taking over once dragging starts; ACTION_UP
                // releases this.
                getParent().requestDisallowInterceptTouchEvent(true);
                Log.i("devx", "Math.abs(distance) > mScaledTouchSlop:" + Math.abs(diff) + ">=" + touchSlop);
                dragging = true;
                // E.g. trackWidth 300 with the thumb at 0.5 gives touchOffset 150, and moving 30
                // px right yields 180 / 300 = 0.6. Values below 0 become 0, and anything from
                // 0.995 up, including overshoot past the end, becomes 1.
                progressFraction = (diff + touchOffset) / trackWidth;
                progressFraction = progressFraction < 0 ? 0 : progressFraction;
                progressFraction = progressFraction >= 0.995 ? 1 : progressFraction;
                Log.i("devx", "progress" + progressFraction);
                updateTemp();
                invalidate();
                if (listener != null) {
                    listener.onSeekChanged(temp);
                }
                break;
            case MotionEvent.ACTION_UP:
                float touchX = event.getX();
                float touchY = event.getY();
                final float distance = (float) Math.sqrt(Math.pow(Math.abs(touchX - touchDownX), 2)
                        + Math.pow(Math.abs(touchY - touchDownY), 2)
                );
                // A release within 2 dp of the press counts as a tap and moves the thumb to the
                // tap position, wherever on the bar it was; e.g. a tap at x 170 with sidePadding
                // 20 and trackWidth 300 gives 0.5.
                if (distance <= dpToPx(2f)) {
                    progressFraction = (event.getX() - sidePadding) / trackWidth;
                    progressFraction = progressFraction < 0 ? 0 : progressFraction;
                    progressFraction = progressFraction >= 0.995 ? 1 : progressFraction;
                    Log.i("devx", "progress" + progressFraction);
                    updateTemp();
                    invalidate();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                // The click sound and onSeekStop come on every release while a listener is set,
                // even when neither a drag nor a tap changed the value.
                if (listener != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    listener.onSeekStop(temp);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setGradientColors(int[] colors) {
        gradientColors = colors;
    }

    /**
     * 设置拖动监听
     */
    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * 设置温度单位
     */
    public void setUnitValue(String unit) {
        // Nothing is redrawn here; the new unit shows at the next draw.
        this.unit = unit;
    }

    public void setValue(int value) {
        // temp is stored as passed, while the fraction is clamped to 0 to 1; e.g. with -20 to 45,
        // setValue(13) gives 33 / 65 ≈ 0.51.
        temp = value;
        progressFraction = (Float.valueOf(value) - minValue) / totalProgress;
        progressFraction = (progressFraction < 0 ? 0 : progressFraction);
        progressFraction = (progressFraction > 1 ? 1 : progressFraction);
        invalidate();
    }

    public interface SeekBarListener {
        //开启拖动
        void onSeekStart();

        //拖动中
        void onSeekChanged(int temp);

        //拖动结束
        void onSeekStop(int temp);
    }
}
