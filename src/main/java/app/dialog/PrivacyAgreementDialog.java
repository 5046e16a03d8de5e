/*
 * Builds a non-cancelable user-agreement dialog whose text holds two clickable spans, each opening
 * a page in BrowserActivity. Confirming dismisses the dialog and then notifies OnAgreeListener;
 * declining dismisses it and finishes the host Activity. The view is inflated and wired in the
 * constructor, so the listener can be set at any point before the confirm tap.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.widget.span.ColorClickableSpan;

import com.hjq.base.BaseDialog;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.BrowserActivity;
import com.elravo.phone.widget.textview.QMUISpanTouchFixTextView;

/**
 * 用户协议
 */
public class PrivacyAgreementDialog {

    public static final class PrivacyAgreementBuilder extends BaseDialog.Builder<PrivacyAgreementBuilder> {

        /**
         * Read only when confirm is tapped, so it may be set or replaced after construction; when
         * it is null, confirm only dismisses.
         */
        @Nullable
        private OnAgreeListener confirmListener;

        public PrivacyAgreementBuilder(Context context) {
            super(context);
            initView(context);
        }

        /**
         * Marks two fixed character ranges of the hint string, [110,116) and [117,123). The string
         * resource must therefore be at least 123 characters long or setSpan throws, and any
         * change to the wording must move these offsets. Both spans share the theme color and
         * differ only in the page they open.
         */
        private SpannableString buildAgreementText() {
            String originalText = AppApplication.getInstance().getResources().getString(R.string.user_privacy_agreement_hint);
            int color = AppApplication.getInstance().getThemeColor(R.attr.themeColor);
            SpannableString spannableString = new SpannableString(originalText);
            spannableString.setSpan(new ColorClickableSpan(color, 1291888266, 0, 0) {
                @Override
                public void onSpanClick(View widget) {
                    BrowserActivity.start(getContext(), "http://portal.example/#/pages/index/html/user-agreement");
                }
            }, 110, 116, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ColorClickableSpan(color, 1291888266, 0, 0) {
                @Override
                public void onSpanClick(View widget) {
                    BrowserActivity.start(getContext(), "http://portal.example/#/pages/index/html/privacy-policy");
                }
            }, 117, 123, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        private void initView(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View root = inflater.inflate(R.layout.dialog_privacy_agreement, null, false);
            QMUISpanTouchFixTextView contentTv = root.findViewById(R.id.dialog_content);
            contentTv.setText(buildAgreementText());
            contentTv.enableSpanTouch();
            TextView confirmTv = root.findViewById(R.id.btn_confirm);
            TextView cancelTv = root.findViewById(R.id.btn_cancel);

            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes first, so onAgree runs with the dialog already gone.
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onAgree();
                    }
                }
            });

            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining finishes the host when the context is an Activity. For any other
                    // context only dismiss() runs.
                    dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            setContentView(root);
            // Back presses and outside touches are both blocked, so the two buttons are the only
            // way out.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        public void setOnConfirmClickListener(@Nullable OnAgreeListener listener) {
            confirmListener = listener;
        }
    }

    public interface OnAgreeListener {
        void onAgree();
    }
}
