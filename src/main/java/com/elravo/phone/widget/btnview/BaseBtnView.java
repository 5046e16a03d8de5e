/*
 * Abstract multi-key view: subclasses map a touch point to a key position with getKeyPositionAt,
 * where a positive value names a key and 0 or less means none. onTouchEvent records which key the
 * finger went down on and drops it when the finger slides onto another key, while the View
 * superclass turns the gesture into a click or long click. onClick and onLongClick then pass the
 * pressed position to the matching listener and reset it to 0.
 */
package com.elravo.phone.widget.btnview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.elravo.phone.view.listener.OnBtnClickListener;
import com.elravo.phone.view.listener.OnBtnLongClickListener;

public abstract class BaseBtnView extends View implements View.OnClickListener, View.OnLongClickListener {

    public BaseBtnView(Context context) {
        super(context);
    }

    public BaseBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Key under the current press, 0 when none; every change is followed by invalidate so the
     * drawing can follow it.
     */
    private int pressKeyPosition;

    public int getPressKeyPosition() {
        return pressKeyPosition;
    }

    public abstract int getKeyPositionAt(int x, int y);

    @Override
    public void onClick(View v) {
        if (pressKeyPosition > 0 && clickListener != null) {
            clickListener.onBtnClick(pressKeyPosition);
            pressKeyPosition = 0;
            invalidate();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (pressKeyPosition > 0 && longClickListener != null) {
            longClickListener.onBtnLongClick(pressKeyPosition);
            pressKeyPosition = 0;
            invalidate();
        }
        // Returning true consumes the long press, so the framework does not also deliver a click
        // on release.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressKeyPosition = getKeyPositionAt((int) event.getX(), (int) event.getY());
                // A press on no key unpresses the view and is consumed without reaching the
                // superclass, so no click or long click follows from it.
                if (pressKeyPosition <= 0) {
                    setPressed(false);
                    break;
                } else {
                    invalidate();
                }
            // A press on a key falls through to here; the key matches itself, so the superclass
            // sees the down and starts its press and long-press handling.
            case MotionEvent.ACTION_MOVE:
                // Sliding onto another key or off the keys clears the press and keeps this move
                // from the superclass, which drops the pressed state.
                if (getKeyPositionAt((int) event.getX(), (int) event.getY()) != pressKeyPosition) {
                    pressKeyPosition = 0;
                    invalidate();
                    setPressed(false);
                } else {
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // onClick is registered only together with a click listener, so without one the
                // position is cleared here; otherwise onClick clears it after the superclass
                // performs the click.
                if (clickListener == null) {
                    pressKeyPosition = 0;
                    invalidate();
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the key and falls through so the superclass can reset its own
                // pressed state.
                pressKeyPosition = 0;
                invalidate();
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }


    private OnBtnClickListener clickListener;


    public void setOnBtnClickListener(OnBtnClickListener listener) {
        // A null listener is ignored, leaving any earlier listener and the click wiring in place.
        if (listener != null) {
            this.clickListener = listener;
            setClickable(true);
            setOnClickListener(this);
        }
    }


    private OnBtnLongClickListener longClickListener;

    public void setOnBtnLongClickListener(OnBtnLongClickListener listener) {
        if (listener != null) {
            this.longClickListener = listener;
            setOnLongClickListener(this);
        }
    }

}
