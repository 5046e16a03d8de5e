/*
 * Base builder for centred dialogs with a title, a content container, and cancel and confirm text
 * buttons with a divider line. The generic parameter B is the concrete subclass type, so each
 * setter returns (B) this and chained calls keep the subclass's own methods. Content views are
 * inserted into the container at a fixed index. The auto-dismiss flag lets code that handles
 * button presses decide, through dismissIfAutoDismiss, whether a press closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import base.anim.ViewConstants;

import com.elravo.phone.R;

public final class UiDialogs {

    /**
     * B must be the subclass itself, e.g. class MyBuilder extends
     * ContainerDialogBuilder<MyBuilder>; the unchecked (B) this casts rely on that.
     */
    public static class ContainerDialogBuilder<B extends ContainerDialogBuilder<?>> extends BaseDialog.Builder<B> {

        /** 是否自动隐藏弹窗，默认为自动隐藏 */
        private boolean mAutoDismiss = true;

        /**
         * Parent for views added through addContentView and addContentLayout.
         */
        private final ViewGroup mContainerView;

        private final TextView mTitleView;
        private final TextView mCancelView;
        private final View mLineView;
        private final TextView mConfirmView;

        public ContainerDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.ui_dialog);
            setAnimStyle(ViewConstants.ANIM_CENTER);
            setGravity(Gravity.CENTER);

            mContainerView = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mLineView = findViewById(R.id.v_ui_line);
            mConfirmView = findViewById(R.id.tv_ui_confirm);

            setOnClickListener(mCancelView, mConfirmView);
        }

        /**
         * Closes the dialog only while mAutoDismiss is true (the default); after
         * setAutoDismiss(false) it does nothing.
         */
        public void dismissIfAutoDismiss() {
            if (mAutoDismiss) {
                dismiss();
            }
        }

        /**
         * 设置自动隐藏
         */
        public B setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (B) this;
        }

        public B setCancelText(@StringRes int id) {
            return setCancelText(getString(id));
        }

        public B setCancelText(CharSequence text) {
            mCancelView.setText(text);
            // Null or empty text hides only the divider line; the cancel view keeps its visibility
            // and shows empty text.
            mLineView.setVisibility((text == null || "".equals(text.toString())) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setConfirmText(@StringRes int id) {
            return setConfirmText(getString(id));
        }

        public B setConfirmText(CharSequence text) {
            mConfirmView.setText(text);
            return (B) this;
        }

        public B addContentLayout(@LayoutRes int id) {
            // Inflating with the container as parent but attachToRoot false gives the view the
            // container's layout params without adding it yet; addContentView does the adding.
            View view = LayoutInflater.from(getContext()).inflate(id, mContainerView, false);
            return addContentView(view);
        }

        public B addContentView(View view) {
            // Index 1 places each new view right after the container's first child, so the
            // container must already hold at least one child. Later additions land above earlier
            // ones: adding A then B gives first, B, A.
            mContainerView.addView(view, 1);
            return (B) this;
        }

        public B setTitleText(@StringRes int id) {
            return setTitleText(getString(id));
        }

        public B setTitleText(CharSequence text) {
            mTitleView.setText(text);
            return (B) this;
        }
    }
}
