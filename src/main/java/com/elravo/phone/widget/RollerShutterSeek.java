/*
 * A vertical roller-shutter control: a column of slats slides inside a rounded track, with a
 * percentage label underneath. Progress runs from minProgress to max, and the slats are drawn
 * lifted by (1 - progress/max) of the track length, so higher progress lowers the shutter.
 * onMeasure sets the geometry that onDraw and the touch handlers read, and onDraw stores the
 * shutter offset that the touch-down hit test reads. A press on the shutter enables dragging on a
 * later message-queue pass; a release within touchSlop of the press counts as a tap that jumps to
 * the tapped position, and changes go out through OnChangeListener.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class RollerShutterSeek extends View {
    /**
     * Pixel distance (3 dp) that separates a tap from a drag: a release no farther than this from
     * the press point is handled as a tap.
     */
    public int touchSlop;

    /**
     * 最大值
     */
    public int max = 100;

    /**
     * 当前进度
     * 代表开合程度
     */
    public int progress = 0;

    /**
     * 最小值
     */
    public final int minProgress = 0;

    /**
     * 轨道边框
     */
    public Rect bounds;

    /**
     * 轨道形状
     */
    private RectF trackRect;

    /**
     * 轨道长度
     */
    public int trackLength;

    /**
     * 轨道顶部圆角半径
     */
    private float topCornerRadius;

    /**
     * 轨道圆角半径
     */
    private float shadeCornerRadius;

    /**
     * 手柄形状
     */
    private RectF knobRect;

    /**
     * 手柄宽度
     */
    private int knobWidth;

    /**
     * 手柄到下边的距离
     */
    private int knobBottomOffset;

    /**
     * 手柄圆角半径
     */
    private int knobRadius;
    /**
     * Height of the header band at the top; the slats, the hit test and the tap mapping all
     * measure down from it.
     */
    private int topMargin;
    private int bottomMargin;
    private int sideMargin;

    /**
     * Excluded from the track length and from the tap mapping, so usable travel is the view height
     * less both margins and this.
     */
    private int thumbHeight;
    private int slatHeight;
    private int slatGap;

    /**
     * 画笔
     */
    private Paint shapePaint;

    /**
     * 字体画笔
     */
    private Paint textPaint;

    /**
     * 滑块路径
     */
    private Path shadePath;
    /**
     * When true the label shows the not-set string instead of a percentage; a drag, setProgress or
     * any touch release clears it.
     */
    private boolean notSet;

    /**
     * Receives onLongPress when a press lands on the shutter, onProgressChanged on each drag step
     * and on a tap, and onProgressRelease when a tap or a drag that moved past touchSlop ends.
     */
    public OnChangeListener listener;

    private int textColor;
    private int bgColor;
    private int shapeColor;
    private float textSize;

    public RollerShutterSeek(Context context) {
        this(context, null);
    }

    public RollerShutterSeek(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollerShutterSeek(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RollerShutterSeek(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        touchRecord = new TouchRecord();
        initPaints(context, attrs);
    }

    /**
     * Keeps progress within minProgress..max: a value above max becomes max and one below
     * minProgress becomes minProgress.
     */
    public void clampProgress() {
        if (progress >= max) {
            progress = max;
        }
        if (progress <= minProgress) {
            progress = minProgress;
        }
    }

    /**
     * Scales by the pixel size of the dp_1 dimension and truncates, so fractional pixels are
     * dropped.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDimension(R.dimen.dp_1));
    }

    /**
     * Theme colours are read once here, so a later theme change is not picked up by these fields.
     */
    public void initPaints(Context context, AttributeSet attrs) {
        textColor = AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6);
        bgColor = AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor);
        shapeColor = AppApplication.getInstance().getThemeColor(R.attr.shapeSolidColor);
        textSize = dpToPx(16);
        bounds = new Rect();
        topMargin = dpToPx(30);
        bottomMargin = dpToPx(36);
        sideMargin = dpToPx(12);
        slatHeight = dpToPx(29);
        slatGap = dpToPx(8);
        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        shadePath = new Path();
        trackRect = new RectF();
        thumbHeight = dpToPx(29);
        topCornerRadius = dpToPx(12);
        shadeCornerRadius = dpToPx(12);
        knobWidth = dpToPx(36);
        knobRadius = dpToPx(5);
        knobBottomOffset = dpToPx(6);
        knobRect = new RectF();
        touchSlop = dpToPx(3);
    }

    /**
     * Also resets progress to the minimum, so the shutter is drawn fully raised while the label
     * reads the not-set string.
     */
    public void setNotSet(boolean notSet) {
        this.notSet = notSet;
        progress = minProgress;
        invalidate();
    }

    /**
     * With max 100 and progress 25 this gives 0.25.
     */
    public float getRatio() {
        return progress * 1.0f / max;
    }

    /**
     * Snapshot taken at ACTION_DOWN; drag deltas and the tap-versus-drag distance are measured
     * from it rather than from the previous event.
     */
    public class TouchRecord {
        public int startProgress;
        public long downTime;
        public float downX;
        public float downY;
    }

    public void recordTouchDown(MotionEvent event) {
        touchRecord.startProgress = progress;
        touchRecord.downTime = event.getEventTime();
        touchRecord.downX = event.getX();
        touchRecord.downY = event.getY();
    }

    /**
     * Converts a vertical pixel distance to progress units, e.g. 60 px on a 300 px track with
     * range 100 gives 20.0; callers truncate it to int.
     */
    public float progressFromTrack(int delta) {
        return delta * 1.0F / trackLength * (max - minProgress);
    }

    /**
     * 按下点落在卷帘区域内时开始拖动
     */
    private void scheduleLongPress(boolean isAll) {
        if (isAll) {
            // The hit box spans the track between the side margins and runs from topMargin down to
            // the shutter's bottom edge as last drawn, since shadeHeight comes from the previous
            // onDraw.
            touchInside = touchRecord.downX >= sideMargin && touchRecord.downX <= getWidth() - sideMargin && touchRecord.downY >= topMargin && touchRecord.downY <= trackRect.bottom - shadeHeight;
            // Even with zero delay the result lands on a later pass of the message queue, so MOVE
            // events handled before it do not drag.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (touchInside) {
                        dragging = true;
                        if (null != listener) {
                            listener.onLongPress();
                        }
                    } else {
                        dragging = false;
                    }
                }
            }, 0);
        }
    }

    public RollerShutterSeek.TouchRecord touchRecord;

    @Override
    public void onDraw(Canvas canvas) {
        // The shadow is cleared right after the track background so the slats, header and text are
        // drawn without it.
        shapePaint.setShadowLayer(dpToPx(12), 0, dpToPx(10), 0x2225334B);
        shapePaint.setColor(bgColor);
        canvas.drawRoundRect(trackRect, shadeCornerRadius, shadeCornerRadius, shapePaint);
        shapePaint.clearShadowLayer();
        canvas.save();
        // Offset is 0 at progress max (shutter fully down) and trackLength at progress 0; the
        // slats, bottom bar and knob are all drawn with the canvas shifted up by it.
        shadeHeight = (1 - getRatio()) * trackLength;
        canvas.translate(0, -shadeHeight);
        // Near the bottom the bar's corners are rounded to match the track: a 12 px radius with a
        // 4 px offset gives dx 8, and at an offset of 12 px or more dx is 0 and the corners are
        // square.
        float dx = shadeHeight <= shadeCornerRadius ? (shadeCornerRadius - shadeHeight) : 0;
        for (int i = 0; i < 5; i++) {
            shapePaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
            // With topMargin 30, slatHeight 29 and slatGap 8 px, slat 2 starts at 30 + 37 * 2 =
            // 104.
            int top = topMargin + (slatHeight + slatGap) * i;
            canvas.drawRect(sideMargin, top, getWidth() - sideMargin, top + slatHeight, shapePaint);
            shapePaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(sideMargin, topMargin + top, getWidth() - sideMargin, top + topMargin + slatGap, shapePaint);
        }
        shapePaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        shadePath.reset();
        // The bottom bar fills the last slatHeight above the track bottom, with curved corners
        // only when dx is above zero.
        shadePath.moveTo(sideMargin, trackRect.bottom - dx);
        shadePath.quadTo(sideMargin, trackRect.bottom, sideMargin + dx, trackRect.bottom);
        shadePath.lineTo(trackRect.right - dx, trackRect.bottom);
        shadePath.quadTo(trackRect.right, trackRect.bottom, trackRect.right, trackRect.bottom - dx);
        shadePath.lineTo(trackRect.right, trackRect.bottom - slatHeight);
        shadePath.lineTo(sideMargin, trackRect.bottom - slatHeight);
        shadePath.lineTo(sideMargin, trackRect.bottom - dx);
        shadePath.close();
        canvas.drawPath(shadePath, shapePaint);
        shapePaint.setColor(Color.WHITE);
        // Drawn before restore so the knob travels with the bottom bar.
        canvas.drawRoundRect(knobRect, knobRadius, knobRadius, shapePaint);
        // Restoring first keeps the header unshifted, so it covers any slats moved above
        // topMargin.
        canvas.restore();
        shapePaint.setColor(shapeColor);
        // Header band fill; the rounded-top path drawn next covers the same area in another
        // colour.
        canvas.drawRect(trackRect.left, 0, trackRect.right, topMargin, shapePaint);
        shapePaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor5));
        shadePath.reset();
        shadePath.moveTo(sideMargin, topCornerRadius);
        shadePath.quadTo(sideMargin, 0, sideMargin + topCornerRadius, 0);
        shadePath.lineTo(trackRect.right - topCornerRadius, 0);
        shadePath.quadTo(trackRect.right, 0, trackRect.right, topCornerRadius);
        shadePath.lineTo(trackRect.right, topMargin);
        shadePath.lineTo(sideMargin, topMargin);
        shadePath.lineTo(sideMargin, topCornerRadius);
        shadePath.close();
        canvas.drawPath(shadePath, shapePaint);
        String text = null;
        if (notSet) {
            text = getResources().getString(R.string.not_set);
        } else {
            // The label inverts progress: progress 30 shows "70%".
            text = 100 - progress + "%";
        }
        textPaint.setTextSize(textSize);
        // Centred horizontally; the baseline is raised by the font's bottom metric so descenders
        // stay inside the view.
        int x2 = (int) (getWidth() - textPaint.measureText(text)) / 2;
        textPaint.setColor(textColor);
        canvas.drawText(text, x2, getHeight() - textPaint.getFontMetrics().bottom, textPaint);
    }

    public static boolean isTouchInside(RollerShutterSeek rollerShutterSeek) {
        return rollerShutterSeek.touchInside;
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setDragging(RollerShutterSeek rollerShutterSeek, boolean dragging) {
        rollerShutterSeek.dragging = dragging;
        return dragging;
    }

    private void handleTap(MotionEvent event) {
        // Tap position is measured from topMargin plus thumbHeight, and taps above that line map
        // to 0.
        int delta = (int) (event.getY() - topMargin - thumbHeight);
        delta = delta < 0 ? 0 : delta;
        delta = (int) progressFromTrack(delta);
        // Snaps near the ends: with max 100, values below 5 become 0 and above 95 become 100,
        // which also caps taps below the track at max.
        if (delta < max * 0.05f) {
            delta = 0;
        }
        if (delta > max * 0.95f) {
            delta = max;
        }
        progress = delta;
        if (listener != null) {
            listener.onProgressChanged(progress);
            // A tap reports both callbacks at once because it has no drag phase; onTouchEvent
            // redraws after it.
            listener.onProgressRelease(progress);
        }
    }

    private void handleDrag(MotionEvent event) {
        // Total displacement since the press: dragging down raises progress and lowers the
        // shutter, up does the opposite.
        int delta = (int) (event.getY() - touchRecord.downY);
        progress = touchRecord.startProgress + (int) progressFromTrack(delta);
        clampProgress();
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
        notSet = false;
        invalidate();
    }

    /**
     * Set by the deferred hit test and cleared on release; only while it is true do MOVE events
     * change progress.
     */
    private boolean dragging;
    private boolean touchInside;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = height;
        // E.g. height 400 with margins 30 and 36 and thumbHeight 29 gives a 305 px track.
        trackLength = height - bottomMargin - topMargin - thumbHeight;
        trackRect.left = sideMargin;
        trackRect.top = 0;
        trackRect.right = width - sideMargin;
        trackRect.bottom = height - bottomMargin;
        knobRect.left = (width - knobWidth) / 2f;
        // The knob is knobRadius tall, centred horizontally, and sits knobBottomOffset above the
        // track bottom.
        knobRect.top = trackRect.bottom - knobBottomOffset - knobRadius;
        knobRect.right = knobRect.left + knobWidth;
        knobRect.bottom = knobRect.top + knobRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes events, so they do not reach views beneath it.
        if (!isEnabled()) {
            return true;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float downX = event.getX();
                float downY = event.getY();
                // Lets the parent intercept again after a drag blocked it.
                getParent().requestDisallowInterceptTouchEvent(false);
                double pow = Math.pow(Math.abs(downX - touchRecord.downX), 2);
                double pow1 = Math.pow(Math.abs(downY - touchRecord.downY), 2);
                float sqrt = (float) Math.sqrt(pow + pow1);
                // A moved drag and a tap exclude each other because they test opposite sides of
                // touchSlop.
                if (null != listener && dragging && sqrt > touchSlop) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    listener.onProgressRelease(progress);
                }
                // A CANCEL that stayed within the slop is also handled as a tap.
                if (sqrt <= touchSlop) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    handleTap(event);
                    invalidate();
                }
                dragging = false;
                touchInside = false;
                notSet = false;
            }
            break;
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(event);
                scheduleLongPress(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Parent interception is blocked only once dragging is set, so until the hit
                    // test resolves a scrolling parent can still take the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    handleDrag(event);
                }
                break;
        }
        return true;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }


    public interface OnChangeListener {
        void onLongPress();

        void onProgressChanged(int progress);

        void onProgressRelease(int progress);
    }

    /**
     * Clamps to range and clears notSet but does not notify the listener.
     */
    public void setProgress(int progresss) {
        progress = progresss;
        clampProgress();
        notSet = false;
        invalidate();
    }

    /**
     * Written by onDraw and read by the press hit test, so hit testing reflects the last frame
     * drawn.
     */
    private float shadeHeight;
}
