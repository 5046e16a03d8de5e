/*
 * Draws a horizontal two-thumb range selector and turns touches into a pair of integer values
 * between minValue and maxValue. Each thumb's position is kept as a fraction from 0 to 1 of the
 * track width. updateValues maps fractions to values, setValues maps values back to fractions, and
 * onDraw maps fractions to pixel positions. The constructor reads XML attributes and then
 * initPaints sizes the text band above the track and the label band below it. onMeasure lays out
 * the track from those sizes, and the touch hit tests read the thumb positions that onDraw last
 * computed. A thumb follows the finger's movement while dragged, jumps to the touch point on a
 * short tap, and each change is reported to a listener.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

/**
 * The two thumbs move independently and may cross, so value1 is not always the lower value; every
 * listener call passes Math.min and Math.max of the pair instead.
 */
public class SectionSeekBar extends View
{
    private Paint trackPaint;
    private Paint textPaint;
    /**
     * Its stroke width is fixed in initPaints; onDraw switches its color and style between FILL
     * and STROKE for each thumb.
     */
    private Paint thumbPaint;
    private RectF trackRect;

    /**
     * Its top and bottom are copied from the track in onMeasure, and its left and right are set to
     * the two thumb centers on every draw.
     */
    private RectF selectedRect;

    /**
     * Pixel length of the track, set in onMeasure; a fraction times this gives a thumb's distance
     * from the track's left end.
     */
    private float trackWidth;
    private float trackHeight;
    private int trackColor;
    private float thumbWidth;
    private float thumbHeight;

    private float strokeWidth;
    /**
     * Inset of the track from each side of the view, so a thumb or value text centered at either
     * end of the track stays inside the view.
     */
    private float thumbHalfWidth;
    /**
     * Y where the thumb box starts; the band above it holds the value text or the thumb drawable
     * plus topPadding.
     */
    private int thumbTop;

    private float valueTextSize;
    private int valueTextColor;
    private Drawable thumbDrawable;

    private float valueTextOffset;
    /**
     * Height reserved under the thumbs for the min and max labels; onMeasure adds it to the view
     * height.
     */
    private int labelHeight;
    private float topPadding;
    private float bottomPadding;
    private int bottomTextHeight;
    private int textHeight;



    /**
     * Identify which pointer drives which thumb; -1 (the value of INVALID_POINTER_ID) means no
     * pointer, and findPointerIndex then returns -1.
     */
    private int pointerId1 = MotionEvent.INVALID_POINTER_ID,
            pointerId2 = MotionEvent.INVALID_POINTER_ID;

    private int minValue;
    private int maxValue;
    /**
     * Kept as a float so that setValues divides in floating point rather than in integers.
     */
    private float valueRange;

    private int value1;
    /**
     * Thumb position from 0 (track start) to 1 (track end); this is the source of truth, and
     * value1 is derived from it.
     */
    private float fraction1;
    private int value2;
    private float fraction2;
    private String unitSuffix = "%";
    private String valueText1 = null;
    private  String valueText2 = null;

    private float rangeTextSize;
    private int rangeTextColor;

    /**
     * Armed on ACTION_DOWN and cleared when onStartTrackingTouch is delivered, so the start
     * callback fires once per gesture.
     */
    private boolean trackingStarted;

    private int touchSlop;
    /**
     * Where each pointer went down; -1 marks that no down was recorded for that thumb.
     */
    private float touchX1, touchY1;
    private float touchX2, touchY2;
    private boolean dragging1 = false;
    private boolean dragging2 = false;
    /**
     * The thumb's pixel distance from the track start at the moment of touch, so a drag moves the
     * thumb by the finger's movement instead of snapping it under the finger.
     */
    private float dragOffset1, dragOffset2;

    private RectF thumbRect;
    /**
     * Recomputed in every onDraw and read by the hit tests in onTouchEvent.
     */
    private float thumb1X;
    private float thumb2X;
    private int[] gradientColors = {0xFF76BAFD, 0xFFFFA273};

