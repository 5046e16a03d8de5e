/*
 * Draws a two-sided curtain slider: two clip drawables grow from the left and right edges toward
 * the middle, each with a thumb at its inner edge, and a label shows 100 minus progress as a
 * percentage or a not-set string. onMeasure fixes the height and builds the track rectangles from
 * the measured width, so it has to run before onDraw or any touch, since both read those
 * rectangles. onDraw turns progress/max into a curtain width and derives clip levels and thumb
 * positions from it. A down picks the left or right curtain, moves change progress by the distance
 * dragged, a release near the down point counts as a tap, and ProgressListener hears each stage.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class KHCurtainSeek extends View {

    /**
     * Upper bound of progress; getRatio divides by it, so it must not be 0, since the float
     * division would then give NaN or Infinity.
     */
    public int max = 100;

    /**
     * Kept within 0..max by clampProgress on drags and setProgress; a tap sets it from the tapped
     * position and snaps it to 0 or max near the ends.
     */
    public int progress = 0;

    private Paint paint;
    private Paint textPaint;

    /**
     * The left curtain starts leftPadding from the left edge and the right one ends rightPadding
     * from the right edge.
     */
    private int leftPadding;
    private int topPadding;
    private int rightPadding;
    /**
     * Smallest curtain width: even at progress 0 each curtain is leftInset wide, and it is also
     * subtracted from tap positions and from the travel length.
     */
    private int leftInset;

    /**
     * 间距
     */
    private int slotOffset;

    private int textColor;
    private float textSize;

    /**
     * While true the label shows the not_set string; any release, drag or setProgress clears it.
     */
    private boolean notSet;

    private int cornerRadius;
    private int minHeight;
    /**
     * Taller of the two clip drawables' intrinsic heights; it sets the track band height and, with
     * topPadding and minHeight, the measured view height.
     */
    private int thumbHeight;

    private RectF backgroundRect;

    /**
     * 滚动条宽度
     */
    public int trackLength;

    private Drawable leftThumb;

    private ClipDrawable leftClip;

    private Rect leftThumbBounds;

    private Drawable rightThumb;

    private ClipDrawable rightClip;

    private Rect rightThumbBounds;

    private Drawable trackDrawable;

    private int trackBottomInset;

    private Rect trackBounds;

    /**
     * 中间点
     */
    private int middleX;

    /**
     * 左侧轨道区域
     */
    private Rect leftTrackRect;

    /**
     * 右侧轨道区域
     */
    private Rect rightTrackRect;

    public Rect viewRect;
    public ProgressListener changeListener;

    /**
     * 是否正在拖动
     */
    private boolean tracking;

    /**
     * =0 未拖动， 1=拖动左按钮 2=拖动右按钮
     */
    private int dragState;

    /**
     * 拖拽阀值
     */
    public int touchSlop;

    public final int initialState = 0;

    /**
     * 记录触摸信息
     */
    public TouchInfo touchInfo = new TouchInfo();

    public KHCurtainSeek(Context context) {
        this(context, null);
    }

    public KHCurtainSeek(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KHCurtainSeek(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public KHCurtainSeek(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KHCurtainSeek);
        // khc_leftClip and khc_rightClip must be clip drawables. Both clips must be set, because
        // thumbHeight reads their intrinsic heights below.
        leftClip = (ClipDrawable) a.getDrawable(R.styleable.KHCurtainSeek_khc_leftClip);
        rightClip = (ClipDrawable) a.getDrawable(R.styleable.KHCurtainSeek_khc_rightClip);
        leftThumb = a.getDrawable(R.styleable.KHCurtainSeek_khc_leftThumb);
        trackDrawable = a.getDrawable(R.styleable.KHCurtainSeek_khc_trackDrawable);
        rightThumb = a.getDrawable(R.styleable.KHCurtainSeek_khc_rightThumb);
        // Falls back to the app theme's secondaryColor6 when khc_textColor is absent.
        textColor = a.getColor(R.styleable.KHCurtainSeek_khc_textColor, AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
        textSize = dpToPx(16);
        a.recycle();
        viewRect = new Rect();
        cornerRadius = dpToPx(20);
        minHeight = dpToPx(48);

        leftPadding = dpToPx(12);
        topPadding = dpToPx(8);
        rightPadding = dpToPx(12);
        thumbHeight = Math.max(leftClip.getIntrinsicHeight(), rightClip.getIntrinsicHeight());

        paint = new Paint();
        paint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        backgroundRect = new RectF();

        trackBounds = new Rect();
        trackBottomInset = dpToPx(8);

        leftThumbBounds = new Rect();
        rightThumbBounds = new Rect();

        leftInset = dpToPx(29);
        touchSlop = dpToPx(3);
    }

    public int dpToPx(float dp) {
        // Scales dp by the pixel size of the dp_1 dimension and truncates, e.g. if dp_1 resolves
        // to 3px, 16dp gives 48px.
        return (int) (getResources().getDimension(R.dimen.dp_1) * dp);
    }

    /**
     * Shows the not-set label and zeroes progress without notifying the listener.
     */
    public void setUnset(boolean notSet) {
        this.notSet = notSet;
        this.progress = 0;
        invalidate();
    }

    public float getRatio() {
        return (1.0f * progress) / max;
    }

    /**
     * Snapshots the down event, so drags measure their offset from this point and this starting
     * progress, and the release can be compared with it for the tap test.
     */
    public void recordTouch(MotionEvent ev) {
        touchInfo.initialProgress = this.progress;
        touchInfo.eventTime = ev.getEventTime();
        touchInfo.touchX = ev.getX();
        touchInfo.touchY = ev.getY();
    }

    /**
     * Converts a pixel distance along the track to progress, e.g. 40px over a trackLength of 159
     * with max 100 gives about 25.2, which callers truncate to 25; negative distances give
     * negative progress.
     */
    public float progressFromTrack(int track) {
        return (1.0f * track / trackLength) * max;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draw order matters: track first, then curtains and thumbs over it, then the
        // theme-coloured strip and finally the label on top.
        trackDrawable.setBounds(trackBounds);
        trackDrawable.draw(canvas);
        // With width 400, slotOffset 0 and 1px per dp, onMeasure gives middleX 200 and trackLength
        // 159; progress 50 of 100 then yields 29 + 0.5 * 159 = 108.5px.
        float currentCurtainWidth = getCurrentCurtainWidth();
        // ClipDrawable levels run 0..10000; both levels divide by the left track width (188 in
        // that example), so 108.5 gives level 5771 and progress max, where the width 29 + 159
        // equals 188, gives a full curtain.
        leftClip.setLevel((int) (10000.0f * (currentCurtainWidth / (float) leftTrackRect.width())));
        rightClip.setLevel((int) (10000.0f * (currentCurtainWidth / (float) leftTrackRect.width())));
        leftClip.draw(canvas);
        rightClip.draw(canvas);
        // Only left and right change here; top and bottom keep the values from onMeasure. The left
        // thumb centres on leftPadding + curtain width (120.5 in the example), and the right one
        // mirrors it at width - curtain - rightPadding (279.5).
        leftThumbBounds.left = (int) (leftPadding + currentCurtainWidth - leftThumb.getIntrinsicWidth() / 2);
        leftThumbBounds.right = (int) (leftPadding + currentCurtainWidth + leftThumb.getIntrinsicWidth() / 2);
        rightThumbBounds.left = (int) (viewRect.width() - currentCurtainWidth - rightPadding) - rightThumb.getIntrinsicWidth() / 2;
        rightThumbBounds.right = (int) (viewRect.width() - currentCurtainWidth - rightPadding) + rightThumb.getIntrinsicWidth() / 2;
        leftThumb.setBounds(leftThumbBounds);
        rightThumb.setBounds(rightThumbBounds);
        leftThumb.draw(canvas);
        rightThumb.draw(canvas);

        int brush = AppApplication.getInstance().getThemeColor(R.attr.themeColor);
        paint.setColor(brush);
        paint.setShadowLayer(0, 0, 0, 0);
        // backgroundRect covers the top cornerRadius pixels across the full width and is painted
        // after the thumbs, so it lies over them within that strip.
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);

        String text;
        if (notSet) {
            text = getResources().getString(R.string.not_set);
        } else {
            // The label counts down as progress grows, e.g. progress 30 shows 70%.
            text = (100 - progress) + "%";
        }
        textPaint.setTextSize(textSize);
        float fontWidth = textPaint.measureText(text);

        int x = (int) (getWidth() - fontWidth) / 2;
        textPaint.setColor(textColor);
        // A baseline at height minus the font's bottom metric keeps descenders inside the bottom
        // edge, and x centres the measured text horizontally.
        canvas.drawText(text, x, getHeight() - textPaint.getFontMetrics().bottom, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width from super's measurement is kept; the height is always thumbHeight +
        // topPadding + minHeight, whatever the parent allows.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentW = getMeasuredWidth();
        int maxProgressH = thumbHeight + topPadding + minHeight;

        viewRect.left = 0;
        viewRect.top = 0;
        viewRect.right = parentW;
        viewRect.bottom = maxProgressH;

        setMeasuredDimension(parentW, maxProgressH);

        // middleX is the rounded horizontal centre shifted left by slotOffset; the right track
        // starts the same distance from the right edge, so the two tracks mirror each other.
        middleX = (int) (viewRect.width() / 2.0f - slotOffset + 0.5f);
        trackLength = middleX - leftInset - leftPadding;
        leftTrackRect = new Rect(leftPadding, topPadding, middleX, topPadding + thumbHeight);
        rightTrackRect = new Rect(viewRect.width() - middleX, topPadding, viewRect.width() - rightPadding, topPadding + thumbHeight);
        leftClip.setBounds(leftTrackRect);
        rightClip.setBounds(rightTrackRect);
        backgroundRect.left = 0.0f;
        backgroundRect.top = 0.0f;
        backgroundRect.right = parentW;
        backgroundRect.bottom = cornerRadius;

        trackBounds.left = leftTrackRect.left;
        trackBounds.top = leftTrackRect.top;
        trackBounds.right = rightTrackRect.right;
        // The single track drawable spans both tracks and ends trackBottomInset above their
        // bottom.
        trackBounds.bottom = leftTrackRect.bottom - trackBottomInset;

        // Initial thumbs sit at each track's inner end; their vertical bounds centre them in a
        // band as tall as the track, measured from the view top rather than from topPadding.
        leftThumbBounds.left = leftTrackRect.right - leftThumb.getIntrinsicWidth() / 2;
        leftThumbBounds.top = (int) ((leftTrackRect.height() - leftThumb.getIntrinsicHeight()) / 2.0f);
        leftThumbBounds.right = leftTrackRect.right + leftThumb.getIntrinsicWidth() / 2;
        leftThumbBounds.bottom = (int) ((leftTrackRect.height() + leftThumb.getIntrinsicHeight()) / 2.0f);
        rightThumbBounds.left = rightTrackRect.left - rightThumb.getIntrinsicWidth() / 2;
        rightThumbBounds.top = (int) ((rightTrackRect.height() - rightThumb.getIntrinsicHeight()) / 2.0f);
        rightThumbBounds.right = rightTrackRect.left + rightThumb.getIntrinsicWidth() / 2;
        rightThumbBounds.bottom = (int) ((rightTrackRect.height() + rightThumb.getIntrinsicHeight()) / 2.0f);
        leftThumb.setBounds(leftThumbBounds);
        rightThumb.setBounds(rightThumbBounds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled view still consumes every event but ignores it.
        if (!isEnabled()) {
            return true;
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recordTouch(ev);
                onTouchDown(true);
                break;

            // Cancel is handled exactly like a release, including the tap check below.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float touchUpX = ev.getX();
                float touchUpY = ev.getY();
                // The gesture is over, so ancestors may intercept touches again.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (changeListener != null) {
                    // onTrackingStop fires only when the runnable posted by onTouchDown had
                    // already set tracking.
                    if (tracking) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        changeListener.onTrackingStop(progress);
                    }
                }

                // 计算和首次按下位置的距离丝, 是否小于touchSlop,是的话则认为是点击
                float disX = (float) Math.sqrt(Math.pow(Math.abs(touchUpX - touchInfo.touchX), 2) +
                        Math.pow(Math.abs(touchUpY - touchInfo.touchY), 2));
                // Releases within touchSlop (3dp) of the down point count as taps, also after a
                // drag that came back near its start; the listener then gets onTrackingStop from
                // both paths.
                if (disX <= touchSlop) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    updateProgressByTap(ev);
                    invalidate();
                }
                // Progress is kept, and notSet is cleared even for touches that changed nothing.
                tracking = false;
                dragState = 0;
                notSet = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    // Once dragging, ancestors such as scrolling containers are kept from taking
                    // the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    updateProgressByDrag(ev);
                }
                break;
        }
        return true;
    }

    private void updateProgressByDrag(MotionEvent ev) {
        // The offset is taken from the down point, not the previous move, so each move recomputes
        // from initialProgress and rounding does not accumulate.
        int trackPx = (int) (ev.getX() - touchInfo.touchX);
        if (dragState == 2) {
            // The right curtain grows leftward, so dragging it left (negative dx) has to increase
            // progress.
            trackPx = -trackPx;
        }
        // E.g. initialProgress 20 and a 40px drag right on the left curtain with trackLength 159
        // gives 20 + 25 = 45.
        progress = touchInfo.initialProgress + (int) progressFromTrack(trackPx);
        clampProgress();
        if (changeListener != null) {
            changeListener.onProgressChanged(progress);
        }
        notSet = false;
        invalidate();
    }

    private void updateProgressByTap(MotionEvent ev) {
        int trim;
        // Taps are measured from the nearer edge past the minimum curtain, e.g. x = 100 on the
        // left half gives 100 - 12 - 29 = 59px, and 59 / 159 * 100 gives progress 37.
        if (ev.getX() <= (viewRect.width() / 2.0f)) {
            trim = (int) (ev.getX() - leftPadding - leftInset);
        } else {
            trim = (int) (viewRect.width() - ev.getX() - rightPadding - leftInset);
        }
        // Taps inside the minimum curtain count as zero travel.
        if (trim < 0) {
            trim = 0;
        }
        progress = (int) progressFromTrack(trim);
        // Values near the ends snap: below 5% of max becomes 0 and above 90% becomes max, so a tap
        // past the track's inner end also ends at max.
        if (progress < max * 0.05f) {
            progress = 0;
        }
        if (progress > max * 0.90f) {
            progress = max;
        }
        // A tap reports change and stop together, with no onTrackingStart.
        if (changeListener != null) {
            changeListener.onProgressChanged(progress);
            changeListener.onTrackingStop(progress);
        }
    }


    /**
     * Picks the curtain under the down point: a hit is either the covered part of a track band,
     * from its outer edge to the curtain's inner edge, or the thumb's bounds. onTouchEvent always
     * passes true.
     */
    private void onTouchDown(boolean holding) {
        if (!holding) {
            return;
        }
        boolean post = false;
        float curtainW = getCurrentCurtainWidth();
        // 判断是左边的按钮还是右边的按钮
        if ((
                // 点击左边的轨道
                (touchInfo.touchX >= leftTrackRect.left)
                        && (touchInfo.touchX <= (leftPadding + curtainW))
                        && (touchInfo.touchY >= leftTrackRect.top)
                        && (touchInfo.touchY <= leftTrackRect.bottom)
        ) || leftThumbBounds.contains((int) touchInfo.touchX, (int) touchInfo.touchY)) {
            dragState = 1;
            post = true;
        } else if ((
                // 点击右边的轨道
                (touchInfo.touchX >= getWidth() - curtainW - rightPadding)
                        && (touchInfo.touchX <= rightTrackRect.right)
                        && (touchInfo.touchY >= rightTrackRect.top)
                        && (touchInfo.touchY <= rightTrackRect.bottom)
        ) || rightThumbBounds.contains((int) touchInfo.touchX, (int) touchInfo.touchY)) {
            dragState = 2;
            post = true;
        } else {
            dragState = 0;
        }
        // tracking is set on a later pass of the message queue, so moves handled before the
        // runnable runs do not drag; the runnable re-reads dragState, so a release that reset it
        // to 0 first leaves tracking false.
        if (post) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dragState > 0) {
                        tracking = true;
                        if (changeListener != null) {
                            changeListener.onTrackingStart();
                        }
                    } else {
                        tracking = false;
                    }
                }
            }, 0);
        }
    }

    /**
     * Keeps progress within 0..max inclusive, without notifying listeners.
     */
    public void clampProgress() {
        if (progress >= max) {
            progress = max;
        }
        if (progress <= 0) {
            progress = 0;
        }
    }

    /**
     * 设置进度监听
     */
    public void setOnChangeListener(ProgressListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 手动设置进度
     *
     * @param progress 改变值
     */
    public void setProgress(int progress) {
        // Clears notSet and clamps, e.g. 150 with max 100 becomes 100, without calling the
        // listener.
        this.progress = progress;
        this.notSet = false;
        clampProgress();
        invalidate();
    }

    /**
     * The two int callbacks receive the current progress value.
     */
    public interface ProgressListener {
        void onTrackingStart();

        void onProgressChanged(int max);

        void onTrackingStop(int max);
    }

    /**
     * Per-gesture snapshot that recordTouch writes on each down event.
     */
    public class TouchInfo {
        public long eventTime;
        public float touchX;
        public float touchY;
        public int initialProgress;
    }

    /**
     * Curtain width in px, ranging from leftInset at progress 0 to leftInset + trackLength at max.
     */
    private float getCurrentCurtainWidth() {
        return leftInset + getRatio() * trackLength;
    }

}
