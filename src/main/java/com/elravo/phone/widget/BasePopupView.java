/*
 * Builds a bottom sheet popup: a full-screen black mask behind a bottom-anchored rounded panel
 * that holds a drag handle, a body supplied by the subclass, and a 16dp spacer. Touches that begin
 * on the handle area go to a GestureDetector whose scroll callback slides the panel down and fades
 * the mask. On release the panel either hides or springs back. Showing and hiding go through the
 * overridden setVisibility, which animates the panel and mask over 200ms and delays the real GONE
 * until the animation ends. Subclasses fill the body and then reach their views through the
 * id-based helpers.
 */
package com.elravo.phone.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.phone.glide.ImageLoader;
import app.core.base.DisplayUtils;

import com.elravo.phone.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BasePopupView extends FrameLayout {
    private FrameLayout indicatorContainer;
    private View maskView;
    private LinearLayout contentView;
    private View indicatorView;
    private GestureDetector gestureDetector;

    public BasePopupView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public BasePopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Order matters: contentView must exist before the handle and body are added to it, the handle
     * is added before the body so it sits on top, and initSubclassViews runs last so the body is
     * already attached. Both abstract methods run inside this superclass constructor, so subclass
     * field initializers have not run yet.
     */
    private void initViews(Context context) {
        initGestureDetector(context);
        initMask(context);
        initContentLayout(context);
        initIndicator(context);
        initContentBody(context);
        initSubclassViews(context);
    }

    private void initMask(Context context) {
        maskView = new View(context);
        LayoutParams zhezhaoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(zhezhaoLayoutParams);
        // The mask's alpha sets how dark it looks; the show animation and the drag code move it
        // between 0 and 0.7.
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setClickable(true);
        maskView.setOnClickListener(this::dismiss);
        addView(maskView);
    }

    private void initContentBody(Context context) {
        View contentBody = createContentView(context);
        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentBody.setLayoutParams(bodyLayoutParams);
        contentView.addView(contentBody);
        // A zero-width, 16dp-tall child that only adds space below the body.
        View navbar = new View(context);
        LinearLayout.LayoutParams navBarLayoutParams = new LinearLayout.LayoutParams(0, DisplayUtils.dp2px(getContext(), 16));
        navbar.setLayoutParams(navBarLayoutParams);
        contentView.addView(navbar);
    }

    private void initContentLayout(Context context) {
        contentView = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        contentView.setLayoutParams(layoutParams);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundResource(R.drawable.bg_base_popup_radius);
        // The empty listener makes the panel clickable, so taps on it are consumed and never reach
        // the mask beneath, which would dismiss the popup.
        contentView.setOnClickListener(v -> {
        });
        addView(contentView);
    }


    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes dispatchTouchEvent report the down as handled, so this view
                // keeps receiving the rest of the gesture.
                indicatorView.setBackgroundResource(R.drawable.bg_indicator_view_pre);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the current Y, so a downward finger move gives
                // a negative value and raises the translation; translation 0 with distanceY -30
                // becomes 30. Clamping at 0 stops the panel being dragged above its resting spot.
                float translationY = contentView.getTranslationY() - distanceY;
                if(translationY < 0){
                    translationY = 0;
                }
                contentView.setTranslationY(translationY);

                float maskAlpha;
                // Each scroll event steps the mask by 0.01 regardless of distance: lighter while
                // moving down, darker while moving up, kept within 0 to 0.7. For example, 0.7
                // after one downward event becomes 0.69.
                if(distanceY > 0){
                    maskAlpha = maskView.getAlpha() + 0.01f;
                }else {
                    maskAlpha = maskView.getAlpha() - 0.01f;
                }
                if(maskAlpha >= 0.7f){
                    maskAlpha = 0.7f;
                }else if(maskAlpha <= 0){
                    maskAlpha = 0;
                }
                maskView.setAlpha(maskAlpha);
                contentView.invalidate();
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    private void initIndicator(Context context) {
        indicatorContainer = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        indicatorContainer.setLayoutParams(layoutParams);
        indicatorView = new View(context);
        LayoutParams indicatorViewLayoutParams = new LayoutParams(DisplayUtils.dp2px(getContext(), 40), DisplayUtils.dp2px(getContext(), 4));
        indicatorViewLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 16);
        indicatorViewLayoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 16);
        indicatorViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        indicatorView.setLayoutParams(indicatorViewLayoutParams);
        indicatorView.setBackgroundResource(R.drawable.bg_indicator_view);
        indicatorContainer.addView(indicatorView);
        contentView.addView(indicatorContainer);
    }

    public abstract View createContentView(Context context);
    public abstract void initSubclassViews(Context context);


    /**
     * Bounds are inclusive, built from the on-screen position plus the measured size; a null view
     * counts as a miss.
     */
    private boolean isPointInView(View targetView,float x,float y){
        if(targetView == null) return false;
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + targetView.getMeasuredWidth();
        int bottom = top + targetView.getMeasuredHeight();
        return x >=left && x <= right && y >= top && y <= bottom;
    }
    /**
     * The view argument only matches the OnClickListener signature; hiding goes through the
     * animated setVisibility override.
     */
    private void dismiss(View view) {
        this.setVisibility(View.GONE);
    }
    // true while a drag that started on the indicator area is in progress
    private boolean dragging;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Compares raw event coordinates with on-screen bounds, so the hit test lines up
                // wherever this view sits on the screen.
                if(isPointInView(indicatorContainer,event.getRawX(),event.getRawY())){
                    dragging = true;
                    return gestureDetector.onTouchEvent(event);
                }else {
                    return super.dispatchTouchEvent(event);
                }
            case MotionEvent.ACTION_MOVE:
                // Moves reach the detector only when the gesture began on the handle; otherwise
                // they go to children as usual.
                if(dragging){
                    return gestureDetector.onTouchEvent(event);
                }else {
                    return super.dispatchTouchEvent(event);
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(dragging){
                    dragging = false;
                    // Dragging more than half the panel height hides the popup, and anything less
                    // animates back. With a 600px panel, releasing at 350 hides it, while
                    // releasing at 200 springs it back and returns the mask to 0.7.
                    int templateOffset = contentView.getHeight()/2;
                    indicatorView.setBackgroundResource(R.drawable.bg_indicator_view);
                    if(contentView.getTranslationY() > templateOffset){
                        setVisibility(GONE);
                    }else {
                        ObjectAnimator.ofFloat(contentView,"translationY",contentView.getTranslationY(),0).setDuration(200).start();
                        ObjectAnimator.ofFloat(maskView,"alpha",maskView.getAlpha(),0.7f).setDuration(200).start();
                    }
                }
            // The up and cancel cases have no return of their own, so after the drag handling they
            // fall through here and the event is still dispatched to children.
            default:
                return super.dispatchTouchEvent(event);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        if(visibility == VISIBLE){
            super.setVisibility(visibility);
            // A translation of 0 means the panel is at rest, so it is first pushed down a full
            // screen height to slide in from below. A panel left off-screen by an earlier hide
            // animates from where it is.
            if(contentView.getTranslationY() == 0){
                contentView.setTranslationY(DisplayUtils.getScreenHeight(getContext()));
            }
            ObjectAnimator.ofFloat(contentView,"translationY",contentView.getTranslationY(),0).setDuration(200).start();
            ObjectAnimator.ofFloat(maskView,"alpha",0,0.7f).setDuration(200).start();
        }else {
            ObjectAnimator.ofFloat(contentView,"translationY",contentView.getTranslationY(),getHeight()).setDuration(200).start();
            ObjectAnimator.ofFloat(maskView,"alpha",maskView.getAlpha(),0).setDuration(200).start();
            // The real GONE is posted after the 200ms animations so the slide-out stays visible.
            // The panel keeps its off-screen translation afterwards, and the next show animates
            // from there.
            maskView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BasePopupView.super.setVisibility(visibility);
                }
            }, 200);
        }
    }

    /**
     * These helpers look ids up in this view's tree; the id must be present, since findViewById
     * returns null otherwise.
     */
    public int getViewVisibility(int viewId){
        return findViewById(viewId).getVisibility();
    }

    public void setViewVisibility(int viewId,int visibility){
        findViewById(viewId).setVisibility(visibility);
    }

    public void setTextResource(int textviewId, int textResId){
        TextView textView = findViewById(textviewId);
        textView.setText(textResId);
    }

    /**
     * The String array is passed as String.format's varargs array, so each element fills one
     * specifier in order: "%s of %s" with "3", "5" gives "3 of 5".
     */
    public void setFormattedTextResource(int textviewId, int textResId,String...param){
        TextView textView = findViewById(textviewId);
        String resource = getResources().getString(textResId);
        textView.setText(String.format(resource,param));
    }

    public void setFormattedText(int textviewId, String format,String...param){
        TextView textView = findViewById(textviewId);
        textView.setText(String.format(format,param));
    }

    public void loadImageResource(int imageViewId, int imageResId){
        // The cast requires the id to name an ImageView.
        ImageLoader.with(getContext()).load(imageResId).into((ImageView) findViewById(imageViewId));
    }
    public void loadImageUrl(int imageViewId, String imageUrl){
        ImageLoader.with(getContext()).load(imageUrl).into((ImageView) findViewById(imageViewId));
    }

    /**
     * Source retention only: the marker has no members and is dropped at compile time, so it
     * cannot be read at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PopupMarker {
    }
}