    /**
     * Extra margin around a thumb that still counts as touching it.
     */
    private int touchPadding ;

    private OnSectionSeekBarChangeListener listener;

    public SectionSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Example: with minValue 0, maxValue 100 and fraction1 0.254, value1 = 0 + round(25.4) = 25.
     * The clamps keep the result inside [minValue, maxValue] even if a fraction lies outside 0..1.
     */
    private void updateValues()
    {
        value1 = minValue + Math.round(fraction1 * valueRange);
        if (value1 < minValue) value1 = minValue;
        if (value1 > maxValue) value1 = maxValue;

        value2 = minValue + Math.round(fraction2 * valueRange);
        if (value2 < minValue) value2 = minValue;
        if (value2 > maxValue) value2 = maxValue;
    }

    /**
     * Must run after the text sizes, paddings, strokeWidth, min/max values and unit are set,
     * because it derives thumbTop, thumbHalfWidth and labelHeight from them.
     */
    private void initPaints()
    {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        thumbPaint = new Paint();
        thumbPaint.setStrokeWidth(strokeWidth);
        thumbPaint.setAntiAlias(true);

        // A drawable with zero intrinsic width or height is treated the same as no drawable.
        if (thumbDrawable == null || thumbDrawable.getIntrinsicWidth() == 0 || thumbDrawable.getIntrinsicHeight() == 0)
        {
            // 没有滑块图片时，用上方数值文字的高度和宽度来计算
            textPaint.setTextSize(valueTextSize);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Full line height from the lowest descent to the highest ascent, so any glyph fits in
            // the band above the thumb.
            textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
            // 表示整个seekbar的paddingTop
            thumbTop =(int) (textHeight + topPadding);

            // 测量minvalue文字的宽度
            String minText = minValue + unitSuffix;
            float minTextWidth = textPaint.measureText(minText);

            // 测量maxvalue文字的宽度
            String maxText = maxValue + unitSuffix;
            float maxTextWidth = textPaint.measureText(maxText);

            // The cast applies to the wider width before halving: widths 31.6 and 37.2 give (int)
            // 37.2 = 37, so the half-width is 18.5.
            thumbHalfWidth =(int)  Math.max(minTextWidth, maxTextWidth)/2.0F;
        } else
        {
            // With a usable drawable, the band above the thumb is the drawable's height and the
            // inset is half its width.
            thumbTop= (int) (thumbDrawable.getIntrinsicHeight() + topPadding);
            thumbHalfWidth = thumbDrawable.getIntrinsicWidth() / 2.0F;
        }

        // 底部文字高度
        textPaint.setTextSize(rangeTextSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        bottomTextHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        // The bottom band is the range-label line height plus bottomPadding.
        labelHeight = (int) (bottomTextHeight + bottomPadding);


        thumbRect = new RectF();
    }


    private void updateTotalProgress()
    {
        // When minValue equals maxValue this is 0, and the float divisions in setValues then yield
        // NaN or infinity instead of throwing.
        valueRange = maxValue - minValue;
    }

    public int dpToPx(float dp)
    {
        // Scales by the pixel size of the R.dimen.dp_1 resource and truncates: if that resource
        // resolves to 2.75px, dpToPx(2) gives (int) 5.5 = 5.
        return (int) (dp * getResources().getDimension(R.dimen.dp_1));
    }

    /**
     * Only stores the bounds and recomputes valueRange; the current fractions, label sizes and
     * thumbHalfWidth stay unchanged, so set the values again afterwards.
     */
    public void setRange(int minValue, int maxValue)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
        updateTotalProgress();
    }

