/*
 * Implemented by a TextView that wants to know whether the current touch hit a span.
 */
package app.widget.span;

public interface SpanHitReceiver {
    void setTouchSpanHit(boolean hit) ;
}
