/*
 * Shows a row of text tabs for a ViewPager and keeps their colour, size and weight in step with
 * the pager. setTitles builds one TextView per title, tags it with its index, and gives every tab
 * one shared click listener that moves the pager. setupViewpager registers a listener that blends
 * colours while the user swipes and, on a page change, restyles the tabs and animates the text
 * sizes. currentPosition and lastPosition are shared by that listener, selectTab, the size
 * animation and the saved instance state.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class ViewPagerIndicator extends LinearLayout {

    /**
     * When true, each tab gets layout weight 1 and the row's width is shared among them; otherwise
     * each tab wraps its text.
     */
    private boolean equalWidth;

    private int selectedColor;
    private int unselectedColor;

    private ViewPager pager;
    private IndexAnimator animator;

    private ArgbEvaluator argbEvaluator = null;

    /**
     * Both sizes are in pixels and are applied with COMPLEX_UNIT_PX, so they are not scaled again.
     */
    private int normalTextSize;
    private int selectedTextSize;

    private int tabHeight;

    private int paddingLeft;
    private int paddingRight;

    /**
     * Index of the tab shown as selected; it may be set before any tabs exist, and setTitles reads
     * it when building them.
     */
    private int currentPosition;

    /**
     * Tab that was selected before the latest page change; the size animation shrinks this tab.
     */
    private int lastPosition;

    /**
     * Size step last applied by the animation, kept across runs so frames with an unchanged step
     * are skipped.
     */
    private int animatorDifference;

    /** tab点击监听器 */
    private TabClickListener tabClickListener;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Theme colours are only defaults; the selected_textColor and unselected_textColor
        // attributes below override them when set.
        unselectedColor = AppApplication.getInstance().getThemeColor(R.attr.textColor2);
        selectedColor = AppApplication.getInstance().getThemeColor(R.attr.textColor1);

        animatorDifference = 0;

        TypedArray a = null;
        if(attrs != null) {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        } else {
            a = getContext().obtainStyledAttributes(null, R.styleable.ViewPagerIndicator);
        }

        if(a != null) {
            // Dimensions default to 15 px, and adding 0.5f before the cast rounds to the nearest
            // pixel.
            normalTextSize = (int)(a.getDimension(R.styleable.ViewPagerIndicator_unselected_textSize, 15) + 0.5f);
            selectedTextSize = (int)(a.getDimension(R.styleable.ViewPagerIndicator_selected_textSize, 15) + 0.5f);
            selectedColor = a.getColor(R.styleable.ViewPagerIndicator_selected_textColor, selectedColor);
            unselectedColor = a.getColor(R.styleable.ViewPagerIndicator_unselected_textColor, unselectedColor);
            equalWidth = a.getBoolean(R.styleable.ViewPagerIndicator_vpi_equalWidth, true);
            tabHeight = (int)(a.getDimension(R.styleable.ViewPagerIndicator_tabHeigh, 15) + 0.5f);
            paddingLeft = (int)(a.getDimension(R.styleable.ViewPagerIndicator_item_padding_left, 15) + 0.5f);
            paddingRight = (int)(a.getDimension(R.styleable.ViewPagerIndicator_item_padding_right, 15) + 0.5f);
            a.recycle();
        }

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        argbEvaluator = new ArgbEvaluator();
    }

    /**
     * tab点击监听器
     */
    public class TabClickListener implements OnClickListener {

        /**
         * Private, so only setTitles creates the single shared instance.
         */
        private TabClickListener() {}

        @Override
        public void onClick(View v) {
            // Without a pager a click does nothing; with one, the tab styling follows from the
            // page change callbacks registered in setupViewpager.
            if(pager != null) {
                // The tag is the Integer index stored by setTitles, so a child added any other way
                // would fail this cast.
                int index = (Integer)v.getTag();
                pager.setCurrentItem(index);
            }
        }
    }

    /**
     * ValueAnimator that also carries the two tab indices, so the update listener can find them
     * from the animation it is given.
     */
    public class IndexAnimator extends ValueAnimator {
        public int startIndex;
        public int endIndex;

        public IndexAnimator(int startIndex, int endIndex){
            super();
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }

    /**
     * Grows the new tab from normalTextSize to selectedTextSize while the old tab shrinks the
     * other way over 200 ms; onPageSelected calls it after it has set the colours and typefaces.
     */
    private void animateTabs() {
        if(animator != null) {
            // end() jumps the running animation to its final value, so its tabs settle at their
            // end sizes before the next run starts.
            animator.end();
        }
        // startIndex is the newly selected tab and endIndex is the previous one, despite the field
        // names.
        animator = new IndexAnimator(currentPosition, lastPosition);
        animator.setIntValues(normalTextSize, selectedTextSize);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                TextView currentItemTextView = null;
                TextView nextItemTextView = null;
                for (int i = 0; i < getChildCount(); i++) {
                    TextView textview = (TextView) getChildAt(i);
                    if(i == ((IndexAnimator) animation).startIndex){
                        currentItemTextView = textview;
                    }else if(i == ((IndexAnimator) animation).endIndex){
                        nextItemTextView = textview;
                    }
                }

                // setTextSize runs only when the step changes, not on every frame.
                if(currentValue - normalTextSize == animatorDifference)
                    return;

                animatorDifference = currentValue - normalTextSize;

                Log.i("lzx", "animatorDifference:" + animatorDifference);

                // Example with normal 30 px and selected 40 px: an animated value of 34 gives a
                // step of 4, so the new tab is 34 px and the old one 40 - 4 = 36 px; at the end
                // they are 40 and 30.
                if(currentItemTextView != null){
                    float currentTextSize = normalTextSize + animatorDifference;
                    currentItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,currentTextSize );
                    Log.i("lzxlzx", "currentTextSize:" + currentTextSize);
                }
                if(nextItemTextView != null){
                    float lastTextSize = selectedTextSize - animatorDifference;
                    nextItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize - animatorDifference);
                    Log.i("lzxlzx", "lastTextSize:" + lastTextSize);
                }
            }
        });
        animator.start();
    }

    /**
     * 选择标签
     * @param index 标签索引
     */
    public void selectTab(int index) {
        // Moving the pager can fire its page change listener, so the previous tab is reset below
        // only if currentPosition still differs from index afterwards.
        if(pager != null) {
            pager.setCurrentItem(index);
        }
        if(currentPosition != index) {
            TextView previousTextView = (TextView)getChildAt(currentPosition);
            if(previousTextView != null) {
                previousTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                previousTextView.setTextColor(unselectedColor);
                previousTextView.setTypeface(Typeface.DEFAULT);
            }
        }
        currentPosition = index;
        // An index with no matching child still becomes currentPosition, but no tab is styled,
        // because getChildAt returns null.
        if(getChildCount() > 0) {
            TextView textView = (TextView)getChildAt(index);
            if(textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                textView.setTextColor(selectedColor);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle made by onSaveInstanceState. Nothing is restyled here; titles set
        // after a restore show the restored tab as selected.
        Bundle bundle = (Bundle) state;
        Parcelable superData = bundle.getParcelable("super_data");
        currentPosition = bundle.getInt("currentItem");
        lastPosition = bundle.getInt("lastItem");
        super.onRestoreInstanceState(superData);
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the superclass state in a Bundle next to the two tab positions, using the keys
        // read back in onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_data", super.onSaveInstanceState());
        bundle.putInt("currentItem", currentPosition);
        bundle.putInt("lastItem", lastPosition);
        return bundle;
    }

    /**
     * 设置当前tab index
     */
    public void setCurrentItem(int currentItem) {
        selectTab(currentItem);
    }


    /**
     * 设置标题
     * @param titles 标题
     */
    public void setTitles(String [] titles) {
        // Old tabs are removed first, so a null array leaves the row empty.
        this.removeAllViews();

        if(titles == null) {
            return;
        }
        for(int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(getContext());

            textView.setText(titles[i]);

            if(tabClickListener == null) {
                tabClickListener = new TabClickListener();
            }

            // The tab at currentPosition is built already selected, so the selection survives when
            // titles are replaced.
            if(currentPosition == i){
                textView.setTextColor(selectedColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }else{
                textView.setTextColor(unselectedColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                textView.setTypeface(Typeface.DEFAULT);
            }

            textView.setGravity(Gravity.CENTER);
            textView.setPadding(paddingLeft, 0, paddingRight, 0);
            // The index tag is what TabClickListener hands to the pager.
            textView.setTag(i);
            textView.setOnClickListener(tabClickListener);


            LayoutParams layoutParams;
            if(equalWidth){
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1.0f;

                // The MATCH_PARENT height passed to the constructor is replaced by the tabHeight
                // attribute in both branches.
                layoutParams.height = tabHeight;
            }else{
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                layoutParams.height = tabHeight;
            }
            this.addView(textView, layoutParams);
        }
    }

    public void setupViewpager(ViewPager pager){
        // Stores the pager and listens to its page changes; the final selectTab(0) runs even when
        // the pager is null.
        this.pager = pager;
        if(pager != null){
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                private int pageIndex;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    // Offset 0 means the pager rests on a page; the colours then come from
                    // onPageSelected and selectTab.
                    if(positionOffset == 0) return;

                    Log.i("lzx", "position:" + position + " positionOffset:" + positionOffset);

                    TextView textView = (TextView) getChildAt(position);

                    if (textView == null) return;

                    // position is the tab on the left of the swipe. At offset 0.25 that tab is a
                    // quarter of the way from selectedColor to unselectedColor, and the tab to its
                    // right is a quarter of the way back.
                    textView.setTextColor((int)argbEvaluator.evaluate(positionOffset, selectedColor, unselectedColor));

                    TextView nextIndexTextView = (TextView) getChildAt(position + 1);

                    // On the last tab there is no right neighbour, so only the left tab is
                    // blended.
                    if(nextIndexTextView == null) return;

                    nextIndexTextView.setTextColor((int) argbEvaluator.evaluate(positionOffset, unselectedColor, selectedColor));

                }

                @Override
                public void onPageSelected(int i) {
                    // lastPosition must be taken before currentPosition changes, because
                    // animateTabs reads both.
                    lastPosition = currentPosition;
                    currentPosition = i;
                    Log.i("luzxzx", "onPageSelected currentItem:" + currentPosition);

                    // Colour and typeface change at once for every tab; only the sizes are
                    // animated.
                    if(currentPosition != lastPosition){
                        for(int index = 0; index < getChildCount(); index++){
                            TextView child = (TextView)getChildAt(index);
                            if(index == currentPosition){
                                child.setTextColor(selectedColor);
                                child.setTypeface(Typeface.DEFAULT_BOLD);
                            }else{
                                child.setTextColor(unselectedColor);
                                child.setTypeface(Typeface.DEFAULT);
                            }
                        }

                        animateTabs();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {



                }
            });
        }

        // Selects the first tab, which also moves an attached pager to its first page.
        selectTab(0);
    }
}
