/*
 * Builds a centered dialog with a spinner and an optional message line, whose visibility follows
 * whether any text is set.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.elravo.phone.R;
import com.hjq.base.BaseDialog;

/**
 * The wait dialog: a spinner with an optional message, shown while requests run.
 */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView messageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            setGravity(Gravity.CENTER);
            // Back presses and taps outside cannot close it, so it stays up until the code that
            // showed it dismisses it.
            setCancelable(false);
            messageView = findViewById(R.id.tv_wait_message);
        }

        public Builder setMessage(@StringRes int id) {
            // The id is resolved to text first, so both overloads share the same visibility rule.
            return setMessage(getString(id));
        }

        /**
         * A null or empty message hides the text and leaves the spinner alone.
         */
        public Builder setMessage(CharSequence text) {
            messageView.setText(text);
            messageView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
