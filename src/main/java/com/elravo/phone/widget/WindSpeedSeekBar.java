/*
 * Horizontal step selector drawn as a rounded track, with tick marks at the interior steps and a
 * round thumb whose color and icon depend on an on/off flag. onMeasure fixes the view height and
 * works out the track rectangle and the distance between steps, and onDraw and the touch handling
 * rely on both. While the flag is on, dragging moves the thumb freely inside the track. On
 * release, calculateStep rounds the thumb position to the nearest step, the thumb snaps there on
 * the next draw and the listener is told; a tap away from the thumb also selects the nearest step
 * on release.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class WindSpeedSeekBar extends View {


    public WindSpeedSeekBar(Context context) {
        // Passes null attributes, so the styled-attribute block in the three-argument constructor
        // is skipped: totalStep, the heights, padding and the bar color all stay 0 and no thumb
        // drawables are set.
        this(context, null);
    }

    /**
     * Turns thumbX into a step index by rounding to the nearest multiple of stepWidth measured
     * from the track's left edge, with an exact half rounding up, then clamps to 0..totalStep-1.
     * Example: padding 4, stepWidth 150, thumbX 240 gives 236/150 = 1.573; the fractional part is
     * 86 px, at least 75, so step becomes 2. Needs stepWidth from onMeasure.
     */
    private void calculateStep() {
        float originStep = (thumbX - padding) / stepWidth;
        int integerStep = (int) originStep;
        float flotStep = originStep - (int) originStep;
        if (flotStep == 0) {
            step = integerStep;
        } else {
            if (flotStep * stepWidth >= (stepWidth / 2)) {
                step = integerStep + 1;
            } else {
                step = integerStep;
            }
        }
        // A tap in the side padding can round to a negative or too-large index; clamping keeps it
        // on a real step.
        step = step < 0 ? 0 : step;
        step = step > (totalStep - 1) ? (int) (totalStep - 1) : step;
    }

    private Drawable openThumb;
    private Drawable closeThumb;
    /**
     * Both are filled in onMeasure; onDraw then moves stepRect's left and right for each tick.
     */
    private RectF trackRect, stepRect;
    /**
     * textPaint draws both the track and the ticks, so onDraw resets its color on each pass;
     * circlePaint carries the thumb shadow.
     */
    private Paint textPaint, circlePaint;
    /**
     * 每个刻度的宽度
     */
    private int tick_width;
    /**
     * 档位
     */
    private int step;
    /**
     * 轨道总长度
     */
    private float trackWidth;
    /**
     * 每一小格的距离
     */
    private float stepWidth;
    /**
     * 默认3个档位
     */
    private float totalStep;
    /**
     * 轨道高度
     */
    private float barHeight;
    /**
     * 滑块高度
     */
    private float thumbHeight;
    /**
     * 小刻度线高度
     */
    private float lineHeight;
    /**
     * 轨道本身的颜色
     */
    private int barColor;
    /**
     * Gap between the view edges and the track on every side; it is also the blur radius of the
     * thumb shadow.
     */
    private float padding;
    /**
     * 阴影偏移
     */
    private int shadowDx, shadowDy;
    /**
     * 是否开机
     */
    private boolean open = false;
    /**
     * MotionEvent down x 坐标
     */
    private float touchDownX;
    /**
     * Called on each drag move that shifts the thumb and once on each release while the control is
     * on.
     */
    private OnStepChangeListener changeListener;
    /**
     * 当前touch处滑块X坐标
     */
    private float thumbX;
    /**
     * Thumb center from the last onDraw; ACTION_DOWN hit-tests against it, so it is 0 before the
     * first draw.
     */
    private float thumbCenterX;
    /**
     * 按下时滑块中心的X坐标
     */
    private float dragOffset;
    /**
     * True if we're dragging the thumb with the touch event.
     */
    private boolean dragging;
    private int touchSlop;
    /**
     * Set once a drag has moved the thumb; while set, onDraw places the thumb at thumbX instead of
     * at the step position. ACTION_DOWN and ACTION_UP clear it.
     */
    private boolean touchMoved = false;


    /**
     * Either drawable left null makes onDraw draw only the colored circle for that state.
     */
    public void setThumbDrawables(int open, int close) {
        openThumb = AppApplication.getInstance().getThemeDrawable(open);
        closeThumb = AppApplication.getInstance().getThemeDrawable(close);
        invalidate();
    }

    public int getStep() {
        return step;
    }


    @Override
    public synchronized void onDraw(Canvas canvas) {
        Log.i("luzx", "WindSpeedSeekBar onDraw");
        // Restores the track color, because the tick loop below leaves textPaint set to the tick
        // color.
        textPaint.setColor(barColor);
        if (touchMoved) {
            thumbCenterX = thumbX;
        } else {
            // At rest the end steps are inset by half the thumb so the whole circle stays within
            // the track ends; e.g. padding 4 and thumbHeight 40 put step 0 at x = 24 rather than
            // 4. Interior steps sit on their tick.
            if (step == 0) {

                thumbCenterX = padding + thumbHeight / 2;
            } else if (step == totalStep - 1) {

                thumbCenterX = (getWidth() - padding) - thumbHeight / 2;
            } else {
                thumbCenterX = padding + step * stepWidth;
            }
        }


        canvas.drawRoundRect(trackRect, barHeight, barHeight, textPaint);


        // Ticks are drawn only for interior steps 1..totalStep-2: with the default 3 steps there
        // is one tick in the middle, and with 2 or fewer steps there are none.
        for (int i = 1; i < totalStep - 1; i++) {

            float x = padding + i * stepWidth;
            // Centers a tick_width-wide bar on the step position; its top and bottom were set in
            // onMeasure.
            stepRect.left = x - tick_width / 2f;
            stepRect.right = stepRect.left + tick_width;
            textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
            canvas.drawRect(stepRect, textPaint);
        }


        // Both states draw a shadowed circle of diameter thumbHeight on the track's vertical
        // center, then the matching drawable centered on it at its intrinsic size; only the circle
        // color and the drawable differ.
        if (open) {
            circlePaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
            canvas.drawCircle(thumbCenterX, trackRect.top + barHeight / 2f, thumbHeight / 2, circlePaint);
            if (openThumb != null) {
                openThumb.setBounds((int) (thumbCenterX - openThumb.getIntrinsicWidth() / 2f), (int) (trackRect.top + barHeight / 2f - openThumb.getIntrinsicHeight() / 2f), (int) (thumbCenterX + openThumb.getIntrinsicWidth() / 2f), (int) (trackRect.top + barHeight / 2f + openThumb.getIntrinsicHeight() / 2f));
                openThumb.draw(canvas);
            }

        } else {
            circlePaint.setColor(Color.WHITE);
            canvas.drawCircle(thumbCenterX, trackRect.top + barHeight / 2f, thumbHeight / 2, circlePaint);
            if (closeThumb != null) {
                closeThumb.setBounds((int) (thumbCenterX - closeThumb.getIntrinsicWidth() / 2f), (int) (trackRect.top + barHeight / 2f - closeThumb.getIntrinsicHeight() / 2f), (int) (thumbCenterX + closeThumb.getIntrinsicWidth() / 2f), (int) (trackRect.top + barHeight / 2f + closeThumb.getIntrinsicHeight() / 2f));
                closeThumb.draw(canvas);
            }

        }
    }

    /**
     * 操作Paint
     */
    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        // A blur radius of 0 removes the shadow layer, so with the one-argument constructor, where
        // padding stays 0, the thumb has no shadow.
        circlePaint.setShadowLayer(padding, shadowDx, shadowDy, 0x33474646);
    }

    public int dpToPx(float dp) {
        // Scales the size of the dp_1 dimension resource by dp and truncates toward zero.
        return (int) (getResources().getDimension(R.dimen.dp_1) * dp);
    }


    /**
     * onMeasure: 获取控件的宽度
     *
     * @param widthMeasureSpec  宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        // Keeps the width from the parent's spec but forces the height to the taller of bar and
        // thumb plus padding above and below, ignoring the height spec; e.g. bar 26, thumb 40,
        // padding 4 gives 48.
        setMeasuredDimension(w, (int) (Math.max(barHeight, thumbHeight) + padding * 2));
        //轨道
        trackRect.left = padding;
        trackRect.right = w - padding;
        // When the thumb is taller, the track moves down by half the difference so both share a
        // vertical center; e.g. thumb 40, bar 26, padding 4 gives top 11.
        trackRect.top = barHeight > thumbHeight ? padding : padding + (thumbHeight - barHeight) / 2;
        trackRect.bottom = trackRect.top + barHeight;

        trackWidth = trackRect.right - trackRect.left;
        // Distance between adjacent steps: a width of 308 with padding 4 gives a 300 px track and,
        // with 3 steps, 150 px per step. Any change to totalStep needs a new measure pass before
        // this is valid.
        stepWidth = trackWidth / (totalStep - 1);
        //刻度
        stepRect.left = 0;
        stepRect.right = 0;
        // Tick bars are centered vertically on the taller of bar and thumb.
        stepRect.top = padding + Math.max(barHeight, thumbHeight) / 2f - lineHeight / 2;
        stepRect.bottom = stepRect.top + lineHeight;

    }

    /**
     * onTouchEvent
     * down move up
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        float currentDistance;
        // Half the thumb diameter: the hit radius on press and the inset that limits how far the
        // thumb center may travel.
        float tempThumbHeight = thumbHeight / 2;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录落点x坐标
                touchMoved = false;
                touchDownX = ev.getX();
                //点击在当前滑块范围内，记录滑块中心x坐标
                if (touchDownX > thumbCenterX - tempThumbHeight && touchDownX < thumbCenterX + tempThumbHeight) {
                    dragging = true;
                    /**
                     * dragOffset为按下时滑块中心的X坐标
                     */
                    if (step == 0) {
                        dragOffset = padding + tempThumbHeight;
                    } else if (step == totalStep - 1) {
                        dragOffset = (step * stepWidth + padding) - tempThumbHeight;
                    } else {
                        dragOffset = padding + step * stepWidth;
                    }
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // While off, the gesture is consumed but the step and thumb stay unchanged.
                if (!open) {
                    return true;
                }
                // Without a drag the release point itself is rounded, so a tap jumps straight to
                // the nearest step.
                if (!touchMoved) {
                    thumbX = ev.getX();
                }
                // Clearing this makes the next draw snap the thumb from the raw drag position to
                // the computed step.
                touchMoved = false;
                /**
                 * 放大区域到父控件,防止触摸事件被拦截
                 */
                getParent().requestDisallowInterceptTouchEvent(true);
                Log.i("luzx", "Math.abs(distance) > mScaledTouchSlop:" + Math.abs(0f) + ">=" + touchSlop);

                calculateStep();
                Log.i("luzx", "mStep:" + step);

                invalidate();

                /**
                 * 恢复父控件的事件拦截,否则只能操作该控件
                 */
                getParent().requestDisallowInterceptTouchEvent(false);


                // The listener hears about every release while on, even when the step did not
                // change.
                if (changeListener != null) {
                    playSoundEffect(0);
                    changeListener.onStepChanged(step);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!open) {
                    return true;
                }
                if (dragging) {
                    // The thumb center follows the finger from where it was at press time: e.g.
                    // dragOffset 154 and a 40 px move to the right give 194 before clamping.
                    currentDistance = ev.getX() - touchDownX + dragOffset;
                    /**
                     * 放大区域到父控件,防止触摸事件被拦截
                     */
                    getParent().requestDisallowInterceptTouchEvent(true);
                    Log.i("luzx", "Math.abs(distance) > mScaledTouchSlop:" + Math.abs(currentDistance) + ">=" + touchSlop);
                    if (thumbX != currentDistance) {
                        touchMoved = true;
                        thumbX = currentDistance;

                        // 防止滑出轨道，x轴最大偏移量为(getWidth() - tempThumbHeight - padding)
                        // 最小为 tempThumbHeight + padding
                        thumbX = (currentDistance > (getWidth() - tempThumbHeight - padding)
                                ? getWidth() - tempThumbHeight - padding : thumbX);
                        // Keeps the whole thumb inside the track ends, matching the resting
                        // positions of the first and last steps; e.g. width 308, padding 4, thumb
                        // 40 limits the center to 24..284.
                        thumbX = (thumbX < (tempThumbHeight + padding) ? (tempThumbHeight + padding) : thumbX);

                        Log.i("luzx", "currentDistance:" + thumbX);
                        invalidate();

                        // step is only recomputed on release, so during a drag the listener gets
                        // the step held before the drag began.
                        if (changeListener != null) {
                            changeListener.onStepChanged(step);
                        }

                    }

                }
                break;
        }
        // Consuming every event while enabled keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 设置高度
     */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();

    }

    /**
     * setOnSeekBarChangeListener
     */
    public void setOnSeekBarChangeListener(OnStepChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 档位变化事件
     */
    public interface OnStepChangeListener {
        void onStepChanged(int currentStep);
    }

    /**
     * setOpen
     *
     * @param open 是否开机
     */
    public void setOpenState(boolean open) {
        // Skips the redraw when the state is unchanged.
        if (this.open == open) {
            return;
        }
        this.open = open;
        invalidate();
    }

    /**
     * Sets the step number of the progress bar.
     *
     * @param step The step number.
     */
    public void setStep(int step) {
        // Does not notify the listener; the value is used as given by onDraw and by the next
        // press.
        this.step = step;
        invalidate();
    }

    /**
     * setBarHeight
     */
    public void setWindSpeedBarHeight(float barHeight) {
        // Only redraws; trackRect and the view height keep the old bar height until the next
        // measure pass.
        this.barHeight = barHeight;
        invalidate();
    }

    /**
     * setThumbHeight
     */
    public void setWindSpeedBarThumbHeight(float thumbHeight) {
        // The hit radius, clamping and circle size use the new value at once, but the track
        // position and view height change only after the next measure.
        this.thumbHeight = thumbHeight;
        invalidate();
    }

    /**
     * setTotalStep
     */
    public void setWindSpeedTotalStep(float totalStep) {
        // stepWidth is recomputed in onMeasure, so a new layout pass is requested as well as a
        // redraw.
        this.totalStep = totalStep;
        requestLayout();
        invalidate();

    }

    /**
     * 使用属性获取参数
     */
    public WindSpeedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * 使用属性获取参数
     */
    public WindSpeedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = null;
        // Attribute values and their defaults are read only when attrs is given; without it,
        // everything set in this block stays 0 or null.
        if (attrs != null) {
            mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WindSpeedSeekBar);
        }
        if (mTypedArray != null) {
            totalStep = mTypedArray.getInt(R.styleable.WindSpeedSeekBar_wsb_totalStep, 3);
            barHeight = mTypedArray.getDimension(R.styleable.WindSpeedSeekBar_wsb_barHeight, dpToPx(26));
            thumbHeight = mTypedArray.getDimension(R.styleable.WindSpeedSeekBar_wsb_thumbHeight, dpToPx(40));
            lineHeight = mTypedArray.getDimension(R.styleable.WindSpeedSeekBar_wsb_lineHeight, dpToPx(7));
            padding = mTypedArray.getDimension(R.styleable.WindSpeedSeekBar_wsb_padding, dpToPx(4));
            openThumb = mTypedArray.getDrawable(R.styleable.WindSpeedSeekBar_wsb_openThumb);
            closeThumb = mTypedArray.getDrawable(R.styleable.WindSpeedSeekBar_wsb_closeThumb);
            barColor = mTypedArray.getColor(R.styleable.WindSpeedSeekBar_wsb_barColor, AppApplication.getInstance().getThemeColor(R.attr.secondaryColor9));
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trackRect = new RectF();
        stepRect = new RectF();
        shadowDx = getResources().getDimensionPixelSize(R.dimen.dp_1);
        shadowDy = getResources().getDimensionPixelSize(R.dimen.dp_1);
        tick_width = getResources().getDimensionPixelSize(R.dimen.dp_1);

        // Must run after padding and the shadow offsets are set, since the thumb shadow layer is
        // built from them.
        initPaints();
    }

}
