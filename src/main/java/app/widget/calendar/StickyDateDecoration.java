/*
 * Draws a pinned date header over the top of a RecyclerView. onDrawOver takes the tv_time_day
 * label of the first visible row, paints a background strip and the label text, and lets the next
 * row showing a date push the header up as it scrolls in. The strip bounds and stickyLimit are
 * measured from the first row on the first draw and reused afterwards.
 */
package app.widget.calendar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class StickyDateDecoration extends RecyclerView.ItemDecoration {

    private Paint backgroundPaint = new Paint();           //背景的画笔

    private RectF stickyRect;                              //内置的矩形

    private int stickyMargin;                              //边距

    private float stickyLimit;                             //限制显示面板

    private int horizontalInset;                           //内容边距

    public StickyDateDecoration() {
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor3));
        stickyMargin = AppApplication.getInstance().getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_4);
        horizontalInset = AppApplication.getInstance().getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_16);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        View childFirst = parent.getChildAt(0);
        if (childFirst == null) return;
        // If the first row has no tv_time_day view, no header is drawn for this frame.
        TextView tvFirst = childFirst.findViewById(R.id.tv_time_day);
        if (tvFirst == null) return;
        if (stickyRect == null) {
            int dimension = AppApplication.getInstance().getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_13);
            int bottom = tvFirst.getBottom() + dimension;
            stickyRect = new RectF();
            stickyRect.left = horizontalInset;
            stickyRect.top = childFirst.getPaddingTop();
            stickyRect.right = childFirst.getWidth() - horizontalInset;
            stickyRect.bottom = bottom;
            // stickyLimit is the strip height minus the dp_4 margin; the next dated row starts
            // pushing the header once its top reaches this value.
            stickyLimit = stickyRect.height() - stickyMargin;
        }
        //查找是否有需要显示标题的view
        TextView tvNext = null;
        View childNext = null;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A null child ends the whole draw, not just this search.
            if (child == null) return;
            TextView textView = child.findViewById(R.id.tv_time_day);
            if (textView != null && textView.getVisibility() == View.VISIBLE) {
                childNext = child;
                tvNext = textView;
                break;
            }
        }
        boolean nextSticky = false;
        if (childNext != null) {
            //下一个有效
            int top = childNext.getTop();
            if (top <= stickyLimit) {
                nextSticky = true;
            }
        }
        //绘制背景
        if (tvFirst.getTop() <= 0 || (childNext != null && childNext.getTop() <= stickyLimit)) {
            if (nextSticky) {
                //进行动画
                float offset = stickyLimit - childNext.getTop();
                if (offset > stickyLimit) {
                    tvFirst = tvNext;
                } else {
                    c.translate(0, -offset);
                }
            }
            c.drawRect(stickyRect, backgroundPaint);
            //绘制标题
            TextPaint textPaint = tvFirst.getPaint();
            // getPaint returns the TextView's own paint, so this colour stays on that view for its
            // later draws as well.
            textPaint.setColor(AppApplication.getInstance().getThemeColor(R.attr.textColor1));
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            float x = tvFirst.getPaddingLeft();
            // FontMetricsInt.top is negative, so this baseline puts the tallest glyphs at the
            // label's top padding; with top -30 and padding 8, y is 38.
            float y = -fontMetricsInt.top + tvFirst.getPaddingTop();
            c.drawText(tvFirst.getText().toString(), x, y, textPaint);
        }
    }
}
