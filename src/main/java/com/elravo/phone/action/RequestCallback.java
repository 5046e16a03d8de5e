/*
 * Mixin for screens: implementers supply only getContext, and both toast overloads build short
 * Android toasts from it.
 */
package com.elravo.phone.action;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * What a screen that runs requests shows the user: short toasts, such as a failed request's
 * message.
 */
public interface RequestCallback {

    Context getContext();

    default void toast(CharSequence text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    default void toast(@StringRes int id) {
        // getText keeps any styling in the resource text, which getString would drop.
        toast(getContext().getText(id));
    }
}
