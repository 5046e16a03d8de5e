package com.hjq.shape.builder;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.hjq.widget.R;

import com.hjq.shape.drawable.ShapeDrawable;

/**
 * Stand-in for the com.hjq.shape library: collects a shape view's background settings and puts
 * them on the view as a {@link ShapeDrawable} with {@link #intoBackground()}.
 */
public class ShapeDrawableBuilder {

    private final View view;
    private int shape;
    private float radius;
    private int solidColor;
    private int[] gradientColors;
    private int shadowColor = 0x33000000;
    private int shadowSize;
    private int shadowOffsetX;
    private int shadowOffsetY;

    /** Reads the shape_* attributes of the view's layout tag and, if any is set, applies them. */
    public ShapeDrawableBuilder(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.view = view;
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShapeView, defStyleAttr, defStyleRes);
        boolean any = array.getIndexCount() > 0;
        // Only the shape, corner, fill, gradient and shadow attributes are read here; the
        // ShapeView library also takes stroke settings from the layout, and this stub ignores
        // them.
        shape = array.getInt(R.styleable.ShapeView_shape_type, 0);
        radius = array.getDimension(R.styleable.ShapeView_shape_radius, 0);
        solidColor = array.getColor(R.styleable.ShapeView_shape_solidColor, 0);
        if (array.hasValue(R.styleable.ShapeView_shape_startColor) && array.hasValue(R.styleable.ShapeView_shape_endColor)) {
            gradientColors = new int[]{array.getColor(R.styleable.ShapeView_shape_startColor, 0), array.getColor(R.styleable.ShapeView_shape_endColor, 0)};
        }
        shadowColor = array.getColor(R.styleable.ShapeView_shape_shadowColor, shadowColor);
        shadowSize = array.getDimensionPixelSize(R.styleable.ShapeView_shape_shadowSize, 0);
        shadowOffsetX = array.getDimensionPixelSize(R.styleable.ShapeView_shape_shadowOffsetX, 0);
        shadowOffsetY = array.getDimensionPixelSize(R.styleable.ShapeView_shape_shadowOffsetY, 0);
        array.recycle();
        if (any) {
            intoBackground();
        }
    }

    public ShapeDrawableBuilder setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public ShapeDrawableBuilder setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        gradientColors = null;
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientColors(int startColor, int endColor) {
        gradientColors = new int[]{startColor, endColor};
        return this;
    }

    public ShapeDrawableBuilder setShadowColor(int color) {
        shadowColor = color;
        return this;
    }

    public ShapeDrawableBuilder setShadowSize(int size) {
        shadowSize = size;
        return this;
    }

    public ShapeDrawableBuilder setShadowOffsetX(int offset) {
        shadowOffsetX = offset;
        return this;
    }

    public ShapeDrawableBuilder setShadowOffsetY(int offset) {
        shadowOffsetY = offset;
        return this;
    }

    public ShapeDrawable buildBackgroundDrawable() {
        ShapeDrawable drawable = new ShapeDrawable()
                .setShape(shape)
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setShadowSize(shadowSize)
                .setShadowOffsetX(shadowOffsetX)
                .setShadowOffsetY(shadowOffsetY);
        if (gradientColors != null) {
            drawable.setGradientColors(gradientColors[0], gradientColors[1]);
        } else {
            drawable.setSolidColor(solidColor);
        }
        return drawable;
    }

    public void intoBackground() {
        if (shadowSize > 0) {
            // Shadows need software drawing.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        view.setBackground(buildBackgroundDrawable());
    }
}
