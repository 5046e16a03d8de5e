/*
 * Positions come from a running cursor (x, y) plus the tallest height in the current row. Nothing
 * is kept between layouts, so each pass rebuilds everything from scratch, and items are never
 * recycled off screen.
 */
package com.elravo.phone.manager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out left to right and starts a new row when the next one does not fit, like words
 * on a page. All items are laid out at once (no scrolling), so it suits short lists such as
 * filter tabs. With autoMeasure the list takes the height of its rows.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private final boolean autoMeasure;

    /**
     * context is not used; only autoMeasure is stored.
     */
    public FlowLayoutManager(Context context, boolean autoMeasure) {
        this.autoMeasure = autoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // When true, RecyclerView runs onLayoutChildren during measure and sizes itself to the
        // laid-out children, which is what lets a wrap_content height work.
        return autoMeasure;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts from scrap, so the views are added back in adapter order.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Passing 0 for used width and height lets each child measure against the full width.
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            // A row always takes at least one item, however wide.
            if (x + width > right && x > left) {
                // Example: width 300 with no padding and items 120 wide. Two items fit, at x 0 and
                // 120; the third would end at 360, so it wraps to x 0 and y grows by the row's
                // height.
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + width, y + height);
            x += width;
            // The row height is the tallest item placed in it, so items of mixed heights line up
            // at the top.
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
