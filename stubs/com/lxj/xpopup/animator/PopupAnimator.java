package com.lxj.xpopup.animator;

import android.view.View;

/**
 * Stand-in for the XPopup library: animates a popup's content in and out.
 */
public abstract class PopupAnimator {

    protected final View targetView;
    protected final int animationDuration;

    protected PopupAnimator(View target, int animationDuration) {
        this.targetView = target;
        this.animationDuration = animationDuration;
    }

    /** Puts the content at its start position, before it is shown. */
    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}
