/*
 * Stand-in for com.hjq.bar.OnTitleBarListener (the com.hjq title bar library is not served):
 * clicks on the title bar's left, title and right views.
 */
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    default void onLeftClick(View view) {
    }

    default void onTitleClick(View view) {
    }

    default void onRightClick(View view) {
    }
}
