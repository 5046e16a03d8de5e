/*
 * Lays a horizontally draggable content layer over a menu view that is pinned to the left or right
 * edge, so that swiping the content reveals the menu beneath it. Both views are inflated from
 * layouts named in XML attributes. A GestureDetector moves the content layer while the finger
 * scrolls, clamping the offset to the menu's width. dispatchTouchEvent snaps the layer fully open
 * or closed on release and, while the menu is open, routes touches over the menu to the menu's
 * children.
 */
package com.elravo.phone.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.phone.R;

public class SwipeMoreMenuView extends FrameLayout {


    private FrameLayout contentLayer;
    private View menuView;
    private int menuSide;
    private boolean isOpen;
    private GestureDetector gestureDetector;
    private OnMenuClickListener menuListener;

    public SwipeMoreMenuView(@NonNull Context context) {
        super(context);
    }

    public SwipeMoreMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so subtracting it moves the
                // layer with the finger. Example with a right-side menu 200 wide: an offset of -50
                // and a 30 px move to the left give -80. The result is clamped to [0, width] for a
                // left menu and to [-width, 0] for a right menu.
                float moveX = contentLayer.getTranslationX() - distanceX;
                if (menuSide == 0) {
                    if (moveX < 0) {
                        moveX = 0;
                    } else if (moveX > menuView.getWidth()) {
                        moveX = menuView.getWidth();
                    }
                } else if (menuSide == 1) {
                    if (moveX > 0) {
                        moveX = 0;
                    } else if (moveX < -menuView.getWidth()) {
                        moveX = -menuView.getWidth();
                    }
                }
                contentLayer.setTranslationX(moveX);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwipeMoreMenuView, 0, 0);
        // menu side: 0 = left, 1 = right
        menuSide = typedArray.getInt(R.styleable.SwipeMoreMenuView_smm_menuSide, 1);
        int menuId = typedArray.getResourceId(R.styleable.SwipeMoreMenuView_smm_menuLayout, -1);
        menuView = View.inflate(context, menuId, null);
        int layoutId = typedArray.getResourceId(R.styleable.SwipeMoreMenuView_smm_contentLayout, -1);
        View layoutView = View.inflate(context, layoutId, null);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.gravity |= menuSide == 0 ? Gravity.LEFT : Gravity.RIGHT;
        menuView.setLayoutParams(params);
        // The menu is added first and the content layer second, so the content layer is drawn on
        // top and hides the menu until it is translated away.
        addView(menuView);

        layoutView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentLayer = new FrameLayout(context);
        contentLayer.setBackgroundColor(typedArray.getColor(R.styleable.SwipeMoreMenuView_smm_contentBackground, Color.TRANSPARENT));
        // The empty listener makes the content layer clickable, so touches on it are consumed
        // there instead of reaching the menu underneath.
        contentLayer.setOnClickListener(v -> {
        });
        addView(contentLayer);
        contentLayer.addView(layoutView);
        contentLayer.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the first layout pass, when the menu has a measured height, so the
                // content layer takes on the same height as the menu.
                contentLayer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, menuView.getHeight()));
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            float contentLayerMoveX = contentLayer.getTranslationX();
            if (contentLayerMoveX != 0) {
                float moveX = 0;
                if (menuSide == 0) {
                    // The layer snaps to whichever end is nearer. Example with a right menu 200
                    // wide: an offset of -120 is beyond -100 and opens to -200, while -80 closes
                    // to 0.
                    if (contentLayerMoveX < menuView.getWidth() / 2f) {
                        moveX = 0;
                    } else {
                        moveX = menuView.getWidth();
                    }
                } else if (menuSide == 1) {
                    if (contentLayerMoveX > -menuView.getWidth() / 2f) {
                        moveX = 0;
                    } else {
                        moveX = -menuView.getWidth();
                    }
                }
                // isOpen takes the target state at once, before the 200 ms animation finishes.
                isOpen = moveX != 0;
                ObjectAnimator.ofFloat(contentLayer, "translationX", contentLayerMoveX, moveX)
                        .setDuration(200).start();
            } else {
                isOpen = false;
            }
        }

        // While the menu is open, touches over its area go through normal dispatch so its items
        // can be clicked. All other touches go only to the gesture detector and never reach child
        // views.
        if (isOpen) {
            if (menuSide == 0) {
                if (ev.getX() < menuView.getWidth()) {
                    return super.dispatchTouchEvent(ev);
                }
            } else if (menuSide == 1) {
                if (ev.getX() > menuView.getLeft()) {
                    return super.dispatchTouchEvent(ev);
                }
            }
        }

        return gestureDetector.onTouchEvent(ev);
    }

    public void setMenuClickListener(OnMenuClickListener menuListener, int... ids) {
        this.menuListener = menuListener;
        for (int id : ids) {
            // Ids are looked up inside this view, so they must belong to the inflated menu or
            // content layouts.
            findViewById(id).setOnClickListener(v -> onMenuItemClick(v));
        }
    }

    private void onMenuItemClick(View v) {
        menuListener.onClick(v);
    }

    public interface OnMenuClickListener {
        void onClick(View v);
    }
}
