/*
 * Draws a rounded track and, once a RecyclerView is bound, a rounded thumb over it. The thumb
 * comes from that list's horizontal scroll range, extent and offset. bind keeps the list and
 * redraws on each scroll; with no bound list, or when all of the list fits, only the track shows.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

/**
 * A short track under a horizontal list whose thumb shows how far the list is scrolled and how
 * much of it is in view.
 */
public class RecycleViewIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private RecyclerView recyclerView;

    public RecycleViewIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Follows the list's scrolling from now on. */
    public void bind(RecyclerView view) {
        recyclerView = view;
        // Each scroll step only invalidates; onDraw reads the list's current position fresh.
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size comes from the dp_24 and dp_4 resources; an exact size from the parent
        // overrides it.
        setMeasuredDimension(resolveSize(getResources().getDimensionPixelSize(R.dimen.dp_24), widthMeasureSpec),
                resolveSize(getResources().getDimensionPixelSize(R.dimen.dp_4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as corner radius gives round ends to both the track and the thumb.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        // Colours are looked up on each draw, so a theme change shows on the next redraw.
        paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor9));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeHorizontalScrollRange();
        int extent = recyclerView.computeHorizontalScrollExtent();
        // An empty range, or content that fits entirely, leaves just the track; this also keeps
        // range - extent below from being zero.
        if (range <= 0 || extent >= range) {
            return;
        }
        float thumbWidth = getWidth() * extent / (float) range;
        // Example: width 100, range 1000 and extent 250 give a 25 px thumb; offset 375 of the 750
        // scrollable places it at left 37.5.
        float left = (getWidth() - thumbWidth) * recyclerView.computeHorizontalScrollOffset() / (float) (range - extent);
        rect.set(left, 0, left + thumbWidth, getHeight());
        paint.setColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
