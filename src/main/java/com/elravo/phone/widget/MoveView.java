/*
 * Tracks vertical movement of one active pointer over a LinearLayout. Interception records the
 * down point and pointer id, then leaves the decision to LinearLayout. onTouchEvent claims the
 * gesture on down, follows the active pointer through moves, skips movement within the system
 * touch slop of the first move, and sums later vertical deltas into scrollOffset, held at or below
 * 0. A velocity tracker collects samples until release or cancel, and an IllegalArgumentException
 * from pointer lookups makes either handler return false.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class MoveView extends LinearLayout{


    /**
     * Created lazily by addVelocitySample and released by recycleVelocityTracker, so it is null
     * between gestures.
     */
    private VelocityTracker velocityTracker;
    private int activePointerId;
    /**
     * A value of 0 means no move since the last reset, so the next move records origins instead of
     * applying a delta.
     */
    private float lastY;
    private float lastX;
    private float initialDownY;
    /**
     * Running sum of vertical deltas past the slop, clamped to at most 0.
     */
    private float scrollOffset;
    private int touchSlop;
    private float downY=0;
    private float downX;

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Touch slop in pixels, scaled to this device's density.
        touchSlop = configuration.getScaledTouchSlop();

    }

    private void addVelocitySample(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {

            // Masking strips the pointer index bits, so ACTION_POINTER_DOWN for any finger matches
            // its case.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            int pointerIndex;
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    pointerIndex = event.getActionIndex();
                    downY = event.getY(pointerIndex);
                    downX = event.getX(pointerIndex);
                    activePointerId = event.getPointerId(pointerIndex);
                    Log.i("MoveView", "onInterceptTouchEvent ACTION_DOWN:"+activePointerId);
                    break;
                case MotionEvent.ACTION_MOVE: {

                    pointerIndex = event.findPointerIndex(activePointerId);

                    break;
                }
                // A new finger becomes the active pointer and replaces the recorded down point.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    int index = event.getActionIndex();
                    downY = event.getY(index);
                    downX = event.getX(index);
                    activePointerId = event.getPointerId(index);
                    Log.i("MoveView", "onInterceptTouchEvent ACTION_POINTER_DOWN:"+activePointerId);
                    break;
                }
            }
            Log.i("MoveView", "super.onInterceptTouchEvent(com.elravo.phone.event):"+super.onInterceptTouchEvent(event));
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the gesture go elsewhere.
        if (!isEnabled()) {
            return false;
        }
        try {

            // Every event, including down and up, feeds the tracker before it is handled.
            addVelocitySample(event);

            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            int pointerIndex;
            float currentPosition;
            float dy;
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    activePointerId = event.getPointerId(event.getActionIndex());
                    Log.i("MoveView", "onTouchEvent ACTION_DOWN:"+activePointerId);
                    // Returning true on down makes this view receive the rest of the gesture.
                    return true;
                case MotionEvent.ACTION_MOVE: {

                    pointerIndex = event.findPointerIndex(activePointerId);
                    // The active pointer is no longer in the event; the pointer at the action
                    // index is adopted, and lastY is rebased so the next move does not jump.
                    if (pointerIndex == -1) {
                        // invalid pointer
                        pointerIndex = event.getActionIndex();
                        activePointerId = event.getPointerId(pointerIndex);
                        lastY = event.getY(pointerIndex);
                        return true;
                    }
                    // The first move after a reset sets the slop origin and last positions without
                    // applying a delta.
                    if (lastY == 0) {
                        initialDownY = event.getY(pointerIndex);
                        lastY = event.getY(pointerIndex);
                        lastX = event.getX(pointerIndex);
                    } else {
                        float x = event.getX(pointerIndex);
                        currentPosition = event.getY(pointerIndex);
                        float dx = x - lastX;
                        dy = currentPosition - lastY;

                        // Units of 1000 give pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);//计算速度
                        float xSpeed = velocityTracker.getXVelocity();//X轴上的移动速度，像素/秒
                        float ySpeed = velocityTracker.getYVelocity();//Y轴上的移动速度，像素/秒
                        lastX = x;
                        Log.i("MoveView", "currentPosition:"+currentPosition+"--lastPosition:"+lastY);


                        Log.i("MoveView", "currentPosition:"+currentPosition+"--mInitialDownY:"+initialDownY);
                        Log.i("MoveView", "mTouchSlop:"+touchSlop);
                        lastY = currentPosition;

                        // Dead zone: within touchSlop of initialDownY nothing accumulates, but
                        // lastY is already updated, so the first counted delta starts from the
                        // last in-zone position; e.g. with slop 24 and origin 500, y = 520 is
                        // skipped.
                        if (Math.abs(currentPosition - initialDownY) <= touchSlop) {
                            return true;
                        }

                        scrollOffset =scrollOffset+ dy;

                        // Downward movement cannot push the offset above 0, e.g. -30 plus a dy of
                        // 50 becomes 0, and the event is consumed without reaching super.
                        if (scrollOffset > 0) {
                            scrollOffset = 0;
                            return  true ;
                        }

                    }

                    lastY = event.getY(pointerIndex);
                    Log.i("MoveView", "getScrollY():"+getScrollY());
                    break;
                }
                case MotionEvent.ACTION_CANCEL:

                    // Clearing lastY makes the next gesture set a fresh origin, and the tracker is
                    // released.
                    lastY = 0;
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_UP:
                    lastY = 0;
                    recycleVelocityTracker();
                    break;

                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A new finger restarts the move origin and becomes the active pointer.
                    lastY = 0;
                    activePointerId = event.getPointerId(event.getActionIndex());
                    Log.i("MoveView", "onTouchEvent ACTION_POINTER_DOWN:"+activePointerId);
                    break;
                }
            }
            // Events not returned early, including counted moves, up and cancel, also go through
            // LinearLayout's handling, and its result is returned.
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
