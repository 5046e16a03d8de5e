/*
 * Shows a popup that slides and fades in from the top, below the status bar, with an optional
 * icon, a title and content text, and dismisses itself 2000 ms after it finishes showing. Title,
 * content and type set before onCreate are kept in fields and applied there. Title and content set
 * later are pushed straight to the views. A tap on the content view calls the listener's onConfirm
 * and then dismisses, but only when a listener is set; without one a tap does nothing.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.TranslateAlphaAnimator;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

import com.lxj.xpopup.core.BasePopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

/**
 * 消息提示弹窗
 */
public class MessagePopupDialog extends BasePopupView {

    private DialogClickListener clickListener;
    private TextView titleView;
    private TextView contentView;
    private String messageTitle;
    private String messageContent;
    private String messageType;
    private ImageView iconView;

    /**
     * Only type "4" sets an icon; an empty or any other type leaves the layout's own image in
     * place. Because this runs only from onCreate, setMessageType has an effect only if it is
     * called before the popup is created.
     */
    private void applyIconByType() {
        String type = messageType;
        if (TextUtils.isEmpty(type)) {
            return;
        }

        switch (type) {
            case "4":
                iconView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_home_addlinkage));
                break;
            default:
                break;
        }
    }

    public MessagePopupDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getAnimationDuration() {
        return 200;
    }

    @Override
    public int getInnerLayoutId() {
        return R.layout.message_popup_dialog;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        iconView = findViewById(R.id.message_icon);
        titleView = findViewById(R.id.tv_message_title);
        contentView = findViewById(R.id.tv_message_content);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getPopupContentView().getLayoutParams();
        // Pushes the top-anchored content down by the status bar height plus dp_4 so it is not
        // drawn under the status bar. The params object is changed in place before the first
        // layout.
        lp.topMargin = XPopupUtils.getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.dp_4);
        getPopupContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onConfirm();
                    dismiss();
                }
            }
        });
        applyIconByType();
        // An empty title or content is skipped so the layout's default text stays. The setters
        // below, by contrast, set whatever they are given once the views exist.
        if (!TextUtils.isEmpty(messageTitle)) {
            titleView.setText(messageTitle);
        }
        if (!TextUtils.isEmpty(messageContent)) {
            contentView.setText(messageContent);
        }
    }


    @Override
    public PopupAnimator getPopupAnimator() {
        // Takes its length from getAnimationDuration, so the 200 ms above drives both the slide
        // and the fade.
        return new TranslateAlphaAnimator(getPopupContentView(), getAnimationDuration(), PopupAnimation.TranslateAlphaFromTop);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }


    public void setDialogClickListener(@Nullable DialogClickListener dialogClickListener) {
        this.clickListener = dialogClickListener;
    }

    public void setMessageContent(String message) {
        messageContent = message;
        if (contentView != null) {
            contentView.setText(messageContent);
        }
    }

    public void setMessageTitle(String title) {
        messageTitle = title;
        if (titleView != null) {
            titleView.setText(messageTitle);
        }
    }

    public void setMessageType(String type) {
        messageType = type;
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
        // The countdown starts only after the show animation has finished, so the popup stays
        // fully visible for about 2 seconds. A tap with a listener set can dismiss it sooner.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000L);
    }

    public interface DialogClickListener {
        void onConfirm();
    }
}