    /**
     * Example: range 10..40 and value1 25 gives fraction1 = 15 / 30 = 0.5. The value is stored as
     * given while its fraction is clamped to 0..1, and no listener callback fires.
     */
    public void setValues(int value1, int value2)
    {
        this.value1 = value1;
        fraction1 = (value1 - minValue) / valueRange;
        if (fraction1 < 0) fraction1 = 0;
        if (fraction1 > 1) fraction1 = 1;
        this.value2 = value2;
        fraction2 = (value2 - minValue) / valueRange;
        if (fraction2 < 0) fraction2 = 0;
        if (fraction2 > 1) fraction2 = 1;
        invalidate();
    }

    public int getValue1()
    {
        return value1;
    }

    public int getValue2()
    {
        return value2;
    }

    @Override
    public synchronized void onDraw(Canvas canvas)
    {
        // 绘制track，大背景色
        trackPaint.setColor(trackColor);
        canvas.drawRoundRect(trackRect, trackHeight, trackHeight, trackPaint);

        // Example: thumbHalfWidth 18.5, trackWidth 263 and fraction 0.5 put the thumb center at
        // 18.5 + 131.5 = 150.
        thumb1X = thumbHalfWidth + fraction1 * trackWidth;
        thumb2X = thumbHalfWidth + fraction2 * trackWidth;

        // 绘制选中区域，选中局域颜色
        this.selectedRect.left = thumb1X ;
        // The filled span runs between the two thumb centers and is drawn over the track
        // background.
        this.selectedRect.right = thumb2X;
        trackPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        canvas.drawRect(this.selectedRect, trackPaint);

        // 设置背景色为白色
        thumbPaint.setColor(Color.WHITE);
        // 设置画笔为填充样式
        thumbPaint.setStyle(Paint.Style.FILL);
        // 设置矩形区域
        thumbRect.left = thumb1X - thumbWidth / 2+strokeWidth/2;
        // The left, right and top edges are moved in by half the stroke width because a stroke is
        // centered on the shape's edge. Each thumb is painted twice: a white fill first, then a
        // theme-color outline over it. The corner radius of thumbWidth is large enough to round
        // the ends fully.
        thumbRect.top = thumbTop+strokeWidth/2;
        thumbRect.right = thumb1X + thumbWidth / 2-strokeWidth/2;
        thumbRect.bottom = thumbRect.top + thumbHeight-strokeWidth/2;
        // 绘制矩形
        canvas.drawRoundRect(thumbRect, thumbWidth, thumbWidth, thumbPaint);

        // 设置画笔颜色为主题色
        thumbPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        // 设置画笔为描边样式
        thumbPaint.setStyle(Paint.Style.STROKE);
        // 绘制矩形描边
        canvas.drawRoundRect(thumbRect, thumbWidth, thumbWidth, thumbPaint);

        // The drawable is centered horizontally on the thumb and placed at the very top of the
        // view, inside the band above thumbTop.
        if (thumbDrawable != null)
        {
            int left = (int) (thumb1X - thumbDrawable.getIntrinsicWidth() / 2);
            int right = (int) (thumb1X + thumbDrawable.getIntrinsicWidth() / 2);
            thumbDrawable.setBounds(left, 0, right, thumbDrawable.getIntrinsicHeight());
            thumbDrawable.draw(canvas);
        }




        // 设置背景色为白色
        thumbPaint.setColor(Color.WHITE);
        // 设置画笔为填充样式
        thumbPaint.setStyle(Paint.Style.FILL);
        // 设置矩形区域
        thumbRect.left = thumb2X - thumbWidth / 2+strokeWidth/2;
        thumbRect.top = thumbTop+strokeWidth/2;
        thumbRect.right = thumb2X + thumbWidth / 2-strokeWidth/2;
        thumbRect.bottom = thumbRect.top + thumbHeight-strokeWidth/2;
        // 绘制矩形
        canvas.drawRoundRect(thumbRect, thumbWidth, thumbWidth, thumbPaint);

        // 设置画笔颜色为主题色
        thumbPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        // 设置画笔为描边样式
        thumbPaint.setStyle(Paint.Style.STROKE);
        // 绘制矩形描边
        canvas.drawRoundRect(thumbRect, thumbWidth, thumbWidth, thumbPaint);
        if (thumbDrawable != null)
        {
            int left2= (int) (thumb2X - thumbDrawable.getIntrinsicWidth() / 2);
            int right2 = (int) (thumb2X + thumbDrawable.getIntrinsicWidth() / 2);
            thumbDrawable.setBounds(left2, 0, right2, thumbDrawable.getIntrinsicHeight());
            thumbDrawable.draw(canvas);
        }




        // 绘制滑块上方的数值文字，值为0且低于最小值时按最小值显示
        value1 = value1 == 0 && minValue > 0 ? minValue : value1;
        // The zero-to-minValue substitution writes back into value1, so getValue1 also returns
        // minValue after a draw.
        valueText1 = "" + value1 + unitSuffix;

        textPaint.setTextSize(valueTextSize);
        textPaint.setColor(valueTextColor);
        float textWidth1 = textPaint.measureText(valueText1);
            // The text is centered on the thumb. Its baseline sits at -ascent + valueTextOffset,
            // which puts the top of the glyphs valueTextOffset below the view top.
            canvas.drawText(valueText1,(int)( thumb1X - textWidth1 / 2), -textPaint.getFontMetrics().ascent + valueTextOffset, textPaint);


        value2 = value2 == 0 && minValue > 0 ? minValue : value2;
        valueText2 = value2 + unitSuffix;

        textPaint.setTextSize(valueTextSize);
        textPaint.setColor(valueTextColor);
        float textWidth2 = textPaint.measureText(valueText2);
        canvas.drawText(valueText2,(int)( thumb2X - textWidth2 / 2), -textPaint.getFontMetrics().ascent + valueTextOffset, textPaint);


        // 绘制最小值
        textPaint.setTextSize(rangeTextSize);
        textPaint.setColor(rangeTextColor);

        // The min label starts at the track's left end. The max label is measured and placed so it
        // ends at getWidth() - thumbHalfWidth, right-aligned with the track end. Both use a
        // baseline of height minus descent, so descenders touch the bottom edge.
        canvas.drawText(""+minValue + unitSuffix, thumbHalfWidth , getHeight()- textPaint.getFontMetrics().descent, textPaint);

        // 绘制最大值
        String maxText= ""+maxValue + unitSuffix;
        // 测量文字宽度
        float textWidth = textPaint.measureText(maxText);
            // 计算绘制的 x 坐标，使文字右对齐
        float x = getWidth()  -textWidth- thumbHalfWidth;
        // 绘制文字
        canvas.drawText(maxText, x, getHeight()-textPaint.getFontMetrics().descent  , textPaint);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only the width from the parent spec is kept; the height is always set to the text band
        // plus the thumb plus the label band.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, (int) (thumbTop + thumbHeight+labelHeight));



        trackRect.left = thumbHalfWidth;
        trackRect.right = measuredWidth - thumbHalfWidth;
        // The track is centered vertically on the thumb box.
        trackRect.top = thumbTop + (thumbHeight - trackHeight) / 2;
        trackRect.bottom = trackRect.top + trackHeight;

        selectedRect.top = trackRect.top;
        selectedRect.bottom = trackRect.bottom;

        // Example: width 300 and thumbHalfWidth 18.5 give a track from 18.5 to 281.5, so
        // trackWidth is 263.
        trackWidth = trackRect.width();
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // A disabled bar consumes nothing, so the events go to other handlers.
        if (!isEnabled()) return false;
        // The mask strips the pointer index from the action, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match for any finger.
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            {
                int pointerIndex = ev.getActionIndex();
                float x = ev.getX(pointerIndex);
                float y = ev.getY(pointerIndex);

                trackingStarted = true;
                // 按下时
                touchX1 = -1;
                // A new gesture forgets both previous pointers and down points.
                touchY1 = -1;
                touchX2 = -1;
                touchY2 = -1;
                pointerId1 = -1;
                pointerId2 = -1;
                // 检查触摸点是否在拖动范围内
                if (x >= thumb1X - thumbWidth / 2-touchPadding && x <= thumb1X + thumbWidth / 2+touchPadding
                        && y >= thumbTop  && y-touchPadding <= thumbTop + thumbHeight+touchPadding)
                {
                    // A thumb is hit within touchPadding on either side, and from thumbTop down to
                    // thumbTop + thumbHeight + 2 * touchPadding, with no margin above. Thumb 1 is
                    // tested first, so it wins when the thumbs overlap.
                    dragging1 = true;
                    dragging2 = false;
                    touchX1 = x;
                    touchY1 = y;
                    pointerId1 = ev.getPointerId(pointerIndex);
                    // Example: trackWidth 263 and fraction1 0.2 give a 52.6px offset.
                    dragOffset1 = fraction1 * trackWidth;
                } else if (x >= thumb2X - thumbWidth / 2-touchPadding && x <= thumb2X + thumbWidth / 2+touchPadding
                        && y >= thumbTop && y-touchPadding <= thumbTop + thumbHeight+touchPadding)
                {
                    dragging1 = false;
                    dragging2 = true;
                    touchX2 = x;
                    touchY2 = y;
                    pointerId2 = ev.getPointerId(pointerIndex);
                    dragOffset2 = fraction2 * trackWidth;
                } else
                {
                    dragging1 = false;
                    dragging2 = false;
                    // A touch that misses both thumbs is assigned to thumb 1 in the left half of
                    // the view and to thumb 2 in the right half. No dragging flag is set, so only
                    // the tap-jump on release can move it.
                    if (x <= getWidth()/2.0F)
                    {
                        touchX1 = x;
                        touchY1 = y;
                        pointerId1 = ev.getPointerId(pointerIndex);
                        dragOffset1 = fraction1 * trackWidth;
                    } else
                    {
                        touchX2 = x;
                        touchY2 = y;
                        pointerId2 = ev.getPointerId(pointerIndex);
                        dragOffset2 = fraction2 * trackWidth;
                    }
                }
                break;
            }

            // Unlike ACTION_DOWN, this does not reset the other pointer, so a second finger can
            // take the other thumb while the first keeps its own.
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                int pointerIndex = ev.getActionIndex();
                float x = ev.getX(pointerIndex);
                float y = ev.getY(pointerIndex);

                if (x >= thumb1X - thumbWidth / 2-touchPadding && x <= thumb1X + thumbWidth / 2+touchPadding && y >= thumbTop && y-touchPadding <= thumbTop + thumbHeight+touchPadding)
                {
                    dragging1 = true;
                    dragging2 = false;
                    touchX1 = x;
                    touchY1 = y;
                    pointerId1 = ev.getPointerId(pointerIndex);
                    dragOffset1 = fraction1 * trackWidth;
                } else if (x >= thumb2X - thumbWidth / 2-touchPadding && x <= thumb2X + thumbWidth / 2+touchPadding && y >= thumbTop && y-touchPadding <= thumbTop + thumbHeight+touchPadding)
                {
                    dragging1 = false;
                    dragging2 = true;
                    touchX2 = x;
                    touchY2 = y;
                    pointerId2 = ev.getPointerId(pointerIndex);
                    dragOffset2 = fraction2 * trackWidth;
                }else {
                    // A second finger that misses both thumbs clears both dragging flags, so later
                    // MOVE events are ignored until a new down lands on a thumb.
                    dragging1 = false;
                    dragging2 = false;
                    if (x <= getWidth()/2.0F)
                    {
                        touchX1 = x;
                        touchY1 = y;
                        pointerId1 = ev.getPointerId(pointerIndex);
                        dragOffset1 = fraction1 * trackWidth;
                    } else
                    {
                        touchX2 = x;
                        touchY2 = y;
                        pointerId2 = ev.getPointerId(pointerIndex);
                        dragOffset2 = fraction2 * trackWidth;
                    }
                }


                break;
            }

