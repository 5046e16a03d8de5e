/*
 * Mixin that gives screens one set of calls to drive their StatusLayout. Each show method calls
 * show on the layout, then sets its icon or animation, hint and button, and showComplete hides it
 * again. The variants that take resource ids resolve strings from the layout's own context and
 * pass icons through statusIcon, so an icon id may be a drawable or a theme attribute.
 */
package com.elravo.phone.action;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.StatusLayout;

/**
 * A screen or fragment with a StatusLayout over its content: the loading, empty and error states
 * are shown on it, and showComplete uncovers the content again. An icon is a drawable resource or
 * a theme attribute that names one (R.attr.img_emptystate_*).
 */
public interface StatusCallback {

    StatusLayout getStatusLayout();

    default void showLoading() {
        StatusLayout layout = getStatusLayout();
        layout.show();
        // No icon, only the loading text; the button gets null text and a null listener, like the
        // other no-button states.
        layout.showIconAndHint(null, layout.getContext().getString(R.string.common_loading));
        layout.showButton(null, null);
    }

    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        // Unlike the other methods, this one tolerates a null layout and an already hidden one.
        if (layout != null && layout.isShowing()) {
            layout.hide();
        }
    }

    default void showLayout(Drawable drawable, CharSequence hint, CharSequence buttonText, StatusLayout.ButtonListener listener) {
        StatusLayout layout = getStatusLayout();
        layout.show();
        layout.showIconAndHint(drawable, hint);
        layout.showButton(buttonText, listener);
    }

    default void showButtonLayout(int icon, @StringRes int hint, @StringRes int buttonText, StatusLayout.ButtonListener listener) {
        Context context = getStatusLayout().getContext();
        showLayout(statusIcon(context, icon), context.getString(hint), context.getString(buttonText), listener);
    }

    default void showIconLayout(int icon, @StringRes int hint, StatusLayout.ButtonListener listener) {
        Context context = getStatusLayout().getContext();
        showLayout(statusIcon(context, icon), context.getString(hint), null, listener);
    }

    default void showDescLayout(int icon, @StringRes int hint, @StringRes int desc, StatusLayout.ButtonListener listener) {
        Context context = getStatusLayout().getContext();
        // Hint and description share the hint slot, joined by a newline, for example "No
        // devices\nAdd one first".
        showLayout(statusIcon(context, icon), context.getString(hint) + "\n" + context.getString(desc), null, listener);
    }

    default void showIcon(int icon) {
        showIcon(icon, null);
    }

    default void showIcon(int icon, StatusLayout.ButtonListener listener) {
        // Icon only: hint and button text are null, but a listener can still be passed.
        showLayout(statusIcon(getStatusLayout().getContext(), icon), null, null, listener);
    }

    default void showRawLayout(@RawRes int anim, StatusLayout.ButtonListener listener) {
        StatusLayout layout = getStatusLayout();
        layout.show();
        // Sets an animation instead of an icon and leaves the hint as the layout last had it; the
        // button gets only the listener, with no text.
        layout.setAnimResource(anim);
        layout.showButton(null, listener);
    }

    /** The drawable of a drawable resource, or of the one that a theme attribute names. */
    static Drawable statusIcon(Context context, int icon) {
        // getResourceTypeName gives "attr" for an attribute id, which AppApplication resolves
        // against the current theme; any other id, such as a drawable, is loaded directly.
        if ("attr".equals(context.getResources().getResourceTypeName(icon))) {
            return AppApplication.getInstance().getThemeDrawable(icon);
        }
        return ContextCompat.getDrawable(context, icon);
    }
}
