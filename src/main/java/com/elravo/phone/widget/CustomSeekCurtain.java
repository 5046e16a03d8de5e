/*
 * A horizontal curtain-style slider. Its progress, a fraction from 0 to 1, sets how far one or two
 * handle drawables extend over a track drawable. With only a left drawable the fill grows from the
 * left; with a right drawable as well, the width is split at the centre and both halves grow
 * towards it as mirror images. onMeasure fixes the bounds and trackLength. onTouchEvent turns taps
 * and drags into progress and the open flag and reports them to the CurtainListener. onDraw
 * restyles the first layer of each handle for the current progress and open state, then draws the
 * handles; when the view is offline it is disabled and only the track is drawn.
 */
package com.elravo.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class CustomSeekCurtain extends View {

    /* 画笔 */
    private Paint paint;

    /* 左滑块的绘制区域 */
    private Rect leftBounds;
    /* 右滑块的绘制区域 */
    private Rect rightBounds;
    /* 左滑块的Drawable */
    private Drawable leftCurtainDrawable;
    /* 右滑块的Drawable*/
    private Drawable rightCurtainDrawable;
    /* seek轨道Drawable颜色 */
    private Drawable trackDrawable;
    /* 是否在使用中*/
    private boolean open;
    /* 控制条打开的时候，四个角均为圆角 true:四个角均为圆角*/
    private boolean keepCorners;
    /* 距离Seek两边的偏移量 */
    private int drawOffset;
    /**
     * Track length covered at ACTION_DOWN; drag travel is added to it, so the fill follows the
     * finger's movement rather than jumping to the finger.
     */
    private float dragStartOffset;
    /* W默认等于控件宽；H默认20dp */
    private float height;
    /* 左右滑块的间隙大小 */
    private int handleGap;
    /* Touch事件down的坐标 */
    private float touchDownX;
    private float touchDownY;
    /**
     * Time of ACTION_DOWN; moves within the first 150 ms after it are not treated as a drag.
     */
    private long touchDownTime;

    /**
     * Largest distance in pixels between down and up that still counts as a tap (2 dp).
     */
    public int touchSlop;
    /**
     * Horizontal travel in pixels (3 dp) that a move needs before a drag begins.
     */
    public int dragThreshold;

    /**
     * Corner radius in pixels (4 dp) applied to the handle shapes in onDraw.
     */
    private int cornerRadius;

    /**
     * When true, drawOffset becomes 12 dp plus edgePadding instead of 0.
     */
    private boolean extraOffsetEnabled;

    /**
     * Inset in pixels of the track and handles from the left and right edges.
     */
    private int edgePadding;
    /**
     * Current position as a fraction from 0 to 1 of trackLength.
     */
    private float progress;
    /**
     * progress rounded to a whole percentage; this is the value the listener receives.
     */
    private int progressPercent;
    /**
     * Pixel length that progress maps onto; it is set in onMeasure, so progress has no pixel
     * meaning before the first measure.
     */
    private float trackLength;

    private boolean online = true;

    /* 是判断否正在滑动*/
    private boolean moved;
    /* 是否在手指按下*/
    private boolean pressed;
    /* 是否在拖拽*/
    private boolean dragging;
    /* 是否在滑左边的滑块 */
    private boolean leftSide;
    /* 判断控制条关闭的时候能否拖拽 false:不能拖动*/
    private boolean canDragWhenOff = true;

    /* 拖拽监听器 */
    private CurtainListener listener;

    public CustomSeekCurtain(Context context) {
        this(context, null);
    }

    public CustomSeekCurtain(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekCurtain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read only when the view is inflated from XML; a view built in code keeps
        // null drawables, a zero bar height, zero edgePadding and no extra offset.
        TypedArray a = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.CustomSeekCurtain);
        if (a != null) {
            leftCurtainDrawable = a.getDrawable(R.styleable.CustomSeekCurtain_csc_leftDrawable);

            keepCorners = a.getBoolean(R.styleable.CustomSeekCurtain_csc_keepCorners, false);
            rightCurtainDrawable = a.getDrawable(R.styleable.CustomSeekCurtain_csc_rightDrawable);

            trackDrawable = a.getDrawable(R.styleable.CustomSeekCurtain_csc_trackDrawable);
            // Bar height defaults to 20 dp and edge padding to 4 dp when those attributes are
            // absent.
            height = a.getDimension(R.styleable.CustomSeekCurtain_csc_barHeight, dpToPx(20));
            edgePadding = (int) a.getDimension(R.styleable.CustomSeekCurtain_csc_edgePadding, dpToPx(4));
            extraOffsetEnabled = a.getBoolean(R.styleable.CustomSeekCurtain_csc_extraOffset, false);

            a.recycle();
        }
        // Must run after the attributes are read, because drawOffset is derived from
        // extraOffsetEnabled and edgePadding.
        initialize();
    }

    /**
     * Multiplies by the pixel size of the dp_1 resource and truncates, e.g. with dp_1 at 3 px,
     * dpToPx(4) gives 12.
     */
    public int dpToPx(float dp) {
        return (int) (getResources().getDimensionPixelSize(R.dimen.dp_1) * dp);

    }

    /**
     * Returns at once when the state is unchanged; otherwise it enables or disables the view to
     * match, which also makes onTouchEvent ignore touches while offline, and then redraws.
     */
    public void setOnline(boolean isOnline) {
        if (online == isOnline) return;
        online = isOnline;
        if (isOnline) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public int getProgressPercentage() {
        return progressPercent;
    }

    /**
     * Rounds half up, e.g. progress 0.456 gives 45.6 + 0.5 = 46.1, truncated to 46.
     */
    private void updateProgressPercent() {
        progressPercent = (int) (progress * 100 + 0.5f);
    }

    private void initialize() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShadowLayer(3, 0, 3, 0x99000000);
        leftBounds = new Rect();
        rightBounds = new Rect();
        // drawOffset is added to the left handle's right edge in onDraw and subtracted from tap
        // positions and from trackLength.
        drawOffset = extraOffsetEnabled ? dpToPx(12) + edgePadding : 0;
        touchSlop = dpToPx(2);
        dragThreshold = dpToPx(3);
        cornerRadius = dpToPx(4);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // The track is drawn even when offline; everything after this line needs the view to be
        // online.
        if (trackDrawable != null) trackDrawable.draw(canvas);
        if (!online) return;
        // At 0 % the first layer of each layered handle is made fully transparent, so no fill
        // shows.
        if (progressPercent == 0) {
            if (leftCurtainDrawable instanceof LayerDrawable) {
                Drawable drawable = ((LayerDrawable) leftCurtainDrawable).getDrawable(0);
                drawable.setAlpha(0);
            }
            if (rightCurtainDrawable != null) {
                if (rightCurtainDrawable instanceof LayerDrawable) {
                    Drawable drawable = ((LayerDrawable) rightCurtainDrawable).getDrawable(0);
                    drawable.setAlpha(0);
                }
            }
        } else if (progressPercent == 100) {
            // At 100 % with a single handle the fill spans the whole track, so all four corners
            // get the full radius. When open the shape takes the theme colour at full alpha; when
            // closed it keeps its current colour at alpha 51.
            if (rightCurtainDrawable == null) {
                //全开状态设置为全圆角
                if (leftCurtainDrawable instanceof LayerDrawable) {
                    Drawable drawable = ((LayerDrawable) leftCurtainDrawable).getDrawable(0);
                    ((GradientDrawable) drawable).setAlpha(255);
                    ((GradientDrawable) drawable).setCornerRadius(cornerRadius);
                    if (open) {
                        ((GradientDrawable) drawable).setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                    } else {
                        ((GradientDrawable) drawable).setAlpha(51);//0x33
                    }
                }
            } else {
                // With two handles, the left fill keeps rounded outer corners and square inner
                // corners where it meets the right one.
                if (leftCurtainDrawable instanceof LayerDrawable) {
                    Drawable drawable = ((LayerDrawable) leftCurtainDrawable).getDrawable(0);
                    ((GradientDrawable) drawable).setAlpha(255);
                    if (open) {
                        ((GradientDrawable) drawable).setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                    } else {
                        ((GradientDrawable) drawable).setAlpha(51);//0x33
                    }
                    ((GradientDrawable) drawable).setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
                }
                if (rightCurtainDrawable instanceof LayerDrawable) {
                    Drawable drawable = ((LayerDrawable) rightCurtainDrawable).getDrawable(0);
                    ((GradientDrawable) drawable).setAlpha(255);
                    if (open) {
                        ((GradientDrawable) drawable).setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                    } else {
                        ((GradientDrawable) drawable).setAlpha(51);//0x33
                    }
                }
            }
        } else {
            //左右两边滑块均为直角或者左边滑块为单开时，需要圆角控制四个角;true:即左边滑块为单开的情况，右边滑块为空
            if (leftCurtainDrawable instanceof LayerDrawable) {
                Drawable drawable = ((LayerDrawable) leftCurtainDrawable).getDrawable(0);
                ((GradientDrawable) drawable).setAlpha(255);
                if (open) {
                    ((GradientDrawable) drawable).setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                } else {
                    ((GradientDrawable) drawable).setAlpha(51);//0x33
                }
                // When keepCorners is set, the shape keeps whatever radii it already has.
                if (!keepCorners) {//true:所有形态均保持四边圆角
                    if (rightCurtainDrawable == null) {
                        // Pixels still uncovered at the right end; once this is no more than the
                        // corner radius, the right corners round by the difference. E.g. width
                        // 400, radius 12 and progress 0.98 leave 8 px and give radius 4, which
                        // reaches the full 12 at progress 1.
                        float right = getWidth() - progress * getWidth();
                        float margin = right <= cornerRadius ? cornerRadius - right : 0;
                        ((GradientDrawable) drawable).setCornerRadii(new float[]{cornerRadius, cornerRadius, margin, margin, margin, margin, cornerRadius, cornerRadius});
                    } else {
                        ((GradientDrawable) drawable).setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
                    }
                }
            }
            if (rightCurtainDrawable != null) {
                if (rightCurtainDrawable instanceof LayerDrawable) {
                    Drawable drawable = ((LayerDrawable) rightCurtainDrawable).getDrawable(0);
                    ((GradientDrawable) drawable).setAlpha(255);
                    if (open) {
                        ((GradientDrawable) drawable).setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                    } else {
                        ((GradientDrawable) drawable).setAlpha(51);//0x33
                    }
                }
            }
        }
        // The right handle's left edge sits at the centre plus half the gap at progress 1 and
        // moves trackLength further right at progress 0, so the right fill grows leftwards as
        // progress rises.
        if (rightCurtainDrawable != null) {
            rightBounds.left = (int) ((getWidth() + handleGap) / 2 + trackLength * (1 - progress));
            rightCurtainDrawable.setBounds(rightBounds);
            rightCurtainDrawable.draw(canvas);
        }
        // The left handle's right edge is the covered length rounded to whole pixels plus
        // drawOffset; its other edges stay as onMeasure set them.
        leftBounds.right = (int) (progress * trackLength + 0.5f + drawOffset);
        if (leftCurtainDrawable != null) {
            leftCurtainDrawable.setBounds(leftBounds);
            leftCurtainDrawable.draw(canvas);
        }
    }


    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height ignores the measure spec and is the bar height plus vertical padding; the
        // width comes from the default measure.
        int w = getMeasuredWidth(), h = (int) height + getPaddingTop() + getPaddingBottom();
        leftBounds.set(edgePadding, 0, w, h);


        // With two handles the width is split at the centre around handleGap, e.g. width 400 and
        // gap 0 give left bounds ending at 200 and right bounds from 200 to 400 minus edgePadding.
        if (rightCurtainDrawable != null) {
            int center = w / 2;
            leftBounds.right = center - handleGap / 2;
            rightBounds.set(leftBounds.right + handleGap, 0, w - edgePadding, h);
            rightCurtainDrawable.setBounds(rightBounds);
        } else {
            leftBounds.right = w - edgePadding;
        }


        if (leftCurtainDrawable != null) leftCurtainDrawable.setBounds(leftBounds);
        // trackLength is the left handle's full extent minus drawOffset, and the mirrored right
        // side uses the same value.
        trackLength = leftBounds.right - drawOffset;
        if (trackDrawable != null) trackDrawable.setBounds(edgePadding, 0, w - edgePadding, h);
        setMeasuredDimension(w, h);
    }

    @SuppressLint({"ClickableViewAccessibility", "Recycle"})
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled view, such as one set offline, ignores touches and returns false.
        if (!isEnabled()) return false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                touchDownX = ev.getX();
                touchDownY = ev.getY();
                touchDownTime = System.currentTimeMillis();
                pressed = true;
                // With a single handle every touch drives the left fill; with two handles the side
                // is chosen by the touch position relative to the rounded centre.
                if (rightCurtainDrawable == null) leftSide = true;
                else {
                    int center = (int) (getWidth() / 2.0f + 0.5f);
                    leftSide = touchDownX < center;
                    Log.i("lzzzx", "mTouchDownX:" + touchDownX);
                    Log.i("lzzzx", "isLeft:" + leftSide);
                }
                // Stores the covered length in pixels so that ACTION_MOVE can add the finger's
                // travel to it.
                dragStartOffset = progress * trackLength;
                moved = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                float xx = ev.getX(), yy = ev.getY();
                // Straight-line distance from the down point; up to touchSlop counts as a tap, and
                // anything farther counts as a drag release.
                float distance = (float) Math.sqrt(Math.pow(Math.abs(xx - touchDownX), 2) + Math.pow(Math.abs(yy - touchDownY), 2));
                if (distance <= touchSlop) {
                    // Tap: jump to the touched position
                    if (!canDragWhenOff && !open) {
                        // When closed and dragging while off is not allowed, a tap leaves progress
                        // unchanged and only reports the current percentage.
                        if (listener != null) {
                            updateProgressPercent();
                            playSoundEffect(SoundEffectConstants.CLICK);
                            listener.onDragEnd(progressPercent);
                        }
                        return false;
                    }

                    getParent().requestDisallowInterceptTouchEvent(false);
                    // For the right handle the position is measured from the right edge, e.g.
                    // width 400, drawOffset 0, trackLength 200 and a tap at x 300 give 100, so
                    // progress is 0.5.
                    float newX = (leftSide ? xx : getWidth() - xx) - drawOffset;
                    if (newX < 0.0f) newX = 0.0f;
                    if (newX > trackLength) newX = trackLength;
                    progress = newX / trackLength;
                    if (progress < 0.0f) progress = 0.0f;
                    // Values of 0.995 or more snap to exactly 1, so the 100 % styling in onDraw is
                    // reached.
                    progress = progress >= 0.995 ? 1f : progress;
                    Log.i("luzx", "progress" + progress);
                    // The position sets open only when dragging while off is allowed: any progress
                    // above 0 opens it and 0 closes it.
                    if (canDragWhenOff) {
                        if (progress > 0) open = true;
                        else open = false;
                    }
                    updateProgressPercent();
                    invalidate();
                    if (listener != null) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        listener.onDragEnd(progressPercent);
                    }
                } else {
                    // Drag-release:
                    if (listener != null && dragging) {
                        // A release after a drag reports the last percentage; movement that never
                        // became a drag reports nothing.
                        playSoundEffect(SoundEffectConstants.CLICK);
                        listener.onDragEnd(progressPercent);
                    }
                }
                // Restores the alpha dimmed during the drag and ends the gesture state.
                setAlpha(1.0f);
                pressed = dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Avoid interpreting as a drag until a certain threshold of movement:
                float x = ev.getX();
                // Travel towards the centre is positive for either side, because the right side's
                // difference is reversed.
                float diffX = leftSide ? x - touchDownX : touchDownX - x;
                if (Math.abs(diffX - 0) >= dragThreshold || dragging) {
                    // Movement within 150 ms of the down event is ignored and clears dragging, so
                    // a quick flick does not move the handle.
                    if (System.currentTimeMillis() - touchDownTime <= 150) {
                        dragging = false;
                        break;
                    }
                    // From here the parent may not intercept the touch, so the rest of the gesture
                    // stays with this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (!canDragWhenOff && !open) {
                        dragging = false;
                        return false;
                    }
                    // pressed is cleared on the first drag step, so onDragStart fires and the view
                    // dims only once per gesture.
                    if (pressed) {
                        pressed = false;
                        setAlpha(0.8f);
                        if (listener != null) listener.onDragStart();
                    }
                    moved = true;
                    // Transform the thumb position to range from 0 to 1:
                    float newX = dragStartOffset + diffX;
                    // Clamped to the track, e.g. dragStartOffset 100 plus 150 px of travel on a
                    // 200 px track stops at 200, which is progress 1.
                    if (newX < 0f) newX = 0f;
                    if (newX > trackLength) newX = trackLength;
                    progress = newX / trackLength;
                    if (progress < 0.0f) progress = 0.0f;
                    progress = progress >= 0.995 ? 1f : progress;
                    Log.i("luzx", "progress" + progress);
                    if (canDragWhenOff) {
                        if (progress > 0) open = true;
                        else open = false;
                    }
                    dragging = true;
                    updateProgressPercent();
                    invalidate();
                    if (listener != null) listener.onProgressChanged(progressPercent);
                }
                break;
            }
            // Cancel resets the alpha and the gesture flags without reporting anything to the
            // listener.
            case MotionEvent.ACTION_CANCEL: {
                setAlpha(1.0f);
                pressed = dragging = false;
                break;
            }
        }
        return true;
    }

    public void setCurtainLeftDrawable(Drawable curtainLeftDrawable) {
        leftCurtainDrawable = curtainLeftDrawable;
    }

    public void setCurtainRightDrawable(Drawable curtainRightDrawable) {
        rightCurtainDrawable = curtainRightDrawable;
    }

    /**
     * When false, a closed control ignores drags, and taps only report the current value.
     */
    public void setOffCanDrag(boolean offCanDrag) {
        this.canDragWhenOff = offCanDrag;
    }

    public void setOnSeekBarChangeListener(CurtainListener listener) {
        this.listener = listener;
    }

    /**
     * Only redraws when the state changes; onDraw uses open to choose between the theme colour and
     * alpha 51.
     */
    public void setOpen(boolean open) {
        if (this.open == open) return;
        this.open = open;
        invalidate();
    }

    /**
     * Takes a percentage from 0 to 100 and stores it as a fraction, e.g. 50 becomes progress 0.5
     * and percentage 50; the early return compares the argument with the stored fraction times
     * 100.
     */
    public void setProgress(float progress) {
        if (this.progress * 100 == progress) return;
        this.progress = progress / 100f;
        updateProgressPercent();
        invalidate();
    }

    public interface CurtainListener {
        void onDragStart();

        void onDragEnd(int progressPercentage);

        void onProgressChanged(int progressPercentage);
    }
}
