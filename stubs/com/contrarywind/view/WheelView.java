package com.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Stand-in for the Android-PickerView wheel (not served by any registry): a vertical wheel of
 * the adapter's items; dragging turns it, a release settles it on the nearest item and reports
 * that index to the {@link OnItemSelectedListener}. The centre item is the current one; a new
 * adapter keeps it (a position set before the list stays).
 */
public class WheelView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private boolean alphaGradient;
    private int visibleCount = 7;
    private int textColorCenter = 0xFF2A2A2A;
    private final int textColorOut = 0xFFA8A8A8;
    private int gravity = Gravity.CENTER;
    private int labelOffset;
    /** Scroll position in items; the current item is its rounded value. */
    private float position;
    private float lastY;
    private ValueAnimator settle;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        if (settle != null) {
            settle.cancel();
        }
        position = index;
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(position);
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        // An odd count keeps one item in the centre.
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    /**
     * Takes size as pixels, whereas the library's WheelView multiplies it by the display density
     * first, so a number meant in dp draws smaller here.
     */
    public void setTextSize(float size) {
        if (size > 0) {
            textPaint.setTextSize(size);
            requestLayout();
        }
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    public void setLabelOffset(int offset) {
        labelOffset = offset;
        invalidate();
    }

    private int count() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    private float itemHeight() {
        return textPaint.getTextSize() * 2.2f;
    }

    private String textAt(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        if (count == 0) {
            return;
        }
        int first = (int) Math.floor(position) - visibleCount / 2 - 1;
        int last = (int) Math.ceil(position) + visibleCount / 2 + 1;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float distance = i - position;
            float y = centerY + distance * itemHeight;
            boolean center = Math.abs(distance) < 0.5f;
            textPaint.setColor(center ? textColorCenter : textColorOut);
            if (alphaGradient) {
                float fade = 1f - Math.min(1f, Math.abs(distance) / (visibleCount / 2f + 1));
                textPaint.setAlpha((int) (255 * Math.max(0.1f, fade)));
            }
            String text = textAt(index);
            float width = textPaint.measureText(text);
            float x;
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    x = getPaddingLeft() + labelOffset;
                    break;
                case Gravity.RIGHT:
                    x = getWidth() - getPaddingRight() - width - labelOffset;
                    break;
                default:
                    x = (getWidth() - width) / 2f + labelOffset;
                    break;
            }
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2f, textPaint);
        }
    }

    /**
     * Only a drag turns this wheel, and a release always settles on the item nearest to where the
     * drag stopped; the library's WheelView also flings, scrolling on with the release speed
     * before it settles.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                position -= (event.getY() - lastY) / itemHeight();
                lastY = event.getY();
                if (!cyclic) {
                    position = Math.max(-0.5f, Math.min(count() - 0.5f, position));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Turns to the nearest item and reports it. */
    private void settle() {
        float target = Math.round(position);
        if (!cyclic) {
            target = Math.max(0, Math.min(count() - 1, target));
        }
        settle = ValueAnimator.ofFloat(position, target);
        settle.setDuration(150);
        settle.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            invalidate();
        });
        settle.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onItemSelected(getCurrentItem());
                }
            }
        });
        settle.start();
    }
}
