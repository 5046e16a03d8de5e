package com.lxj.xpopup.enums;

/**
 * Stand-in for the XPopup library: the direction a popup slides in from.
 */
public enum PopupAnimation {
    /**
     * Only two of XPopup's PopupAnimation values are here; the library has more, such as
     * ScaleAlphaFromCenter and NoAnimation.
     */
    TranslateAlphaFromTop,
    TranslateAlphaFromBottom
}
