/*
 * Material collapsing toolbar layout that remembers whether its scrims are shown and tells an
 * optional listener whenever that state flips. Every setScrimsShown call is passed on to the
 * superclass with animation on, and the listener fires only on a real change.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private boolean scrimsShown;

    public boolean isScrimsShown() {
        return scrimsShown;
    }

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    private OnScrimsChangeListener scrimsListener;

    public interface OnScrimsChangeListener {

        void onScrimsStateChanged(XCollapsingToolbarLayout layout, boolean shown);
    }


    public void setOnScrimsListener(@Nullable OnScrimsChangeListener listener) {
        scrimsListener = listener;
    }


    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // The animate argument is ignored here, so the superclass always animates. scrimsShown
        // starts false, so a first hide request notifies nobody, and the change is recorded even
        // when no listener is set.
        super.setScrimsShown(shown, true);
        if (scrimsShown != shown) {
            scrimsShown = shown;

            if (scrimsListener == null) {
                return;
            }
            scrimsListener.onScrimsStateChanged(this, shown);
        }
    }


}
