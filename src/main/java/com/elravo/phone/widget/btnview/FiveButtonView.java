/*
 * Draws a round five-key pad and maps touches to its keys: four ring segments (top 1, right 2,
 * bottom 3, left 4) around a center disc (5), with 0 for a miss. onMeasure enlarges the view by a
 * shadow margin and rebuilds the segment and center paths. onDraw and getKeyPositionAt both read
 * those paths, so they depend on a measure pass having run first. Drawing goes in layers: outer
 * ring and shadows, then the center face with its label, then the band, the segments and the
 * rotated icon. The pressed key comes from getPressKeyPosition() in the base class, and that key
 * is painted in the theme color.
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
import android.view.View;

import androidx.annotation.Nullable;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class FiveButtonView extends BaseBtnView {
    /**
     * State sets used to pick the label color from textColor: the first matches a selected entry,
     * the second (negative attr) matches an entry for the not-selected state.
     */
    private static final int[] SELECTED_STATES = {android.R.attr.state_selected};
    private static final int[] UNSELECTED_STATES = {-android.R.attr.state_selected};

    private int ringColor;//外圈颜色
    private int strokeWidth;//外圈线宽
    private Paint paint;

    private Drawable icon;
    private int fillColor;//中心和边框填充颜色
    private int borderColor;//边框颜色
    private int gapWidth;//分割线宽度
    private float radius;//中心按钮半径
    private float bandWidth;//边框宽度
    private int shadowBlur1;//阴影1模糊
    private int shadowBlur2;//阴影2模糊
    private int shadowBlur3;//阴影3模糊
    private int shadowOffset1;//阴影1偏移
    private int shadowOffset2;//阴影2偏移
    private int shadowOffset3;//阴影3偏移
    /**
     * Extra space added on every side in onMeasure so the widest shadow is not clipped; clamped to
     * 0 in the constructor.
     */
    private int padding;//padding=shadowBlur1-strokeWidth

    /**
     * Distances along the 45° dividing lines used to place the segment corner points; both are
     * recomputed in every onMeasure call.
     */
    private double outerLength;//辅助边框内边缘
    private double innerLength;//辅助边框外边缘

    /**
     * The angles are in degrees, as Path.arcTo expects, and each is half the angle a gap of
     * gapWidth spans at that radius; the offsets are where that gap edge meets the circle.
     */
    private float outerGapAngle;//外边缘弧线分割线对应的角度
    private float innerGapAngle;//内边缘弧线分割线对应的角度
    private float outerGapOffset;//外边缘弧线分割线垂直方向的偏移量
    private float innerGapOffset;//内边缘弧线分割线垂直方向的偏移量

    /**
     * Corner points of the four segment paths, set in onMeasure; most are mirrors of startX/startY
     * or innerEdgeX/innerEdgeY across the view's center lines.
     */
    public float startX;//上 右起点
    public float startY;
    public float farEdgeX;//上 内边缘远方
    public float farEdgeY;
    public float nearEdgeX;//上 内边缘近方
    public float outerEdgeX;//上 外边缘
    public float outerEdgeY;
    public float innerEdgeX;//上 左内边缘
    public float innerEdgeY;

    public float lowerLeftY;//下 左起点
    public float lowerRightX;
    public float lowerRightY;
    public float lowerLeftX;
    public float lowerLeftInnerY;//下 左抬升
    public float upperLeftX;
    public float lowerRightInnerY;//下 右抬升
    public float upperRightX;

    public float topRightX;//左 起点
    public float topRightY;
    public float rightInnerX;//左 内边缘
    public float rightInnerY;

    public float topLeftX;//右 起点
    public float topLeftY;
    public float bottomSideX;//右 侧边终点
    public float bottomSideY;
    public float topSideX;//右 侧边起点
    public float topSideY;

    public float upperRightY;//右 右抬升
    public float bottomInnerX;//右 底部内边缘
    public float bottomInnerY;
    public float leftInnerX;//右 底部内边缘
    public float leftInnerY;

    private TextPaint textPaint;
    private String text;
    private int textSize;
    private ColorStateList textColor;

    /**
     * Bounds of the outer and inner arcs of the band; innerRect is outerRect inset by bandWidth on
     * every side.
     */
    private RectF outerRect;//外边缘
    private RectF innerRect;//内边缘
    private Path pathTop;//上
    private Path pathRight;//右
    private Path pathBottom;//下
    private Path pathLeft;//左
    private Path pathCenter;//中心

    public FiveButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Paint.setShadowLayer on shapes other than text is only drawn by the hardware renderer
        // from API 28, so a software layer is used to make the circle shadows appear.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FiveButtonView);
        ringColor = a.getColor(R.styleable.FiveButtonView_fbv_ringColor, Color.TRANSPARENT);
        // The default is 1 px; the value feeds the padding and the gap angles below, so it must be
        // read before they are computed.
        strokeWidth = a.getDimensionPixelSize(R.styleable.FiveButtonView_fbv_strokeWidth, 1);
        icon = a.getDrawable(R.styleable.FiveButtonView_fbv_icon);
        text = a.getString(R.styleable.FiveButtonView_fbv_text);
        textSize = a.getDimensionPixelSize(R.styleable.FiveButtonView_fbv_textSize, getResources().getDimensionPixelSize(R.dimen.dp_18));
        textColor = a.getColorStateList(R.styleable.FiveButtonView_fbv_textColor);
        a.recycle();

        // Border and fill colors come from the app theme, not from XML attributes, so every
        // instance uses the same ones.
        borderColor = AppApplication.getInstance().getThemeColor(R.attr.secondaryColor8);
        fillColor = AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        gapWidth = getResources().getDimensionPixelSize(R.dimen.dp_1);
        radius = getResources().getDimensionPixelSize(R.dimen.dp_30);
        bandWidth = getResources().getDimensionPixelSize(R.dimen.dp_40);

        shadowBlur1 = getResources().getDimensionPixelSize(R.dimen.dp_52);
        shadowBlur2 = getResources().getDimensionPixelSize(R.dimen.dp_26);
        shadowBlur3 = getResources().getDimensionPixelSize(R.dimen.dp_13);
        shadowOffset1 = getResources().getDimensionPixelSize(R.dimen.dp_26);
        shadowOffset2 = getResources().getDimensionPixelSize(R.dimen.dp_11);
        shadowOffset3 = getResources().getDimensionPixelSize(R.dimen.dp_4);

        // Example: shadowBlur1 = 156 px and strokeWidth = 3 px give padding = 153; a stroke wider
        // than the blur clamps it to 0.
        padding = shadowBlur1 - strokeWidth;
        padding = padding >= 0 ? padding : 0;

        pathTop = new Path();
        pathRight = new Path();
        pathBottom = new Path();
        pathLeft = new Path();
        pathCenter = new Path();

        outerRect = new RectF();
        innerRect = new RectF();

        // asin(half gap / radius) gives the half-angle the gap spans. Example: gap 3 px at radius
        // 211 px gives asin(1.5 / 211) ≈ 0.41°.
        outerGapAngle = (float) (Math.asin(gapWidth / 2f / (bandWidth + radius + strokeWidth)) / Math.PI * 180);//外径0.5gap对应的角度
        innerGapAngle = (float) (Math.asin(gapWidth / 2f / (radius + strokeWidth)) / Math.PI * 180);//内径0.5gap对应的角度
        // (gap/2)/tan(asin((gap/2)/R)) equals sqrt(R² − (gap/2)²), the distance along the gap edge
        // from the center line to the circle.
        innerGapOffset = (float) (gapWidth / 2f / Math.tan(innerGapAngle * Math.PI / 180));//内径0.5gap分割线对应垂直方向的偏移量
        outerGapOffset = (float) (gapWidth / 2f / Math.tan(outerGapAngle * Math.PI / 180));//外径0.5gap分割线对应垂直方向的偏移量
    }

    /**
     * This updates only the paint and redraws. The padding and gap angles derived from the old
     * width in the constructor stay as they were.
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * res is a color state list resource id, not a color value; the entry is chosen per selected
     * state when the label is drawn.
     */
    public void setTextColor(int res) {
        textColor = getResources().getColorStateList(res);
        invalidate();
    }

    public void setTextSize(int size) {
        textSize = size;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    /**
     * Draws the center disc with three stacked shadows, fills it in the theme color when key 5 is
     * pressed, then draws the label centered on the view.
     */
    private void drawFace(Canvas canvas) {
        float centerX = getWidth() * 1f / 2;
        float centerY = getHeight() * 1f / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // Each of the three passes draws the same disc with a different blur, offset and alpha;
        // stacking them builds one soft shadow, and clearShadowLayer stops it leaking into later
        // draws.
        paint.setShadowLayer(shadowBlur1, 0, shadowOffset1, 0x0F25334B);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setShadowLayer(shadowBlur2, 0, shadowOffset2, 0x1425334B);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setShadowLayer(shadowBlur3, 0, shadowOffset3, 0x0525334B);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.clearShadowLayer();

        // setColor below also replaces the alpha, so this value is overwritten; the second
        // isEnabled check reapplies 80 after the color is chosen.
        if (isEnabled()) {
            textPaint.setAlpha(255);
        } else {
            textPaint.setAlpha(80);
        }
        // When the center is pressed, the label switches to fillColor so it reads against the
        // theme-colored disc.
        if (getPressKeyPosition() == 5) {
            paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(pathCenter, paint);

            textPaint.setColor(fillColor);
        } else {
            textPaint.setColor(textColor.getColorForState(isSelected() ? SELECTED_STATES : UNSELECTED_STATES, textColor.getDefaultColor()));
        }
        if (!isEnabled()) {
            textPaint.setAlpha(80);
        }

        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // The baseline puts the ascent-to-descent box at the vertical center. Example: ascent −20,
        // descent 5 gives textH 25 and baseline centerY + 7.5, so the box spans centerY ± 12.5.
        float textH = metricsInt.descent - metricsInt.ascent;
        if (!TextUtils.isEmpty(text)) {
            float textW = textPaint.measureText(text);
            // The label is cut with an ellipsis to the center disc's diameter; the width is
            // measured again on the cut string so it centers correctly.
            String name = TextUtils.ellipsize(text, textPaint, radius * 2, TextUtils.TruncateAt.END).toString();
            textW = textPaint.measureText(name);
            canvas.drawText(name, (getWidth() - textW) / 2, getHeight() * 1f / 2 + textH * 1f / 2 - metricsInt.descent, textPaint);
        }
    }

    /**
     * Draws the band, the four segment fills, the pressed highlight, and then one icon drawn four
     * times by rotating the canvas about the center.
     */
    private void drawIconAndSegments(Canvas canvas) {
        float centerX = getWidth() * 1f / 2;
        float centerY = getHeight() * 1f / 2;

        // This local radius puts the band's stroke centerline half a band in from the shadowBlur1
        // margin, so the stroke covers exactly bandWidth inward from there.
        float radius = centerX - shadowBlur1 - bandWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bandWidth);
        paint.setColor(borderColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // The bounds put the icon at the top of the band, centered in x; the intrinsic width sets
        // both its width and its height.
        icon.setBounds((int) (centerX - icon.getIntrinsicWidth() / 2f),
                (int) (shadowBlur1 + (bandWidth - icon.getIntrinsicWidth()) / 2f),
                (int) (centerX + icon.getIntrinsicWidth() / 2f),
                (int) (shadowBlur1 + (bandWidth + icon.getIntrinsicWidth()) / 2f));

        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        // All four segments are filled first so the pressed one painted after them sits on top.
        canvas.drawPath(pathTop, paint);
        canvas.drawPath(pathRight, paint);
        canvas.drawPath(pathBottom, paint);
        canvas.drawPath(pathLeft, paint);

        drawPressedSegment(canvas);

        if (getPressKeyPosition() == 1) {//上
            icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else {
            icon.clearColorFilter();
        }
        icon.draw(canvas);
        // The save/restore pair undoes the three rotations so later drawing uses unrotated
        // coordinates.
        canvas.save();

        // Each 90° clockwise turn moves the top icon one segment on: i = 0 → right (2), i = 1 →
        // bottom (3), i = 2 → left (4), matching the tint check.
        for (int i = 0; i < 3; i++) {
            if (getPressKeyPosition() == i + 2) {//右-下-左
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            } else {
                icon.clearColorFilter();
            }
            canvas.rotate(90, centerX, centerY);
            icon.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Keys 1–4 repaint their own segment path in the theme color; 0, 5 or any other value leaves
     * the segments unchanged.
     */
    private void drawPressedSegment(Canvas canvas) {
        switch (getPressKeyPosition()) {
            case 1:
                paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(pathTop, paint);
                break;
            case 2:
                paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(pathRight, paint);
                break;
            case 3:
                paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(pathBottom, paint);
                break;
            case 4:
                paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(pathLeft, paint);
                break;
        }
    }

    /**
     * Adds padding on each side of the measured size, then rebuilds every corner point, arc
     * rectangle and path from that final size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // With padding 0 the base measurement is kept as it is.
        if (padding > 0) {
            width = width + padding * 2;
            height = height + padding * 2;
            setMeasuredDimension(width, height);
        }

        // The arcs start inside the shadow margin plus the ring stroke, so the band does not
        // overlap the outer ring.
        float offset = padding + strokeWidth/*粗线边框需要偏移*/;
        float centerX = width * 1f / 2;
        float centerY = height * 1f / 2;

        //辅助边框
        outerLength = (centerX - gapWidth / 2f / Math.sin(Math.PI / 4)) / Math.cos(Math.PI / 4) - (innerGapOffset - gapWidth / 2f);//内边缘
        innerLength = (centerX - gapWidth / 2f / Math.sin(Math.PI / 4)) / Math.cos(Math.PI / 4) - (outerGapOffset - gapWidth / 2f);//外边缘

        //参照点坐标
        startX = (float) (gapWidth / 2f / Math.sin(Math.PI / 4) + innerLength * Math.sin(Math.PI / 4));
        // (gap/2)/sin45° shifts x so that x − y stays at a constant, putting each point on a line
        // parallel to the 45° diagonal at a perpendicular distance of gap/2.
        startY = (float) (innerLength * Math.cos(Math.PI / 4));
        innerEdgeX = (float) (gapWidth / 2f / Math.sin(Math.PI / 4) + outerLength * Math.sin(Math.PI / 4));
        innerEdgeY = (float) (outerLength * Math.cos(Math.PI / 4));

        // Reflecting across the vertical center line gives the matching point on the other
        // dividing line of the top segment.
        outerEdgeX = width - startX;
        outerEdgeY = startY;

        farEdgeX = width - innerEdgeX;
        farEdgeY = innerEdgeY;

        nearEdgeX = innerEdgeX;

        // The bottom segment's points are the top points reflected across the horizontal center
        // line.
        lowerLeftY = height - innerEdgeY;
        lowerRightY = height - startY;
        lowerLeftX = startX;
        lowerRightX = width - innerEdgeX;

        lowerLeftInnerY = lowerLeftY;
        upperLeftX = outerEdgeX;
        lowerRightInnerY = lowerRightY;
        upperRightX = (float) (innerLength * Math.cos(Math.PI / 4));

        upperRightY = (float) (innerLength * Math.sin(Math.PI / 4) + gapWidth / 2f / Math.sin(Math.PI / 4));
        rightInnerX = (float) (outerLength * Math.cos(Math.PI / 4));
        rightInnerY = (float) (outerLength * Math.sin(Math.PI / 4) + gapWidth / 2f / Math.sin(Math.PI / 4));

        topRightX = upperRightX;
        topRightY = height - upperRightY;
        bottomInnerX = rightInnerX;
        bottomInnerY = height - rightInnerY;

        leftInnerX = width - rightInnerX;
        leftInnerY = rightInnerY;
        topLeftX = width - upperRightX;
        topLeftY = upperRightY;

        bottomSideX = width - rightInnerX;
        bottomSideY = bottomInnerY;
        topSideX = width - upperRightX;
        topSideY = topRightY;

        //drawArc 辅助边框
        outerRect.left = offset;
        // Drawing angles in arcTo start at 3 o'clock and go clockwise, so 225–315 is the top
        // quadrant, 315–45 right, 45–135 bottom and 135–225 left.
        outerRect.top = offset;
        outerRect.right = width - offset;
        outerRect.bottom = height - offset;

        innerRect.left = offset + bandWidth;
        innerRect.top = offset + bandWidth;
        innerRect.right = width - offset - bandWidth;
        innerRect.bottom = height - offset - bandWidth;

        //path
        pathTop.reset();
        // arcTo without forceMoveTo joins the current point to the arc start with a line, so the
        // moveTo point only sets where the outline begins.
        pathTop.moveTo(startX, startY);
        // The outer arc is shortened by outerGapAngle at both ends, leaving half the gap on each
        // side of the 45° dividers.
        pathTop.arcTo(outerRect, 225 + outerGapAngle, 90 - outerGapAngle * 2);
        pathTop.lineTo(farEdgeX, farEdgeY);
        // The inner arc runs back with a negative sweep, so the outline travels out along the
        // outer edge and back along the inner edge.
        pathTop.arcTo(innerRect, 315 - innerGapAngle, -90 + innerGapAngle * 2);
        pathTop.lineTo(startX, startY);
        pathTop.close();

        // The right, bottom and left paths repeat the top recipe with angles 90°, 180° and 270°
        // further on.
        pathRight.reset();
        pathRight.moveTo(topLeftX, topLeftY);
        pathRight.arcTo(outerRect, 315 + outerGapAngle, 90 - outerGapAngle * 2);
        pathRight.lineTo(bottomSideX, bottomSideY);
        pathRight.arcTo(innerRect, 45 - innerGapAngle, -90 + innerGapAngle * 2);
        pathRight.lineTo(topLeftX, topLeftY);
        pathRight.close();

        pathBottom.reset();
        pathBottom.moveTo(upperLeftX, lowerRightInnerY);
        pathBottom.arcTo(outerRect, 45 + outerGapAngle, 90 - outerGapAngle * 2);
        pathBottom.lineTo(nearEdgeX, lowerLeftY);
        pathBottom.arcTo(innerRect, 135 - innerGapAngle, -90 + innerGapAngle * 2);
        pathBottom.lineTo(upperLeftX, lowerRightInnerY);
        pathBottom.close();

        pathLeft.reset();
        pathLeft.moveTo(topRightX, topRightY);
        pathLeft.arcTo(outerRect, 135 + outerGapAngle, 90 - outerGapAngle * 2);
        pathLeft.lineTo(rightInnerX, rightInnerY);
        pathLeft.arcTo(innerRect, 225 - innerGapAngle, -90 + innerGapAngle * 2);
        pathLeft.lineTo(topRightX, topRightY);
        pathLeft.close();

        pathCenter.reset();
        // The center hit and highlight area uses the radius field, the same circle drawFace
        // paints.
        pathCenter.addCircle(centerX, centerY, radius, Path.Direction.CW);
        pathCenter.close();
    }

    /**
     * Paints the outer ring stroke, then three filled shadow discs just inside it, then the face
     * and the band on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float centerX = getWidth() * 1f / 2;
        float centerY = getHeight() * 1f / 2;

        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Half a stroke inward keeps the whole stroke inside the padding edge.
        canvas.drawCircle(centerX, centerY, centerX - padding - strokeWidth / 2f, paint);

        paint.setStyle(Paint.Style.FILL);
        // The paint keeps ringColor here, so the shadowed discs are filled with the ring's color.
        paint.setShadowLayer(shadowBlur1, 0, shadowOffset1, 0x0F25334B);
        canvas.drawCircle(centerX, centerY, centerX - padding - strokeWidth, paint);
        paint.setShadowLayer(shadowBlur2, 0, shadowOffset2, 0x1425334B);
        canvas.drawCircle(centerX, centerY, centerX - padding - strokeWidth, paint);
        paint.setShadowLayer(shadowBlur3, 0, shadowOffset3, 0x0525334B);
        canvas.drawCircle(centerX, centerY, centerX - padding - strokeWidth, paint);
        paint.clearShadowLayer();

        drawFace(canvas);
        drawIconAndSegments(canvas);
    }

    /**
     * Tests the paths in the order top, right, bottom, left, center and returns the first key
     * whose region holds the point, or 0.
     */
    @Override
    public int getKeyPositionAt(int x, int y) {
        Region clip = new Region();
        Region segmentRegion = new Region();
        RectF rectF = new RectF();

        pathTop.computeBounds(rectF, true);
        // Region.setPath needs a clip; the path's own bounds, cut down to whole pixels, are used.
        clip.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        segmentRegion.setPath(pathTop, clip);
        if (segmentRegion.contains(x, y)) {
            return 1;
        }

        pathRight.computeBounds(rectF, true);
        clip.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        segmentRegion.setPath(pathRight, clip);
        if (segmentRegion.contains(x, y)) {
            return 2;
        }

        pathBottom.computeBounds(rectF, true);
        clip.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        segmentRegion.setPath(pathBottom, clip);
        if (segmentRegion.contains(x, y)) {
            return 3;
        }

        pathLeft.computeBounds(rectF, true);
        clip.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        segmentRegion.setPath(pathLeft, clip);
        if (segmentRegion.contains(x, y)) {
            return 4;
        }

        pathCenter.computeBounds(rectF, true);
        clip.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        segmentRegion.setPath(pathCenter, clip);
        if (segmentRegion.contains(x, y)) {
            return 5;
        }
        // Points in the gaps, outside the band or in the margin hit no key.
        return 0;
    }
}
