/*
 * Draws a custom key pad of 1, 2, 3, 4, 6, 8 or 9 keys as one view and maps touch points back to
 * key numbers. The keys sit inside an outer outline with stacked drop shadows, divider bars
 * between them, a highlighted pressed key and a centred label on each key. The constructor reads
 * styled attributes and theme colours and allocates only the divider rectangles the chosen layout
 * needs. onMeasure enlarges the view by a shadow margin and builds one Path per key plus the
 * divider rectangles; onDraw paints them and getKeyPositionAt hit-tests against those same paths.
 * Because all key geometry is built in onMeasure, the paths stay empty until the first measure
 * pass and change only on a later one.
 */
package com.elravo.phone.widget.btnview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class OneTwoThreeFourSixEightNineButtonView extends BaseBtnView {
    /**
     * State sets passed to ColorStateList.getColorForState in drawKeyText; the negated attribute
     * id means "state absent", so STATE_NOT_SELECTED picks the colour list entry meant for an
     * unselected state.
     */
    private static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    private static final int[] STATE_NOT_SELECTED = new int[]{-android.R.attr.state_selected};

    /**
     * Per-key selected flag keyed by key number 1 to 9; only toggleKey writes it and drawKeyText
     * reads it, and a missing entry is treated exactly like false, so every key starts unselected.
     */
    private SparseArray<Boolean> keyStates = new SparseArray<>();

    /**
     * Shared paint for the outline, fills, shadows, dividers and pressed highlight; its style,
     * colour, stroke width and shadow layer are changed repeatedly while drawing, so each step in
     * drawBackground and onDraw sets what it needs before it draws.
     */
    private Paint paint;
    private TextPaint textPaint;

    /**
     * Key outlines numbered row by row, left to right, built in onMeasure and reused by onDraw and
     * getKeyPositionAt; a layout with fewer keys leaves the higher-numbered paths empty, and each
     * path rounds only the corners that touch the outer edge of the pad.
     */
    private Path keyPath1;
    private Path keyPath2;
    private Path keyPath3;
    private Path keyPath4;
    private Path keyPath5;
    private Path keyPath6;
    private Path keyPath7;
    private Path keyPath8;
    private Path keyPath9;
    /**
     * Divider bars between keys, filled with secondaryColor; the constructor allocates one for
     * layout 2, two for layouts 3 and 4, three for layout 6, four for layouts 8 and 9 and none
     * otherwise, which is why drawBackground null-checks each before drawing.
     */
    private RectF cellRect1;
    private RectF cellRect2;
    private RectF cellRect3;
    private RectF cellRect4;
    /**
     * Scratch rectangle reused for every rounded-rectangle draw in drawBackground so no object is
     * allocated per frame.
     */
    private RectF backgroundRect;
    /**
     * Number of keys; the code handles 1, 2, 3, 4, 6, 8 and 9, and any other value yields no
     * paths, no dividers and no labels, so only the outline and background are drawn.
     */
    private int keyLayout;
    /**
     * Read only for layouts 2 and 3: true places the keys side by side in columns with vertical
     * dividers, false stacks them in rows with horizontal dividers.
     */
    private boolean isVertical;
    private int insetSize;
    /**
     * Corner radius of the outer outline; innerRadius is the smaller radius used for the inner
     * fills and for the rounded corners of the key paths.
     */
    private int radius;
    private int innerRadius;
    /**
     * Thickness of each divider bar; key cells stop at the divider edges, so the bar is the only
     * thing drawn between two keys.
     */
    private int dividerWidth;
    private int backgroundColor;
    private int secondaryColor;
    private String label1;
    private String label2;
    private String label3;
    private String label4;
    private String label5;
    private String label6;
    private String label7;
    private String label8;
    private String label9;
    private int textSize;
    private ColorStateList textColor;
    /**
     * Radii and downward offsets of the three shadow layers drawn one after another on each
     * background fill, from the widest and furthest to the tightest.
     */
    private int shadowRadius1;
    private int shadowRadius2;
    private int shadowRadius3;
    private int shadowOffsetY1;
    private int shadowOffsetY2;
    private int shadowOffsetY3;
    private int strokeWidth;
    private int strokeColor;
    /**
     * Margin added on every side of the measured size so the shadows have room to draw inside the
     * view bounds; every coordinate in the drawing code is offset by it.
     */
    private int padding;

    /**
     * XML inflation entry point; delegates with no default style attribute so all defaults come
     * from the fallbacks below.
     */
    public OneTwoThreeFourSixEightNineButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Setup order matters here: textPaint must exist before the textColor fallback, radius before
     * innerRadius, and strokeWidth and shadowRadius1 before padding.
     */
    public OneTwoThreeFourSixEightNineButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Shadow layers on drawn shapes are not rendered by hardware acceleration on older Android
        // versions, so the whole view is forced onto a software layer for the shadows in
        // drawBackground to appear.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Each attribute below falls back to the default given in its call when absent from XML or
        // style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OneTwoThreeFourSixEightNineButtonView);
        this.strokeColor = a.getColor(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_strokeColor, Color.TRANSPARENT);
        // The defaults 1 and 10 are raw pixel counts, because getDimensionPixelSize returns its
        // default value unscaled.
        this.strokeWidth = a.getDimensionPixelSize(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_strokeWidth, 1);
        this.radius = a.getDimensionPixelSize(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_radius, 10);
        // Two keys is the layout used when none is declared.
        this.keyLayout = a.getInt(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_keyLayout, 2);
        this.isVertical = a.getBoolean(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_isVertical, false);
        // Labels may be null here; drawKeyText skips a key whose label is null or empty.
        this.label1 = a.getString(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_label1);
        this.label2 = a.getString(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_label2);
        this.label3 = a.getString(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_label3);
        this.label4 = a.getString(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_label4);
        this.label5 = a.getString(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_label5);
        this.label6 = a.getString(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_label6);
        this.label7 = a.getString(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_label7);
        this.label8 = a.getString(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_label8);
        this.label9 = a.getString(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_label9);
        this.textSize = a.getDimensionPixelSize(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_textSize, getResources().getDimensionPixelSize(R.dimen.dp_18));
        // textColor may be null when the attribute is absent; it then falls back to the text
        // paint's default colour below, since drawKeyText dereferences it for every non-pressed key.
        this.textColor = a.getColorStateList(R.styleable.OneTwoThreeFourSixEightNineButtonView_mbv_textColor);
        // TypedArray instances are pooled, so it is recycled only after the last attribute read
        // above.
        a.recycle();
        // Divider and background colours are read from the theme once at construction, unlike the
        // pressed-key colour, which onDraw reads again on each draw.
        secondaryColor = AppApplication.getInstance().getThemeColor(R.attr.secondaryColor8);
        backgroundColor = AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // The text paint's size and bold typeface drive both the font metrics used for vertical
        // centring and the widths used for ellipsizing in drawKeyText.
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // ColorStateList.valueOf returns a single colour for every state, so without an XML colour
        // list selected and unselected keys are drawn alike.
        if (textColor == null) {
            textColor = ColorStateList.valueOf(textPaint.getColor());
        }

        // All nine paths are allocated whatever the layout, so the pressed-key switch in onDraw
        // and the hit tests never meet a null path, only an empty one.
        keyPath1 = new Path();
        keyPath2 = new Path();
        keyPath3 = new Path();
        keyPath4 = new Path();
        keyPath5 = new Path();
        keyPath6 = new Path();
        keyPath7 = new Path();
        keyPath8 = new Path();
        keyPath9 = new Path();
        backgroundRect = new RectF();
        // Only the divider rectangles the layout draws are allocated; layout 1 and any unhandled
        // value get none.
        if (keyLayout == 2) {
            cellRect1 = new RectF();
        } else if (keyLayout == 3 || keyLayout == 4) {
            cellRect1 = new RectF();
            cellRect2 = new RectF();
        } else if (keyLayout == 6) {
            cellRect1 = new RectF();
            cellRect2 = new RectF();
            cellRect3 = new RectF();
        } else if (keyLayout == 8 || keyLayout == 9) {
            cellRect1 = new RectF();
            cellRect2 = new RectF();
            cellRect3 = new RectF();
            cellRect4 = new RectF();
        }
        // insetSize is read only to derive innerRadius on the next line.
        insetSize = getResources().getDimensionPixelSize(R.dimen.dp_4);
        // For example, a radius of 30 px and an inset of 12 px give key and fill corners of 18 px,
        // so inner shapes nest inside the outline's curve.
        innerRadius = radius - insetSize;
        dividerWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);

        // Shadow sizes come from dimension resources and are fixed for the life of the view.
        shadowRadius1 = getResources().getDimensionPixelSize(R.dimen.dp_52);
        shadowRadius2 = getResources().getDimensionPixelSize(R.dimen.dp_26);
        shadowRadius3 = getResources().getDimensionPixelSize(R.dimen.dp_13);
        shadowOffsetY1 = getResources().getDimensionPixelSize(R.dimen.dp_26);
        shadowOffsetY2 = getResources().getDimensionPixelSize(R.dimen.dp_11);
        shadowOffsetY3 = getResources().getDimensionPixelSize(R.dimen.dp_4);

        // For example, if R.dimen.dp_52 resolves to 104 px and strokeWidth is 2, padding is 102; a
        // stroke wider than the shadow radius would make it negative, so it is clamped to zero on
        // the next line.
        padding = shadowRadius1 - strokeWidth;
        padding = padding < 0 ? 0 : padding;
    }

    /**
     * Computes the final size and then builds every divider rectangle and key path from it, so any
     * change to layout, stroke or divider geometry shows only after the next measure pass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the base class resolve the size from the measure specs first; the margin is then
        // added on top of that result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The reported size exceeds what the parent offered by twice the padding on each axis; for
        // example, 300 by 120 with padding 102 becomes 504 by 324.
        if (padding > 0) {
            width += padding * 2;
            height += padding * 2;
            setMeasuredDimension(width, height);
        }

        // Inner content box that the key paths fill, inset from the view edge by the shadow margin
        // and the outline width; with padding 102 and stroke 2 on a 504-wide view it runs from 104
        // to 400.
        float top = padding + strokeWidth;
        float left = padding + strokeWidth;
        float right = width - padding - strokeWidth;
        float bottom = height - padding - strokeWidth;

        // A single key is a rounded rectangle; each corner is a quadratic curve with the corner
        // point as its control point, which approximates an arc of radius innerRadius.
        if (keyLayout == 1) {
            keyPath1.reset();
            keyPath1.moveTo(left, top + innerRadius);
            keyPath1.lineTo(left, bottom - innerRadius);
            keyPath1.quadTo(left, bottom, left + innerRadius, bottom);
            keyPath1.lineTo(right - innerRadius, bottom);
            keyPath1.quadTo(right, bottom, right, bottom - innerRadius);
            keyPath1.lineTo(right, top + innerRadius);
            keyPath1.quadTo(right, top, right - innerRadius, top);
            keyPath1.lineTo(left + innerRadius, top);
            keyPath1.quadTo(left, top, left, top + innerRadius);
            keyPath1.close();
        } else if (keyLayout == 2) {
            // Two columns: the divider is centred on the full width, which matches the content
            // centre because the margin is equal on both sides; with width 504 and divider 6 it
            // spans 249 to 255.
            if (isVertical) {
                cellRect1.left = (width - dividerWidth) / 2.0f;
                cellRect1.top = top;
                cellRect1.right = (width + dividerWidth) / 2.0f;
                cellRect1.bottom = bottom;

                // Left key, rounded on its two outer left corners and square where it meets the
                // divider.
                keyPath1.reset();
                keyPath1.moveTo(cellRect1.left, cellRect1.top);
                keyPath1.lineTo(cellRect1.left, cellRect1.bottom);
                keyPath1.lineTo(left + innerRadius, cellRect1.bottom);
                keyPath1.quadTo(left, cellRect1.bottom, left, cellRect1.bottom - innerRadius);
                keyPath1.lineTo(left, cellRect1.top + innerRadius);
                keyPath1.quadTo(left, cellRect1.top, left + innerRadius, cellRect1.top);
                keyPath1.lineTo(cellRect1.left, cellRect1.top);
                keyPath1.close();

                // Right key, starting at the divider's right edge and rounded on its two outer
                // right corners.
                keyPath2.reset();
                keyPath2.moveTo(cellRect1.right, cellRect1.top);
                keyPath2.lineTo(right - innerRadius, cellRect1.top);
                keyPath2.quadTo(right, cellRect1.top, right, cellRect1.top + innerRadius);
                keyPath2.lineTo(right, bottom - innerRadius);
                keyPath2.quadTo(right, bottom, right - innerRadius, bottom);
                keyPath2.lineTo(cellRect1.right, bottom);
                keyPath2.lineTo(cellRect1.right, cellRect1.top);
                keyPath2.close();
            } else {
                // Two rows: the horizontal divider is centred on the full height, and the keys are
                // rounded only on the corners away from it.
                cellRect1.left = left;
                cellRect1.top = (height - dividerWidth) / 2.0f;
                cellRect1.right = right;
                cellRect1.bottom = (height + dividerWidth) / 2.0f;

                keyPath1.reset();
                keyPath1.moveTo(cellRect1.left, cellRect1.top);
                keyPath1.lineTo(cellRect1.right, cellRect1.top);
                keyPath1.lineTo(cellRect1.right, top + innerRadius);
                keyPath1.quadTo(cellRect1.right, top, cellRect1.right - innerRadius, top);
                keyPath1.lineTo(cellRect1.left + innerRadius, top);
                keyPath1.quadTo(cellRect1.left, top, cellRect1.left, top + innerRadius);
                keyPath1.lineTo(cellRect1.left, cellRect1.top);
                keyPath1.close();

                keyPath2.reset();
                keyPath2.moveTo(cellRect1.left, cellRect1.bottom);
                keyPath2.lineTo(cellRect1.right, cellRect1.bottom);
                keyPath2.lineTo(cellRect1.right, bottom - innerRadius);
                keyPath2.quadTo(cellRect1.right, bottom, cellRect1.right - innerRadius, bottom);
                keyPath2.lineTo(cellRect1.left + innerRadius, bottom);
                keyPath2.quadTo(cellRect1.left, bottom, cellRect1.left, bottom - innerRadius);
                keyPath2.lineTo(cellRect1.left, cellRect1.bottom);
                keyPath2.close();
            }
        } else if (keyLayout == 3) {
            if (isVertical) {
                // Three columns of equal width: with left 10, right 310 and divider 4, cellWidth
                // is 100, the first divider spans 108 to 112 and the second starts at 112 plus
                // 100, spanning 212 to 216.
                float cellWidth = (right - left) / 3f;
                cellRect1.left = left + cellWidth - dividerWidth / 2f;
                cellRect1.top = top;
                cellRect1.right = cellRect1.left + dividerWidth;
                cellRect1.bottom = bottom;

                cellRect2.left = cellRect1.right + cellWidth;
                cellRect2.top = top;
                cellRect2.right = cellRect2.left + dividerWidth;
                cellRect2.bottom = bottom;

                keyPath1.reset();
                keyPath1.moveTo(cellRect1.left, cellRect1.top);
                keyPath1.lineTo(cellRect1.left, cellRect1.bottom);
                keyPath1.lineTo(left + innerRadius, cellRect1.bottom);
                keyPath1.quadTo(left, cellRect1.bottom, left, cellRect1.bottom - innerRadius);
                keyPath1.lineTo(left, cellRect1.top + innerRadius);
                keyPath1.quadTo(left, cellRect1.top, left + innerRadius, cellRect1.top);
                keyPath1.lineTo(cellRect1.left, cellRect1.top);
                keyPath1.close();

                // The middle key is a plain rectangle exactly cellWidth wide, so its right edge
                // lands on the second divider's left edge.
                keyPath2.reset();
                keyPath2.moveTo(cellRect1.right, cellRect1.top);
                keyPath2.lineTo(cellRect1.right + cellWidth, cellRect1.top);
                keyPath2.lineTo(cellRect1.right + cellWidth, bottom);
                keyPath2.lineTo(cellRect1.right, bottom);
                keyPath2.lineTo(cellRect1.right, cellRect1.top);
                keyPath2.close();

                keyPath3.reset();
                keyPath3.moveTo(cellRect2.right, cellRect2.top);
                keyPath3.lineTo(right - innerRadius, cellRect2.top);
                keyPath3.quadTo(right, cellRect2.top, right, cellRect2.top + innerRadius);
                keyPath3.lineTo(right, bottom - innerRadius);
                keyPath3.quadTo(right, bottom, right - innerRadius, bottom);
                keyPath3.lineTo(cellRect2.right, bottom);
                keyPath3.lineTo(cellRect2.right, cellRect2.top);
                keyPath3.close();
            } else {
                // Three rows, laid out the same way as the columns above but on the vertical axis.
                float cellHeight = (bottom - top) / 3f;
                cellRect1.left = left;
                cellRect1.top = top + cellHeight - dividerWidth / 2f;
                cellRect1.right = right;
                cellRect1.bottom = cellRect1.top + dividerWidth;

                cellRect2.left = left;
                cellRect2.top = cellRect1.top + cellHeight;
                cellRect2.right = cellRect1.right;
                cellRect2.bottom = cellRect2.top + dividerWidth;

                keyPath1.reset();
                keyPath1.moveTo(cellRect1.left, cellRect1.top);
                keyPath1.lineTo(cellRect1.right, cellRect1.top);
                keyPath1.lineTo(cellRect1.right, top + innerRadius);
                keyPath1.quadTo(cellRect1.right, top, cellRect1.right - innerRadius, top);
                keyPath1.lineTo(cellRect1.left + innerRadius, top);
                keyPath1.quadTo(cellRect1.left, top, cellRect1.left, top + innerRadius);
                keyPath1.lineTo(cellRect1.left, cellRect1.top);
                keyPath1.close();

                keyPath2.reset();
                keyPath2.moveTo(cellRect1.left, cellRect1.bottom);
                keyPath2.lineTo(cellRect1.right, cellRect1.bottom);
                // cellRect1.bottom + cellHeight - dividerWidth equals cellRect2.top, so the middle
                // key ends exactly where the second divider begins.
                keyPath2.lineTo(cellRect1.right, cellRect1.bottom + cellHeight - dividerWidth);
                keyPath2.lineTo(cellRect1.left, cellRect1.bottom + cellHeight - dividerWidth);
                keyPath2.lineTo(cellRect1.left, cellRect1.bottom);
                keyPath2.close();

                keyPath3.reset();
                keyPath3.moveTo(cellRect2.left, cellRect2.bottom);
                keyPath3.lineTo(cellRect2.right, cellRect2.bottom);
                keyPath3.lineTo(cellRect2.right, bottom - innerRadius);
                keyPath3.quadTo(cellRect2.right, bottom, cellRect2.right - innerRadius, bottom);
                keyPath3.lineTo(cellRect2.left + innerRadius, bottom);
                keyPath3.quadTo(cellRect2.left, bottom, cellRect2.left, bottom - innerRadius);
                keyPath3.lineTo(cellRect2.left, cellRect2.bottom);
                keyPath3.close();
            }
        } else if (keyLayout == 4) {
            // Two-by-two grid: one full-width horizontal divider and one full-height vertical
            // divider, both centred on the view.
            cellRect1.left = left;
            cellRect1.top = (height - dividerWidth) / 2.0f;
            cellRect1.right = right;
            cellRect1.bottom = (height + dividerWidth) / 2.0f;

            cellRect2.left = (width - dividerWidth) / 2.0f;
            cellRect2.top = top;
            cellRect2.right = cellRect2.left + dividerWidth;
            cellRect2.bottom = bottom;

            // Each quadrant key is square on the two sides touching the dividers and rounds only
            // its one outer corner; keys 1 to 4 run top-left, top-right, bottom-left,
            // bottom-right.
            keyPath1.reset();
            keyPath1.moveTo(cellRect1.left, cellRect1.top);
            keyPath1.lineTo(cellRect2.left, cellRect1.top);
            keyPath1.lineTo(cellRect2.left, top);
            keyPath1.lineTo(cellRect1.left + innerRadius, top);
            keyPath1.quadTo(cellRect1.left, top, cellRect1.left, top + innerRadius);
            keyPath1.lineTo(cellRect1.left, cellRect1.top);
            keyPath1.close();

            keyPath2.reset();
            keyPath2.moveTo(cellRect2.right, cellRect1.top);
            keyPath2.lineTo(cellRect1.right, cellRect1.top);
            keyPath2.lineTo(cellRect1.right, top + innerRadius);
            keyPath2.quadTo(cellRect1.right, top, cellRect1.right - innerRadius, top);
            keyPath2.lineTo(cellRect2.right, top);
            keyPath2.lineTo(cellRect2.right, cellRect1.top);
            keyPath2.close();

            keyPath3.reset();
            keyPath3.moveTo(cellRect1.left, cellRect1.bottom);
            keyPath3.lineTo(cellRect2.left, cellRect1.bottom);
            keyPath3.lineTo(cellRect2.left, bottom);
            keyPath3.lineTo(cellRect1.left + innerRadius, bottom);
            keyPath3.quadTo(cellRect1.left, bottom, cellRect1.left, bottom - innerRadius);
            keyPath3.lineTo(cellRect1.left, cellRect1.bottom);
            keyPath3.close();

            keyPath4.reset();
            keyPath4.moveTo(cellRect2.right, cellRect1.bottom);
            keyPath4.lineTo(cellRect1.right, cellRect1.bottom);
            keyPath4.lineTo(cellRect1.right, bottom - innerRadius);
            keyPath4.quadTo(cellRect1.right, bottom, cellRect1.right - innerRadius, bottom);
            keyPath4.lineTo(cellRect2.right, bottom);
            keyPath4.lineTo(cellRect2.right, cellRect1.bottom);
            keyPath4.close();
        } else if (keyLayout == 6) {
            // Three columns by two rows: one horizontal divider at half the content height and two
            // vertical dividers spaced cellWidth apart, placed the same way as layout 3's columns.
            float cellWidth = (right - left) / 3f;
            float cellHeight = (bottom - top) / 2f;
            cellRect1.left = left;
            cellRect1.top = cellHeight + top - dividerWidth / 2f;
            cellRect1.right = right;
            cellRect1.bottom = cellRect1.top + dividerWidth;

            cellRect2.left = left + cellWidth - dividerWidth / 2f;
            cellRect2.top = top;
            cellRect2.right = cellRect2.left + dividerWidth;
            cellRect2.bottom = bottom;

            cellRect3.left = cellRect2.left + cellWidth;
            cellRect3.top = top;
            cellRect3.right = cellRect3.left + dividerWidth;
            cellRect3.bottom = bottom;

            // Keys 1 to 3 form the top row and 4 to 6 the bottom row; only the four corner keys
            // get a rounded corner.
            keyPath1.reset();
            keyPath1.moveTo(cellRect1.left, cellRect1.top);
            keyPath1.lineTo(cellRect2.left, cellRect1.top);
            keyPath1.lineTo(cellRect2.left, top);
            keyPath1.lineTo(cellRect1.left + innerRadius, top);
            keyPath1.quadTo(cellRect1.left, top, cellRect1.left, top + innerRadius);
            keyPath1.lineTo(cellRect1.left, cellRect1.top);
            keyPath1.close();

            // The middle column keys run between the two vertical dividers and have no rounded
            // corners.
            keyPath2.reset();
            keyPath2.moveTo(cellRect2.right, cellRect1.top);
            keyPath2.lineTo(cellRect3.left, cellRect1.top);
            keyPath2.lineTo(cellRect3.left, top);
            keyPath2.lineTo(cellRect2.right, top);
            keyPath2.lineTo(cellRect2.right, cellRect1.top);
            keyPath2.close();

            keyPath3.reset();
            keyPath3.moveTo(cellRect3.right, cellRect1.top);
            keyPath3.lineTo(right, cellRect1.top);
            keyPath3.lineTo(right, top + innerRadius);
            keyPath3.quadTo(right, top, right - innerRadius, top);
            keyPath3.lineTo(cellRect3.right, top);
            keyPath3.lineTo(cellRect3.right, cellRect1.top);
            keyPath3.close();

            keyPath4.reset();
            keyPath4.moveTo(cellRect1.left, cellRect1.bottom);
            keyPath4.lineTo(cellRect2.left, cellRect1.bottom);
            keyPath4.lineTo(cellRect2.left, bottom);
            keyPath4.lineTo(cellRect1.left + innerRadius, bottom);
            keyPath4.quadTo(cellRect1.left, bottom, cellRect1.left, bottom - innerRadius);
            keyPath4.lineTo(cellRect1.left, cellRect1.bottom);
            keyPath4.close();

            keyPath5.reset();
            keyPath5.moveTo(cellRect2.right, cellRect1.bottom);
            keyPath5.lineTo(cellRect3.left, cellRect1.bottom);
            keyPath5.lineTo(cellRect3.left, bottom);
            keyPath5.lineTo(cellRect2.right, bottom);
            keyPath5.lineTo(cellRect2.right, cellRect1.bottom);
            keyPath5.close();

            keyPath6.reset();
            keyPath6.moveTo(cellRect3.right, cellRect1.bottom);
            keyPath6.lineTo(right, cellRect1.bottom);
            keyPath6.lineTo(right, bottom - innerRadius);
            keyPath6.quadTo(right, bottom, right - innerRadius, bottom);
            keyPath6.lineTo(cellRect3.right, bottom);
            keyPath6.lineTo(cellRect3.right, cellRect1.bottom);
            keyPath6.close();
        } else if (keyLayout == 8) {
            // Two columns by four rows split into an upper and a lower block separated by a
            // strokeWidth gap. With height 400, no padding, stroke 4 and divider 2: top 4, bottom
            // 396, cellHeight (392 - 4) / 4 = 97.
            float cellWidth = (right - left) / 2f;
            float cellHeight = (bottom - top - strokeWidth) / 4f;
            float cellOffsetHeight = cellHeight * 2;
            // Bottom edge of the upper block; with the numbers above it is 198, half the stroke
            // above the view's centre line.
            float cellOffsetTop = (height - strokeWidth) / 2f;

            cellRect1.left = left;
            cellRect1.top = top + cellHeight - dividerWidth / 2f;
            cellRect1.right = right;
            cellRect1.bottom = cellRect1.top + dividerWidth;

            cellRect2.left = left;
            // The lower horizontal divider sits two rows below the upper one plus the gap: 100 +
            // 194 + 4 = 298, spanning 298 to 300, centred in the lower block 202 to 396.
            cellRect2.top = cellRect1.top + cellOffsetHeight + strokeWidth;
            cellRect2.right = right;
            cellRect2.bottom = cellRect2.top + dividerWidth;

            cellRect3.left = left + cellWidth - dividerWidth / 2f;
            cellRect3.top = top;
            cellRect3.right = cellRect3.left + dividerWidth;
            // The vertical divider is split in two: cellRect3 covers only the upper block and
            // cellRect4 only the lower one, so nothing is drawn across the gap.
            cellRect3.bottom = top + cellOffsetHeight;

            cellRect4.left = cellRect3.left;
            cellRect4.top = cellOffsetHeight + top + strokeWidth;
            cellRect4.right = cellRect3.left + dividerWidth;
            cellRect4.bottom = bottom;

            keyPath1.reset();
            keyPath1.moveTo(cellRect1.left, cellRect1.top);
            keyPath1.lineTo(cellRect3.left, cellRect1.top);
            keyPath1.lineTo(cellRect3.left, top);
            keyPath1.lineTo(cellRect1.left + innerRadius, top);
            keyPath1.quadTo(cellRect1.left, top, cellRect1.left, top + innerRadius);
            keyPath1.lineTo(cellRect1.left, cellRect1.top);
            keyPath1.close();

            keyPath2.reset();
            keyPath2.moveTo(cellRect3.right, cellRect1.top);
            keyPath2.lineTo(right, cellRect1.top);
            keyPath2.lineTo(right, top + innerRadius);
            keyPath2.quadTo(right, top, right - innerRadius, top);
            keyPath2.lineTo(cellRect3.right, top);
            keyPath2.lineTo(cellRect3.right, cellRect1.top);
            keyPath2.close();

            // Keys 3 and 4 close the upper block, so they round their bottom outer corners at
            // cellOffsetTop instead of the view bottom.
            keyPath3.reset();
            keyPath3.moveTo(cellRect1.left, cellRect1.bottom);
            keyPath3.lineTo(cellRect3.left, cellRect1.bottom);
            keyPath3.lineTo(cellRect3.left, cellOffsetTop);
            keyPath3.lineTo(cellRect1.left + innerRadius, cellOffsetTop);
            keyPath3.quadTo(cellRect1.left, cellOffsetTop, cellRect1.left, cellOffsetTop - innerRadius);
            keyPath3.lineTo(cellRect1.left, cellRect1.bottom);
            keyPath3.close();

            keyPath4.reset();
            keyPath4.moveTo(cellRect3.right, cellRect1.bottom);
            keyPath4.lineTo(right, cellRect1.bottom);
            keyPath4.lineTo(right, cellOffsetTop - innerRadius);
            keyPath4.quadTo(right, cellOffsetTop, right - innerRadius, cellOffsetTop);
            keyPath4.lineTo(cellRect3.right, cellOffsetTop);
            keyPath4.lineTo(cellRect3.right, cellRect1.bottom);
            keyPath4.close();

            // cellOffsetTop is reused as the top edge of the lower block, half the stroke below
            // the centre line, so keys 5 and 6 round their top outer corners there.
            cellOffsetTop = (height + strokeWidth) / 2f;
            keyPath5.reset();
            keyPath5.moveTo(cellRect2.left, cellRect2.top);
            keyPath5.lineTo(cellRect4.left, cellRect2.top);
            keyPath5.lineTo(cellRect4.left, cellOffsetTop);
            keyPath5.lineTo(cellRect2.left + innerRadius, cellOffsetTop);
            keyPath5.quadTo(cellRect2.left, cellOffsetTop, cellRect2.left, cellOffsetTop + innerRadius);
            keyPath5.lineTo(cellRect2.left, cellRect2.top);
            keyPath5.close();

            keyPath6.reset();
            keyPath6.moveTo(cellRect4.right, cellRect2.top);
            keyPath6.lineTo(right, cellRect2.top);
            keyPath6.lineTo(right, cellOffsetTop + innerRadius);
            keyPath6.quadTo(right, cellOffsetTop, right - innerRadius, cellOffsetTop);
            keyPath6.lineTo(cellRect4.right, cellOffsetTop);
            keyPath6.lineTo(cellRect4.right, cellRect2.top);
            keyPath6.close();

            keyPath7.reset();
            keyPath7.moveTo(cellRect2.left, cellRect2.bottom);
            keyPath7.lineTo(cellRect4.left, cellRect2.bottom);
            keyPath7.lineTo(cellRect4.left, bottom);
            keyPath7.lineTo(cellRect2.left + innerRadius, bottom);
            keyPath7.quadTo(cellRect2.left, bottom, cellRect2.left, bottom - innerRadius);
            keyPath7.lineTo(cellRect2.left, cellRect2.bottom);
            keyPath7.close();

            keyPath8.reset();
            keyPath8.moveTo(cellRect4.right, cellRect2.bottom);
            keyPath8.lineTo(right, cellRect2.bottom);
            keyPath8.lineTo(right, bottom - innerRadius);
            keyPath8.quadTo(right, bottom, right - innerRadius, bottom);
            keyPath8.lineTo(cellRect4.right, bottom);
            keyPath8.lineTo(cellRect4.right, cellRect2.bottom);
            keyPath8.close();
        } else if (keyLayout == 9) {
            // Three-by-three grid: two horizontal and two vertical dividers, each pair spaced one
            // cell apart as in layout 3, and only the four corner keys are rounded.
            float cellHeight = (bottom - top) / 3f;
            float cellWidth = (right - left) / 3f;

            cellRect1.left = left;
            cellRect1.top = top + cellHeight - dividerWidth / 2f;
            cellRect1.right = right;
            cellRect1.bottom = cellRect1.top + dividerWidth;

            cellRect2.left = left;
            cellRect2.top = cellRect1.top + cellHeight;
            cellRect2.right = right;
            cellRect2.bottom = cellRect2.top + dividerWidth;

            cellRect3.left = left + cellWidth - dividerWidth / 2f;
            cellRect3.top = top;
            cellRect3.right = cellRect3.left + dividerWidth;
            cellRect3.bottom = bottom;

            cellRect4.left = cellRect3.left + cellWidth;
            cellRect4.top = top;
            cellRect4.right = cellRect4.left + dividerWidth;
            cellRect4.bottom = bottom;

            keyPath1.reset();
            keyPath1.moveTo(cellRect1.left, cellRect1.top);
            keyPath1.lineTo(cellRect3.left, cellRect1.top);
            keyPath1.lineTo(cellRect3.left, top);
            keyPath1.lineTo(cellRect1.left + innerRadius, top);
            keyPath1.quadTo(cellRect1.left, top, cellRect1.left, top + innerRadius);
            keyPath1.lineTo(cellRect1.left, cellRect1.top);
            keyPath1.close();

            keyPath2.reset();
            keyPath2.moveTo(cellRect3.right, cellRect1.top);
            keyPath2.lineTo(cellRect4.left, cellRect1.top);
            keyPath2.lineTo(cellRect4.left, top);
            keyPath2.lineTo(cellRect3.right, top);
            keyPath2.lineTo(cellRect3.right, cellRect1.top);
            keyPath2.close();

            keyPath3.reset();
            keyPath3.moveTo(cellRect4.right, cellRect1.top);
            keyPath3.lineTo(right, cellRect1.top);
            keyPath3.lineTo(right, top + innerRadius);
            keyPath3.quadTo(right, top, right - innerRadius, top);
            keyPath3.lineTo(cellRect4.right, top);
            keyPath3.lineTo(cellRect4.right, cellRect1.top);
            keyPath3.close();

            // Row heights follow the same rule as layout 3: cellRect1.bottom + cellHeight -
            // dividerWidth is the top of the second horizontal divider.
            keyPath4.reset();
            keyPath4.moveTo(cellRect1.left, cellRect1.bottom);
            keyPath4.lineTo(cellRect3.left, cellRect1.bottom);
            keyPath4.lineTo(cellRect3.left, cellRect1.bottom + cellHeight - dividerWidth);
            keyPath4.lineTo(cellRect1.left, cellRect1.bottom + cellHeight - dividerWidth);
            keyPath4.lineTo(cellRect1.left, cellRect1.bottom);
            keyPath4.close();

            keyPath5.reset();
            keyPath5.moveTo(cellRect3.right, cellRect1.bottom);
            keyPath5.lineTo(cellRect4.left, cellRect1.bottom);
            keyPath5.lineTo(cellRect4.left, cellRect1.bottom + cellHeight - dividerWidth);
            keyPath5.lineTo(cellRect3.right, cellRect1.bottom + cellHeight - dividerWidth);
            keyPath5.lineTo(cellRect3.right, cellRect1.bottom);
            keyPath5.close();

            keyPath6.reset();
            keyPath6.moveTo(cellRect4.right, cellRect1.bottom);
            keyPath6.lineTo(right, cellRect1.bottom);
            keyPath6.lineTo(right, cellRect1.bottom + cellHeight - dividerWidth);
            keyPath6.lineTo(cellRect4.right, cellRect1.bottom + cellHeight - dividerWidth);
            keyPath6.lineTo(cellRect4.right, cellRect1.bottom);
            keyPath6.close();

            keyPath7.reset();
            keyPath7.moveTo(cellRect2.left, cellRect2.bottom);
            keyPath7.lineTo(cellRect3.left, cellRect2.bottom);
            keyPath7.lineTo(cellRect3.left, bottom);
            keyPath7.lineTo(cellRect2.left + innerRadius, bottom);
            keyPath7.quadTo(cellRect2.left, bottom, cellRect2.left, bottom - innerRadius);
            keyPath7.lineTo(cellRect2.left, cellRect2.bottom);
            keyPath7.close();

            keyPath8.reset();
            keyPath8.moveTo(cellRect3.right, cellRect2.bottom);
            keyPath8.lineTo(cellRect4.left, cellRect2.bottom);
            keyPath8.lineTo(cellRect4.left, cellRect2.bottom + cellHeight - dividerWidth);
            keyPath8.lineTo(cellRect3.right, cellRect2.bottom + cellHeight - dividerWidth);
            keyPath8.lineTo(cellRect3.right, cellRect2.bottom);
            keyPath8.close();

            keyPath9.reset();
            keyPath9.moveTo(cellRect4.right, cellRect2.bottom);
            keyPath9.lineTo(right, cellRect2.bottom);
            keyPath9.lineTo(right, bottom - innerRadius);
            keyPath9.quadTo(right, bottom, right - innerRadius, bottom);
            keyPath9.lineTo(cellRect4.right, bottom);
            keyPath9.lineTo(cellRect4.right, cellRect2.bottom);
            keyPath9.close();
        }
    }

    /**
     * Paints in layers: outline, shadows, background and dividers first, then the pressed key's
     * highlight over them, then every label on top so the pressed key's text stays visible.
     */
    @Override
    public void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        drawBackground(canvas);

        // The pressed colour is looked up from the theme on each draw.
        paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        // A position outside 1 to 9, including 0 for no key, matches no case and draws no
        // highlight.
        switch (getPressKeyPosition()) {
            case 1:
                canvas.drawPath(keyPath1, paint);
                break;
            case 2:
                canvas.drawPath(keyPath2, paint);
                break;
            case 3:
                canvas.drawPath(keyPath3, paint);
                break;
            case 4:
                canvas.drawPath(keyPath4, paint);
                break;
            case 5:
                canvas.drawPath(keyPath5, paint);
                break;
            case 6:
                canvas.drawPath(keyPath6, paint);
                break;
            case 7:
                canvas.drawPath(keyPath7, paint);
                break;
            case 8:
                canvas.drawPath(keyPath8, paint);
                break;
            case 9:
                canvas.drawPath(keyPath9, paint);
                break;
        }

        // Fades the labels while the view is disabled; drawKeyText must apply the fade again,
        // because setting the text colour there replaces the paint's alpha.
        if (isEnabled()) {
            textPaint.setAlpha(255);
        } else {
            textPaint.setAlpha(80);
        }

        // Full text height from ascent to descent, used by drawKeyText to centre each label
        // vertically.
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        float textHeight = fontMetricsInt.descent - fontMetricsInt.ascent;

        // Labels are placed on a uniform grid over the whole inner box, ignoring the divider
        // widths; for layout 6 on a 504-wide view with keySpace 104, keyWidth is 296 and each
        // column 98.67 wide.
        int keySpace = padding + strokeWidth;
        float keyWidth = getWidth() - keySpace * 2;
        float keyHeight = getHeight() - keySpace * 2;
        // Layouts without a column split keep the full width here, and the height chain below
        // leaves keyHeightPer at 0 for layout 8, which is set later.
        float keyWidthPer = keyWidth, keyHeightPer = 0;
        if (keyLayout == 1) {
            keyHeightPer = keyHeight;
        } else if (keyLayout == 2) {
            if (isVertical) {
                keyHeightPer = keyHeight;
            } else {
                keyHeightPer = keyHeight / 2.0f;
            }
        } else if (keyLayout == 3) {
            if (isVertical) {
                keyHeightPer = keyHeight;
            } else {
                keyHeightPer = keyHeight / 3.0f;
            }
        } else if (keyLayout == 4 || keyLayout == 6) {
            keyHeightPer = keyHeight / 2.0f;
        } else if (keyLayout == 9) {
            keyHeightPer = keyHeight / 3.0f;
        }
        // Column widths per layout; an unhandled layout gets zero width, but no labels are drawn
        // for it anyway.
        if (keyLayout == 1) {
            // a single key spans the whole width
        } else if (keyLayout == 2) {
            if (isVertical) {
                keyWidthPer = keyWidth / 2.0f;
            }
        } else if (keyLayout == 3) {
            if (isVertical) {
                keyWidthPer = keyWidth / 3.0f;
            }
        } else if (keyLayout == 4) {
            keyWidthPer = keyWidth / 2.0f;
        } else if (keyLayout == 6 || keyLayout == 9) {
            keyWidthPer = keyWidth / 3.0f;
        } else if (keyLayout == 8) {
            keyWidthPer = keyWidth / 2.0f;
            // Uses the same row height as onMeasure's layout 8 branch, removing the gap between
            // the two blocks before dividing by four rows.
            keyHeightPer = (keyHeight - strokeWidth) / 4.0f;
        } else {
            keyWidthPer = 0;
        }
        // Each call passes the key number, its column and its row; the key number selects the
        // pressed and selected state, while column and row place the text.
        if (keyLayout == 1) {
            drawKeyText(canvas, 1, 0, 0, label1, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
        } else if (keyLayout == 2) {
            if (isVertical) {
                drawKeyText(canvas, 1, 0, 0, label1, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
                drawKeyText(canvas, 2, 1, 0, label2, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            } else {
                drawKeyText(canvas, 1, 0, 0, label1, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
                drawKeyText(canvas, 2, 0, 1, label2, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            }
        } else if (keyLayout == 3) {
            if (isVertical) {
                drawKeyText(canvas, 1, 0, 0, label1, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
                drawKeyText(canvas, 2, 1, 0, label2, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
                drawKeyText(canvas, 3, 2, 0, label3, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            } else {
                drawKeyText(canvas, 1, 0, 0, label1, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
                drawKeyText(canvas, 2, 0, 1, label2, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
                drawKeyText(canvas, 3, 0, 2, label3, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            }
        } else if (keyLayout == 4) {
            drawKeyText(canvas, 1, 0, 0, label1, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 2, 1, 0, label2, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 3, 0, 1, label3, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 4, 1, 1, label4, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
        } else if (keyLayout == 6) {
            drawKeyText(canvas, 1, 0, 0, label1, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 2, 1, 0, label2, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 3, 2, 0, label3, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 4, 0, 1, label4, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 5, 1, 1, label5, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 6, 2, 1, label6, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
        } else if (keyLayout == 8) {
            drawKeyText(canvas, 1, 0, 0, label1, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 2, 1, 0, label2, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 3, 0, 1, label3, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 4, 1, 1, label4, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 5, 0, 2, label5, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 6, 1, 2, label6, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 7, 0, 3, label7, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 8, 1, 3, label8, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
        } else if (keyLayout == 9) {
            drawKeyText(canvas, 1, 0, 0, label1, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 2, 1, 0, label2, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 3, 2, 0, label3, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 4, 0, 1, label4, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 5, 1, 1, label5, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 6, 2, 1, label6, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 7, 0, 2, label7, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 8, 1, 2, label8, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
            drawKeyText(canvas, 9, 2, 2, label9, keyWidthPer, keyHeightPer, keySpace, textHeight, fontMetricsInt);
        }
    }

    /**
     * Draws the outline, shadowed background and divider bars; it leaves the paint in FILL style
     * with no shadow, which the pressed-key fill in onDraw relies on.
     */
    private void drawBackground(Canvas canvas) {
        // Layout 8 draws two separate cards, so its outline is a filled round rectangle in
        // strokeColor that shows around both cards and through the gap between them.
        if (keyLayout == 8) {
            backgroundRect.left = padding;
            backgroundRect.top = padding;
            backgroundRect.right = getWidth() - padding;
            backgroundRect.bottom = getHeight() - padding;
            // The shadow layer is cleared first so the outline fill itself casts no shadow.
            paint.setColor(strokeColor);
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(backgroundRect, radius, radius, paint);

            backgroundRect.left = padding + strokeWidth;
            backgroundRect.top = padding + strokeWidth;
            backgroundRect.right = getWidth() - padding - strokeWidth;
            // Upper card: from the inner top edge down to half a stroke above the centre, matching
            // the upper block of key paths.
            backgroundRect.bottom = (getHeight() - strokeWidth) / 2f;
            paint.setColor(backgroundColor);
            // The same card is drawn three times, each time with a different shadow layer; the
            // shadows add up, while the repeated fill looks the same each time.
            paint.setShadowLayer(shadowRadius1, 0, shadowOffsetY1, 0x0825334B);
            canvas.drawRoundRect(backgroundRect, innerRadius, innerRadius, paint);
            paint.setShadowLayer(shadowRadius2, 0, shadowOffsetY2, 0x1025334B);
            canvas.drawRoundRect(backgroundRect, innerRadius, innerRadius, paint);
            paint.setShadowLayer(shadowRadius3, 0, shadowOffsetY3, 0x0225334B);
            canvas.drawRoundRect(backgroundRect, innerRadius, innerRadius, paint);

            backgroundRect.left = padding + strokeWidth;
            // Lower card: from half a stroke below the centre to the inner bottom edge, leaving a
            // strokeWidth gap of outline colour between the cards.
            backgroundRect.top = (getHeight() + strokeWidth) / 2f;
            backgroundRect.right = getWidth() - padding - strokeWidth;
            backgroundRect.bottom = getHeight() - padding - strokeWidth;
            paint.setShadowLayer(shadowRadius1, 0, shadowOffsetY1, 0x0825334B);
            canvas.drawRoundRect(backgroundRect, innerRadius, innerRadius, paint);
            paint.setShadowLayer(shadowRadius2, 0, shadowOffsetY2, 0x1025334B);
            canvas.drawRoundRect(backgroundRect, innerRadius, innerRadius, paint);
            paint.setShadowLayer(shadowRadius3, 0, shadowOffsetY3, 0x0225334B);
            canvas.drawRoundRect(backgroundRect, innerRadius, innerRadius, paint);
        } else {
            // A stroke straddles its path, so the outline rectangle is inset by half the stroke;
            // with padding 10 and stroke 4 the rectangle sits at 12 and the stroke covers 10 to
            // 14.
            float strokeHalf = strokeWidth / 2f;

            backgroundRect.left = padding + strokeHalf;
            backgroundRect.top = padding + strokeHalf;
            backgroundRect.right = getWidth() - padding - strokeHalf;
            backgroundRect.bottom = getHeight() - padding - strokeHalf;
            paint.setColor(strokeColor);
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(backgroundRect, radius, radius, paint);

            // The stroke width is reset and the style switched back to FILL before the background,
            // which is then inset by the full stroke so it meets the outline's inner edge.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(backgroundColor);
            backgroundRect.left = padding + strokeWidth;
            backgroundRect.top = padding + strokeWidth;
            backgroundRect.right = getWidth() - padding - strokeWidth;
            backgroundRect.bottom = getHeight() - padding - strokeWidth;
            paint.setShadowLayer(shadowRadius1, 0, shadowOffsetY1, 0x0825334B);
            canvas.drawRoundRect(backgroundRect, innerRadius, innerRadius, paint);
            paint.setShadowLayer(shadowRadius2, 0, shadowOffsetY2, 0x1025334B);
            canvas.drawRoundRect(backgroundRect, innerRadius, innerRadius, paint);
            paint.setShadowLayer(shadowRadius3, 0, shadowOffsetY3, 0x0225334B);
            canvas.drawRoundRect(backgroundRect, innerRadius, innerRadius, paint);
        }

        // Dividers are drawn after the background without a shadow, on top of the background
        // between key cells.
        paint.clearShadowLayer();
        paint.setColor(secondaryColor);
        if (cellRect1 != null) {
            canvas.drawRect(cellRect1, paint);
        }
        if (cellRect2 != null) {
            canvas.drawRect(cellRect2, paint);
        }
        if (cellRect3 != null) {
            canvas.drawRect(cellRect3, paint);
        }
        if (cellRect4 != null) {
            canvas.drawRect(cellRect4, paint);
        }
    }

    /**
     * Draws one label centred in its grid cell, shortened with an ellipsis if too wide, and
     * coloured white when pressed or from the selected or unselected state of textColor otherwise.
     */
    private void drawKeyText(Canvas canvas, int keyPosition, int widthPosition, int heightPosition, String text, float keyWidth, float keyHeight, int space, float textHeight, Paint.FontMetricsInt fontMetricsInt) {
        // Null or empty labels are skipped, so a key can be left blank.
        if (TextUtils.isEmpty(text)) return;
        float textWidth = textPaint.measureText(text);
        // Text wider than its cell is cut to fit with a trailing ellipsis and measured again, so
        // the centring below uses the shortened width.
        if (keyWidth < textWidth) {
            text = TextUtils.ellipsize(text, textPaint, keyWidth, TextUtils.TruncateAt.END).toString();
            textWidth = textPaint.measureText(text);
        }
        // Centres the text box on the cell: with ascent -40 and descent 10 the height is 50, and
        // for a cell centred at y 150 the baseline is 150 + 25 - 10 = 165, so the glyphs span 125
        // to 175.
        float baseline = space + keyHeight * heightPosition + keyHeight / 2f + textHeight / 2f - fontMetricsInt.descent;
        // In layout 8, rows 2 and 3 sit in the lower card, so their baselines move down by the gap
        // between the cards.
        if (keyLayout == 8 && heightPosition > 1) {
            baseline += strokeWidth;
        }
        // The flag is looked up for every key, but the pressed check below takes priority over it.
        Boolean state = keyStates.get(keyPosition);

        if (getPressKeyPosition() == keyPosition) {
            textPaint.setColor(Color.WHITE);
        } else {
            // A missing entry counts as unselected; getDefaultColor is the fallback when the
            // colour list has no entry for the state asked for.
            textPaint.setColor(textColor.getColorForState(state != null && state ? STATE_SELECTED : STATE_NOT_SELECTED, textColor.getDefaultColor()));
        }
        // setColor above replaced the alpha with the colour's own, so the disabled fade is applied
        // again here.
        if (!isEnabled()) {
            textPaint.setAlpha(80);
        }
        // Horizontal centring within the column: with space 104, column 1, width 98.67 and text 40
        // wide, x is 104 + 98.67 + 29.33 = 232.
        canvas.drawText(text, space + widthPosition * keyWidth + (keyWidth - textWidth) / 2f, baseline, textPaint);
    }

    /**
     * Returns the number of the first key whose path contains the point, or 0 if none does,
     * testing the keys in numbering order.
     */
    @Override
    public int getKeyPositionAt(int x, int y) {
        // Fresh objects are allocated on each call.
        RectF bounds = new RectF();
        Region region = new Region();
        Region clip = new Region();
        if (keyLayout == 1) {
            keyPath1.computeBounds(bounds, true);
            // The bounds are truncated to whole pixels, so a fractional right or bottom edge such
            // as 212.7 becomes 212 and the last partial pixel of the key is excluded.
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            // The path is turned into a pixel region clipped to those bounds, and that region is
            // used for the containment test.
            clip.setPath(keyPath1, region);
            // Points on a divider bar, in the shadow margin or on the outline lie in no key path
            // and fall through to 0; before the first measure pass every path is empty, so every
            // lookup returns 0.
            if (clip.contains(x, y)) {
                return 1;
            }
        } else if (keyLayout == 2) {
            keyPath1.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath1, region);
            if (clip.contains(x, y)) {
                return 1;
            }

            keyPath2.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath2, region);
            if (clip.contains(x, y)) {
                return 2;
            }
        } else if (keyLayout == 3) {
            keyPath1.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath1, region);
            if (clip.contains(x, y)) {
                return 1;
            }

            keyPath2.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath2, region);
            if (clip.contains(x, y)) {
                return 2;
            }

            keyPath3.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath3, region);
            if (clip.contains(x, y)) {
                return 3;
            }
        } else if (keyLayout == 4) {
            keyPath1.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath1, region);
            if (clip.contains(x, y)) {
                return 1;
            }

            keyPath2.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath2, region);
            if (clip.contains(x, y)) {
                return 2;
            }

            keyPath3.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath3, region);
            if (clip.contains(x, y)) {
                return 3;
            }

            keyPath4.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath4, region);
            if (clip.contains(x, y)) {
                return 4;
            }
        } else if (keyLayout == 6) {
            keyPath1.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath1, region);
            if (clip.contains(x, y)) {
                return 1;
            }

            keyPath2.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath2, region);
            if (clip.contains(x, y)) {
                return 2;
            }

            keyPath3.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath3, region);
            if (clip.contains(x, y)) {
                return 3;
            }

            keyPath4.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath4, region);
            if (clip.contains(x, y)) {
                return 4;
            }

            keyPath5.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath5, region);
            if (clip.contains(x, y)) {
                return 5;
            }

            keyPath6.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath6, region);
            if (clip.contains(x, y)) {
                return 6;
            }
        } else if (keyLayout == 8) {
            keyPath1.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath1, region);
            if (clip.contains(x, y)) {
                return 1;
            }

            keyPath2.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath2, region);
            if (clip.contains(x, y)) {
                return 2;
            }

            keyPath3.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath3, region);
            if (clip.contains(x, y)) {
                return 3;
            }

            keyPath4.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath4, region);
            if (clip.contains(x, y)) {
                return 4;
            }

            keyPath5.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath5, region);
            if (clip.contains(x, y)) {
                return 5;
            }

            keyPath6.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath6, region);
            if (clip.contains(x, y)) {
                return 6;
            }

            keyPath7.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath7, region);
            if (clip.contains(x, y)) {
                return 7;
            }

            keyPath8.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath8, region);
            if (clip.contains(x, y)) {
                return 8;
            }
        } else if (keyLayout == 9) {
            keyPath1.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath1, region);
            if (clip.contains(x, y)) {
                return 1;
            }

            keyPath2.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath2, region);
            if (clip.contains(x, y)) {
                return 2;
            }

            keyPath3.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath3, region);
            if (clip.contains(x, y)) {
                return 3;
            }

            keyPath4.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath4, region);
            if (clip.contains(x, y)) {
                return 4;
            }

            keyPath5.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath5, region);
            if (clip.contains(x, y)) {
                return 5;
            }

            keyPath6.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath6, region);
            if (clip.contains(x, y)) {
                return 6;
            }

            keyPath7.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath7, region);
            if (clip.contains(x, y)) {
                return 7;
            }

            keyPath8.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath8, region);
            if (clip.contains(x, y)) {
                return 8;
            }

            keyPath9.computeBounds(bounds, true);
            region.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            clip.setPath(keyPath9, region);
            if (clip.contains(x, y)) {
                return 9;
            }
        }
        // Also reached for any unhandled layout value.
        return 0;
    }

    /**
     * Flips the selected flag of one key and redraws; the flag only affects that key's label
     * colour.
     */
    public void toggleKey(int keyPosition, boolean enabled) {
        Boolean state = keyStates.get(keyPosition);
        // An absent or false flag becomes true and a true flag becomes false, so the first call on
        // a key always selects it.
        state = state != null && state ? Boolean.FALSE : Boolean.TRUE;
        keyStates.put(keyPosition, state);
        invalidate();
    }

    /**
     * Each overload overwrites only the labels it names and leaves the rest unchanged; labels do
     * not affect geometry, so a redraw is enough and no remeasure is requested.
     */
    public void setLabels(String label1, String label2) {
        this.label1 = label1;
        this.label2 = label2;
        invalidate();
    }

    public void setLabels(String label1, String label2, String label3) {
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        invalidate();
    }

    public void setLabels(String label1, String label2, String label3, String label4) {
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        invalidate();
    }

    public void setLabels(String label1, String label2, String label3, String label4, String label5, String label6, String label7, String label8) {
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.label8 = label8;
        invalidate();
    }

    public void setLabels(String label1, String label2, String label3, String label4, String label5, String label6, String label7, String label8, String label9) {
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.label8 = label8;
        this.label9 = label9;
        invalidate();
    }

    /**
     * Redraws because the enabled state decides whether labels are drawn faded.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    /**
     * Redraws so the view reflects the new selected state.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    /**
     * Stores the corner radius read by the outer outline in drawBackground and schedules a redraw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * The argument is a colour resource id, resolved here into a colour state list so selected and
     * unselected keys can differ.
     */
    public void setTextColor(int textColor) {
        this.textColor = getResources().getColorStateList(textColor);
        invalidate();
    }

    /**
     * The key paths and dividers use the new width only after the next measure pass, since they
     * are rebuilt only in onMeasure.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Stores the colour that drawBackground uses for the outline on its next draw.
     */
    public void setStrokeColorColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * The new size changes the font metrics and text widths on the next draw, and therefore where
     * labels are centred and when they are ellipsized.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }
}
