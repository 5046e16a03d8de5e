/*
 * Shows a horizontally scrolling row of text tabs that stays in step with a ViewPager. Titles
 * become TextViews in a single horizontal LinearLayout. setupViewpager adds a page-change listener
 * that does three things: it restyles the tabs when a page is selected, runs a 200 ms text-size
 * animation between the old and new tab, and scrolls the strip during a swipe so the moving point
 * stays near the centre. Tab clicks and selectTab drive the pager in the other direction.
 * currentItem and lastItem are shared by the listener, the animator, the styling and the saved
 * state. Titles must be set before setupViewpager, because selectTab does nothing while there are
 * no tabs.
 */
package com.elravo.phone.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.List;

public class ViewPagerScrollIndicator extends HorizontalScrollView {

    /**
     * Index of the previously selected tab. onPageSelected sets it, the animator uses it to shrink
     * that tab, and it is saved and restored with the view state.
     */
    private int lastItem;
    private int currentItem=0;
    /**
     * positionOffsetPixels from the previous onPageScrolled call, compared with the next one to
     * infer swipe direction. A value of 0 means the pager was at rest.
     */
    private int lastOffsetPixels;
    /**
     * Text sizes are in pixels. The 15 defaults are raw pixels, not scaled units.
     */
    private int unselectedTextSize = 15;
    private int selectedTextSize = 15;
    private int lastPosition;
    private int tabPaddingLeft = 15;
    private int tabPaddingRight = 15;
    /**
     * Height in pixels given to every tab's layout params.
     */
    private int tabHeight = 15;

    /**
     * Default colours come from the application theme when the view is created, and styled
     * attributes can override them.
     */
    private int unselectedTextColor= AppApplication.getInstance().getThemeColor(R.attr.textColor2);

    private int selectedTextColor=AppApplication.getInstance().getThemeColor(R.attr.textColor1);

    private ArgbEvaluator argbEvaluator=null;
    /**
     * Half of the measured width. It is subtracted from a tab's x so that the x position lands at
     * the horizontal centre of the strip.
     */
    private int halfWidth;

    private ViewPager viewPager;
    private LinearLayout tabContainer;
    private IndicatorAnimator animator;

    /**
     * X coordinate inside the tab row that the strip tries to centre during a swipe.
     */
    private int moveX;
    public ViewPagerScrollIndicator(Context context) {
        this(context,null);
    }

    public ViewPagerScrollIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * getDimension returns pixels, which are truncated to int. Colour attributes fall back to the
     * theme colours read at field initialisation.
     */
    public ViewPagerScrollIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = null;
        if (attrs != null) {
            ta = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        }
        if (ta != null) {
            unselectedTextSize = (int) ta.getDimension(R.styleable.ViewPagerIndicator_unselected_textSize, 15);
            selectedTextSize = (int) ta.getDimension(R.styleable.ViewPagerIndicator_selected_textSize, 15);
            tabPaddingLeft = (int) ta.getDimension(R.styleable.ViewPagerIndicator_item_padding_left, 15);
            tabPaddingRight = (int) ta.getDimension(R.styleable.ViewPagerIndicator_item_padding_right, 15);
            unselectedTextColor = ta.getColor(R.styleable.ViewPagerIndicator_unselected_textColor, unselectedTextColor);
            selectedTextColor = ta.getColor(R.styleable.ViewPagerIndicator_selected_textColor, selectedTextColor);
            tabHeight=(int) ta.getDimension(R.styleable.ViewPagerIndicator_tabHeigh, 15);
            ta.recycle();
        }
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView holds a single child, so all tabs go into this one container.
        tabContainer = new LinearLayout(getContext());
        addView(tabContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        argbEvaluator = new ArgbEvaluator();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so the measured width is already set. It is recomputed on
        // every measure pass.
        halfWidth = getMeasuredWidth() / 2;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Relies on the state being the Bundle built by onSaveInstanceState below.
        Bundle bundle = (Bundle) state;
        Parcelable superData = bundle.getParcelable("super_data");
        this.currentItem = bundle.getInt("currentItem");
        this.lastItem = bundle.getInt("lastItem");
        super.onRestoreInstanceState(superData);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the superclass state under "super_data" next to the two indices, so restoring can
        // unwrap it before calling super.
        Bundle data = new Bundle();
        data.putParcelable("super_data", super.onSaveInstanceState());
        data.putInt("currentItem", currentItem);
        data.putInt("lastItem", lastItem);
        return data;

    }

