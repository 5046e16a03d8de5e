/*
 * Draws a filled circle in the theme color at the view's center, with the theme's positioning
 * bitmap centered over it. init loads the paints and bitmap once, onMeasure stores the size, and
 * onDraw reads that size to find the center. setRadius changes the circle and schedules a redraw.
 */
package com.elravo.phone.ui.activity.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class MapOverlyView extends View {
    private Paint circlePaint;
    private Paint bitmapPaint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Circle radius in pixels, 50 until setRadius is called.
     */
    private int radius = 50;

    private Bitmap icon;
    private int iconSize = 0;

    public MapOverlyView(Context context) {
        super(context);
        init(context, null);
    }

    public MapOverlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        circlePaint = new Paint();
        circlePaint.setDither(true);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.alpha1AThemeColor));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        // The theme attribute must resolve to a BitmapDrawable, or this cast throws
        // ClassCastException.
        icon = ((BitmapDrawable) AppApplication.getInstance().getThemeDrawable(R.attr.icon_map_positioning)).getBitmap();
        iconSize = (int) getResources().getDimension(R.dimen.dp_32);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are stored as given, without regard to the spec mode, and onDraw centers
        // on them.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filter turns on anti-aliasing and bitmap filtering for everything drawn on this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int cx = viewWidth / 2;
        int cy = viewHeight / 2;
        canvas.drawCircle(cx, cy, radius, circlePaint);

        // Uses the bitmap's own size; for a 200x100 view and a 40x40 icon, cx=100 and cy=50, so
        // the icon fills (80,30)-(120,70).
        Rect dstRect = new Rect(cx - icon.getWidth() / 2, cy - icon.getHeight() / 2, cx + icon.getWidth() / 2, cy + icon.getHeight() / 2);
        canvas.drawBitmap(icon, null, dstRect, bitmapPaint);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // invalidate schedules onDraw so the new radius shows.
        invalidate();
    }
}
