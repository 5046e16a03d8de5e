/*
 * Lets touch handling report span hits. While super.onTouchEvent runs, the movement method
 * installed by enableSpanTouch may mark a hit through setTouchSpanHit, and onTouchEvent turns that
 * mark into the event's result.
 */
package com.elravo.phone.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.widget.span.LinkTouchMovementMethod;
import app.widget.span.SpanHitReceiver;

/**
 * A text view whose clickable spans (SelectableSpan, e.g. ColorClickableSpan) take taps, while the
 * rest of the text stays as plain as a text view without links: not focusable, not clickable, so
 * a tap outside the spans goes to the parent.
 */
public class QMUISpanTouchFixTextView extends AppCompatTextView implements SpanHitReceiver {

    /**
     * True only while an event that hit a span is being handled; reset at the start of every
     * event.
     */
    private boolean touchSpanHit;

    public QMUISpanTouchFixTextView(Context context) {
        this(context, null);
    }

    public QMUISpanTouchFixTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Spans react to touch from now on (LinkTouchMovementMethod); the view itself stays unclickable. */
    public void enableSpanTouch() {
        setMovementMethod(LinkTouchMovementMethod.getInstance());
        setFocusable(false);
        // Without these the view would consume taps that miss every span.
        setClickable(false);
        setLongClickable(false);
    }

    @Override
    public void setTouchSpanHit(boolean hit) {
        touchSpanHit = hit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchSpanHit = false;
        boolean handled = super.onTouchEvent(event);
        // The event is consumed when a span was hit, or when the view has been made clickable
        // again and handled it; otherwise it returns false so the parent gets the tap.
        return touchSpanHit || (handled && isClickable());
    }
}
