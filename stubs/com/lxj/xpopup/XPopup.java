package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for the XPopup library (not served by any registry): {@link Builder} hands its
 * options to a popup view, which then shows itself in a dialog.
 */
public class XPopup {

    private XPopup() {
    }

    public static class Builder {
        private final Context context;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;
        private boolean hasShadowBg = true;
        private boolean enableDrag = true;
        private boolean moveUpToKeyboard = true;
        private boolean destroyOnDismiss;
        private android.view.View atView;
        private int offsetX;
        private int offsetY;
        private com.lxj.xpopup.interfaces.XPopupCallback popupCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(Boolean enabled) {
            dismissOnBackPressed = enabled;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean enabled) {
            dismissOnTouchOutside = enabled;
            return this;
        }

        public Builder hasShadowBg(Boolean enabled) {
            hasShadowBg = enabled;
            return this;
        }

        public Builder enableDrag(boolean enabled) {
            enableDrag = enabled;
            return this;
        }

        public Builder moveUpToKeyboard(Boolean enabled) {
            moveUpToKeyboard = enabled;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean enabled) {
            destroyOnDismiss = enabled;
            return this;
        }

        /** An attach popup shows beside this view (below it, or above it when there is no room). */
        public Builder atView(android.view.View view) {
            atView = view;
            return this;
        }

        public Builder offsetX(int offset) {
            offsetX = offset;
            return this;
        }

        public Builder offsetY(int offset) {
            offsetY = offset;
            return this;
        }

        /** The callback is told when the popup has been shown. */
        public Builder setPopupCallback(com.lxj.xpopup.interfaces.XPopupCallback callback) {
            popupCallback = callback;
            return this;
        }

        /** Gives the options to the popup, which is returned to be shown with show(). */
        public BasePopupView asCustom(BasePopupView popupView) {
            // enableDrag and moveUpToKeyboard are passed on, but BasePopupView.applyOptions drops
            // them. So a popup here can never be dragged away and never moves up above the
            // keyboard, unlike XPopup, where these options do both.
            popupView.applyOptions(dismissOnBackPressed, dismissOnTouchOutside, hasShadowBg, enableDrag,
                    moveUpToKeyboard, destroyOnDismiss);
            popupView.setAnchor(atView, offsetX, offsetY);
            popupView.popupInfo.xPopupCallback = popupCallback;
            return popupView;
        }
    }
}
