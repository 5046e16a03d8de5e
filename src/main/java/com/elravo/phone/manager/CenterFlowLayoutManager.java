/*
 * Lays out every adapter item at once in centered rows and scrolls them vertically. onMeasure
 * binds and measures all items, computes one Rect per position into rectsByPosition, and derives
 * the content width and height. onLayoutChildren then places the cached views at those Rects, so
 * it relies on onMeasure having run for the same item count. Row width is fixed at up to three
 * item widths whatever spanCount is, and a trailing partial row of one or two items gets its own
 * centered placement. Vertical scrolling shifts the already attached children, limited to between
 * zero and contentHeight minus viewportHeight.
 */
package com.elravo.phone.manager;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CenterFlowLayoutManager extends RecyclerView.LayoutManager {

    private final String TAG = this.getClass().getName();
    /**
     * Views bound in onMeasure stay attached and are reused by onLayoutChildren instead of being
     * fetched from the recycler again.
     */
    private SparseArray<View> viewsByPosition = new SparseArray<View>();
    /**
     * Layout rectangles per position; each measure pass overwrites the entries but never clears
     * the array.
     */
    private SparseArray<Rect> rectsByPosition = new SparseArray<Rect>();
    private int horizontalSpacing;
    private int verticalSpacing;
    private int contentWidth;
    private int contentHeight;//recycler content height
    private int viewportHeight;//recycle grid height
    /**
     * Pixels scrolled down from the top, kept within 0..contentHeight - viewportHeight.
     */
    private int scrollOffset;
    private int spanCount; //一行几个

    public CenterFlowLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
        this.horizontalSpacing = 0;
        this.verticalSpacing = 0;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            Log.d(TAG, "WidthMode is unspecified.");
        }
        int height = 0;

        // Every pass starts with no attached views, so all items are bound and measured again each
        // time.
        removeAndRecycleAllViews(recycler);
        recycler.clear();
        viewsByPosition.clear();
        contentHeight = 0;
        //add all items to viewsByPosition
        int currentPositionLeft = getPaddingLeft();
        int currentPositionTop = getPaddingTop();
        for (int position = 0; position < getItemCount(); position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            viewsByPosition.put(position, view);
        }
        int right = 0;
        int bottom = 0;
        //top of the row currently being filled; currentPositionTop is where the next row starts
        int lineTop = currentPositionTop;
        //layout all items
        for (int position = 0; position < this.getItemCount(); position++) {
            View view = viewsByPosition.get(position);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            //使得前三个Item居中
            contentWidth = (getItemCount() <= 3 ? getItemCount() : 3) * w + getPaddingRight() + getPaddingLeft();
            //针对一行为3个的，当剩一个Item时居中
            int posi = position - 1;
            // posi is position - 1, so this branch is the last item when the count is not a
            // multiple of spanCount.
            if (getItemCount() - 1 - posi == 1 && getItemCount() % spanCount != 0) {
                if (currentPositionLeft == getPaddingLeft()) {
                    // Example: contentWidth 300 and w 100 give left 100. This is taken only when
                    // the cursor sits at the left padding; otherwise the item follows the previous
                    // one on the same line.
                    currentPositionLeft = (int) ((contentWidth - w) / 2f);
                    lineTop = currentPositionTop;
                }
                right = currentPositionLeft + w;
                bottom = lineTop + h;
                Rect rect = new Rect(currentPositionLeft, lineTop, right, bottom);
                rectsByPosition.put(position, rect);
            } else if (getItemCount() - 1 - posi == 2 && getItemCount() % spanCount == 2) {
                // Second-to-last item when two remain after the full rows: it starts a new row
                // with the pair centered. Example: 5 items, spanCount 3, w 100, no padding,
                // contentWidth 300: left = (300 - 200) / 2 = 50, and the last item then follows at
                // 150..250.
                currentPositionLeft = (int) ((contentWidth - w * 2) / 2f);
                right = currentPositionLeft + w;
                bottom = currentPositionTop + h;
                Rect rect = new Rect(currentPositionLeft, currentPositionTop, right, bottom);
                rectsByPosition.put(position, rect);
                lineTop = currentPositionTop;
            } else {
                if (position == 0) {
                    right = currentPositionLeft + w;
                    bottom = lineTop + h;
                    Rect rect = new Rect(currentPositionLeft, lineTop, right, bottom);
                    rectsByPosition.put(position, rect);
                } else {
                    // The item fits if the width left from the cursor holds it. Example:
                    // contentWidth 300, w 100, spacing 0: a cursor at 200 gives 100 <= 100, so it
                    // stays on the row; a cursor at 300 gives 100 <= 0, so it wraps.
                    if (horizontalSpacing + w <= contentWidth - (currentPositionLeft)) {
                        currentPositionLeft = currentPositionLeft + horizontalSpacing;
                        right = currentPositionLeft + w;
                        bottom = lineTop + h;
                        Rect rect = new Rect(currentPositionLeft, lineTop, right, bottom);
                        rectsByPosition.put(position, rect);
                    } else {
                        // Wrapping: the item starts the next row at the left padding and at
                        // currentPositionTop.
                        right = getPaddingLeft() + w;
                        bottom = currentPositionTop + h;
                        currentPositionLeft = getPaddingLeft();
                        lineTop = currentPositionTop;
                        Rect rect = new Rect(currentPositionLeft, currentPositionTop, right, bottom);
                        rectsByPosition.put(position, rect);
                    }
                }
            }
            //move to next left
            currentPositionLeft = right;
            //calculate top and bottom
            bottom = lineTop + h;
            // currentPositionTop only grows, so the next row starts below the tallest item of this
            // row.
            if (bottom >= currentPositionTop) {
                currentPositionTop = bottom + verticalSpacing;
            }
        }
        // This includes the trailing verticalSpacing after the last row.
        contentHeight = currentPositionTop - getPaddingTop();
        height = contentHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the parent size and AT_MOST caps the height at it; otherwise the full
        // content height is used.
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        if (heightMode == View.MeasureSpec.AT_MOST && height >= heightSize) {
            height = heightSize;
        }
        viewportHeight = height - getPaddingTop() - getPaddingBottom();
        // Width comes from contentWidth, ignoring widthSpec.
        setMeasuredDimension(contentWidth, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        for (int position = 0; position < getItemCount(); position++) {
            View view = viewsByPosition.get(position);
            Rect rect = rectsByPosition.get(position);
            // Relies on onMeasure having filled both arrays for every position below
            // getItemCount().
            layoutDecorated(view, rect.left, rect.top, rect.right, rect.bottom);
        }
        // Children are placed at their unscrolled positions, so the offset starts again at zero.
        scrollOffset = 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Reports all of dx as consumed without moving any child.
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.i("flowdebug","mOffset:"+scrollOffset);
        int maxScroll = contentHeight - viewportHeight;
        // Scrolling does nothing when the content fits in the viewport.
        if (maxScroll <= 0) return 0;
        // Example: contentHeight 500 and viewportHeight 300 give maxScroll 200; offset 150 with dy
        // 100 is clamped to 200, so children shift by -50 and 50 is returned.
        int targetOffset = scrollOffset + dy;
        if (targetOffset < 0) {
            targetOffset = 0;
        } else if (targetOffset > maxScroll) {
            targetOffset = maxScroll;
        }
        int scrollDistance = targetOffset - scrollOffset;
        int realOffset = -scrollDistance;
        offsetChildrenVertical(realOffset);
        scrollOffset = targetOffset;
        return scrollDistance;
    }
}
