package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the XPopup library: a small popup (such as a list of choices) shown below the
 * view given to the builder's atView (above it when the screen has no room below), moved by the
 * builder's offsets; its content is getImplLayoutId().
 */
public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeWindow(Window window) {
        // With no anchor, the window keeps the centre gravity the base class set, whereas XPopup's
        // AttachPopupView throws when neither atView nor a touch point was set.
        if (popupInfo.atView == null) {
            return;
        }
        int[] location = new int[2];
        popupInfo.atView.getLocationOnScreen(location);
        measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels, MeasureSpec.AT_MOST));
        int below = location[1] + popupInfo.atView.getHeight();
        boolean fitsBelow = below + getMeasuredHeight() <= getResources().getDisplayMetrics().heightPixels;
        window.setGravity(Gravity.TOP | Gravity.START);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = location[0] + popupInfo.offsetX;
        params.y = (fitsBelow ? below : location[1] - getMeasuredHeight()) + popupInfo.offsetY;
        window.setAttributes(params);
    }
}
