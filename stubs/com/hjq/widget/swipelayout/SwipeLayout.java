package com.hjq.widget.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the com.hjq.widget library's swipe row (not served by any registry): the last
 * child is the surface, the first the menu behind it; dragging the surface to the left reveals
 * the menu, and a release past half of it opens the row, otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startTranslation;
    private ViewGroup horizontalScrollParent;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** A horizontally scrolling parent that must not take the touch while this row is dragged. */
    public void setCanHorizontalScrollParentView(ViewGroup parent) {
        horizontalScrollParent = parent;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveTo(-menuWidth(), smooth);
        setOpenState(true);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
        setOpenState(false);
    }

    private void setOpenState(boolean state) {
        if (open == state) {
            return;
        }
        open = state;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            if (state) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void moveTo(float translation, boolean smooth) {
        View surface = surface();
        if (surface == null) {
            return;
        }
        surface.animate().cancel();
        if (smooth) {
            surface.animate().translationX(translation).setDuration(200).start();
        } else {
            surface.setTranslationX(translation);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            // The menu sits at the right edge, under the surface.
            View menu = getChildAt(0);
            int width = menu.getMeasuredWidth();
            menu.layout(right - left - width, menu.getTop(), right - left, menu.getBottom());
        }
        View surface = surface();
        if (surface != null && !dragging) {
            surface.setTranslationX(open ? -menuWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    startDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = surface().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    float translation = startTranslation + event.getX() - downX;
                    surface().setTranslationX(Math.max(-menuWidth(), Math.min(0, translation)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (-surface().getTranslationX() > menuWidth() / 2f) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void startDrag() {
        dragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        if (horizontalScrollParent != null) {
            horizontalScrollParent.requestDisallowInterceptTouchEvent(true);
        }
    }
}
