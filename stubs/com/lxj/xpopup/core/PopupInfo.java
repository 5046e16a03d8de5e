package com.lxj.xpopup.core;

import android.view.View;

/**
 * Stand-in for the XPopup library: where an attach popup shows, beside which view and shifted by
 * how much.
 */
public class PopupInfo {
    public View atView;
    public int offsetX;
    public int offsetY;
    /** Told when the popup has been shown (XPopup.Builder.setPopupCallback). */
    public com.lxj.xpopup.interfaces.XPopupCallback xPopupCallback;
}
