/*
 * Draws one rounded button: a stroke, a fill under three stacked shadows, an optional pressed
 * highlight, and a centered drawable and/or single-line text. While selected, a supplied
 * background replaces the stroke and fill. The constructor reads styled attributes and derives
 * padding from the largest shadow radius, and onMeasure grows the view by that padding on each
 * side so the shadows fit. Each draw rebuilds a shared Path of the filled area, and onTouchEvent
 * hit-tests touches against that path, so the pressed flag follows only touches inside the shape
 * as last drawn.
 */
package com.elravo.phone.widget.btnview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class OneButtonView extends View {
    /**
     * These state sets pick the text color from centerTextColor by selection alone; onDraw handles
     * the pressed and enabled looks separately.
     */
    private static final int[] SELECTED_STATE = new int[]{android.R.attr.state_selected};
    private static final int[] UNSELECTED_STATE = new int[]{-android.R.attr.state_selected};
    /**
     * Set by onTouchEvent when a touch lands inside path, separate from View's own pressed state,
     * and read by onDraw for the highlight and the white tint.
     */
    private boolean pressed;

    private int strokeColor;  // 描边颜色
    private int pressedColor;  // 点击的颜色

    /**
     * Only stores the color, which drawStroke reads on the next draw.
     */
    public void setStrokeColorColor(int startColor) {
        this.strokeColor = startColor;
    }

    private int strokeWidth;  // 描边宽度

    /**
     * Also updates the shared paint, though drawButton and drawStroke set the paint's width
     * themselves on every draw.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
    }

    private int radius;  // 半径

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    private Drawable selectedBackground;
    private Drawable centerDrawable;  // 中心Drawable
    private int centerDrawableWidth;  // 中心Drawable宽度
    private int centerDrawableHeight;  // 中心Drawable高度

    /**
     * A resource id of 0 removes the center drawable.
     */
    public void setCenterDrawable(int res) {
        if (res == 0) {
            centerDrawable = null;
        } else {
            centerDrawable = getResources().getDrawable(res);
        }
        invalidate();
    }

    private String text;  // 文本
    private int centerTextSize;  // 中心字体大小
    private ColorStateList centerTextColor;  // 中心字体颜色

    public void setCenterTextSize(int centerTextSize) {
        this.centerTextSize = centerTextSize;
        textPaint.setTextSize(centerTextSize);
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = getResources().getColorStateList(color);
        invalidate();
    }

    private int shadowLargeRadius;  // 大阴影半径
    private int shadowMediumRadius;  // 中阴影半径
    private int shadowSmallRadius;  // 小阴影半径
    private int shadowLargeOffset;  // 大阴影偏移
    private int shadowMediumOffset;  // 中阴影偏移
    private int shadowSmallOffset;  // 小阴影偏移

    /**
     * Reused for the stroke, fill, shadows and highlight, so each drawing step sets the style,
     * color, width and shadow it needs before drawing.
     */
    private Paint paint;
    private Path path;
    private TextPaint textPaint;

    private RectF rect;
    /**
     * Subtracted from radius for the fill and highlight corners, so the inner shape has tighter
     * corners than the stroke.
     */
    private int insetSpacing;  // 内边距
    /**
     * Room kept on every side for the shadows, computed once in the constructor.
     */
    private int padding;
    private int backgroundColor;

    public OneButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneButtonView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Draws through a software layer so that the paint shadow layers set on the round rects in
        // drawButton are rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OneButtonView);
        strokeColor = typedArray.getColor(R.styleable.OneButtonView_obv_strokeColor, Color.TRANSPARENT);// 透明
        this.pressedColor = typedArray.getColor(R.styleable.OneButtonView_obv_pressedColor, AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.OneButtonView_obv_strokeWidth, 1);
        radius = typedArray.getDimensionPixelSize(R.styleable.OneButtonView_obv_radius, 10);
        selectedBackground = typedArray.getDrawable(R.styleable.OneButtonView_obv_selectedBackground);
        centerDrawable = typedArray.getDrawable(R.styleable.OneButtonView_obv_centerDrawable);
        centerDrawableWidth = typedArray.getDimensionPixelSize(R.styleable.OneButtonView_obv_centerDrawableWidth, 0);
        centerDrawableHeight = typedArray.getDimensionPixelSize(R.styleable.OneButtonView_obv_centerDrawableHeight, 0);
        text = typedArray.getString(R.styleable.OneButtonView_obv_text);
        centerTextSize = typedArray.getDimensionPixelSize(R.styleable.OneButtonView_obv_centerTextSize, this.getResources().getDimensionPixelSize(R.dimen.dp_18));
        centerTextColor = typedArray.getColorStateList(R.styleable.OneButtonView_obv_textColor);
        shadowLargeRadius = typedArray.getDimensionPixelSize(R.styleable.OneButtonView_obv_shadowLargeRadius, this.getResources().getDimensionPixelSize(R.dimen.dp_52));
        shadowMediumRadius = typedArray.getDimensionPixelSize(R.styleable.OneButtonView_obv_shadowMediumRadius, this.getResources().getDimensionPixelSize(R.dimen.dp_26));
        shadowSmallRadius = typedArray.getDimensionPixelSize(R.styleable.OneButtonView_obv_shadowSmallRadius, this.getResources().getDimensionPixelSize(R.dimen.dp_13));
        shadowLargeOffset = typedArray.getDimensionPixelSize(R.styleable.OneButtonView_obv_shadowLargeOffset, this.getResources().getDimensionPixelSize(R.dimen.dp_26));
        shadowMediumOffset = typedArray.getDimensionPixelSize(R.styleable.OneButtonView_obv_shadowMediumOffset, this.getResources().getDimensionPixelSize(R.dimen.dp_11));
        shadowSmallOffset = typedArray.getDimensionPixelSize(R.styleable.OneButtonView_obv_shadowSmallOffset, this.getResources().getDimensionPixelSize(R.dimen.dp_4));
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        path = new Path();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);  // 字体抗锯齿
        textPaint.setTextSize(centerTextSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);  // 文本加粗
        // Without a textColor attribute, the paint's default color becomes a single-state list, so
        // onDraw can query it without a null check.
        if (centerTextColor == null) {
            centerTextColor = ColorStateList.valueOf(textPaint.getColor());
        }

        rect = new RectF();
        insetSpacing = this.getResources().getDimensionPixelSize(R.dimen.dp_4);
        // Example: shadowLargeRadius 52 px and strokeWidth 1 px give padding 51; a shadow radius
        // below the stroke width would give a negative value, which the next line clamps to 0.
        padding = shadowLargeRadius - strokeWidth;
        padding = padding >= 0 ? padding : 0;

        backgroundColor = AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor);
    }

    private void drawButton(Canvas canvas) {
        // A stroke is centred on the rect edge, so the rect is inset by half the width; with
        // padding 51 and stroke 2 the edge sits at 52 and the stroke covers 51 to 53.
        float halfStrokeWidth = strokeWidth / 2F;  // 描边宽度的一半
        rect.left = padding + halfStrokeWidth;
        rect.top = padding + halfStrokeWidth;
        rect.right = getWidth() - padding - halfStrokeWidth;
        rect.bottom = getHeight() - padding - halfStrokeWidth;
        drawStroke(canvas);  // 绘制描边

        // The fill rect is inset by the full stroke width so it starts at the stroke's inner edge.
        rect.left = padding + strokeWidth;
        rect.top = padding + strokeWidth;
        rect.right = getWidth() - padding - strokeWidth;
        rect.bottom = getHeight() - padding - strokeWidth;
        // drawStroke left the paint in STROKE style with a width, so both are reset before
        // filling.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(backgroundColor);
        // The same fill is drawn three times, each pass with its own blur radius, downward offset
        // and color, so three shadows stack under one visible shape.
        paint.setShadowLayer(shadowLargeRadius, 0, shadowLargeOffset, 0x0F25334B);
        canvas.drawRoundRect(rect, radius - insetSpacing, radius - insetSpacing, paint);  // 绘制矩形
        paint.setShadowLayer(shadowMediumRadius, 0, shadowMediumOffset, 0x1425334B);
        canvas.drawRoundRect(rect, radius - insetSpacing, radius - insetSpacing, paint);  // 绘制矩形
        paint.setShadowLayer(shadowSmallRadius, 0, shadowSmallOffset, 0x0525334B);
        canvas.drawRoundRect(rect, radius - insetSpacing, radius - insetSpacing, paint);  // 绘制矩形
        paint.clearShadowLayer();  // 关闭阴影效果  不影响后面其他图形渲染
        // path holds the fill area for the pressed highlight and for touch hit-testing. It is
        // rebuilt here and, when a selectedBackground is drawn, in onDraw with the same shape.
        path.reset();
        path.addRoundRect(rect, radius - insetSpacing, radius - insetSpacing, Path.Direction.CW);  // 记录按钮区域路径
    }

    private void drawStroke(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(strokeColor);
        // Clears any shadow still on the shared paint so the stroke is drawn without one.
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The stroke uses the full radius, while the fill inside it uses radius minus
        // insetSpacing.
        canvas.drawRoundRect(rect, radius, radius, paint);  // 绘制圆角描边
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Ensures the highlight below fills path whichever branch runs.
        paint.setStyle(Paint.Style.FILL);
        if (isSelected()) {
            // The background covers the whole view, padding included, and replaces stroke, fill
            // and shadows; path is still rebuilt from the fill rect so the highlight and
            // hit-testing keep the same shape.
            if (selectedBackground != null) {
                selectedBackground.setBounds(0, 0, getWidth(), getHeight());
                selectedBackground.draw(canvas);
                rect.set(padding + strokeWidth, padding + strokeWidth, getWidth() - padding - strokeWidth, getHeight() - padding - strokeWidth);
                path.reset();
                path.addRoundRect(rect, radius - insetSpacing, radius - insetSpacing, Path.Direction.CW);  // 记录按钮区域路径
            } else {
                drawButton(canvas);
            }
        } else {
            drawButton(canvas);
        }

        // Drawn after the button and before the content so the drawable and text stay on top of
        // the highlight.
        if (pressed) {
            paint.setColor(pressedColor);
            canvas.drawPath(path, paint);  // 绘制一个按钮高亮内容
        }

        if (centerDrawable != null) {
            // A disabled view dims the drawable to alpha 80 out of 255.
            if (isEnabled()) {
                centerDrawable.setAlpha(255);
            } else {
                centerDrawable.setAlpha(80);
            }

            // If either configured size is 0, the intrinsic size is used; a 200 px wide view and a
            // 48 px intrinsic width give horizontal bounds 76 to 124.
            if (centerDrawableWidth == 0 || centerDrawableHeight == 0) {
                centerDrawable.setBounds((int) ((getWidth() - centerDrawable.getIntrinsicWidth()) / 2F),
                        (int) ((getHeight() - centerDrawable.getIntrinsicHeight()) / 2F),
                        (int) ((getWidth() + centerDrawable.getIntrinsicWidth()) / 2F),
                        (int) ((getHeight() + centerDrawable.getIntrinsicHeight()) / 2F));  // 绘制一个中心Drawable
            } else {
                centerDrawable.setBounds((int) ((getWidth() - centerDrawableWidth) / 2F),
                        (int) ((getHeight() - centerDrawableHeight) / 2F),
                        (int) ((getWidth() + centerDrawableWidth) / 2F),
                        (int) ((getHeight() + centerDrawableHeight) / 2F));  // 绘制一个中心Drawable
            }

            // SRC_ATOP paints white only over the drawable's opaque pixels, so the pressed icon
            // keeps its shape.
            if (pressed) {
                centerDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            } else {
                centerDrawable.clearColorFilter();
            }

            centerDrawable.draw(canvas);
        }

        if (!TextUtils.isEmpty(text)) {
            if (isEnabled()) {
                textPaint.setAlpha(255);
            } else {
                textPaint.setAlpha(80);
            }
            // setColor also sets alpha, so the disabled alpha of 80 is set again after it.
            if (pressed) {
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(centerTextColor.getColorForState(isSelected() ? SELECTED_STATE : UNSELECTED_STATE, centerTextColor.getDefaultColor()));
            }
            if (!isEnabled()) {
                textPaint.setAlpha(80);
            }

            float textWidth = textPaint.measureText(text);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            float textHeight = fontMetricsInt.descent - fontMetricsInt.ascent;

            String newText = text;
            // Text wider than the whole view, padding included, is cut with a trailing ellipsis
            // and measured again so centering uses the shortened width.
            if (getWidth() < textWidth) {
                newText = TextUtils.ellipsize(text, textPaint, getWidth(), TextUtils.TruncateAt.END).toString();
                textWidth = textPaint.measureText(newText);
            }

            // The baseline centres the ascent-to-descent box; height 100, ascent -40 and descent
            // 10 give textHeight 50 and baseline 65, so the box spans 25 to 75.
            canvas.drawText(newText,
                    (getWidth() - textWidth) / 2F,
                    getHeight() / 2F + textHeight / 2F - fontMetricsInt.descent,
                    textPaint);  // 绘制一个中心文本
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The shadow padding is added on both sides after the normal measure, so 200 by 80 with
        // padding 51 becomes 302 by 182.
        if (padding > 0) {
            setMeasuredDimension(getMeasuredWidth() + padding * 2, getMeasuredHeight() + padding * 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false and does not consume the gesture.
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RectF regionBounds = new RectF();  // 路径边界
                Region viewRegion = new Region();  // 边界区域
                Region pathRegion = new Region();  // 路径区域
                // The path becomes a Region clipped to its own bounds so contains can test one
                // point against the rounded shape; before the first draw the path is empty and no
                // touch counts as inside.
                path.computeBounds(regionBounds, true);  // 精确计算确定路径在xy轴的范围
                viewRegion.set((int) regionBounds.left, (int) regionBounds.top, (int) regionBounds.right, (int) regionBounds.bottom);
                pathRegion.setPath(path, viewRegion);  // 路径区域交集
                if (pathRegion.contains((int) event.getX(), (int) event.getY())) {
                    pressed = true;
                    invalidate();
                } else {
                    // A DOWN outside the shape is consumed without reaching View's handling, so
                    // View's own press tracking does not start for this gesture.
                    pressed = false;
                    setPressed(false);
                    return true;  // 处理事件
                }
                break;
            case MotionEvent.ACTION_UP:
                // UP clears the highlight, then goes to View's handling, which performs a click
                // only if its press tracking is active.
                pressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // X、Y移出路径区域 取消按下状态
                RectF regionBounds2 = new RectF();  // 路径边界
                Region viewRegion2 = new Region();  // 边界区域
                Region pathRegion2 = new Region();  // 路径区域
                path.computeBounds(regionBounds2, true);  // 精确计算确定路径在xy轴的范围
                viewRegion2.set((int) regionBounds2.left, (int) regionBounds2.top, (int) regionBounds2.right, (int) regionBounds2.bottom);
                pathRegion2.setPath(path, viewRegion2);  // 路径区域交集
                // Leaving the shape clears both the local flag and View's pressed state, and this
                // move skips View's handling.
                if (!pathRegion2.contains((int) event.getX(), (int) event.getY())) {
                    pressed = false;
                    setPressed(false);
                    invalidate();
                    return true;  // 处理事件
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Pushes the current drawable state so a state-list center drawable can switch to its
        // selected image.
        if (centerDrawable != null) {
            centerDrawable.setState(getDrawableState());  // 为centerDrawable设置setSelected
        }
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    /**
     * A null or empty string hides the text, because onDraw skips empty text.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setText(int text) {
        this.text = this.getResources().getString(text);
        invalidate();
    }
}
