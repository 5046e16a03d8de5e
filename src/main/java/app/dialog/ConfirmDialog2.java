/*
 * Builds a fixed-width dialog with an icon, hint, content text and up to two buttons, a left one
 * and a confirm one, on the BaseDialog builder. The button text setters also control visibility,
 * so a one-button dialog is made by passing empty text for the other button. setStrongStyle swaps
 * the emphasised and plain looks between the two buttons. Both buttons dismiss the dialog before
 * notifying the optional listener, and the confirm button is reported as onRightClick.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import com.elravo.phone.aop.SingleClick;

public final class ConfirmDialog2 {

    /**
     * A type of its own, distinct from ConfirmDialog.ConfirmDialogListener despite the same
     * methods, so an implementation of one cannot be passed where the other is expected.
     */
    public interface ConfirmDialogListener {

        /**
         * 点击左边的按钮
         */
        void onLeftClick(BaseDialog dialog);

        /**
         * 点击右边的按钮
         */
        void onRightClick(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final ImageView iconView;
        private final TextView hintView;
        private final TextView contentView;
        private final TextView leftButton;
        private final TextView confirmButton;
        /**
         * Spacer between the two buttons; setLeftButtonText shows and hides it together with the
         * left button.
         */
        private final View buttonSpace;

        /**
         * Optional; while null, both buttons still dismiss the dialog.
         */
        @Nullable
        private ConfirmDialogListener listener;

        public Builder(Context context) {
            super(context);
            // The layout must be set first because every findViewById below searches inside it.
            setContentView(R.layout.confirm_hint_dialog);
            // 设置消息框的宽度
            setWidth(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_343));
            iconView = findViewById(R.id.icon_hint);
            hintView = findViewById(R.id.tv_hint);
            contentView = findViewById(R.id.tv_content);
            leftButton = findViewById(R.id.btn_left);
            buttonSpace = findViewById(R.id.btn_space);
            confirmButton = findViewById(R.id.btn_confirm);
            // Only the two buttons are registered for clicks; the spacer is a plain view.
            setOnClickListener(leftButton, confirmButton);
        }

        public Builder setIcon(int resId) {
            iconView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(resId));
            return this;
        }

        public Builder setHintText(String text) {
            hintView.setText(text);
            return this;
        }

        public Builder setContentText(@StringRes int id) {
            contentView.setText(id);
            return this;
        }

        public Builder setContentText(String text) {
            contentView.setText(text);
            return this;
        }

        /**
         * Null or empty text hides both the left button and the spacer, leaving the confirm button
         * alone; e.g. setLeftButtonText("") gives a single-button dialog, and
         * setLeftButtonText("Cancel") restores both.
         */
        public Builder setLeftButtonText(String text) {
            leftButton.setText(text);
            if(TextUtils.isEmpty(text)){
                leftButton.setVisibility(View.GONE);
                buttonSpace.setVisibility(View.GONE);
            }else{
                leftButton.setVisibility(View.VISIBLE);
                buttonSpace.setVisibility(View.VISIBLE);
            }
            return this;
        }

        /**
         * Null or empty text hides the confirm button with GONE; other text shows it. The spacer
         * is not touched here.
         */
        public Builder setConfirmButtonText(String text) {
            confirmButton.setText(text);
            if(TextUtils.isEmpty(text)){
                confirmButton.setVisibility(View.GONE);
            }else{
                confirmButton.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public Builder setButtonClickListener(ConfirmDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets a drawable resource on the confirm button; a later setStrongStyle call overwrites
         * it, so call this afterwards if both are used.
         */
        public Builder setConfirmButtonBackground(int background) {
            confirmButton.setBackgroundResource(background);
            return this;
        }

        /**
         * strong == true gives the left button btn_theme_round_4dp with textColor4 and the confirm
         * button the framed drawable with secondaryColor6; false gives exactly the reverse.
         * Colours are read from the application's current theme at call time.
         */
        public Builder setStrongStyle(boolean strong) {
            if (strong) {
                leftButton.setBackgroundResource(R.drawable.btn_theme_round_4dp);
                leftButton.setTextColor(
                        AppApplication.getInstance().getThemeColor(R.attr.textColor4));
                confirmButton.setBackgroundResource(
                        R.drawable.btn_secondary_color6_frame_4dp);
                confirmButton.setTextColor(
                        AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
            } else {
                leftButton.setBackgroundResource(
                        R.drawable.btn_secondary_color6_frame_4dp);
                leftButton.setTextColor(
                        AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
                confirmButton.setBackgroundResource(R.drawable.btn_theme_round_4dp);
                confirmButton.setTextColor(
                        AppApplication.getInstance().getThemeColor(R.attr.textColor4));
            }
            return this;
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The confirm button maps to onRightClick. In both branches dismiss() runs before the
            // null check, so the dialog closes even without a listener.
            if (view.getId() == R.id.btn_confirm) {
                dismiss();
                if (listener == null) {
                    return;
                }
                listener.onRightClick(getDialog());
            } else if (view.getId() == R.id.btn_left) {
                dismiss();
                if (listener == null) {
                    return;
                }
                listener.onLeftClick(getDialog());
            }
        }
    }
}
