/*
 * Draws a horizontal slider for an integer value between a minimum and maximum, and turns touch
 * gestures into value changes reported to a SeekBarChangeListener. The constructor reads the
 * styled attributes, then initPaints derives the thumb band's top and the side padding from text
 * metrics or the thumb drawable. onMeasure fixes the height and lays out the track from those
 * numbers. onDraw then paints the track, the ticks, the filled part up to the thumb, the thumb and
 * the text. progressRatio (0 to 1) is the shared state: touch handling and setValue write it,
 * updateCurrentValue turns it into currentValue, and onDraw turns it into thumbCenterX, which the
 * next ACTION_DOWN hit test reads back.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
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

public class MySeekBar extends View {
    private int minValue;
    private int maxValue;
    /**
     * 滑块
     */
    private RectF thumbRect;
    /**
     * 滑块直径
     */
    private float thumbSize;
    /**
     * 滑块高度
     */
    private float thumbHeight;
    /**
     * 滑块圆心的x坐标
     */
    private float thumbCenterX;
    /**
     * 滑块顶部
     */
    private int thumbTop;
    /**
     * 进度条高度
     */
    private float trackHeight;
    /**
     * 进度条背景颜色
     */
    private int trackColor;
    /**
     * 进度条左侧颜色
     */
    private int progressColor;
    /**
     * drawable实现滑块
     */
    private Drawable thumbDrawable;
    /**
     * 当前进度（滑块位置）
     */
    private float progressRatio;
    /**
     * Gap added below the value text (or the drawable) to get thumbTop, the top of the thumb band.
     */
    private float thumbPadding;
    /**
     * 滑块上为数字的字体大小
     */
    private float valueTextSize;

    /**
     * 滑块上为数字的字体颜色
     */
    private int valueTextColor;
    /**
     * 当前temp
     */
    private int currentValue;
    /**
     * Distance from the view top to the top of the value text; onDraw subtracts the font ascent
     * from it to get the baseline.
     */
    private float valueTextOffset;
    /**
     * 画笔
     */
    private Paint barPaint, textPaint;
    private Paint thumbPaint;
    /**
     * 两端文字的字体大小
     */
    private float labelTextSize;
    /**
     * 两端文字高度
     */
    private int labelTextHeight;
    /**
     * 两端文字颜色
     */
    private int labelColor;
    /**
     * 单位
     */
    private String unitSuffix;
    /**
     * 当前值显示text
     */
    private String valueText;
    /**
     * Space added under the end labels' line height to form labelBlockHeight.
     */
    private float labelPadding;
    /**
     * Height kept below the thumb band for the end labels; onMeasure adds it to the view height.
     */
    private int labelBlockHeight;
    /**
     * Outline width of the thumb; thumbRect is inset by half of it so the stroke stays within
     * thumbSize.
     */
    private float strokeWidth;
    /**
     * 进度条宽度
     */
    private float trackWidth;

    /**
     * 当前值显示text高度
     */
    private int textLineHeight;
    /**
     * 两边留出来的空白（不画底部bar）
     */
    private float sidePadding;
    /**
     * 底部bar
     */
    private RectF trackRect;
    /**
     * 刻度线宽度
     */
    private int tickWidth;
    /**
     * Reused for every tick mark; onMeasure sets its top and bottom to match the track, and onDraw
     * changes only left and right for each tick.
     */
    private RectF tickRect;
    /**
     * 个数
     */
    private int tickCount;
    /**
     * 有效区域
     */
    private Path clipPath;
    private SeekBarChangeListener changeListener;
    /**
     * Extra pixels around the thumb that still count as touching it on ACTION_DOWN.
     */
    private int thumbTouchExtra;
    private int touchSlop;
    /**
     * 总范围
     */
    private float progressRange;
    /**
     * Start of the current gesture; ACTION_MOVE measures drag distance from touchDownX, and
     * ACTION_UP uses both points to tell a tap from a drag.
     */
    private float touchDownX, touchDownY;
    /**
     * True when the gesture began off the thumb; such gestures ignore ACTION_MOVE and can only
     * move the thumb with a tap on ACTION_UP.
     */
    private boolean touchOutsideThumb;
    private boolean dragging;
    /**
     * Thumb position in pixels along the track at ACTION_DOWN, so a drag adds the finger's travel
     * to where the thumb started rather than jumping to the finger.
     */
    private float dragOffset;
    /**
     * Set on ACTION_DOWN and cleared by the first accepted move, so onStartTracking fires once per
     * drag.
     */
    private boolean touchActive;
    private long pressTime;

    public MySeekBar(Context context) {
        this(context, null);
    }


    /**
     * Maps the ratio onto the range and rounds; for min -20, max 45 (range 65) and ratio 0.5,
     * round(32.5) = 33 and 33 + (-20) = 13. The two clamps keep the result within min and max.
     */
    private void updateCurrentValue() {
        currentValue = Math.round(progressRatio * progressRange) + minValue;
        currentValue = currentValue < minValue ? minValue : currentValue;
        currentValue = currentValue > maxValue ? maxValue : currentValue;
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        //底部bar
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        //滑块上面的文字
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        //滑块
        thumbPaint = new Paint();
        thumbPaint.setStrokeWidth(strokeWidth);
        thumbPaint.setAntiAlias(true);
        //滑块的侧边距
        if (thumbDrawable == null || thumbDrawable.getIntrinsicWidth() == 0 || thumbDrawable.getIntrinsicHeight() == 0) {
            // Without a usable drawable, the thumb band starts below one line of value text.
            // sidePadding is half the wider of the min and max value texts, so the value text
            // centred over the thumb still fits inside the view at either end.
            textPaint.setTextSize(valueTextSize);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            textLineHeight = (int) (fontMetrics.bottom - fontMetrics.top);
            thumbTop = (int) (textLineHeight + thumbPadding);
            int minX = (int) textPaint.measureText(minValue + unitSuffix);
            int maxX = (int) textPaint.measureText(maxValue + unitSuffix);
            int bigX = Math.max(minX, maxX);
            sidePadding = bigX / 2.0f;
        } else {
            // With a drawable, its intrinsic height sets the band top and half its width sets the
            // side padding.
            thumbTop = (int) (thumbDrawable.getIntrinsicHeight() + thumbPadding);
            sidePadding = thumbDrawable.getIntrinsicWidth() / 2.0f;
        }
        //底部高度
        textPaint.setTextSize(labelTextSize);
        // The text size is switched to the label size here, so textLineHeight above keeps the
        // value-text metrics; onDraw sets each size again before drawing.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        labelTextHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        labelBlockHeight = (int) (labelTextHeight + labelPadding);
        thumbRect = new RectF();
        clipPath = new Path();
    }

    /**
     * Must run whenever min or max change, because updateCurrentValue and setValue both scale by
     * this range.
     */
    private void updateTotalProgress() {
        progressRange = maxValue - minValue;
    }

    /**
     * Multiplies by the pixel size of the dp_1 dimension and truncates; at 2.625 px per dp,
     * dpToPx(2) gives 5.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDimension(R.dimen.dp_1));
    }

    /**
     * Updates only the bounds and the range; call setValue afterwards to place the thumb and
     * currentValue for the new range.
     */
    public void setRange(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
        updateTotalProgress();
    }

    public int getTemp() {
        return currentValue;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        //bar
        barPaint.setColor(trackColor);
        // Passing trackHeight as both corner radii gives the rounded ends of the background track.
        canvas.drawRoundRect(trackRect, trackHeight, trackHeight, barPaint);

        /******************************************************Draw ticks*****************************************************************/
        barPaint.setColor(Color.WHITE);
        // Splits the track into tickCount equal parts and draws the tickCount - 1 inner
        // boundaries. With 9 parts on a 900 px track the step is 100, and each tick's right edge
        // sits on left + 100·i for i = 1..8.
        float value = trackRect.width() / tickCount;
        for (int i = 1; i < tickCount; i++) {
            tickRect.left = trackRect.left + value * i - tickWidth;
            tickRect.right = tickRect.left + tickWidth;
            canvas.drawRect(tickRect, barPaint);
        }
        /******************************************************Draw progress**************************************************************/
        thumbCenterX = sidePadding + trackWidth * progressRatio;
        barPaint.setColor(progressColor);
        clipPath.reset();
        // The eight radii run top-left, top-right, bottom-right, bottom-left as x/y pairs, so only
        // the left corners are rounded and the fill ends square at the thumb centre.
        clipPath.addRoundRect(trackRect.left, trackRect.top, thumbCenterX, trackRect.bottom, new float[]{trackHeight, trackHeight, 0, 0, 0, 0, trackHeight, trackHeight}, Path.Direction.CW);
        canvas.drawPath(clipPath, barPaint);

        //slide按钮
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
        // Half the stroke width is taken off each side so the outline drawn later stays inside
        // thumbSize.
        thumbRect.left = thumbCenterX - thumbSize / 2 + strokeWidth / 2;
        thumbRect.top = thumbTop + strokeWidth / 2;
        thumbRect.right = thumbCenterX + thumbSize / 2 - strokeWidth / 2;
        thumbRect.bottom = thumbRect.top + thumbHeight - strokeWidth / 2;
        canvas.drawRoundRect(thumbRect, thumbSize, thumbSize, thumbPaint);
        // Same rectangle drawn a second time as an outline in the theme colour, over the white
        // fill.
        thumbPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        thumbPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(thumbRect, thumbSize, thumbSize, thumbPaint);

        //滑块图片
        if (thumbDrawable != null) {
            int left = (int) (thumbCenterX - thumbDrawable.getIntrinsicWidth() / 2);
            int right = (int) (thumbCenterX + thumbDrawable.getIntrinsicWidth() / 2);
            // The drawable sits at the top of the view at its intrinsic size, centred horizontally
            // on the thumb.
            thumbDrawable.setBounds(left, 0, right, thumbDrawable.getIntrinsicHeight());
        }


        //drawable
        if (thumbDrawable != null) {
            thumbDrawable.draw(canvas);
        }

        valueText = currentValue + unitSuffix;
        textPaint.setTextSize(valueTextSize);
        textPaint.setColor(valueTextColor);
        // Centres the value text over the thumb; subtracting the (negative) ascent puts the text's
        // top at valueTextOffset.
        int valueTextMarginLeft = (int) (thumbCenterX - textPaint.measureText(valueText) / 2);
        canvas.drawText(valueText, valueTextMarginLeft, valueTextOffset - textPaint.getFontMetrics().ascent, textPaint);

        //两个title
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(labelColor);
        // Both end labels sit on a baseline one descent above the bottom edge. The min label
        // starts at sidePadding and the max label ends sidePadding from the right edge.
        canvas.drawText(minValue + unitSuffix, sidePadding, getHeight() - textPaint.getFontMetrics().descent, textPaint);
        String maxStr = maxValue + unitSuffix;
        canvas.drawText(maxStr, getWidth() - textPaint.measureText(maxStr) - sidePadding, getHeight() - textPaint.getFontMetrics().descent, textPaint);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // The height ignores the height spec and is always the text area, the thumb band and the
        // label block stacked together.
        int h = (int) (thumbTop + thumbHeight + labelBlockHeight);
        setMeasuredDimension(w, h);
        trackRect.left = sidePadding;
        trackRect.right = w - sidePadding;
        // Centres the track vertically within the thumb band; the track only gets its size here,
        // so onDraw relies on a prior measure pass.
        trackRect.top = thumbTop + (thumbHeight - trackHeight) / 2;
        trackRect.bottom = trackRect.top + trackHeight;
        tickRect.top = trackRect.top;
        tickRect.bottom = trackRect.bottom;
        trackWidth = trackRect.width();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                touchActive = true;
                touchDownX = event.getX();
                touchDownY = event.getY();
                // Hit box is the thumb width widened by thumbTouchExtra on each side. Vertically
                // it runs from thumbTop down to the thumb bottom plus twice thumbTouchExtra,
                // because the extra is subtracted from y and also added to the bound.
                if (touchDownX >= (thumbCenterX - thumbSize / 2 - thumbTouchExtra) && touchDownX <= (thumbCenterX + thumbSize / 2 + thumbTouchExtra)
                        && event.getY() >= thumbTop && event.getY() - thumbTouchExtra <= thumbTop + thumbHeight + thumbTouchExtra) {
                    touchOutsideThumb = false;
                } else {
                    touchOutsideThumb = true;
                }
                // Taken even when the touch missed the thumb, though such gestures never use it.
                dragOffset = progressRatio * trackWidth;
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float distance = event.getX() - touchDownX;
                if (touchOutsideThumb) {
                    break;
                }
                if (touchActive) {
                    touchActive = false;
                    if (changeListener != null) changeListener.onStartTracking();
                }
                // 父viewpager不处理
                getParent().requestDisallowInterceptTouchEvent(true);
                Log.i("luzx", "Math.abs(distance) > mScaledTouchSlop:" + Math.abs(distance) + ">=" + touchSlop);
                dragging = true;
                // Relative drag: on a 600 px track with ratio 0.25 the offset is 150, and a 60 px
                // move gives (60 + 150) / 600 = 0.35.
                progressRatio = (distance + dragOffset) / trackWidth;
                progressRatio = progressRatio < 0 ? 0 : progressRatio;
                // Snaps anything from 0.995 up, including values past 1, to exactly 1 so the thumb
                // can reach the right end.
                progressRatio = progressRatio >= 0.995 ? 1 : progressRatio;
                Log.i("luzx", "progress" + progressRatio);
                updateCurrentValue();
                invalidate();
                if (changeListener != null) changeListener.onProgressChanged(currentValue);
                break;

            case MotionEvent.ACTION_UP:
                float upX = event.getX(), upY = event.getY();
                float moveDistance = (float) Math.sqrt(Math.pow(Math.abs(upX - touchDownX), 2) + Math.pow(Math.abs(upY - touchDownY), 2));
                // An up within 2 dp of the down point counts as a tap, and the thumb jumps to the
                // tap position. This applies whether or not the touch started on the thumb, and it
                // reports no onProgressChanged.
                if (moveDistance <= dpToPx(2)) {
                    progressRatio = (event.getX() - sidePadding) / trackWidth;
                    progressRatio = progressRatio < 0 ? 0 : progressRatio;
                    progressRatio = progressRatio >= 0.995 ? 1 : progressRatio;
                    Log.i("luzx", "progress" + progressRatio);
                    updateCurrentValue();
                    invalidate();
                }

                // Lets ancestors intercept touches again after the drag disabled it.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (changeListener != null) {
                    // onStopTracking fires on every ACTION_UP, for taps and for drags, along with
                    // a click sound.
                    playSoundEffect(SoundEffectConstants.CLICK);
                    changeListener.onStopTracking(currentValue);
                }
                break;
            default:
                break;
        }
        // Consuming every event while enabled keeps MOVE and UP coming after DOWN.
        return true;
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Stores the given value unclamped while the ratio is clamped to 0..1; for min -20 and range
     * 65, a value of 13 gives 33 / 65 ≈ 0.508. No listener is notified.
     */
    public void setValue(int deviceTemp) {
        currentValue = deviceTemp;
        progressRatio = (Float.valueOf(currentValue) - minValue) / progressRange;
        progressRatio = progressRatio < 0 ? 0 : progressRatio;
        progressRatio = progressRatio > 1 ? 1 : progressRatio;
        invalidate();
    }

    /**
     * Callbacks for a drag: start once on the first move, progress on every move, stop on every
     * release.
     */
    public interface SeekBarChangeListener {

        void onStartTracking();

        void onProgressChanged(int currentValue);

        void onStopTracking(int currentValue);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the attributes must be read before updateTotalProgress and initPaints, which
     * size the thumb band and side padding from min, max, the unit and the paddings.
     */
    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = null;
        if (attrs != null) {
            // Without attrs every field keeps its Java default.
            a = getContext().obtainStyledAttributes(attrs, R.styleable.MySeekBar);
        }
        if (a != null) {
            thumbSize = a.getDimension(R.styleable.MySeekBar_msb_thumbSize, dpToPx(26));
            thumbHeight = a.getDimension(R.styleable.MySeekBar_msb_thumbHeight, dpToPx(26));
            trackHeight = a.getDimension(R.styleable.MySeekBar_msb_trackHeight, dpToPx(12));
            trackColor = a.getColor(R.styleable.MySeekBar_msb_trackColor, 0);
            progressColor = a.getColor(R.styleable.MySeekBar_msb_progressColor, 0);
            valueTextSize = a.getDimension(R.styleable.MySeekBar_msb_valueTextSize, dpToPx(12));
            valueTextColor = a.getColor(R.styleable.MySeekBar_msb_valueTextColor, AppApplication.getInstance().getThemeColor(R.attr.textColor4));
            thumbDrawable = a.getDrawable(R.styleable.MySeekBar_msb_thumbDrawable);
            minValue = a.getInt(R.styleable.MySeekBar_msb_minValue, -20);
            maxValue = a.getInt(R.styleable.MySeekBar_msb_maxValue, 45);
            unitSuffix = a.getString(R.styleable.MySeekBar_msb_unit);
            labelTextSize = a.getDimension(R.styleable.MySeekBar_msb_labelTextSize, dpToPx(10));
            labelColor = a.getColor(R.styleable.MySeekBar_msb_labelColor, AppApplication.getInstance().getThemeColor(R.attr.textColor2));
            valueTextOffset = a.getDimension(R.styleable.MySeekBar_msb_valueTextOffset, dpToPx(11));
            thumbPadding = a.getDimension(R.styleable.MySeekBar_msb_thumbPadding, dpToPx(8));
            labelPadding = a.getDimension(R.styleable.MySeekBar_msb_labelPadding, dpToPx(4));
        }
        strokeWidth = dpToPx(4);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trackRect = new RectF();
        tickRect = new RectF();
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        thumbTouchExtra = getResources().getDimensionPixelSize(R.dimen.dp_10);
        // Nine parts means eight white tick lines across the track.
        tickCount = 9;
        tickWidth = getResources().getDimensionPixelSize(R.dimen.dp_1);
        updateTotalProgress();
        currentValue = minValue;
        initPaints();

    }
}
