package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Stand-in for the XPopup library: slides the content in from the top or bottom while it fades
 * in, and back out on dismiss.
 */
public class TranslateAlphaAnimator extends PopupAnimator {

    private final PopupAnimation animation;

    public TranslateAlphaAnimator(View target, int animationDuration, PopupAnimation animation) {
        super(target, animationDuration);
        this.animation = animation;
    }

    private float offset() {
        float height = targetView.getHeight() > 0 ? targetView.getHeight() : targetView.getResources().getDisplayMetrics().density * 100;
        return animation == PopupAnimation.TranslateAlphaFromTop ? -height : height;
    }

    @Override
    public void initAnimator() {
        if (targetView == null) {
            return;
        }
        targetView.setAlpha(0f);
        targetView.setTranslationY(offset());
    }

    @Override
    public void animateShow() {
        if (targetView == null) {
            return;
        }
        targetView.animate().alpha(1f).translationY(0f).setDuration(animationDuration).start();
    }

    @Override
    public void animateDismiss() {
        if (targetView == null) {
            return;
        }
        targetView.animate().alpha(0f).translationY(offset()).setDuration(animationDuration).start();
    }
}
