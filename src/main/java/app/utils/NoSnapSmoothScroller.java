/*
 * A RecyclerView smooth scroller that lines the target item up with the start edge on both axes,
 * whatever the scroll direction.
 */
package app.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class NoSnapSmoothScroller extends LinearSmoothScroller {

    public NoSnapSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getHorizontalSnapPreference() {
        return SNAP_TO_START; // 对齐到起始位置
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START; // 对齐到起始位置
    }
}
