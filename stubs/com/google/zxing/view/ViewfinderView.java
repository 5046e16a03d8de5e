/*
 * Stand-in for the scanner's viewfinder (the zxing Android client is not served): a dimmed screen with a clear
 * square frame in the middle, a scan line moving down it while animating, and the points the decoder reports.
 */
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {
    private static final long FRAME_DELAY_MS = 30L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private CameraManager cameraManager;
    private boolean animating = true;
    private int lineTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setAnimation(boolean animating) {
        this.animating = animating;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
    }

    private Rect frame() {
        // Comes from the view's size, not from the camera manager as in the zxing client; e.g.
        // 1080x1920 gives a 720 square at (180, 600).
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = frame();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Drawn unscaled, at picture coordinates, where the client scales points from the
                // preview size to the frame.
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, paint);
            }
            // Each point shows for one draw only; the client also redraws the previous batch,
            // faded.
            possibleResultPoints.clear();
        }
        if (animating && frame.height() > 0) {
            lineTop = (lineTop + 5) % frame.height();
            canvas.drawRect(frame.left, frame.top + lineTop, frame.right, frame.top + lineTop + 3, paint);
            postInvalidateDelayed(FRAME_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
