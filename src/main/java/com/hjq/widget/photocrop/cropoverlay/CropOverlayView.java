/*
 * Draws a translucent overlay across the whole view except for a centered crop window, which is
 * either a circle or a rounded rectangle, with an outline and optional rule-of-thirds guides.
 * `initialize` sizes the window from the display metrics. It stores the window's four edges in
 * `DeviceCategory` constants, which `getImageBounds`, `onDraw` and `drawGuideLines` then read
 * back. The setters change the shape flags, re-run `initialize` and call `invalidate`, so a new
 * window is computed before the next draw.
 */
package com.hjq.widget.photocrop.cropoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.ui.crop.view.overlay.edge.DeviceCategory;
import app.ui.crop.view.overlay.paint.DeviceType;
import app.ui.crop.view.image.TriggerValueMapper;

import com.hjq.widget.R;

public class CropOverlayView extends View implements TriggerValueMapper.ImageBoundsProvider {

    private Rect bounds;
    private float defaultCornerRadius = 6.0f;
    private boolean defaultGuideLines = false;
    private boolean defaultDrawCircle = false;
    private boolean drawCircle;

    private int defaultMarginTop = 100;
    private int defaultMarginSide = 50;
    private int defaultBorderColor = Color.WHITE;
    private int defaultOverlayColor = 0xB029303F;

    private boolean square;

    /**
     * Copy of the edge coordinates taken when `initialize` runs; the rounded-rectangle branch of
     * `onDraw` draws from this copy, while the circle branch reads `DeviceCategory` directly.
     */
    private RectF cropRect;
    private Path path;
    private int marginTop;
    private int marginSide;
    private int borderColor;
    private int overlayColor;
    private float cornerRadius;
    private boolean guideLines;
    private int cropHeight = 600;
    private int cropWidth = 600;
    private Paint overlayPaint;
    private int defaultCropSize = cropHeight;



    private Paint borderPaint;
    private Paint guidePaint;

    private Context context;

    public CropOverlayView(Context context) {
        super(context);
        initialize(context);

        this.context = context;
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Each attribute falls back to the matching default field when unset; `recycle` sits in
        // `finally` so the `TypedArray` is released even if a read throws.
        final TypedArray a = context
                .obtainStyledAttributes(
                        attrs,
                        R.styleable.CropOverlayView, 0, 0);
        try {
            guideLines = a.getBoolean(R.styleable.CropOverlayView_guideLines, defaultGuideLines);
            drawCircle = a.getBoolean(R.styleable.CropOverlayView_drawCircle, defaultDrawCircle);
            marginTop = a.getDimensionPixelSize(R.styleable.CropOverlayView_marginTop, defaultMarginTop);
            marginSide = a.getDimensionPixelSize(R.styleable.CropOverlayView_marginSide, defaultMarginSide);
            borderColor = a.getColor(R.styleable.CropOverlayView_borderColor, defaultBorderColor);
            overlayColor = a.getColor(R.styleable.CropOverlayView_overlayColor, defaultOverlayColor);
            cornerRadius = a.getDimension(R.styleable.CropOverlayView_cornerRadius, defaultCornerRadius);

        } finally {
            a.recycle();
        }

        // Runs after the attributes are read because `initialize` uses `marginSide`, the colors
        // and `drawCircle`.
        initialize(context);
    }

    /**
     * Reports the current crop window in integer pixels by truncating the shared edge coordinates.
     */
    @Override
    public Rect getImageBounds() {
        return new Rect((int) DeviceCategory.LEFT.getCoordinate(),
                (int) DeviceCategory.TOP.getCoordinate(),
                (int) DeviceCategory.RIGHT.getCoordinate(),
                (int) DeviceCategory.BOTTOM.getCoordinate());
    }


