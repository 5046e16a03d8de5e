/*
 * Maps the two dialog animation choices onto built-in Android animation styles, so callers pass
 * these ints rather than style resources.
 */
package base.anim;

/**
 * The window animation styles that dialogs open and close with (BaseDialog.Builder.setAnimStyle).
 */
public final class ViewConstants {

    /** Grows and fades in the middle of the screen. */
    public static final int ANIM_CENTER = android.R.style.Animation_Dialog;

    /** Slides up from the bottom edge and back down. */
    public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;

    private ViewConstants() {}
}
