/*
 * Builds a fixed-width confirmation dialog with an icon, a hint, content text, left and right
 * buttons and an optional top-right button, on top of the BaseDialog builder. The constructor
 * inflates the layout and looks up every view once. Each setter then writes straight into one of
 * those views and returns the builder for chaining. Every button press first dismisses the dialog
 * and then reports to one of two optional callbacks: ConfirmDialogListener for the left and right
 * buttons, OnTopClickListener for the top-right one.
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

public final class ConfirmDialog {

    /**
     * Callback for the left and right buttons; each method receives the dialog from getDialog()
     * after dismiss() has already been requested.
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

    /**
     * Kept separate from ConfirmDialogListener so the top-right button can be handled, or left
     * unhandled, independently of the left/right pair.
     */
    public interface OnTopClickListener {

        /**
         * 点击右上角的按钮
         */
        void onTopClick(BaseDialog dialog);
    }

    public static final class ConfirmDialogBuilder extends BaseDialog.Builder<ConfirmDialogBuilder> {

        /**
         * Looked up once in the constructor; the setters below change only these views, never the
         * layout itself.
         */
        private final ImageView iconView;
        private final TextView hintView;
        private final TextView contentView;
        private final TextView leftButton;
        private final TextView rightButton;
        private final TextView rightTopButton;

        /**
         * Optional; while null, the left and right buttons still dismiss the dialog but notify no
         * one.
         */
        @Nullable
        private ConfirmDialogListener listener;

        /**
         * Same rule as listener: a null value means the top-right button only dismisses.
         */
        private OnTopClickListener topListener;

        public ConfirmDialogBuilder(Context context) {
            super(context);
            // setContentView comes before the findViewById calls because they look up ids inside
            // this layout.
            setContentView(R.layout.confirm_cancel_hint_dialog);
            // 设置消息框的宽度
            setWidth(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_343));
            iconView = findViewById(R.id.icon_hint);
            hintView = findViewById(R.id.tv_hint);
            contentView = findViewById(R.id.tv_content);
            leftButton = findViewById(R.id.btn_left);
            rightButton = findViewById(R.id.btn_right);
            rightTopButton = findViewById(R.id.btn_right_top);
            // Only these three views are registered; the switch in onClick handles exactly their
            // ids and ignores any other.
            setOnClickListener(leftButton, rightButton, rightTopButton);
        }

        public ConfirmDialogBuilder setIcon(int resId) {
            // The drawable is resolved through the application's themed lookup rather than this
            // dialog's context.
            iconView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(resId));
            return this;
        }

        public ConfirmDialogBuilder setHintText(String text) {
            hintView.setText(text);
            return this;
        }

        public ConfirmDialogBuilder setContentText(@StringRes int id) {
            contentView.setText(id);
            return this;
        }

        public ConfirmDialogBuilder setContentText(String text) {
            contentView.setText(text);
            return this;
        }

        public ConfirmDialogBuilder setLeftButtonText(@StringRes int id) {
            leftButton.setText(id);
            return this;
        }

        public ConfirmDialogBuilder setLeftButtonText(String text) {
            leftButton.setText(text);
            return this;
        }

        public ConfirmDialogBuilder setRightButtonText(@StringRes int id) {
            rightButton.setText(id);
            return this;
        }

        public ConfirmDialogBuilder setRightButtonText(String text) {
            rightButton.setText(text);
            return this;
        }

        /**
         * Null or empty text hides the button with GONE so it takes no space, and other text shows
         * it; e.g. setRightTopButtonText("") hides it, and a later setRightTopButtonText("Skip")
         * makes it visible again.
         */
        public ConfirmDialogBuilder setRightTopButtonText(String text) {
            rightTopButton.setText(text);
            if(TextUtils.isEmpty(text)){
                rightTopButton.setVisibility(View.GONE);
            }else{
                rightTopButton.setVisibility(View.VISIBLE);
            }
            return this;
        }

        /**
         * Replaces any earlier listener; passing null stops left/right callbacks without stopping
         * dismissal.
         */
        public ConfirmDialogBuilder setButtonClickListener(ConfirmDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfirmDialogBuilder setTopClickListener(OnTopClickListener listener) {
            this.topListener = listener;
            return this;
        }

        /**
         * background is a drawable resource id and replaces whatever background the layout gave
         * the right button.
         */
        public ConfirmDialogBuilder setRightButtonBackground(int background) {
            rightButton.setBackgroundResource(background);
            return this;
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Each case calls dismiss() before the null check, so the dialog closes on any of the
            // three buttons even when no listener is set.
            switch (view.getId()) {
                case R.id.btn_left:
                    dismiss();
                    if (listener != null) {
                        listener.onLeftClick(getDialog());
                    }
                    break;
                case R.id.btn_right:
                    dismiss();
                    if (listener != null) {
                        listener.onRightClick(getDialog());
                    }
                    break;
                case R.id.btn_right_top:
                    dismiss();
                    if (topListener != null) {
                        topListener.onTopClick(getDialog());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
