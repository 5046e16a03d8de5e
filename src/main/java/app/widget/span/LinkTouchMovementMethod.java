/*
 * A link movement method that lets a shared SpanTouchHandler claim touches on SelectableSpans and
 * otherwise falls back to plain text scrolling.
 */
package app.widget.span;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    private static LinkTouchMovementMethod instance;
    /**
     * Static, so one pressed span is tracked across every TextView using this method.
     */
    private static SpanTouchHandler spanHandler = new SpanTouchHandler();

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Touches the handler does not claim go to Touch.onTouchEvent, skipping
        // LinkMovementMethod's own link handling.
        return spanHandler.handleTouch(widget, buffer, event) ? true : Touch.onTouchEvent(widget, buffer, event);
    }
}