    /**
     * Styles the tab as selected only if its position equals currentItem. The position stored as
     * the tag is what TabClickListener later hands to the pager. One click listener is created
     * lazily and shared by all tabs.
     */
    private void addTab(String text, int position) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        if(clickListener==null)
            clickListener=new TabClickListener();
        if(currentItem==position){
            tab.setTextColor(selectedTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            tab.setTextColor(unselectedTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            tab.setTypeface(Typeface.DEFAULT);
        }
        tab.setGravity(Gravity.CENTER);
        tab.setTag(position);
        tab.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
        tab.setOnClickListener(clickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.height=tabHeight;
        tabContainer.addView(tab, params);

    }

    /**
     * Only stores the colour. Existing tabs keep their colour until the next selection change or
     * until they are re-added; setTabColors recolours them at once.
     */
    public void setSelectedTexColor(int color){
        selectedTextColor=color;
    }

    /**
     * Clears existing tabs first, so a null list leaves the strip empty. Tab indices match list
     * indices.
     */
    public void setTitleList(List<String> titleList){
        tabContainer.removeAllViews();
        if(titleList==null)
            return;
        for (int i = 0; i < titleList.size(); i++) {
            addTab(titleList.get(i), i);
        }
    }

    /**
     * Same as setTitleList, but for an array.
     */
    public void setTitles(String[] titles){
        tabContainer.removeAllViews();
        if(titles==null)
            return;
        for (int i = 0; i < titles.length; i++) {
            addTab(titles[i], i);
        }
    }

    public void setUnselectedTextColor(int color) {
        this.unselectedTextColor = color;
    }

    /**
     * With a null pager, no listener is added and only selectTab runs, which then styles tabs
     * without moving any pager.
     */
    public void setupViewpager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private int lastPageIndex;

                @Override
                public void onPageSelected(int position) {
                    // Shifts the indices before restyling. Reselecting the same index changes
                    // nothing and starts no animation. Colour and typeface change here, while
                    // sizes are left to runIndicatorAnimator.
                    lastItem = currentItem;
                    currentItem = position;

                    Log.i("IndicatorScroll", "onPageSelected currentItem:" + currentItem);
                    if (currentItem != lastItem) {
                        for (int i = 0; i < tabContainer.getChildCount(); i++) {
                            TextView tab = (TextView) tabContainer.getChildAt(i);
                            if(i==currentItem) {
                                tab.setTextColor(selectedTextColor);
                                tab.setTypeface(Typeface.DEFAULT_BOLD);
                            }else{
                                tab.setTextColor(unselectedTextColor);
                                tab.setTypeface(Typeface.DEFAULT);
                            }
                        }
                        runIndicatorAnimator();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Offset 0 means the pager is at rest on a page, so nothing scrolls.
                    // lastOffsetPixels still becomes 0 below, which makes the next swipe use the
                    // half-width guess.
                    if (positionOffset == 0) {
                    } else {
                        Log.i("IndicatorPage", "position:" + position + " currentItem:" + currentItem+" positionOffset:"+positionOffset+" positionOffsetPixels:"+positionOffsetPixels);
                        // current is the tab of the left page of the visible pair and next is the
                        // tab to its right. On the last page next is null, and the early return
                        // also skips updating lastOffsetPixels.
                        final TextView current = (TextView) tabContainer.getChildAt(position);
                        TextView next = (TextView) tabContainer.getChildAt(position + 1);
                        if (current == null || next == null) {
                            return;
                        }
                        boolean toRight = false;
                        boolean toLeft = false;
                        // First frame after rest. Example with a 1000 px pager: an offset of 120
                        // counts as moving right toward position+1, while 900 counts as moving
                        // left, since dragging back from position+1 reports position with a large
                        // offset.
                        if (lastOffsetPixels == 0) {//第一次滑动，粗略判断向右还是向左滑动
                            if (positionOffsetPixels < viewPager.getWidth() / 2f) {
                                toRight = true;
                            } else if (positionOffsetPixels > viewPager.getWidth() / 2f) {
                                toRight = false;
                                toLeft = true;
                            } else {
                                toRight = false;
                            }
                        } else if (lastOffsetPixels < positionOffsetPixels) {
                            toRight = true;
                        } else if (lastOffsetPixels > positionOffsetPixels) {
                            toRight = false;
                            toLeft = true;
                        } else {
                            toRight = false;
                        }
                        // Leftward swipe away from the selected page. The anchor is the left edge
                        // of next, moved back by next's width times the remaining fraction.
                        // Example: next at x 400, width 100, offset 0.25 gives x=75 and moveX=325,
                        // then scrollTo(325 - halfWidth). This runs only if the strip is already
                        // scrolled, and HorizontalScrollView clamps negative scroll values to 0.
                        if (!toRight && currentItem != position) {
                            if (toLeft || position < currentItem) {
                                lastPosition = position;
                                next = (TextView) tabContainer.getChildAt(position + 1);
                                Log.i("IndicatorScroll", "last scrollX:" + getScrollX());
                                if (getScrollX() > 0) {
                                    int x = (int) (next.getWidth() * (1 - positionOffset));
                                    moveX = (int) (next.getX()-x);
                                    Log.i("IndicatorScroll", "moveX:" + moveX + "=current.getX():" + next.getX() + "-x:" + x);
                                    int scrollX = moveX - halfWidth;
                                    Log.i("IndicatorScroll", "scrollX:" + scrollX);
                                    scrollTo(scrollX, 0);
                                }
                            }

                        } else {
                            // Rightward, or still on the selected page: the anchor is current's
                            // left edge plus the swiped fraction of its width. Example: current at
                            // 200, width 120, offset 0.5 gives moveX=260. With halfWidth 180 this
                            // scrolls to 80; a moveX at or below halfWidth snaps back to 0.
                            int x = (int) (current.getWidth() * positionOffset);
                            moveX = (int) (current.getX() + x);
                            Log.i("IndicatorScroll", "moveX:" + moveX + "=current.getX():" + current.getX() + "+x:" + x);
                            Log.i("IndicatorScroll", "last scrollX:" + getScrollX());
                            if (moveX > halfWidth ) {
                                int scrollX = moveX - halfWidth;
                                Log.i("IndicatorScroll", "scrollX:" + scrollX);
                                scrollTo(scrollX, 0);
                            }else if (getScrollX() > 0) {
                                Log.i("IndicatorScroll", "scrollX:" + 0);
                                scrollTo(0, 0);
                            }

                        }
                    }
                    // Stored for the direction check on the next callback.
                    lastOffsetPixels = positionOffsetPixels;

                }
            });
        }
        // Applies the current index (possibly restored) to the tabs and the pager once the
        // listener is in place.
        selectTab(currentItem);
    }

    /**
     * Stores both colours and recolours existing tabs immediately. Sizes and typefaces are left
     * unchanged.
     */
    public void setTabColors(int unselectedColor, int selectedColor) {
        this.unselectedTextColor = unselectedColor;
        this.selectedTextColor = selectedColor;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            if (i == currentItem) {
                tab.setTextColor(selectedColor);
            } else {
                tab.setTextColor(unselectedColor);
            }
        }
    }

    /**
     * The parameter shadows the field, so this.currentItem is still the old index here. The old
     * tab is reset and the new one styled without animation. Scrolling and setCurrentItem are
     * posted so they run after layout, when getX is valid. The field is updated before the post
     * runs, so the resulting onPageSelected sees no change and does not restyle or animate. An
     * index with no tab leaves the field and the pager unchanged.
     */
    public void selectTab(final int currentItem) {
        if (tabContainer.getChildCount() > 0) {
            TextView current = (TextView) tabContainer.getChildAt(this.currentItem);
            if (current != null) {
                current.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
                current.setTextColor(unselectedTextColor);
                current.setTypeface(Typeface.DEFAULT);
            }
            final TextView next = (TextView) tabContainer.getChildAt(currentItem);
            if (next != null) {
                next.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                next.setTextColor(selectedTextColor);
                next.setTypeface(Typeface.DEFAULT_BOLD);
                next.post(new Runnable() {
                    @Override
                    public void run() {
                        int scrollx=(int)next.getX();
                        scrollTo(scrollx-halfWidth, 0);
                        if(viewPager!=null){
                            viewPager.setCurrentItem(currentItem);
                        }
                    }
                });
                this.currentItem =currentItem;
            }
        }
    }

    /**
     * Holder pairing an id with a display name.
     */
    public static class TabItem {

        public String itemId;
        public String itemName;

        public TabItem(String itemId, String itemName) {
            this.itemId = itemId;
            this.itemName = itemName;
        }
    }

    /**
     * Created lazily by addTab and shared by every tab.
     */
    private TabClickListener clickListener;

    /**
     * Reads the index stored as the tab's tag. The tab is restyled later, when the pager reports
     * the change through onPageSelected.
     */
    public class TabClickListener implements OnClickListener {

        private TabClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (viewPager != null) {
                int currentItem = (int) v.getTag();
                viewPager.setCurrentItem(currentItem);
            }
        }
    }

    /**
     * The last size step applied (current size minus unselectedTextSize), used to skip frames
     * whose integer size has not changed. It is shared across animations and reset when a running
     * animation is ended early.
     */
    private      int animatorDifference=0;

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Ending a running animator jumps it to its final size, and the stored step is reset to 0 so
     * the new animation's frames are compared from zero. The animation runs from
     * unselectedTextSize to selectedTextSize, and each frame grows the new tab and shrinks the old
     * one by the same step. Example with sizes 40 and 48: a value of 44 gives step 4, so both tabs
     * are set to 44.
     */
    private void runIndicatorAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.end();
            animatorDifference = 0;
        }
        animator = new IndicatorAnimator(currentItem, lastItem);
        // Sizes never change after construction, so if they are equal every frame yields step 0.
        // That matches the stored 0, and no size is set.
        animator.setIntValues(unselectedTextSize, selectedTextSize);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is an Integer because the animator was set up with setIntValues.
                int currentTextSize = (int) animation.getAnimatedValue();
                TextView current = null;
                TextView last = null;
                // Tabs are looked up by the indices captured in the animator, not by the fields. A
                // later page change therefore cannot redirect an animation that is already
                // running.
                for (int i=0;i<tabContainer.getChildCount();i++) {
                    TextView textView=(TextView) tabContainer.getChildAt(i);
                    Log.i("IndicatorAnim","mValueAnimator.currentItem:"+animator.currentItem+" mValueAnimator.lastItem:"+animator.lastItem);
                    if(i==animator.currentItem){
                        current = textView;
                    }else if(i==animator.lastItem){
                        last = textView;
                    }
                }
                // Frames whose integer size equals the last applied step are skipped, which avoids
                // calling setTextSize repeatedly with the same value.
                if ((currentTextSize - unselectedTextSize )== animatorDifference) {
                   return;
                } else {
                    animatorDifference = (currentTextSize - unselectedTextSize);
                    Log.i("IndicatorDiff", "animatorDifference:" + animatorDifference);

                }
                if (current != null) {
                    float currentSize = unselectedTextSize+ animatorDifference;
                    current.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                    Log.i("IndicatorAnim","currentTextSize:"+currentSize);
                }
                if (last != null) {
                    float lastSize = selectedTextSize - animatorDifference;
                    last.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize - animatorDifference);
                    Log.i("IndicatorAnim","lastTextSize:"+lastSize);
                }
            }
        });
        animator.start();
    }


    /**
     * A ValueAnimator that carries the indices of the tab growing into selection and the tab
     * shrinking out of it, both fixed when the animation is created.
     */
    public class IndicatorAnimator extends ValueAnimator {
       public int     currentItem;
       public int     lastItem;

        public IndicatorAnimator(int currentItem, int lastItem) {
            this.currentItem = currentItem;
            this.lastItem = lastItem;
        }
    }
}
