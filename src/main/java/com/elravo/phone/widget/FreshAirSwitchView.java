/*
 * Draws a square, circular fresh-air switch and toggles it on or off when a tap both starts and
 * ends inside the inner circle. onDraw hands every frame to drawContent, which paints either the
 * open look (a fan drawable turned by rotationAngle under a filled, shadowed disc) or the closed
 * look (a grey ring under stacked shadowed discs), then centres text: a not-set hint, a value with
 * an optional unit above a status line, or the status line alone. rotationAngle is fed by a
 * looping ValueAnimator that startRotation creates and stopRotation discards. Attach, detach,
 * visibility changes and drawContent itself start or stop that animator. Setters change the shared
 * text and flag fields, and most of them call invalidate to repaint.
 */
package com.elravo.phone.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

/**
 * desc   : 新风开关圆圈控件
 */
public class FreshAirSwitchView extends View {


    /**
     * Picks which branch drawContent paints and which text it shows; a completed tap in
     * onTouchEvent flips it, and setOpenState sets it.
     */
    private boolean open = false; // 默认关
    /**
     * closeText is loaded from resources in initViews; defaultValue starts as "--", is copied into
     * value and speedName there, and is the fallback when a tap opens the switch with an empty
     * value.
     */
    private String closeText, defaultValue = "--";

    /**
     * value is the first-line number in two-line mode; speedName becomes displayText while open
     * and is drawn as the second line.
     */
    private String value, speedName;
    private int unitSpacing;// 单位间隙
    private String unitText;

    private float ringPadding;      // 最外层圆环距离整个view的边界值
    private float ringStrokeWidth;  // 关闭状态圆环线条宽度
    /**
     * Recomputed on each draw as radius minus shadowRadius, and isTouchInside compares against it,
     * so it stays 0 until the first draw.
     */
    private float innerRadius;      // view半径 减去 阴影宽度值，得到最小内部圆圈
    private float shadowRadius;     // 阴影宽度值
    private float iconPadding;      // 扇叶到整个view边界的距离

    private int margin;
    private int textGap;            // 文本之间间隔值
    private int valueTextSize;      // 数字字体大小
    private int unitTextSize;       // 单位字体大小

    private Paint paint;
    private String displayText; // 显示的状态文本
    private float trackStrokeWidth; // 最外层圆环线条宽度
    private TextPaint textPaint; // 字画
    private int solidBgColor;
    /**
     * The animator keeps it between 0 and 359, and a closed draw resets it to 0.
     */
    private float rotationAngle; // 扇叶旋转角度

    /**
     * Set on ACTION_DOWN when the press lands inside the inner circle; the tap toggles only if
     * ACTION_UP is also inside, and UP or CANCEL clears it.
     */
    private boolean pressedInside;
    private Drawable onIcon;
    private Drawable offIcon;
    private Drawable fanIcon;
    private SweepGradient sweepGradient;
    private Matrix matrix;
    private Rect iconBounds;

    private OnChangeListener onChangeListener;
    /**
     * drawContent checks this before hasValue, so while it is set the not-set hint replaces all
     * other text, whether open or closed.
     */
    private boolean notSet; // 未设置风速
    /**
     * When false, the open branch draws the fan at its unrotated bounds and does not call
     * startRotation.
     */
    private boolean hasAnimation = true;
    public interface OnChangeListener {
        void onStateChanged(boolean open);
    }

    /**
     * 默认情况
     */
    public FreshAirSwitchView(Context context) {
        this(context, null);
    }

    public FreshAirSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreshAirSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FreshAirSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    // 渐变颜色值
    private int[] sweepColors = {
            -12612866,
            -11228167,
            -9254405,
            -8723974,
            1721031650,
            865393634,
            652014327};

    // 渐变位置
    private float[] sweepPositions = {0.0f, 0.25f, 0.5f, 0.65f, 0.85f, 0.95f, 1.0f};
    // 扇叶旋转角度
    private static void setRotationAngle(FreshAirSwitchView view, float value) {
        // Only stores the angle; the update listener invalidates right after calling this.
        view.rotationAngle = value;
    }

