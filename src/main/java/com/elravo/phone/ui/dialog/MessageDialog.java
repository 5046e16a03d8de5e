/*
 * Wraps a Builder on the UiDialogs container dialog that adds a message layout. onClick first runs
 * the container's dismiss step and then routes confirm and cancel taps to the OnListener.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.elravo.phone.R;
import com.hjq.base.BaseDialog;

import app.dialog.UiDialogs;

/**
 * A message with cancel and confirm buttons (title and button texts from UiDialogs' container).
 */
public final class MessageDialog {

    public static final class Builder extends UiDialogs.ContainerDialogBuilder<Builder> {

        private final TextView messageView;
        @Nullable
        private OnListener listener;

        public Builder(Context context) {
            super(context);
            // The message layout must be added before its text view can be looked up.
            addContentLayout(R.layout.message_dialog);
            messageView = findViewById(R.id.tv_message_message);
        }

        public Builder setMessage(@StringRes int id) {
            // The resource id is resolved to text and then goes through the text overload.
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        public Builder setListener(@Nullable OnListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            dismissIfAutoDismiss();
            if (listener == null) {
                return;
            }
            // Other clickable views reach no listener method.
            if (view.getId() == R.id.tv_ui_confirm) {
                listener.onConfirm(getDialog());
            } else if (view.getId() == R.id.tv_ui_cancel) {
                listener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        /**
         * The default does nothing, so a listener only has to handle confirm.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
