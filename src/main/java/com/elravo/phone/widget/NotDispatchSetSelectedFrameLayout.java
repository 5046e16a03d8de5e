/*
 * Acts as a FrameLayout whose selected state is not passed on to its children, because the
 * dispatch override is empty; the frame itself still keeps its own selected flag through
 * setSelected.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class NotDispatchSetSelectedFrameLayout extends FrameLayout {
    public NotDispatchSetSelectedFrameLayout(Context context) {
        super(context);
    }

    public NotDispatchSetSelectedFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NotDispatchSetSelectedFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        // 屏蔽掉
    }
}
