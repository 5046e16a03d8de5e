/*
 * Measures the text with a StaticLayout built from the view's paint and its width minus horizontal
 * padding, then cuts the text at each layout line's start and end.
 */
package com.elravo.phone.helper;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/**
 * Breaks a TextView's text into the lines it takes at a given width, with the view's own paint and
 * paddings, so each line can be shown in a view of its own.
 */
public final class TextSplitter {

    private TextSplitter() {
    }

    public static String[] splitLines(TextView textView, int width) {
        CharSequence text = textView.getText();
        // Clamped to 1 so that a width smaller than the paddings never hands StaticLayout a zero
        // or negative width.
        int available = Math.max(1, width - textView.getPaddingLeft() - textView.getPaddingRight());
        // Uses 1x line spacing, no extra spacing and no font padding; only the line breaks are
        // used, not the heights.
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), available,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        String[] lines = new String[layout.getLineCount()];
        for (int i = 0; i < lines.length; i++) {
            // Each piece keeps its trailing space or newline, because getLineEnd includes them.
            lines[i] = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
        }
        return lines;
    }
}
