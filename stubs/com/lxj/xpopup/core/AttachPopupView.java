package com.lxj.xpopup.core;

import android.content.Context;

/**
 * Stand-in for the XPopup library: a small popup (such as a list of choices) over the screen;
 * its content is getImplLayoutId().
 */
public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }
}
