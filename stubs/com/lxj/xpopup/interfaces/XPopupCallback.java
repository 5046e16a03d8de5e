package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for the XPopup library: told when a popup has been shown.
 */
public interface XPopupCallback {

    /**
     * Only onShow exists here; XPopup's XPopupCallback also declares onCreated, beforeShow,
     * beforeDismiss and onDismiss, among others.
     */
    void onShow(BasePopupView popupView);
}
