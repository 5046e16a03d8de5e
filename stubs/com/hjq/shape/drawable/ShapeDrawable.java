package com.hjq.shape.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Stand-in for the com.hjq.shape library's drawable (not served by any registry): a rectangle
 * (rounded per corner) or an oval, filled with a solid colour or a left-to-right gradient, with
 * an optional shadow around it.
 */
public class ShapeDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int shape = GradientDrawable.RECTANGLE;
    private final float[] radii = new float[8];
    private int solidColor;
    private int[] gradientColors;
    private int shadowSize;
    private int shadowColor = 0x33000000;
    private int shadowOffsetX;
    private int shadowOffsetY;

    public ShapeDrawable setShape(int shape) {
        this.shape = shape;
        invalidateSelf();
        return this;
    }

    public ShapeDrawable setRadius(float radius) {
        return setRadius(radius, radius, radius, radius);
    }

    public ShapeDrawable setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidateSelf();
        return this;
    }

    public ShapeDrawable setSolidColor(int color) {
        solidColor = color;
        gradientColors = null;
        invalidateSelf();
        return this;
    }

    public ShapeDrawable setGradientColors(int startColor, int endColor) {
        gradientColors = new int[]{startColor, endColor};
        invalidateSelf();
        return this;
    }

    public ShapeDrawable setShadowSize(int size) {
        shadowSize = size;
        invalidateSelf();
        return this;
    }

    public ShapeDrawable setShadowColor(int color) {
        shadowColor = color;
        invalidateSelf();
        return this;
    }

    public ShapeDrawable setShadowOffsetX(int offset) {
        shadowOffsetX = offset;
        invalidateSelf();
        return this;
    }

    public ShapeDrawable setShadowOffsetY(int offset) {
        shadowOffsetY = offset;
        invalidateSelf();
        return this;
    }

    @Override
    public boolean getPadding(Rect padding) {
        if (shadowSize <= 0) {
            return super.getPadding(padding);
        }
        padding.set(shadowSize, shadowSize, shadowSize, shadowSize);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds);
        rect.inset(shadowSize, shadowSize);
        if (gradientColors != null) {
            // The gradient here always runs left to right; the ShapeView library's drawable also
            // takes a gradient orientation.
            paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, gradientColors, null, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
            paint.setColor(solidColor);
        }
        if (shadowSize > 0) {
            paint.setShadowLayer(shadowSize, shadowOffsetX, shadowOffsetY, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        // No stroke is ever drawn here, unlike the ShapeView library's drawable, which can outline
        // the shape.
        if (shape == GradientDrawable.OVAL) {
            canvas.drawOval(rect, paint);
        } else {
            path.reset();
            path.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
