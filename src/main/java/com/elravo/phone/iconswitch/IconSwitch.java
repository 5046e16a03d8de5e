/*
 * Two plain child Views, 20dp square with a quarter-size gap, serve as the icons, and their
 * backgrounds are rebuilt from checked on every change. The left icon is a rectangle and the right
 * an oval, each filled with the on or off colour. A click anywhere on the layout reaches onClick,
 * which flips the position through setChecked and only then calls the listener, so the listener
 * always sees the new state.
 */
package com.elravo.phone.iconswitch;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A two-position switch drawn as two icons side by side; the checked side is highlighted. A tap
 * moves it to the other side and tells the listener; setChecked only moves it.
 */
public class IconSwitch extends LinearLayout implements View.OnClickListener {

    public enum Position {
        LEFT, RIGHT
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(Position current);
    }

    private static final int COLOR_ON = 0xFF2F80ED;
    private static final int COLOR_OFF = 0xFFB8C0CA;

    private final View leftIcon;
    private final View rightIcon;
    /**
     * Starts at LEFT, and setChecked turns null back into LEFT, so this field is never null.
     */
    private Position checked = Position.LEFT;
    private CheckedChangeListener listener;

    public IconSwitch(Context context) {
        this(context, null);
    }

    public IconSwitch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 20dp converted to pixels: at density 3 this gives 60px icons and a 15px gap.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        int gap = size / 4;
        leftIcon = new View(context);
        rightIcon = new View(context);
        LayoutParams left = new LayoutParams(size, size);
        left.rightMargin = gap;
        addView(leftIcon, left);
        addView(rightIcon, new LayoutParams(size, size));
        // The whole switch is the click target rather than the single icons, so a tap anywhere on
        // it toggles.
        setOnClickListener(this);
        update();
    }

    public void setChecked(Position position) {
        checked = position == null ? Position.LEFT : position;
        update();
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(checked == Position.LEFT ? Position.RIGHT : Position.LEFT);
        if (listener != null) {
            // Only taps notify. setChecked called from code stays silent, so a caller can restore
            // a saved state without triggering its own listener.
            listener.onCheckedChanged(checked);
        }
    }

    private void update() {
        leftIcon.setBackground(icon(checked == Position.LEFT, GradientDrawable.RECTANGLE));
        rightIcon.setBackground(icon(checked == Position.RIGHT, GradientDrawable.OVAL));
        // The selected state mirrors the colour for anything that reads isSelected on the icons.
        leftIcon.setSelected(checked == Position.LEFT);
        rightIcon.setSelected(checked == Position.RIGHT);
    }

    private static GradientDrawable icon(boolean on, int shape) {
        // A new drawable on every update, so the two icons never share one drawable's mutable
        // state.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(on ? COLOR_ON : COLOR_OFF);
        return drawable;
    }
}
