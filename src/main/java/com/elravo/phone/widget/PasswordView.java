/*
 * Draws a fixed row of outlined boxes and puts dots in the first ones. The only state is the typed
 * count, which is set from outside, clamped, and redrawn on every change. onMeasure keeps the
 * boxes square by default, and onDraw splits the width evenly among them.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A row of six boxes for a payment password, with a dot in each box already typed.
 */
public class PasswordView extends View {

    /**
     * Box count; it also bounds the typed count and divides the width, so changing it changes all
     * three.
     */
    private static final int LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int passwordLength;

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        boxPaint.setColor(0xFFCCCCCC);
        dotPaint.setColor(0xFF333333);
    }

    /** How many characters have been typed; as many dots show. */
    public void setPassWordLength(int length) {
        // Clamped to 0..6; for example, 8 shows six dots and -1 shows none.
        passwordLength = Math.max(0, Math.min(LENGTH, length));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height defaults to one box's width, e.g. 600 px wide gives 100 px high, so the boxes
        // come out square unless the parent fixes the height.
        setMeasuredDimension(width, resolveSize(width / LENGTH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float box = getWidth() / (float) LENGTH;
        // Half the stroke is inset on every side so the outline's outer half is not clipped at the
        // view's edges.
        float inset = boxPaint.getStrokeWidth() / 2f;
        for (int i = 0; i < LENGTH; i++) {
            rect.set(i * box + inset, inset, (i + 1) * box - inset, getHeight() - inset);
            canvas.drawRect(rect, boxPaint);
            if (i < passwordLength) {
                // Radius is an eighth of the box's smaller side, so the dot stays inside even when
                // the height differs from a box's width.
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(box, getHeight()) / 8f, dotPaint);
            }
        }
    }
}
