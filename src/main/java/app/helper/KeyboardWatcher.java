/*
 * Registers itself as a global layout listener on the activity's content view when with() creates
 * it. On each layout pass it compares the visible frame's bottom with the root view's height. It
 * calls the listener only when the open or closed state flips.
 */
package app.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens (with its height) or closes, from the height the
 * window's content leaves visible.
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View contentView;
    private KeyboardListener listener;
    private boolean keyboardOpened;

    private KeyboardWatcher(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = contentView.getRootView().getHeight();
        // Example: a 2000-pixel root whose visible frame ends at 1200 gives 800, which is above
        // 500, so the keyboard counts as open.
        int keyboardHeight = screenHeight - visible.bottom;
        // A keyboard takes more than a quarter of the screen; less is a navigation or status bar.
        boolean opened = keyboardHeight > screenHeight / 4;
        // The state is tracked even with no listener, so a listener set later fires only on the
        // next change, not for a keyboard that is already open.
        if (opened == keyboardOpened || listener == null) {
            keyboardOpened = opened;
            return;
        }
        keyboardOpened = opened;
        if (opened) {
            listener.onKeyboardOpened(keyboardHeight);
        } else {
            listener.onKeyboardClosed();
        }
    }

    public interface KeyboardListener {
        void onKeyboardOpened(int keyboardHeight);

        void onKeyboardClosed();
    }
}
