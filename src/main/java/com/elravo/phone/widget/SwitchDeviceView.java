/*
 * Draws a circular on/off control: an inner disc with a blurred shadow and a thin outline, an
 * outer ring that is a warm gradient when open and a theme colour when closed, and an optional
 * centred icon. A release inside the circle plays the click sound and calls the switch listener.
 * The view never changes its own state; callers set it through setState, which triggers a redraw.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class SwitchDeviceView extends View {

    private Paint paint;
    private boolean open;
    private long animStartTime;
    private Drawable icon;
    private int ringWidth;
    private int shadowRadius;
    private int bgColor;
    private LinearGradient gradient;
    private OnSwitchClickListener clickListener;
    private int touchSlop;


    public SwitchDeviceView(Context context) {
        this(context, null);
    }

    public SwitchDeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = null;
        if (attrs != null) {
            // sdv_icon is the centre icon.
            array = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchDeviceView);
        }
        if (array != null) {
            icon = array.getDrawable(R.styleable.SwitchDeviceView_sdv_icon);
            array.recycle();
        }
        // touchSlop is read here but is not used by any of the touch handling in this class.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ringWidth = getResources().getDimensionPixelSize(R.dimen.dp_23);
        shadowRadius = getResources().getDimensionPixelSize(R.dimen.dp_5);
        bgColor = AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor);
        initPaint();


    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public int dpToPx(float dp) {
        // Multiplies the already rounded pixel size of one dp, so fractions are truncated. For
        // example, if one dp is 3 px, then 2.5 dp gives 7.
        return (int) (getResources().getDimensionPixelSize(R.dimen.dp_1) * dp);
    }

    private static final int DEFAULT_SIZE = 100;

    public boolean isOpen() {
        return open;
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // The inner disc has radius width / 2 - ringWidth, so the outer ring drawn later fills the
        // band from that radius out to the view's edge.
        canvas.drawCircle(centerX, centerY, getWidth() / 2 - ringWidth, paint);

        // The shadow and the outline are both strokes on the disc's edge. The mask filter is
        // cleared afterwards so the outer ring stays sharp.
        paint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
        paint.setColor(0x33979797);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(shadowRadius);
        canvas.drawCircle(centerX, centerY, getWidth() / 2 - ringWidth, paint);


        paint.setColor(0xFF979797);
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_1));
        canvas.drawCircle(centerX, centerY, getWidth() / 2 - ringWidth, paint);

        paint.setMaskFilter(null);
        if (open) {
            // The gradient is created on the first open draw, using the size at that moment, and
            // is reused after that.
            if (gradient == null) {
                gradient = new LinearGradient(0, 0, getWidth(), getHeight(), 0xffffda7d, 0xffffb347, Shader.TileMode.CLAMP);
            }
            paint.setShader(gradient);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            // A stroke is centred on its radius, so a radius of width / 2 - ringWidth / 2 makes
            // the ring's outer edge meet the view edge.
            canvas.drawCircle(centerX, centerY, getWidth() / 2 - paint.getStrokeWidth() / 2, paint);
            paint.setShader(null);
        } else {
            paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor10));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            paint.setShadowLayer(0, 0, 0, 0);
            canvas.drawCircle(centerX, centerY, getWidth() / 2 - ringWidth / 2, paint);
        }

        if (icon != null) {
            icon.setBounds(centerX - icon.getIntrinsicWidth() / 2,
                    centerY - icon.getIntrinsicHeight() / 2,
                    centerX + icon.getIntrinsicWidth() / 2,
                    centerY + icon.getIntrinsicHeight() / 2);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the gesture pass to other views. Otherwise every
        // event is consumed, so this view receives the matching ACTION_UP.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // Distance from the release point to the centre. Example on a 100 by 100 view: a
                // release at (80, 90) is 30 and 40 away, giving 50, which is within the radius of
                // 50 and counts as a click.
                float distance = (float) Math.sqrt(Math.pow(Math.abs(getWidth() / 2 - x), 2) + Math.pow(Math.abs(getHeight() / 2 - y), 2));
                if (distance <= getWidth() / 2) {
                    if (clickListener != null) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        clickListener.onSwitchClick();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * This overload takes the switch listener. It is called from touch handling, not through
     * View's own click dispatch.
     */
    public void setOnClickListener(OnSwitchClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setState(boolean open) {
        this.open = open;
        invalidate();
    }

    public interface OnSwitchClickListener {
        void onSwitchClick();
    }
}
