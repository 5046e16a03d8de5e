/*
 * Draws a square countdown button made of a stroked background round rect, a filled inner round
 * rect, a thin progress arc and centred text, and switches its look between RUNNING, FAILED and
 * SUCCESS. onMeasure forces a square and stores the side in both corner radii; onSizeChanged
 * builds the three rectangles from that side and replays setState so the text baseline follows the
 * new centre. startCountdown needs RUNNING mode and a length from setCountdownTime. A
 * ValueAnimator then counts seconds down to zero, redrawing the arc and "00:ss" text each frame,
 * and on its end the view drops to FAILED and notifies the listener. Clicks only do something in
 * FAILED mode, where they call onRetry.
 */
package com.elravo.phone.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class CircleCountDownTimeView extends View {
    /**
     * Half the square side, set in onSizeChanged; centerX is the text x and centerY feeds
     * textBaseline.
     */
    private int centerX, centerY;

    /**
     * Starts as FAILED in initViews; gates both click handling and startCountdown.
     */
    private Mode mode;
    private String displayText;
    private int textSize;
    /**
     * Set to centerY plus half the text size so the text sits roughly mid-height; for a 300px side
     * and 72px text it is 150 + 36 = 186.
     */
    private int textBaseline;

    /**
     * Used as the background stroke width and as the inset of the button and progress rects.
     */
    private int ringStrokeWidth;
    private int countdownSeconds;
    private ValueAnimator countdownAnimator;
    /**
     * Degrees of the progress arc, from 0 up to 360 for SUCCESS.
     */
    private float sweepAngle;

    private RectF backgroundRect;
    private RectF progressRect;
    private RectF buttonRect;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint buttonPaint;
    private TextPaint textPaint;
    private int insetPadding;
    /**
     * Both hold the square side from onMeasure; they serve as the size for the rects and as the
     * corner radius in draw.
     */
    private int cornerRadiusX, cornerRadiusY;

    private CountdownListener listener;

    public enum Mode {
        RUNNING, FAILED, SUCCESS
    }

    public CircleCountDownTimeView(Context context) {
        super(context);
        initViews();
    }

    public CircleCountDownTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Static accessor used by the animator end callback to read the current listener.
     */
    public static CountdownListener getListener(CircleCountDownTimeView circleCountDownTimeView) {
        return circleCountDownTimeView.listener;
    }

    /**
     * onRetry comes from a click in FAILED mode; onCountdownFinished comes after the animator
     * reaches zero.
     */
    public interface CountdownListener {
        void onRetry();

        void onCountdownFinished();
    }

    /**
     * Text size, text colour and button colour are left to setState, which onSizeChanged calls
     * once the size is known.
     */
    private void initViews() {
        mode = Mode.FAILED;
        displayText = getResources().getString(R.string.rebind);
        ringStrokeWidth = DisplayUtils.dp2px(getContext(), 15);
        insetPadding = DisplayUtils.dp2px(getContext(), 8);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor9));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // With the 8dp inset and a 15dp stroke centred on that edge, the ring spans from 0.5dp to
        // 15.5dp inside the view.
        backgroundPaint.setStrokeWidth(ringStrokeWidth);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 4));
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);

        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        setFocusable(true);
        setClickable(true);
        setOnClickListener(this::onViewClicked);
    }

    /**
     * RUNNING and SUCCESS clicks are ignored; the new button colour shows on the next redraw.
     */
    private void onViewClicked(View view) {
        if (mode == Mode.FAILED) {
            buttonPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor5));
            if (listener != null) {
                listener.onRetry();
            }
        }
    }

    /**
     * The animated value is the remaining seconds; with countdownSeconds 10 and sec 7.5 the sweep
     * is 270 degrees and the text "00:07", because the cast truncates.
     */
    private void updateCountdown(ValueAnimator valueAnimation) {
        float sec = (float) valueAnimation.getAnimatedValue();
        // Divides by countdownSeconds, so setCountdownTime must give a positive value before the
        // countdown starts.
        sweepAngle = 360f / countdownSeconds * sec;
        displayText = String.format(sec >= 10 ? "00:%d" : "00:0%d", (int) sec);
        invalidate();
    }

    /**
     * Paint order matters: the ring goes first, then the filled button, then the arc, then the
     * text on top. All rects come from onSizeChanged.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawRoundRect(backgroundRect, cornerRadiusX, cornerRadiusY, backgroundPaint);
        canvas.drawRoundRect(buttonRect, cornerRadiusX, cornerRadiusY, buttonPaint);
        // The arc starts at 3 o'clock and sweeps clockwise by sweepAngle.
        canvas.drawArc(progressRect, 0, sweepAngle, false, progressPaint);
        canvas.drawText(displayText, centerX, textBaseline, textPaint);
    }

    /**
     * The baseline is computed from centerY, so calls made before layout are recomputed when
     * onSizeChanged replays the current mode.
     */
    public void setState(Mode state, @Nullable String message) {
        mode = state;
        switch (state) {
            case RUNNING:

                buttonPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor));

                textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
                textSize = DisplayUtils.dp2px(getContext(), 36);
                textPaint.setTextSize(textSize);
                textBaseline = centerY + (textSize / 2);
                // Fixed text until the first animator update replaces it.
                displayText = "00:10";
                break;
            case FAILED:

                buttonPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));

                textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.textColor4));
                textSize = DisplayUtils.dp2px(getContext(), 24);
                textPaint.setTextSize(textSize);
                textBaseline = centerY + (textSize / 2);
                displayText = message;
                break;
            case SUCCESS:
                buttonPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor));

                textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor6));
                textSize = DisplayUtils.dp2px(getContext(), 24);
                textPaint.setTextSize(textSize);
                textBaseline = centerY + (textSize / 2);
                // SUCCESS fills the arc to a full circle.
                sweepAngle = 360;
                displayText = message;
                break;
        }
        invalidate();
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Does nothing unless the mode is RUNNING. The animator is built on the first call, capturing
     * that call's text and the current countdownSeconds; later calls restart the same animator, so
     * their text and any newer countdown length are not used.
     */
    public void startCountdown(String text) {
        if (mode != Mode.RUNNING) {
            return;
        }
        if (countdownAnimator == null) {
            // Runs from countdownSeconds to 0 linearly over countdownSeconds * 1000 ms, so the
            // value equals the remaining seconds; 10 seconds gives 10000 ms.
            countdownAnimator = ValueAnimator.ofFloat(countdownSeconds, 0f);
            countdownAnimator.setDuration(countdownSeconds * 1000L);
            countdownAnimator.setInterpolator(new LinearInterpolator());
            countdownAnimator.addUpdateListener(this::updateCountdown);
            countdownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setState(Mode.FAILED, text);
                    if (getListener(CircleCountDownTimeView.this) != null) {
                        getListener(CircleCountDownTimeView.this).onCountdownFinished();
                    }
                }
            });
            countdownAnimator.start();
        } else {
            countdownAnimator.start();
        }
    }

    /**
     * Ignored if no countdown was ever started. Pausing keeps the end callback from firing, so the
     * result is not overwritten by FAILED. A null text keeps the current display, for example the
     * last "00:04".
     */
    public void showResult(boolean success, @Nullable String text) {
        if (countdownAnimator == null) {
            return;
        }
        if (countdownAnimator.isRunning()) {
            countdownAnimator.pause();
        }
        setState(success ? Mode.SUCCESS : Mode.FAILED, (text == null ? displayText : text));
    }

    /**
     * Shrinks to the smaller measured side; 320x280 becomes 280x280, and both radii become 280.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        cornerRadiusX = getMeasuredWidth();
        cornerRadiusY = getMeasuredHeight();
        cornerRadiusX = Math.min(cornerRadiusX, cornerRadiusY);
        cornerRadiusY = cornerRadiusX;
        setMeasuredDimension(cornerRadiusX, cornerRadiusX);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = cornerRadiusX / 2;
        centerY = cornerRadiusY / 2;
        backgroundRect = new RectF(
                insetPadding,
                insetPadding,
                cornerRadiusX - insetPadding,
                cornerRadiusY - insetPadding
        );
        buttonRect = new RectF(
                ringStrokeWidth,
                ringStrokeWidth,
                cornerRadiusX - ringStrokeWidth,
                cornerRadiusY - ringStrokeWidth
        );
        progressRect = new RectF(
                ringStrokeWidth,
                ringStrokeWidth,
                cornerRadiusX - ringStrokeWidth,
                cornerRadiusY - ringStrokeWidth
        );
        // Replays the current mode so textBaseline uses the new centerY; in RUNNING this also
        // resets the text to "00:10".
        setState(mode, displayText);
    }

    //倒计时时间
    public void setCountdownTime(int countdownTime) {
        // Only read when the animator is first built in startCountdown.
        countdownSeconds = countdownTime;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }
}
