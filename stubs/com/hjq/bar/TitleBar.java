/*
 * Stand-in for com.hjq.bar.TitleBar (the com.hjq title bar library is not served): a bar with a
 * left view (back), a centred title and a right view, each a TextView that may carry an icon.
 * Layout attributes: title, leftTitle, rightTitle, leftIcon, rightIcon (values/attrs.xml); with no
 * leftTitle or leftIcon the left view reads "Back" (leftIcon="@null" leaves it empty).
 */
package com.hjq.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.bar.R;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    @Nullable
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        leftView = newView(context, Gravity.START | Gravity.CENTER_VERTICAL, padding, 16);
        titleView = newView(context, Gravity.CENTER, padding, 18);
        rightView = newView(context, Gravity.END | Gravity.CENTER_VERTICAL, padding, 16);
        // No bottom line or themed background is drawn, unlike the library's bar, whose default
        // style adds both.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        CharSequence title = array.getText(R.styleable.TitleBar_title);
        if (title == null && context instanceof Activity) {
            // No title given: the activity's label.
            title = ((Activity) context).getTitle();
        }
        setTitle(title);
        CharSequence leftTitle = array.getText(R.styleable.TitleBar_leftTitle);
        Drawable leftIcon = array.getDrawable(R.styleable.TitleBar_leftIcon);
        if (leftTitle == null && !array.hasValue(R.styleable.TitleBar_leftIcon)) {
            // The left view goes back unless the layout gives it something else (@null hides it).
            leftTitle = getResources().getString(R.string.bar_back);
        }
        setLeftTitle(leftTitle);
        setRightTitle(array.getText(R.styleable.TitleBar_rightTitle));
        setLeftIcon(leftIcon);
        setRightIcon(array.getDrawable(R.styleable.TitleBar_rightIcon));
        array.recycle();
    }

    private TextView newView(Context context, int gravity, int padding, int textSize) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        if (view == leftView) {
            listener.onLeftClick(view);
        } else if (view == titleView) {
            listener.onTitleClick(view);
        } else if (view == rightView) {
            listener.onRightClick(view);
        }
    }

    public TitleBar setOnTitleBarListener(@Nullable OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleBar setTitle(@StringRes int id) {
        return setTitle(getResources().getString(id));
    }

    public TitleBar setTitle(@Nullable CharSequence text) {
        titleView.setText(text);
        return this;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /** An icon before the title text (a web page's icon). */
    public TitleBar setTitleIcon(@Nullable android.graphics.drawable.Drawable drawable) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public TitleBar setLeftTitle(@Nullable CharSequence text) {
        leftView.setText(text);
        return this;
    }

    public TitleBar setRightTitle(@StringRes int id) {
        return setRightTitle(getResources().getString(id));
    }

    public TitleBar setRightTitle(@Nullable CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public TitleBar setRightTitleColor(int color) {
        rightView.setTextColor(color);
        return this;
    }

    /** Right title text size in sp. */
    public TitleBar setRightTitleSize(float size) {
        rightView.setTextSize(size);
        return this;
    }

    public TitleBar setLeftIcon(@Nullable Drawable drawable) {
        setIcon(leftView, drawable);
        return this;
    }

    public TitleBar setRightIcon(@Nullable Drawable drawable) {
        setIcon(rightView, drawable);
        // the right icon sits at the view's end (SmartControlActivity reads it as drawable 2)
        rightView.setCompoundDrawables(null, null, drawable, null);
        return this;
    }

    private static void setIcon(TextView view, @Nullable Drawable drawable) {
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawablesRelative(drawable, null, null, null);
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightView() {
        return rightView;
    }
}
