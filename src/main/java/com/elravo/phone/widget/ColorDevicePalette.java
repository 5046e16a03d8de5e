/*
 * Color wheel picker. Each draw decodes one of two palette images, chosen by the open flag, scales
 * it to 210dp and draws it 14dp in from the corner. A white disc of radius rMin covers the middle,
 * and when open a marker filled with the picked colour sits at the touch point. onMeasure puts the
 * centre at half the measured size and sets the ring radii. While the view is enabled and open,
 * touches clamp the point into the ring between rMin and rMax and read the colour of the bitmap
 * pixel under it. Move reports onColorChanging; up plays a click sound and reports
 * onColorSelected.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.elravo.phone.R;

/**
 * 自定义颜色选择控件
 */
public class ColorDevicePalette extends View {
    /**
     * In view coordinates; every measure resets them to the centre.
     */
    private double touchX, touchY;  //手指触摸位置坐标
    /**
     * Replaced on every onDraw, and updateSelection reads pixels from the most recent one.
     */
    public Bitmap bmPalette;    //图片原始资源
    private String strName = null;
    private boolean bOpen = false;  //开关状态
    private int color = 0;  //色值
    /**
     * xc and yc are half the measured size. rMax is half the width minus 14dp minus 1px; rMin is
     * 41dp.
     */
    private double xc, yc, rMax, rMin;  //圆心坐标、绘制点的最大半径、最小半径
    private Paint textPaint, circlePaint;   //画笔
    private PaletteChangeListener changedListener;  //画板监听回调

    public ColorDevicePalette(Context context) {
        this(context, null);
    }

    public ColorDevicePalette(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorDevicePalette(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    //初始化Paint
    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
    }

    /**
     * Returns null for null input. Scales by the ratio of target to source size, so 300px to 630px
     * gives a factor of 2.1. The origin bitmap is recycled, so callers must use only the returned
     * one.
     */
    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (!origin.isRecycled()) {
            origin.recycle();
        }
        return newBitmap;
    }

    //手指触摸画板,更新画点位置,实现画点
    public void updateSelection(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        getParent().requestDisallowInterceptTouchEvent(true);
        //画点
        if (getPonitDistance() >= rMax) {
            //点位置超出圆形的最大范围,需要处理点不能画在圆形之外
            double pointAngle = getPointAngle();
            touchX = xc + rMax * Math.sin(pointAngle);
            touchY = yc + rMax * Math.cos(pointAngle);
        } else if (getPonitDistance() <= rMin) {
            double pointAngle = getPointAngle();
            touchX = xc + rMin * Math.sin(pointAngle);
            touchY = yc + rMin * Math.cos(pointAngle);
        }
        // The bitmap is drawn 14dp in, so that offset is subtracted to turn view coordinates into
        // bitmap pixels; at 3px per dp the offset is 42.
        color = bmPalette.getPixel((int) touchX - dpToPx(14), (int) touchY - dpToPx(14));
        invalidate();
    }

    //dp转Px
    public int dpToPx(float dp) {
        // Multiplies the pixel size of the dp_1 dimension by dp and truncates the result.
        return (int) (getResources().getDimension(R.dimen.dp_1) * dp);
    }

    //获取点的角度
    public double getPointAngle() {
        // The arguments are (dx, dy), so the angle is measured from the +y axis; this is why
        // updateSelection uses sin for x and cos for y.
        return Math.atan2(touchX - xc, touchY - yc);
    }

    //获取点到圆心的直线距离
    public double getPonitDistance() {
        // Plain Euclidean distance from the centre, narrowed to float and widened back to double.
        return (float) Math.sqrt(Math.pow(Math.abs(touchX - xc), 2) + Math.pow(Math.abs(touchY - yc), 2));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        //调色板
        int imgResId = bOpen ? R.mipmap.icon_devicecontrol_light_colour : R.mipmap.icon_devicecontrol_light_colour_close;
        bmPalette = BitmapFactory.decodeResource(this.getResources(), imgResId);
        bmPalette = scaleBitmap(bmPalette, dpToPx(210), dpToPx(210));
        canvas.drawBitmap(bmPalette, dpToPx(14), dpToPx(14), textPaint);
        //绘制白边
        textPaint.setColor(Color.WHITE);
        canvas.drawCircle((float) xc, (float) yc, (float) rMin, textPaint);
        //触摸点
        if (bOpen) {
            circlePaint.setColor(Color.WHITE);
            canvas.drawCircle((float) touchX, (float) touchY, dpToPx(14), circlePaint);
            circlePaint.setColor(color);
            canvas.drawCircle((float) touchX, (float) touchY, dpToPx(13), circlePaint);
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        xc = touchX = getMeasuredWidth() / 2;
        yc = touchY = getMeasuredHeight() / 2;
        rMax = getMeasuredWidth() / 2 - dpToPx(14) - 1;
        rMin = dpToPx(41);
    }

    //监听控件的触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (!bOpen) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateSelection(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateSelection(event);
                if (changedListener != null) {
                    changedListener.onColorChanging(color);
                }
                break;
            case MotionEvent.ACTION_UP:
                updateSelection(event);
                if (changedListener != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    changedListener.onColorSelected(color);
                }
                break;
            default:
                break;
        }
        return true;
    }

    //画板监听事件
    public void setOnPaletteChangeListener(PaletteChangeListener l) {
        changedListener = l;
    }

    //画板事件监听接口
    public interface PaletteChangeListener {

        void onColorChanging(int color);    // (触摸中)当前颜色回调

        void onColorSelected(int color);    // (触摸后)当前颜色回调

        void onPaletteClick();
    }

    /**
     * Skips unchanged values; a redraw swaps the palette image and shows or hides the marker.
     */
    public void setOpenState(boolean open) {
        if (bOpen == open) {
            return;
        }
        bOpen = open;
        invalidate();
    }

}
