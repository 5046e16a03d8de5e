package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.util.KeyboardUtils;

/**
 * Stand-in for the XPopup library (not served by any registry): a popup whose content layout is
 * inflated on first show and shown in a dialog window. Subclasses hook into its life:
 * onCreate once after the content is inflated, beforeShow and onShow on each show, doAfterShow
 * when the show animation has run, beforeDismiss and onDismiss on each dismiss.
 */
public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {

    /** Created on first show, started while shown, destroyed when dismissed for good. */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    private Dialog dialog;
    private View popupContentView;
    private PopupAnimator animator;
    private boolean created;
    private boolean dismissOnBackPressed = true;
    private boolean dismissOnTouchOutside = true;
    private boolean hasShadowBg = true;
    private boolean destroyOnDismiss;
    private boolean dismissing;
    /** Where an attach popup shows; the caller may move it between shows. */
    public final PopupInfo popupInfo = new PopupInfo();

    public BasePopupView(Context context) {
        super(context);
    }

    public void applyOptions(boolean dismissOnBackPressed, boolean dismissOnTouchOutside, boolean hasShadowBg,
                      boolean enableDrag, boolean moveUpToKeyboard, boolean destroyOnDismiss) {
        this.dismissOnBackPressed = dismissOnBackPressed;
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        this.hasShadowBg = hasShadowBg;
        this.destroyOnDismiss = destroyOnDismiss;
    }

    public void setAnchor(View atView, int offsetX, int offsetY) {
        popupInfo.atView = atView;
        popupInfo.offsetX = offsetX;
        popupInfo.offsetY = offsetY;
    }

    /** Places the window once it is shown; by default by gravity alone. */
    protected void placeWindow(Window window) {
    }

    /** The popup's own layout; BottomPopupView and AttachPopupView use getImplLayoutId instead. */
    public int getInnerLayoutId() {
        return 0;
    }

    public int getImplLayoutId() {
        return 0;
    }

    /** 0 for the content's own width. */
    public int getPopupWidth() {
        return 0;
    }

    /** 0 for the content's own height. */
    public int getPopupHeight() {
        return 0;
    }

    /** 0 for no limit. */
    public int getMaxWidth() {
        return 0;
    }

    /** 0 for no limit. */
    public int getMaxHeight() {
        return 0;
    }

    public int getAnimationDuration() {
        return 250;
    }

    /** The show and dismiss animation; null for none. */
    public PopupAnimator getPopupAnimator() {
        return null;
    }

    /** Where the window sits on the screen. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    public View getPopupContentView() {
        return popupContentView;
    }

    public Window getHostWindow() {
        return dialog != null ? dialog.getWindow() : null;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public BasePopupView show() {
        if (!created) {
            int layoutId = getInnerLayoutId() != 0 ? getInnerLayoutId() : getImplLayoutId();
            if (layoutId != 0) {
                popupContentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
                addView(popupContentView, contentParams(popupContentView.getLayoutParams()));
            }
            created = true;
            onCreate();
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getParent() instanceof ViewGroup) {
                // Still inside the window of a dialog dropped on dismiss.
                ((ViewGroup) getParent()).removeView(this);
            }
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setOnDismissListener(d -> {
                if (!dismissing) {
                    // Closed by the back key or a touch outside.
                    beforeDismiss();
                }
                dismissing = false;
                onDismiss();
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                if (destroyOnDismiss) {
                    dialog = null;
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                    onDestroy();
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(getPopupGravity());
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!hasShadowBg) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        }
        dialog.setCancelable(dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        if (isShow()) {
            return this;
        }
        beforeShow();
        if (dialog.getWindow() != null) {
            placeWindow(dialog.getWindow());
        }
        dialog.show();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        onShow();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
        animator = getPopupAnimator();
        if (animator != null) {
            animator.initAnimator();
            animator.animateShow();
        }
        postDelayed(this::doAfterShow, getAnimationDuration());
        return this;
    }

    public void dismiss() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        dismissing = true;
        beforeDismiss();
        if (animator != null) {
            animator.animateDismiss();
        }
        // The window closes at once, so the dismiss animation started above is not seen, and a
        // close by the back key or a touch outside skips it altogether. XPopup instead plays the
        // dismiss animation and removes the popup only once it ends.
        dialog.dismiss();
    }

    private LayoutParams contentParams(ViewGroup.LayoutParams inflated) {
        int width = getPopupWidth() != 0 ? getPopupWidth() : inflated != null ? inflated.width : LayoutParams.MATCH_PARENT;
        int height = getPopupHeight() != 0 ? getPopupHeight() : inflated != null ? inflated.height : LayoutParams.WRAP_CONTENT;
        LayoutParams params = new LayoutParams(width, height, Gravity.CENTER_HORIZONTAL);
        if (inflated instanceof MarginLayoutParams) {
            params.setMargins(((MarginLayoutParams) inflated).leftMargin, ((MarginLayoutParams) inflated).topMargin,
                    ((MarginLayoutParams) inflated).rightMargin, ((MarginLayoutParams) inflated).bottomMargin);
        }
        return params;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getMaxWidth() > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(widthMeasureSpec), getMaxWidth()), MeasureSpec.AT_MOST);
        }
        if (getMaxHeight() > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(heightMeasureSpec), getMaxHeight()), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Asks for the keyboard on this field once the popup shows. */
    protected void showSoftInput(View view) {
        post(() -> KeyboardUtils.showSoftInput(view));
    }

    /** Once, after the content is inflated. */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Runs once the popup is dismissed for good (destroyOnDismiss): its requests end with it. */
    protected void onDestroy() {
    }

    protected void onCreate() {
    }

    protected void beforeShow() {
    }

    protected void onShow() {
    }

    protected void doAfterShow() {
    }

    protected void beforeDismiss() {
    }

    protected void onDismiss() {
    }
}
