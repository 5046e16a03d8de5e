/*
 * A thin dashed line, horizontal through the view's vertical middle when orientation is 0 and
 * vertical through its horizontal middle otherwise. Dash length, gap, thickness, colour and
 * orientation come from attributes, with defaults of 5px dash, 5px gap, 3px stroke and black. They
 * are applied once to a stroked Paint whose DashPathEffect draws the pattern.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.elravo.phone.R;

public class DividerView extends View {
    public int dashLength;
    public int gapLength;
    public int strokeWidth;
    public int orientation;
    public Paint paint;

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);
        int color;
        try {
            dashLength = a.getDimensionPixelSize(R.styleable.DividerView_dv_dashLength, 5);
            gapLength = a.getDimensionPixelSize(R.styleable.DividerView_dv_dashGap, 5);
            strokeWidth = a.getDimensionPixelSize(R.styleable.DividerView_dv_dashThickness, 3);
            color = a.getColor(R.styleable.DividerView_dv_color, Color.BLACK);
            orientation = a.getInt(R.styleable.DividerView_dv_orientation, 0);
        } finally {
            // Recycling in finally returns the array even if reading an attribute throws.
            a.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The array alternates on and off lengths, so dashes of dashLength alternate with gaps of
        // gapLength.
        PathEffect pathEffect = new DashPathEffect(new float[]{dashLength, gapLength}, 0);
        paint.setPathEffect(pathEffect);

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (orientation == 0) {
            canvas.drawLine(0, getHeight() * 0.5f, getWidth(), getHeight() * 0.5f, paint);
        } else {
            canvas.drawLine( getWidth() * 0.5f, 0,  getWidth() * 0.5f, getHeight(), paint);
        }
    }

    /**
     * Replaces the dash (on) length with the given value, keeps gapLength, and redraws with a new
     * path effect.
     */
    public void setDashGap(int dashGap) {
        this.dashLength = dashGap;
        PathEffect pathEffect = new DashPathEffect(new float[]{dashGap, gapLength}, 0);
        paint.setPathEffect(pathEffect);
        invalidate();
    }
}