    /**
     * The window spans the display width minus `marginSide` on each side and is centered
     * vertically on the display height. For example, width 1080, height 1920 and margin 50 give
     * left 50 and right 1030. That makes the window 980 wide and 980*2/3 = 653 tall, with top
     * 960-326 = 634 and bottom 634+653 = 1287.
     */
    private void initialize(Context context) {

        path = new Path();

        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        int bottomPoint;
        int topPoint;
        int leftPoint = marginSide;
        int rightPoint = leftPoint + width - 2 * marginSide;
        cropWidth = rightPoint - leftPoint; //按照屏幕宽度；

        if (!drawCircle) {
            // Integer division, so the height is rounded down; the circle and square modes instead
            // use the full width.
            cropHeight = cropWidth * 2 / 3; //剪切高宽比;
            if (square) {
                cropHeight = cropWidth;
            }
        } else {
            cropHeight = cropWidth;
        }

        topPoint = height / 2 - cropHeight / 2;
        // Computed as top plus `cropHeight` rather than center plus half, so an odd height such as
        // 653 keeps its exact size.
        bottomPoint = height / 2 - cropHeight / 2 + cropHeight;

        overlayPaint = DeviceType.createOverlayPaint(context);
        overlayPaint.setColor(overlayColor);
        borderPaint = DeviceType.createBorderPaint(context);
        borderPaint.setColor(borderColor);
        guidePaint = DeviceType.createGuidelinePaint();

        Rect rect = new Rect(leftPoint, topPoint, rightPoint, bottomPoint);

        // These edges are what every later read of `DeviceCategory` returns until `initialize`
        // runs again.
        DeviceCategory.TOP.setCoordinate(topPoint);
        DeviceCategory.BOTTOM.setCoordinate(bottomPoint);
        DeviceCategory.LEFT.setCoordinate(leftPoint);
        DeviceCategory.RIGHT.setCoordinate(rightPoint);

        bounds = new Rect(0, 0, width, width);

        cropRect = new RectF(DeviceCategory.LEFT.getCoordinate(),
                DeviceCategory.TOP.getCoordinate(),
                DeviceCategory.RIGHT.getCoordinate(),
                DeviceCategory.BOTTOM.getCoordinate());
    }

    private void drawGuideLines(Canvas canvas) {

        float left = DeviceCategory.LEFT.getCoordinate(),
                top   = DeviceCategory.TOP.getCoordinate(),
                right  = DeviceCategory.RIGHT.getCoordinate(),
                bottom = DeviceCategory.BOTTOM.getCoordinate();

        // Splits the window into thirds: two vertical lines a third of the width in from each
        // side, then two horizontal lines a third of the height in.
        float width = DeviceCategory.getWidth() / 3.0f;
        canvas.drawLine(left + width, top, left + width, bottom, guidePaint);
        canvas.drawLine(right - width, top, right - width, bottom, guidePaint);


        float height = DeviceCategory.getHeight() / 3.0f;
        canvas.drawLine(left, top + height, right, top + height, guidePaint);
        canvas.drawLine(left, bottom - height, right, bottom - height, guidePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawCircle) {
            float centerX = (DeviceCategory.LEFT.getCoordinate() + DeviceCategory.RIGHT.getCoordinate()) / 2.0f;
            float centerY = (DeviceCategory.TOP.getCoordinate() + DeviceCategory.BOTTOM.getCoordinate()) / 2.0f;
            float radius = (DeviceCategory.RIGHT.getCoordinate() - DeviceCategory.LEFT.getCoordinate()) / 2.0f;
            // The `DIFFERENCE` clip confines `drawColor` to everything outside the circle, leaving
            // the window clear. `save` and `restore` bracket it so the outline afterwards is drawn
            // without the clip.
            path.addCircle(centerX, centerY, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawColor(overlayColor);
            canvas.restore();
            canvas.drawCircle(centerX, centerY, radius, borderPaint);
        } else {
            // `cornerRadius` is treated as a dp value here and scaled by the display density
            // before use.
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, context.getResources().getDisplayMetrics());
            path.addRoundRect(cropRect, radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawColor(overlayColor);
            canvas.restore();
            canvas.drawRoundRect(cropRect, radius, radius, borderPaint);

        }


        if (guideLines) {
            drawGuideLines(canvas);
        }
    }

    /**
     * Recomputes the window, whose height now equals its width, then requests a redraw.
     */
    public void setCircle(boolean center) {
        this.drawCircle = center;
        initialize(context);
        invalidate();
    }



    /**
     * Clears `drawCircle` because the square option is only consulted in the non-circle branch of
     * `initialize`; false restores the 2:3 height.
     */
    public void setSquare(boolean b) {
        this.drawCircle = false;
        this.square = b;
        initialize(context);
        invalidate();
    }
}