    private void drawContent(@NonNull Canvas canvas) {
        int contentWidth = getWidth();
        int contentHeight = getHeight();

        int contentCenterX = contentWidth / 2;
        int contentCenterY = contentHeight / 2;

        // 半径取宽高一半中的较小值
        int radius = Math.min(contentCenterX, contentCenterY);
        // innerRadius is refreshed on every frame so touch hit-testing follows the current size.
        innerRadius = radius - shadowRadius;

        // 外层半透明圆圈
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(trackStrokeWidth);
        paint.setColor(0x59E1E5E8);
        // The stroke's centre line sits half a stroke inside radius - ringPadding, so the whole
        // stroke stays within that inset.
        canvas.drawCircle(contentCenterX, contentCenterY, radius - ringPadding - trackStrokeWidth / 2, paint);

        // 图标底部位置
        int cernerY = (int) ((contentCenterY + radius - getResources().getDimensionPixelSize(R.dimen.dp_11)) - iconPadding - ringStrokeWidth);
        // Icon bottom is the centre plus radius, pulled up by dp_11, iconPadding and
        // ringStrokeWidth; both icon branches anchor the icon's bottom edge here.
        iconBounds.bottom = cernerY;

        if (open) {
            displayText = speedName;
            if (hasAnimation) {
                // Called on every open frame; it only builds or starts an animator when none is
                // running, so repeated per-frame calls reuse the running one.
                startRotation();

                canvas.save();
                // Rotating the canvas by the negative angle about the centre turns the fan
                // counter-clockwise; save and restore keep the rotation off the disc and text
                // drawn afterwards.
                canvas.rotate(-this.rotationAngle, (float) contentCenterX, (float) contentCenterY);
                this.fanIcon.setBounds((int) iconPadding, (int) iconPadding, (int) (contentWidth - iconPadding), (int) (contentHeight - iconPadding));
                this.fanIcon.draw(canvas);
                canvas.restore();
            } else {
                // 没有动画效果，就只添加直接效果
                this.fanIcon.setBounds((int) iconPadding, (int) iconPadding, (int) (contentWidth - iconPadding), (int) (contentHeight - iconPadding));
                this.fanIcon.draw(canvas);
            }

            // 圆圈
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(solidBgColor);
            paint.setShadowLayer(this.getResources().getDimensionPixelSize(R.dimen.dp_4), 0, this.getResources().getDimensionPixelSize(R.dimen.dp_2), AppApplication.getInstance().getThemeColor(R.attr.freshAirRingShadowColor));
            // Drawn after the fan, so this filled disc paints over the fan's centre.
            canvas.drawCircle(contentCenterX, contentCenterY, radius - shadowRadius, paint);
            // Cleared so the ring stroke and fills on the next pass do not inherit this shadow.
            paint.clearShadowLayer();

            // 绘制图标
            if (onIcon != null) {
                // 水平居中
                iconBounds.left = radius - onIcon.getIntrinsicWidth() / 2;
                iconBounds.top = cernerY - onIcon.getIntrinsicHeight();
                iconBounds.right = radius + onIcon.getIntrinsicWidth() / 2;
                iconBounds.bottom = cernerY;
                onIcon.setBounds(iconBounds);
                onIcon.draw(canvas);
            }
        } else {
            displayText = closeText;
            // Closing cancels and discards the animator and zeroes the angle, so reopening starts
            // the fan from 0.
            stopRotation();
            rotationAngle = 0;

            // 圆圈
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringStrokeWidth);
            paint.setColor(0xFFE5E8EB);
            // The closed ring is inset by iconPadding, the same inset the fan bounds use when
            // open.
            canvas.drawCircle(contentCenterX, contentCenterY, radius - iconPadding - ringStrokeWidth / 2, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(solidBgColor);
            // Three fills of the same colour stack three different shadows; the first uses
            // innerRadius and the others radius - shadowRadius, which are equal because
            // innerRadius is set from that expression above.
            paint.setShadowLayer(shadowRadius, 0, this.getResources().getDimensionPixelSize(R.dimen.dp_26), 0x0F25334B);
            // 改变shadowRadius来实现圆圈大小
            canvas.drawCircle(contentCenterX, contentCenterY, innerRadius, paint);

            paint.setShadowLayer(this.getResources().getDimensionPixelSize(R.dimen.dp_26), 0, this.getResources().getDimensionPixelSize(R.dimen.dp_11), 0x1425334B);
            canvas.drawCircle(contentCenterX, contentCenterY, radius - shadowRadius, paint);

            paint.setShadowLayer(this.getResources().getDimensionPixelSize(R.dimen.dp_13), 0, this.getResources().getDimensionPixelSize(R.dimen.dp_4), 0x0525334B);
            canvas.drawCircle(contentCenterX, contentCenterY, radius - shadowRadius, paint);

            paint.clearShadowLayer();

            if (this.offIcon != null) {
                iconBounds.left = radius - offIcon.getIntrinsicWidth() / 2;
                iconBounds.top = cernerY - offIcon.getIntrinsicHeight();
                iconBounds.right = radius + offIcon.getIntrinsicWidth() / 2;
                iconBounds.bottom = cernerY;
                offIcon.setBounds(iconBounds);
                offIcon.draw(canvas);
            }
        }

        // Unit metrics are taken first because both the unit line and the status line are placed
        // using unitTextHeight.
        textPaint.setTextSize((float) unitTextSize);
        Paint.FontMetricsInt unitTextMetrics = textPaint.getFontMetricsInt();
        int unitTextHeight = unitTextMetrics.descent - unitTextMetrics.ascent;

        // 未设置风速时显示提示文本
        if (notSet) {
            String buctxshez = getResources().getString(R.string.not_set);
            textPaint.setTextSize((float) valueTextSize);
            float textWidth = textPaint.measureText(buctxshez);
            Paint.FontMetricsInt valueMetrics = textPaint.getFontMetricsInt();
            int valueHeight = valueMetrics.descent - valueMetrics.ascent;
            // Baseline = centre + half the text height - descent, which centres the
            // ascent-to-descent box vertically; e.g. centre 300, height 26 and descent 6 give 307.
            canvas.drawText(buctxshez, (float) contentCenterX - textWidth / 2, (float) (contentCenterY + valueHeight / 2 - valueMetrics.descent), textPaint);

            // 有数值模式，两行
        } else if (hasValue) {
            boolean isexsexez = false; // 是否显示单位
            float unitWidth = 0;

            int unitSpacing_t = 0;
            // An empty or null unitText skips both the unit and its spacing, so the value is
            // centred alone.
            if (!TextUtils.isEmpty(unitText)) {
                isexsexez = true;
                unitSpacing_t = unitSpacing;
                // Measured while textPaint still holds unitTextSize from above.
                unitWidth = textPaint.measureText(unitText);

                // (1) 测量Unit文本宽度
            }

            // (2) 测量value文本宽度，高度
            textPaint.setTextSize((float) valueTextSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // The value and unit are centred as one block; e.g. centre 300, valueWidth 40, spacing
            // 4 and unit width 20 give startX 300 - 64/2 = 268, and the unit starts at 268 + 40 +
            // 4 = 312.
            float valueWidth = textPaint.measureText(value);
            Paint.FontMetricsInt valueMetrics = textPaint.getFontMetricsInt();
            int valueHeight = valueMetrics.descent - valueMetrics.ascent;

            // (3) 计算两个文本最左部
            float startX = (float) contentCenterX - (valueWidth + (float) unitSpacing_t + unitWidth) / 2;

            // (4) 绘制第一行文本
            textPaint.setTextSize((float) valueTextSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);

            // (7) 绘制第1行value文本
            canvas.drawText(value, startX, (float) contentCenterY + (float) (valueHeight / 2) - (float) valueMetrics.descent, textPaint);


            // (5) 绘制单位文本，与value文本同一行
            if (isexsexez) {
                // The unit baseline centres the smaller text, then shifts it down by a quarter of
                // the height difference using integer division; e.g. heights 26 and 16 move it (26
                // - 16) / 4 = 2 pixels lower.
                float y3 = ((float) contentCenterY + (float) (unitTextHeight / 2) - (float) unitTextMetrics.descent) + (float) ((valueHeight - unitTextHeight) / 4);
                textPaint.setTextSize((float) unitTextSize);
                textPaint.setTypeface(Typeface.DEFAULT);

                canvas.drawText(unitText, startX + valueWidth + (float) unitSpacing_t, y3, textPaint);
            }


            // (2) 测量第2行文本宽度
            textPaint.setTextSize((float) unitTextSize);
            textPaint.setTypeface(Typeface.DEFAULT);
            // displayText is speedName when open or closeText when closed, as set earlier in this
            // pass.
            float unitwidth = textPaint.measureText(displayText);
            // The status baseline is the centred small-text baseline moved up by textGap plus half
            // the value height, which places it above the value; e.g. centre 300, unit height 16,
            // descent 4, gap 8 and value height 26 give 300 + 8 - 4 - 21 = 283.
            Paint.FontMetricsInt unitTextMetrics2 = textPaint.getFontMetricsInt();

            // (3) 两个文本占高之和除以2，再 + 文本间隙 (上下间隙)
            float unitTextY = ((float) contentCenterY + (float) (unitTextHeight / 2) - (float) unitTextMetrics2.descent) - ((float) textGap + (float) (valueHeight / 2));
            // (4) 第2行文本起点
            float unitTextX = (float) contentCenterX - unitwidth / 2;
            // (5) 绘制第2行文本
            canvas.drawText(displayText, unitTextX, unitTextY, textPaint);
        } else {
            // Single-line mode draws displayText alone at the value size in regular weight,
            // centred both ways.
            textPaint.setTextSize((float) valueTextSize);
            textPaint.setTypeface(Typeface.DEFAULT);

            // 测量状态文本宽度，高度
            Paint.FontMetricsInt valueTextMetrics = textPaint.getFontMetricsInt();
            float unitwidth = textPaint.measureText(displayText);
            int valueHeight = valueTextMetrics.descent - valueTextMetrics.ascent;
            float unitTextY = (float) contentCenterY + (float) valueHeight / 2 - (float) valueTextMetrics.descent;
            canvas.drawText(displayText, (float) contentCenterX - unitwidth / 2, unitTextY, textPaint);
        }
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.textColor1));

