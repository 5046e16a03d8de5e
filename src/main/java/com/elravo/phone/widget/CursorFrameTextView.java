/*
 * An edit-text-style box that draws its own rounded fill and border. While it is selected and
 * empty, it also draws a blinking cursor bitmap in the middle. onMeasure sizes the border
 * rectangle that onDraw fills and strokes, and setSelected switches between a themed border with
 * the cursor and a transparent border. Blinking is a loop between onDraw and a handler: each
 * selected, empty draw flips cursorVisible and posts a message that triggers the next draw 600 ms
 * later. The view is not focusable, and a paste with a registered callback clears the field and
 * hands digit-only clipboard text to the callback instead of inserting it.
 */
package com.elravo.phone.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class CursorFrameTextView extends androidx.appcompat.widget.AppCompatEditText {

    private final float cornerRadius;
    private final float strokeWidth;
    private final int themeColor;
    private final int unselectedColor;
    private final int fillColor;
    private final Paint paint;
    private final RectF cursorRect;
    private final RectF borderRect;
    private Drawable cursorDrawable;
    /**
     * Rendered once in the constructor from cursorDrawable and left null if that drawable is null;
     * onDraw reads it only when cursorDrawable is non-null.
     */
    private Bitmap cursorBitmap;
    /**
     * Set only by setSelected; it chooses which branch of onDraw runs.
     */
    private boolean selected;
    private PasteCallback pasteCallback;
    private ClipboardManager clipboardManager;
    /**
     * Blink phase: true means the next selected, empty draw shows the cursor.
     */
    private boolean cursorVisible = true;
    private final Handler blinkHandler;

    public CursorFrameTextView(Context context) {
        this(context, null);
    }

    public CursorFrameTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CursorFrameTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cursorDrawable = getResources().getDrawable(R.drawable.edit_text_cursor_2_18, context.getTheme());
        if (cursorDrawable != null) {
            cursorBitmap = drawableToBitmap(cursorDrawable);
        }
        // 4 dp and 1 dp are converted to pixels with the display density, e.g. at density 2 these
        // become 8 px and 2 px.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        themeColor = AppApplication.getInstance().getThemeColor(R.attr.themeColor);
        unselectedColor = Color.TRANSPARENT;
        fillColor = AppApplication.getInstance().getThemeColor(R.attr.secondaryColor9);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(themeColor);
        paint.setStrokeWidth(strokeWidth);
        cursorRect = new RectF();
        // Message code 1 is the only one handled; each such message forces a redraw, and that
        // redraw keeps the blink going.
        blinkHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 1) {
                    invalidate();
                }
            }
        };
        borderRect = new RectF();
        setBackgroundColor(AppApplication.getInstance().getThemeColor(R.attr.shapeSolidColor));
        // Returning false leaves the long click unconsumed, so the view's default long-press
        // handling still runs.
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
        // Not focusable by key or by touch, so taps do not give the field input focus.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The fill is drawn first so the border and the text or cursor sit on top of it; the paint
        // is switched back to stroke before either border pass.
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        if (selected) {
            if (cursorDrawable != null && (getText() == null || getText().length() == 0)) {
                // Empty field: the cursor bitmap is shown on every other redraw to make it blink
                if (cursorVisible) {
                    // Centres the bitmap using integer arithmetic, e.g. a 100 px tall view and a
                    // 36 px tall bitmap give top 32.
                    cursorRect.top = (getHeight() - cursorBitmap.getHeight()) / 2;
                    cursorRect.left = (getWidth() - cursorBitmap.getWidth()) / 2;
                    cursorRect.right = cursorRect.left + cursorBitmap.getWidth();
                    cursorRect.bottom = cursorRect.top + cursorBitmap.getHeight();
                    paint.setShadowLayer(0, 0, 0, themeColor);
                    canvas.drawBitmap(cursorBitmap, cursorDrawable.copyBounds(), cursorRect, paint);
                    cursorVisible = false;
                } else {
                    // Hidden phase: drawing into an empty rectangle shows nothing, and the flag
                    // flips back so the following draw shows the cursor again.
                    cursorRect.setEmpty();
                    canvas.drawBitmap(cursorBitmap, cursorDrawable.copyBounds(), cursorRect, paint);
                    cursorVisible = true;
                }
                // Clearing pending messages first keeps only one blink message queued however
                // often the view redraws; the loop stops once a draw no longer takes this branch.
                blinkHandler.removeCallbacksAndMessages(null);
                blinkHandler.sendEmptyMessageDelayed(1, 600);
            } else {
                super.onDraw(canvas);
            }
            // The border is stroked at half the configured width in the theme colour, after the
            // content, so it stays on top.
            paint.setStrokeWidth(strokeWidth / 2);
            paint.setColor(themeColor);
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
        } else {
            // Unselected: the border pass uses a transparent colour, so only the fill and the text
            // show.
            paint.setColor(unselectedColor);
            paint.setStrokeWidth(strokeWidth / 2);
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Insets the border by half the corner radius on every side so the stroke is not clipped
        // at the view's edges; with an 8 px radius the rectangle runs from 4 px to the measured
        // size minus 4 px.
        borderRect.left = cornerRadius / 2;
        borderRect.top = cornerRadius / 2;
        borderRect.right = getMeasuredWidth() - cornerRadius / 2;
        borderRect.bottom = getMeasuredHeight() - cornerRadius / 2;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Pasted digits are handed to the callback instead of being inserted into the field
        if (id == android.R.id.paste && pasteCallback != null) {
            // The clipboard service is fetched on the first such paste and then reused.
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            }
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    CharSequence text = item.getText();
                    // The field is cleared whatever the clip holds, and the paste is consumed by
                    // returning true even when the text is not all digits.
                    setText(null);
                    if (text != null && TextUtils.isDigitsOnly(text)) {
                        pasteCallback.onPaste(text.toString());
                    }
                    return true;
                }
            }
        }
        // Other menu items fall through to the default handling, as does a paste with no callback,
        // no clip or a null first item.
        return super.onTextContextMenuItem(id);
    }

    /**
     * Renders the drawable at its intrinsic size into a new bitmap, setting the bounds first so
     * draw covers the whole bitmap. Opaque drawables use RGB_565 and any others use ARGB_8888. The
     * intrinsic width and height must be positive, because createBitmap rejects sizes of zero or
     * less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap
                .createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    public void setOnPasteCallback(PasteCallback callback) {
        this.pasteCallback = callback;
    }

    /**
     * Resetting cursorVisible makes the cursor show on the very next draw after the selection
     * changes.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        cursorVisible = true;
        invalidate();
    }

    /**
     * Receives the clipboard text of a paste, but only when that text consists of digits.
     */
    public interface PasteCallback {
        void onPaste(String text);
    }
}
