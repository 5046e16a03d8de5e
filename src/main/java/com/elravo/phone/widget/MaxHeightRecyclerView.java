/*
 * Caps a RecyclerView's height at the mhr_maxHeight layout attribute: when the value is positive,
 * each measure pass replaces the parent's height spec with AT_MOST maxHeight, so the list wraps
 * its content up to that cap.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    /**
     * This constructor reads no attributes, so maxHeight stays 0 and no cap applies.
     */
    public MaxHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(
        @NonNull Context context,
        @Nullable AttributeSet attrs,
        int defStyle
    ) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent (-1) and wrap_content (-2); these, like a
        // missing attribute, leave maxHeight non-positive, which disables the cap.
        maxHeight = ta.getLayoutDimension(R.styleable.MaxHeightRecyclerView_mhr_maxHeight, maxHeight);
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        heightSpec = computeHeight(heightSpec);
        super.onMeasure(widthSpec, heightSpec);
    }

    private int computeHeight(int heightSpec) {
        if (maxHeight > 0) {
            // The parent's spec is replaced outright, e.g. EXACTLY 800 with maxHeight 300 becomes
            // AT_MOST 300.
            return MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else {
            return heightSpec;
        }
    }
}