            case MotionEvent.ACTION_MOVE:
            {


                if (dragging1 || dragging2)
                {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);

                    int pointerIndex1 = ev.findPointerIndex(pointerId1);
                    int pointerIndex2 = ev.findPointerIndex(pointerId2);

                    if (pointerIndex1 != -1 && pointerIndex2 != -1)
                    {

                        // Example: dragOffset1 52.6 and a finger moving from x 60 to x 100 give
                        // (40 + 52.6) / 263 ≈ 0.352.
                        fraction1 = (ev.getX(pointerIndex1) - touchX1 + dragOffset1) / trackWidth;
                        if (fraction1 < 0) fraction1 = 0;

                        // Values of 0.995 and above, including fingers past the track end, snap to
                        // exactly 1, which is also the only upper clamp.
                        if (fraction1 >= 0.995) fraction1 = 1;
                        Log.i("trace", "progress1:" + fraction1);
                        fraction2 = (ev.getX(pointerIndex2) - touchX2 + dragOffset2) / trackWidth;
                        if (fraction2 < 0) fraction2 = 0;

                        if (fraction2 >= 0.995) fraction2 = 1;
                        Log.i("trace", "progress2:" + fraction2);
                    } else if (pointerIndex1 != -1)
                    {
                        // A pointer index was found but no down point was recorded (-1), so this
                        // thumb is left unchanged.
                        if (touchX1 != -1) {
                            fraction1 = (ev.getX(pointerIndex1) - touchX1 + dragOffset1) / trackWidth;
                            if (fraction1 < 0) fraction1 = 0;

                            if (fraction1 >= 0.995) fraction1 = 1;
                            Log.i("trace", "progress1:" + fraction1);
                        }

                    } else if (pointerIndex2 != -1)
                    {
                        if (touchX2 != -1) {
                            fraction2 = (ev.getX(pointerIndex2) - touchX2 + dragOffset2) / trackWidth;
                            if (fraction2 < 0) fraction2 = 0;

                            if (fraction2 >= 0.995) fraction2 = 1;
                            Log.i("trace", "progress2:" + fraction2);
                        }
                    }
                } else
                {
                    // Without a drag, moves neither change the values nor notify the listener.
                    return true;
                }


