/*
 * A ClickableSpan that draws with one text and background color pair when not selected and another
 * when selected, plus an optional underline. SpanTouchHandler flips the selected flag through
 * SelectableSpan, so the pressed colors show while a finger is on the span. Subclasses supply
 * onSpanClick, which the final onClick calls only for a widget attached to a window.
 */
package app.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

public abstract class ColorClickableSpan extends ClickableSpan implements SelectableSpan {

    @ColorInt
    private int normalTextColor;
    @ColorInt
    private int normalBackgroundColor;
    @ColorInt
    private int pressedTextColor;
    @ColorInt
    private int pressedBackgroundColor;

    private boolean underlined = false;
    private boolean selected;

    public ColorClickableSpan(@ColorInt int normalTextColor, @ColorInt int pressedTextColor, @ColorInt int normalBackgroundColor, @ColorInt int pressedBackgroundColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalBackgroundColor = normalBackgroundColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Only stores the flag; the new colors appear when the text is next drawn through
        // updateDrawState.
        this.selected = isSelected;
    }

    public int getNormalBackgroundColor() {
        return normalBackgroundColor;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public int getPressedBackgroundColor() {
        return pressedBackgroundColor;
    }

    public int getPressedTextColor() {
        return pressedTextColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setUnderlined(boolean isNeedUnderline) {
        this.underlined = isNeedUnderline;
    }

    public void setNormalTextColor(int textColor) {
        normalTextColor = textColor;
    }

    /**
     * 设置按下后的色值
     */
    public void setPressedTextColor(int textColor) {
        pressedTextColor = textColor;
    }

    @Override
    public final void onClick(View widget) {
        // A click arriving after the view has left its window is dropped instead of reaching
        // onSpanClick.
        if (ViewCompat.isAttachedToWindow(widget)) {
            onSpanClick(widget);
        }
    }

    public abstract void onSpanClick(View widget);

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's default link color and underline entirely, so the view's link
        // color has no effect on this span.
        ds.setColor(selected ? pressedTextColor : normalTextColor);
        ds.bgColor = selected ? pressedBackgroundColor : normalBackgroundColor;
        ds.setUnderlineText(underlined);
    }
}
