/*
 * Overlay that covers its content with one of two states: an icon with a hint and an optional
 * button, or a load animation shown through a SimpleAnimationDraweeView. The child views are
 * inflated only on the first show(), so showIconAndHint, showIconResource and setAnimResource need
 * show() to have run first. Background and button settings made earlier are kept in fields and
 * applied when the views are inflated or shown. hide() only sets the container to GONE, keeping
 * its views for the next show().
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.facebook.common.util.UriUtil;

import com.elravo.phone.R;

/**
 * 带有多种状态的View
 *
 */
public final class StatusLayout extends FrameLayout {
    /**
     * Inflated root of widget_status_layout, null until the first show(); isShowing and hide treat
     * null as hidden.
     */
    private ViewGroup container;
    private ImageView icon;
    private TextView statusText;
    private TextView button;

    private ButtonListener buttonListener;
    /**
     * Button label kept so show() can apply it when the container becomes visible.
     */
    private CharSequence buttonText;
    private SimpleAnimationDraweeView loadingView;
    private View animationLayout;

    /**
     * Set by setBackgroundResource and read only in initViews, so a value set after the first
     * show() is not applied.
     */
    private int backgroundResId;
    private Drawable backgroundDrawable;

    public StatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int definedStyleAttr) {
        super(context, attrs, definedStyleAttr);

    }

    /**
     * Background precedence is a resource id, then a drawable, then the theme's windowBackground
     * if the layout gave the container none. Each branch makes the container clickable so taps on
     * the overlay are consumed rather than passed on. The TypedArray is recycled after its one
     * read.
     */
    private void initViews() {
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.widget_status_layout, this, false);
        icon = container.findViewById(R.id.iv_status_icon);
        loadingView = container.findViewById(R.id.loading_view);
        animationLayout = container.findViewById(R.id.animation_view_layout);

        statusText = container.findViewById(R.id.tv_status_text);
        button = container.findViewById(R.id.btn);
        if (backgroundResId != 0) {
            container.setBackgroundResource(backgroundResId);
            container.setClickable(true);
        } else if (backgroundDrawable != null) {
            container.setBackground(backgroundDrawable);
            container.setClickable(true);
        } else if (container.getBackground() == null) {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            container.setBackground(a.getDrawable(0));
            container.setClickable(true);
            a.recycle();
        }
        button.setOnClickListener(clickListener);
        addView(container);
    }

    /**
     * Forwards button clicks with this layout as the argument; with no listener set the click is
     * ignored.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (buttonListener == null) {
                return;
            }
            buttonListener.onButtonClick(StatusLayout.this);
        }
    };

    public void hide() {
        if (container != null && isShowing()) {
            container.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    public void showIconResource(@DrawableRes int iconReId, @StringRes int hintRedId) {
        showIconAndHint(ContextCompat.getDrawable(getContext(), iconReId), getResources().getString(hintRedId));
    }

    public void showIconAndHint(Drawable iconDrawable, CharSequence hint) {
        loadingView.stopAnimation();
        animationLayout.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        icon.setImageDrawable(iconDrawable);
        icon.setVisibility(View.VISIBLE);
        // An empty or null hint hides the text view instead of leaving a blank line.
        if (TextUtils.isEmpty(hint)) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setText(hint);
            statusText.setVisibility(View.VISIBLE);
        }
    }

    public void showButton(CharSequence btnStr, ButtonListener listener) {
        buttonListener = listener;
        buttonText = btnStr;
        // The text and visibility are applied only while showing; otherwise show() applies the stored
        // text and sets the button visibility from the stored listener.
        if (isShowing()) {
            button.setText(btnStr);
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            button.setVisibility(buttonListener == null ? INVISIBLE : VISIBLE);
        }
    }

    public void show() {
        if (container == null) {
            initViews();
        }
        // When already visible, it returns without applying the stored button text or visibility
        // again; showButton applies those itself while showing.
        if (isShowing()) {
            return;
        }
        if (buttonText != null) {
            button.setText(buttonText);
        }
        button.setVisibility(buttonListener == null ? INVISIBLE : VISIBLE);
        container.setVisibility(View.VISIBLE);
    }


    public interface ButtonListener {
        void onButtonClick(StatusLayout statusLayout);
    }

    public void setAnimResource(@DrawableRes int resId) {
        // setImageURI resets the animation view's flags, so playAnimation has to follow it; if the
        // animation is not cached yet, playback starts once loading completes.
        loadingView.setImageURI(UriUtil.getUriForResourceId(resId).toString());
        animationLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        icon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
    }

    /**
     * Keeps the drawable for the inflated container instead of painting this layout itself.
     */
    @Override
    public void setBackground(Drawable drawable) {
        backgroundDrawable = drawable;
    }

    @Override
    public void setBackgroundResource(@DrawableRes int id) {
        backgroundResId = id;
    }
}
