/*
 * Tracks one pressed SelectableSpan across a touch gesture. findTouchedSpan maps a touch point to
 * a text offset and the span there; handleTouch presses a span on down, drops it if the finger
 * leaves it, clicks it on up and un-highlights it on any other action, keeping the buffer
 * selection and any SpanHitReceiver widget in step.
 */
package app.widget.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanTouchHandler {

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or when a move leaves the span.
     */
    private SelectableSpan pressedSpan;

    public SelectableSpan findTouchedSpan(TextView widget, Spannable text, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates: a touch at x 50 with 16 px of total
        // left padding and scrollX 0 gives x 34.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        SelectableSpan touchedSpan = null;
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);

        try {
            // Any IndexOutOfBoundsException in this block leaves the result null.
            int off = layout.getOffsetForHorizontal(line, x);

            // a touch beside the text of the line hits no span
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                off = -1;
            }

            SelectableSpan[] link = text.getSpans(off, off, SelectableSpan.class);
            if (link.length > 0) {
                // When several spans cover the offset, the first one getSpans returns wins.
                touchedSpan = link[0];
            }
        } catch (IndexOutOfBoundsException e) {
            // Silence....
        }
        return touchedSpan;
    }

    public boolean handleTouch(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findTouchedSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setSelected(true);
                // Selects the span's text range in the buffer; the down is consumed only when a
                // span was hit, so other touches can scroll.
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
            if (widget instanceof SpanHitReceiver) {
                ((SpanHitReceiver) widget).setTouchSpanHit(pressedSpan != null);
            }
            return pressedSpan != null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            SelectableSpan touchedSpan = findTouchedSpan(widget, buffer, event);
            // A move never picks up a new span; once the finger leaves the pressed one, the rest
            // of the gesture is not consumed.
            if ((pressedSpan != null) && (touchedSpan != pressedSpan)) {
                pressedSpan.setSelected(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            if (widget instanceof SpanHitReceiver) {
                ((SpanHitReceiver) widget).setTouchSpanHit(pressedSpan  != null);
            }

            return pressedSpan != null;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean res = false;
            if (pressedSpan != null) {
                pressedSpan.setSelected(false);
                // The pressed state is cleared before the click, so onClick runs with the normal
                // colors set.
                pressedSpan.onClick(widget);
                res = true;
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
            if (widget instanceof SpanHitReceiver) {
                ((SpanHitReceiver) widget).setTouchSpanHit(res);
            }
            return res;
        } else {
            // Other actions, such as ACTION_CANCEL, un-highlight the span and report no hit
            // without clicking.
            if (pressedSpan != null) {
                pressedSpan.setSelected(false);
            }
            if (widget instanceof SpanHitReceiver) {
                ((SpanHitReceiver) widget).setTouchSpanHit(false);
            }
            Selection.removeSelection(buffer);
            return false;
        }
    }
}
