/*
 * Lets a screen find the TitleBar in its view tree and act on it. getTitleBar() supplies the bar,
 * and obtainTitleBar() is a depth-first search that implementations can use to find it.
 * setTitleIcon() does nothing when the screen has no bar.
 */
package com.elravo.phone.action;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * A screen with a title bar: finds the bar in its layout and takes its clicks.
 */
public interface TitleBarListener extends OnTitleBarListener {

    @Nullable
    TitleBar getTitleBar();

    /**
     * The first TitleBar found in the group, depth first, or null.
     */
    @Nullable
    default TitleBar obtainTitleBar(@Nullable ViewGroup group) {
        if (group == null) {
            return null;
        }
        // Children are searched in order, and each child's whole subtree is searched before the
        // next child. A TitleBar nested inside child 0 is therefore returned ahead of a TitleBar
        // that is child 1 itself.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = obtainTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        // Also reached for an empty group, or for one with no TitleBar anywhere below it.
        return null;
    }

    /** Shows an icon before the title, where the screen has a title bar. */
    default void setTitleIcon(@Nullable android.graphics.drawable.Drawable drawable) {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitleIcon(drawable);
        }
    }
}