                // Values are recomputed from the new fractions before the redraw and the callbacks
                // that report them.
                updateValues();
                invalidate();


                if (listener != null)
                {
                    // The start callback fires on the first delivered move of a gesture, never on
                    // the down itself.
                    if (trackingStarted)
                    {
                        trackingStarted = false;
                        listener.onStartTrackingTouch();
                    }
                    listener.onProgressChanged(Math.min(value1, value2), Math.max(value1, value2));
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            {
                // 偏移量不超过2dp视为点击，滑块直接跳到点击位置
                int pointerIndex1 = ev.findPointerIndex(pointerId1);
                // On each release, every tracked pointer still in the event is checked, whether or
                // not it is the finger being lifted.
                int pointerIndex2 = ev.findPointerIndex(pointerId2);
                if (pointerIndex1 != -1 && pointerIndex2 != -1)
                {
                    double offsetX1 = Math.pow(Math.abs(ev.getX(pointerIndex1) - touchX1), 2);
                    double offsetY1 = Math.pow(Math.abs(ev.getY(pointerIndex1) - touchY1), 2);
                    float offset = (float) Math.sqrt(offsetX1 + offsetY1);
                    // A pointer that ended within 2dp (straight-line distance) of its down point
                    // counts as a tap.
                    if (offset <= dpToPx(2))
                    {
                        // A tap places the thumb at the absolute touch position: with x 150,
                        // thumbHalfWidth 18.5 and trackWidth 263, the fraction becomes 0.5.
                        float progress1 = (ev.getX(pointerIndex1) - thumbHalfWidth) / trackWidth;
                        if (progress1 < 0) progress1 = 0;
                        fraction1 = progress1;
                        if ( fraction1 >= 0.995) fraction1 = 1;
                        Log.i("trace", "progress1:" + fraction1);
                    }


                    double offsetX2 = Math.pow(Math.abs(ev.getX(pointerIndex2) - touchX2), 2);
                    double offsetY2 = Math.pow(Math.abs(ev.getY(pointerIndex2) - touchY2), 2);
                    float offset2 = (float) Math.sqrt(offsetX2 + offsetY2);
                    if (offset2 <= dpToPx(2))
                    {
                        float progress2 = (ev.getX(pointerIndex2) - thumbHalfWidth) / trackWidth;
                        if (progress2 < 0) progress2 = 0;
                        fraction2 = progress2;
                        if (fraction2 >= 0.995) fraction2 = 1;
                        Log.i("trace", "progress2:" + fraction2);
                    }

                    updateValues();
                    invalidate();

                    if (listener != null)
                    {
                        playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        // With two tracked pointers the stop callback fires on every up, tap or
                        // not; with only one, it fires for a tap or after a drag.
                        listener.onStopTrackingTouch(Math.min(value1, value2), Math.max(value1, value2));
                    }
                } else if (pointerIndex1 != -1)
                {
                    double offsetX1 = Math.pow(Math.abs(ev.getX(pointerIndex1) - touchX1), 2);
                    double offsetY1 = Math.pow(Math.abs(ev.getY(pointerIndex1) - touchY1), 2);
                    float offset = (float) Math.sqrt(offsetX1 + offsetY1);
                    if (offset <= dpToPx(2))
                    {
                        float progress1 = (ev.getX(pointerIndex1) - thumbHalfWidth) / trackWidth;
                        if (progress1 < 0) progress1 = 0;
                        fraction1 = progress1;
                        if ( fraction1 >= 0.995) fraction1 = 1;
                        Log.i("trace", "progress1:" + fraction1);
                        // Values are refreshed before the callback so that it reports the jumped
                        // position.
                        updateValues();
                        invalidate();

                        if (listener != null)
                        {
                            playSoundEffect(android.view.SoundEffectConstants.CLICK);
                            listener.onStopTrackingTouch(Math.min(value1, value2), Math.max(value1, value2));
                        }
                    } else if (listener != null && !trackingStarted)
                    {
                        // trackingStarted is false only after a move has delivered
                        // onStartTrackingTouch, so this closes that start; a press that neither
                        // moved nor tapped reports nothing.
                        listener.onStopTrackingTouch(Math.min(value1, value2), Math.max(value1, value2));
                    }
                } else if (pointerIndex2 != -1)
                {
                    double offsetX2 = Math.pow(Math.abs(ev.getX(pointerIndex2) - touchX2), 2);
                    double offsetY2 = Math.pow(Math.abs(ev.getY(pointerIndex2) - touchY2), 2);
                    float offset2 = (float) Math.sqrt(offsetX2 + offsetY2);
                    if (offset2 <= dpToPx(2))
                    {
                        float progress2 = (ev.getX(pointerIndex2) - thumbHalfWidth) / trackWidth;
                        if (progress2 < 0) progress2 = 0;
                        fraction2 = progress2;
                        if ( fraction2 >= 0.995) fraction2 = 1;
                        Log.i("trace", "progress2:" + fraction2);
                        updateValues();
                        invalidate();

                        if (listener != null)
                        {
                            playSoundEffect(android.view.SoundEffectConstants.CLICK);
                            listener.onStopTrackingTouch(Math.min(value1, value2), Math.max(value1, value2));
                        }
                    } else if (listener != null && !trackingStarted)
                    {
                        listener.onStopTrackingTouch(Math.min(value1, value2), Math.max(value1, value2));
                    }
                }
                // Returns control of the gesture to the parent once a finger lifts.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }

        }

        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public void setGradientColors(int[] colors)
    {
        this.gradientColors = colors;
    }

    /** The unit written after each value, "%" until set. */
    public void setUnit(String unit) {
        // Only triggers a redraw; the thumbHalfWidth that initPaints measured from the labels
        // stays as it was.
        unitSuffix = unit;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSectionSeekBarChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Callbacks receive the lower and higher of the two thumb values under the names minValue and
     * maxValue, not the bar's range bounds.
     */
    public interface OnSectionSeekBarChangeListener
    {
        void onStartTrackingTouch();

        void onStopTrackingTouch(int minValue, int maxValue);

        void onProgressChanged(int minValue, int maxValue);
    }


    public SectionSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Without an attribute set, the attribute-driven sizes, colors and range stay at Java's
     * defaults of 0 and null.
     */
    public SectionSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = null  ;

        if (attrs != null) {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TemperatureSeekBar);
        }

        if (typedArray != null) {
            // Each size defaults through dpToPx when the attribute is absent: 26 for the thumb, 12
            // for the track height and the value text.
            thumbWidth = typedArray.getDimension(R.styleable.TemperatureSeekBar_tsb_thumbWidth, dpToPx(26));
            thumbHeight = typedArray.getDimension(R.styleable.TemperatureSeekBar_tsb_thumbHeight, dpToPx(26));
            trackHeight = typedArray.getDimension(R.styleable.TemperatureSeekBar_tsb_trackHeight, dpToPx(12));

            valueTextSize = typedArray.getDimension(R.styleable.TemperatureSeekBar_tsb_valueTextSize,  dpToPx(12));
            valueTextColor = typedArray.getColor(R.styleable.TemperatureSeekBar_tsb_valueTextColor, AppApplication.getInstance().getThemeColor(R.attr.textColor4));


            thumbDrawable = typedArray.getDrawable(R.styleable.TemperatureSeekBar_tsb_thumbDrawable);
            minValue = typedArray.getInt(R.styleable.TemperatureSeekBar_tsb_minValue, 0);
            maxValue = typedArray.getInt(R.styleable.TemperatureSeekBar_tsb_maxValue, 100);

            rangeTextSize = typedArray.getDimension(R.styleable.TemperatureSeekBar_tsb_rangeTextSize,   dpToPx(10));
            rangeTextColor = typedArray.getColor(R.styleable.TemperatureSeekBar_tsb_rangeTextColor, AppApplication.getInstance().getThemeColor(R.attr.textColor2));
            valueTextOffset = typedArray.getDimension(R.styleable.TemperatureSeekBar_tsb_valueTextOffset, dpToPx(11));

            // topPadding comes from the thumbPadding attribute and bottomPadding from the
            // textPadding attribute.
            topPadding = typedArray.getDimension(R.styleable.TemperatureSeekBar_tsb_thumbPadding, dpToPx(8));
            bottomPadding = typedArray.getDimension(R.styleable.TemperatureSeekBar_tsb_textPadding,dpToPx(4));

        }
        // The track color always comes from the app theme, never from an attribute.
        trackColor = AppApplication.getInstance().getThemeColor(R.attr.secondaryColor9);
        strokeWidth = dpToPx(4) ;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trackRect = new RectF();
        selectedRect = new RectF();

        // This overwrites the dpToPx(4) assignment above, so the dp_2 dimension is the stroke
        // width that initPaints uses.
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        touchPadding = getResources().getDimensionPixelSize(R.dimen.dp_10);

        // valueRange must be set before any setValues call, and initPaints runs last because it
        // reads everything assigned above.
        updateTotalProgress();
        initPaints();
    }
}