        ringStrokeWidth = this.getResources().getDimensionPixelSize(R.dimen.dp_16);

        trackStrokeWidth = this.getResources().getDimensionPixelSize(R.dimen.dp_3);

        onIcon =  AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_curtain_switch_5);
        offIcon = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_curtain_switch_2);
        fanIcon = AppApplication.getInstance().getThemeDrawable(R.attr.icon_devicecontrol_freshair);

        valueTextSize = this.getResources().getDimensionPixelSize(R.dimen.dp_20);
        unitTextSize = this.getResources().getDimensionPixelSize(R.dimen.dp_12);

        unitSpacing = this.getResources().getDimensionPixelSize(R.dimen.dp_4);
        textGap = this.getResources().getDimensionPixelSize(R.dimen.dp_8);
        ringPadding = this.getResources().getDimensionPixelSize(R.dimen.dp_29);
        iconPadding = this.getResources().getDimensionPixelSize(R.dimen.dp_36);
        shadowRadius = this.getResources().getDimensionPixelSize(R.dimen.dp_52);
        matrix = new Matrix();
        iconBounds = new Rect();
        margin = this.getResources().getDimensionPixelSize(R.dimen.dp_10);

        closeText = this.getResources().getString(R.string.close);
        speedName = value = defaultValue;
        solidBgColor = AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor);
    }

    /**
     * Measures the distance from the touch to a centre taken as half the width for x and half the
     * height for y; only points strictly inside innerRadius count.
     */
    private boolean isTouchInside(float downX, float downY) {
        float radius = getWidth() / 2;
        float centerX = getHeight() / 2;
        float distance = (float) Math.sqrt(Math.pow(Math.abs(downX - radius), 2) + Math.pow(Math.abs(downY - centerX), 2));
        return distance < this.innerRadius;
    }

    /**
     * EXACTLY uses the spec size, AT_MOST caps size at it, and UNSPECIFIED keeps size; e.g. size
     * 600 with AT_MOST 500 yields 500.
     */
    private int measureDimension(int measureSpec, int size) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = size;
        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            result = Math.min(size, specSize);
        }
        return result;
    }

    // 给外界检查用的
    public boolean isOpen() {
        return open;
    }

    // 动画对象
    public ValueAnimator animator = null;

    // 动画监听（扇叶旋转）
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animator is built with ofInt, so the animated value is an Integer that is
            // unboxed into the float angle.
            setRotationAngle(FreshAirSwitchView.this, (Integer) valueAnimator.getAnimatedValue());
            invalidate();
        }
    };

    public void startRotation() {
        if (animator == null) {
            // One turn from 0 to 359 every 1400 ms, linear and repeating forever, spins the fan at
            // a constant rate.
            animator = ValueAnimator.ofInt(0, 359);
            animator.addUpdateListener(updateListener);
            animator.setDuration(1400);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else {
            // An existing animator is started again only if it is not already started, so a
            // running spin does not jump back to 0.
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    public void stopRotation() {
        if (animator != null) {
            // Listeners are removed before cancel and the field is nulled, so the next
            // startRotation builds a fresh animator.
            animator.removeUpdateListener(updateListener);
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs whether or not the switch is open; a closed drawContent pass stops it again.
        startRotation();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotation();

    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 200dp fallback for specs that are not EXACTLY, capped by the spec under AT_MOST.
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                getResources().getDisplayMetrics());
        int widthSize = measureDimension(widthMeasureSpec, defaultSize);
        int heightSize = measureDimension(heightMeasureSpec, defaultSize);

        // Both sides take the smaller size so the view is square, which keeps radius equal to both
        // half-width and half-height.
        int minValue = Math.min(widthSize, heightSize);
        widthSize = minValue;
        heightSize = minValue;
        setMeasuredDimension(widthSize, heightSize);
    }

    // 比如圆圈点击，需要状态变化
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            // A disabled view still consumes the event but never toggles.
            return true;
        } else {
            int motionAction = event.getAction();
            switch (motionAction) {
                // The cases 0, 1, 2 and 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and
                // ACTION_CANCEL.
                case 0:
                    this.pressedInside = this.isTouchInside(event.getX(), event.getY());
                    break;
                case 1:
                    float upX = event.getX();
                    float upY = event.getY();

                    // Toggles only if the press began and ended inside the inner circle; MOVE is
                    // ignored, so dragging out and back in still counts.
                    if (this.pressedInside && this.isTouchInside(upX, upY)) {
                        open = !open;
                        // Opening with an empty value falls back to defaultValue; notSet is
                        // cleared on close, and on open it is set only when speedName is empty.
                        if (open && TextUtils.isEmpty(value)) {
                            value = defaultValue;
                        }
                        if (!open) {
                            notSet = false;
                        } else if (TextUtils.isEmpty(speedName)) {
                            notSet = true;
                        } else {
                            notSet = false;
                        }
                        invalidate();
                        if (onChangeListener != null) {
                            // The click sound and the callback run only when a listener is set,
                            // after invalidate has queued the repaint.
                            playSoundEffect(SoundEffectConstants.CLICK);
                            onChangeListener.onStateChanged(open);

                        }
                    }

                    this.pressedInside = false;
                    break;
                case 2:
                default:
                    break;
                case 3:
                    this.pressedInside = false;
                    break;
            }

            return true;
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // VISIBLE resumes the fan animator; any other visibility discards it.
        if (visibility == VISIBLE) {
            startRotation();
        } else {
            stopRotation();
        }
    }

    public void setDefaultValue(String v) {
        // Affects only later fallbacks; value and speedName keep whatever they already hold.
        defaultValue = v;
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
        invalidate();
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
        invalidate();
    }


    // 点击事件监听器
    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    // 比如设备有变化，其他页面控制 = 这里变化
    public void setOpenState(boolean openState) {
        // Changes only open; notSet, value and speedName stay as they are and no listener is
        // called.
        if (open != openState) {
            open = openState;
            invalidate();
        }
    }

    /**
     * @param windSpeedName 风速名称，为空时显示未设置
     */
    public void setSpeedName(String windSpeedName) {
        // An empty or null name sets notSet so the hint is drawn; null is stored as an empty
        // string.
        if (TextUtils.isEmpty(windSpeedName)) {
            notSet = true; // 未设置
        } else {
            notSet = false;
        }

        if (windSpeedName == null) {
            speedName = "";
        } else {
            speedName = windSpeedName;
        }
        invalidate();
    }

    public void setUnitText(String text) {
        // There is no invalidate here, so the new unit shows on the next redraw.
        unitText = text;
    }

    public void setValue(String v) {
        value = v;
        invalidate();
    }

    /**
     * Defaults to true, which selects the value-plus-status layout unless notSet is on.
     */
    private boolean hasValue=true;
}
