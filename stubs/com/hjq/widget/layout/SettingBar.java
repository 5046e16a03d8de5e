package com.hjq.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.widget.R;

/**
 * Stand-in for the com.hjq.widget library's setting row (not served by any registry): a label
 * on the left, a value with an optional arrow or icon on the right, and a divider line below.
 */
public class SettingBar extends FrameLayout {

    private final LinearLayout mainLayout;
    private final TextView leftView;
    private final TextView rightView;
    private final View lineView;
    private int leftDrawableResId;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SettingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);

        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setPadding(padding, padding, padding, padding);

        leftView = new TextView(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftView.setTextColor(0xFF222222);
        leftView.setCompoundDrawablePadding((int) (10 * density));
        leftView.setSingleLine(true);

        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightView.setTextColor(0xFFA4A4A4);
        rightView.setCompoundDrawablePadding((int) (10 * density));
        rightView.setSingleLine(true);

        mainLayout.addView(leftView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(rightView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addView(mainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        lineView = new View(context);
        lineView.setBackgroundColor(0xFFECECEC);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density), Gravity.BOTTOM);
        lineParams.leftMargin = padding;
        lineParams.rightMargin = padding;
        addView(lineView, lineParams);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar, defStyleAttr, defStyleRes);
        if (array.hasValue(R.styleable.SettingBar_bar_leftText)) {
            setLeftText(array.getText(R.styleable.SettingBar_bar_leftText));
        }
        if (array.hasValue(R.styleable.SettingBar_bar_rightText)) {
            setRightText(array.getText(R.styleable.SettingBar_bar_rightText));
        }
        if (array.hasValue(R.styleable.SettingBar_bar_leftTextHint)) {
            leftView.setHint(array.getText(R.styleable.SettingBar_bar_leftTextHint));
        }
        if (array.hasValue(R.styleable.SettingBar_bar_rightTextHint)) {
            rightView.setHint(array.getText(R.styleable.SettingBar_bar_rightTextHint));
        }
        if (array.hasValue(R.styleable.SettingBar_bar_leftDrawable)) {
            leftDrawableResId = array.getResourceId(R.styleable.SettingBar_bar_leftDrawable, 0);
            setLeftDrawable(array.getDrawable(R.styleable.SettingBar_bar_leftDrawable));
        }
        if (array.hasValue(R.styleable.SettingBar_bar_rightDrawable)) {
            setRightDrawable(array.getDrawable(R.styleable.SettingBar_bar_rightDrawable));
        }
        if (array.hasValue(R.styleable.SettingBar_bar_leftTextColor)) {
            leftView.setTextColor(array.getColor(R.styleable.SettingBar_bar_leftTextColor, Color.BLACK));
        }
        if (array.hasValue(R.styleable.SettingBar_bar_rightTextColor)) {
            setRightTextColor(array.getColor(R.styleable.SettingBar_bar_rightTextColor, Color.GRAY));
        }
        if (array.hasValue(R.styleable.SettingBar_bar_leftTextSize)) {
            leftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.SettingBar_bar_leftTextSize, 0));
        }
        if (array.hasValue(R.styleable.SettingBar_bar_rightTextSize)) {
            setRightTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.SettingBar_bar_rightTextSize, 0));
        }
        setLineVisible(array.getBoolean(R.styleable.SettingBar_bar_lineVisible, true));
        array.recycle();
    }

    public SettingBar setLeftText(int id) {
        return setLeftText(getResources().getString(id));
    }

    public SettingBar setLeftText(CharSequence text) {
        leftView.setText(text);
        return this;
    }

    public SettingBar setRightText(int id) {
        return setRightText(getResources().getString(id));
    }

    public SettingBar setRightText(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public CharSequence getRightText() {
        return rightView.getText();
    }

    public SettingBar setRightTextColor(int color) {
        rightView.setTextColor(color);
        return this;
    }

    public SettingBar setRightTextSize(int unit, float size) {
        rightView.setTextSize(unit, size);
        return this;
    }

    public SettingBar setLeftDrawable(Drawable drawable) {
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    /** The resource of the left icon the layout gave (bar_leftDrawable); 0 if none. */
    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public SettingBar setRightDrawable(Drawable drawable) {
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public SettingBar setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** The divider line's thickness in pixels. */
    public SettingBar setLineSize(int size) {
        lineView.getLayoutParams().height = size;
        lineView.requestLayout();
        return this;
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getRightView() {
        return rightView;
    }

}
