/*
 * Hosts two tabs in a ViewPager, an appliances fragment and a control-system fragment, and runs an
 * edit mode for the first one. The right title-bar view's selected state is the edit-mode flag.
 * enterEditMode sets it, makes the appliances fragment selectable and cuts the tab titles to one.
 * exitEditMode reverses all three. Because the adapter's page count comes from currentTitles and
 * every item reports POSITION_NONE, refreshTitles makes the pager shrink to one page or grow back
 * to two. The back button and left click leave edit mode before they leave the screen.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.SmartControlLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.ui.fragment.SmartControlFragment;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.fragment.SmartAppliancesFragment;
import com.elravo.phone.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 智能控制
 */
public final class SmartControlActivity extends AppActivity {
    private ViewPager viewPager;
    private ViewPagerIndicator tabIndicator;
    private FragmentManager fragmentManager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * The list is filled once in setupViewPager. Index 0 is always the SmartAppliancesFragment,
     * and the edit-mode methods cast index 0 to it.
     */
    private List<Fragment> fragments;
    private String[] selectionTitles;
    /**
     * Two titles in normal mode and one in edit mode. currentTitles points at one of these arrays
     * and sets the pager's page count.
     */
    private String[] defaultTitles;
    private String[] currentTitles;

    @Override
    public int getLayoutId() {
        return R.layout.activity_smart_control;
    }

    @Override
    public void initView() {
        defaultTitles = new String[]{
                getResources().getString(R.string.smart_appliances),
                getResources().getString(R.string.smart_control_system),

        };

        selectionTitles = new String[]{
                getResources().getString(R.string.smart_appliances),

        };
        viewPager = findViewById(R.id.view_pager);
        tabIndicator = findViewById(R.id.tab_bar);
        // ImmersionBar.setTitleBar is applied to the tab bar so it sits clear of the status bar.
        ImmersionBar.setTitleBar(this, tabIndicator);
        // currentTitles must be set before setupViewPager, because the adapter's getCount reads
        // its length.
        currentTitles = defaultTitles;
        fragmentManager = getSupportFragmentManager();
        setupViewPager();
    }

    @Override
    public void initData() {

    }

    private void setupViewPager() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The right button, which opens edit mode, is shown only on the appliances page.
                if (position == 0) {
                    getTitleBar().getRightView().setVisibility(View.VISIBLE);
                } else {
                    getTitleBar().getRightView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabIndicator.setupViewpager(viewPager);
        tabIndicator.setTitles(currentTitles);
        fragments = new ArrayList<Fragment>();
        fragments.add(SmartAppliancesFragment.newInstance());
        // Both fragments are created even though edit mode shows only the first.
        fragments.add(SmartControlFragment.newInstance());

        pagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                // The count follows currentTitles, not fragments, so in edit mode only page 0 is
                // shown even though two fragments exist.
                return currentTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            // Overridden with an empty body, so pages that leave the pager are not detached as
            // FragmentPagerAdapter does by default, and the second fragment can be shown again
            // when edit mode ends.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            // POSITION_NONE makes the ViewPager look up every page again on notifyDataSetChanged,
            // which lets the page count change between one and two.
            @Override
            public int getItemPosition(@NonNull Object object) {
                return PagerAdapter.POSITION_NONE;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Tab labels come from tabIndicator.setTitles, so no title is given here.
                return null;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);


    }

    private static final JoinPoint.StaticPart START_PART = new Factory("SmartControlActivity.java", SmartControlActivity.class)
            .makeSJP("method-execution", new Factory("SmartControlActivity.java", SmartControlActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.SmartControlActivity", "android.content.Context", "context", "", "void"), 0);

    @Log
    public static void start(Context context) {
        // As in SettingActivity, the context and a static join point go to LogAspect's around
        // advice. RuntimeExceptions are rethrown and other Throwables are wrapped in
        // IllegalStateException.
        ProceedingJoinPoint joinPoint = new SmartControlLauncher(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    SmartControlActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void startImpl(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, SmartControlActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onLeftClick(View view) {


        // The selected state of the right view is the edit-mode flag, so in edit mode the left
        // button leaves edit mode instead of closing the screen.
        if (getTitleBar().getRightView().isSelected()) {

            exitEditMode();
        } else {
            finish();
        }


    }

    @Override
    public void onRightClick(View view) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // icon. When the icon is showing, the click enters edit mode. When only text is showing,
        // such as the cancel title from showCancelButton, the click cancels the selection.
        TextView textView = getTitleBar().getRightView();
        //强行获取textview 的drawableRight 属性
        if (textView.getCompoundDrawables() != null && textView.getCompoundDrawables()[2] != null) {

            enterEditMode();
        } else if (!TextUtils.isEmpty(textView.getText())) {
            cancelSelection();
        }
    }

    public void enterEditMode() {
        // The selected state is toggled, not set, so this must only be called when not already in
        // edit mode. Two calls in a row would clear the flag again.
        getTitleBar().getRightView().setSelected(!getTitleBar().getRightView().isSelected());
        getTitleBar().setRightIcon(null);
        getTitleBar().setRightTitle(null);
        SmartAppliancesFragment fragment = (SmartAppliancesFragment) fragments.get(0);
        fragment.setSelectable(true);
        currentTitles = selectionTitles;
        refreshTitles();
    }

    public void exitEditMode() {
        getTitleBar().getRightView().setSelected(!getTitleBar().getRightView().isSelected());
        // Restores the edit icon from the current theme attribute, which is what lets onRightClick
        // enter edit mode again.
        getTitleBar().setRightIcon(AppApplication.getInstance().getThemeDrawable(R.attr.icon_navigationbar_smartedit));
        getTitleBar().setRightTitle(null);
        SmartAppliancesFragment fragment = (SmartAppliancesFragment) fragments.get(0);
        fragment.setSelectable(false);
        currentTitles = defaultTitles;
        refreshTitles();
    }

    /**
     * Swaps the icon for a cancel title. A right click then goes to the text branch of
     * onRightClick and calls cancelSelection.
     */
    public void showCancelButton() {
        getTitleBar().setRightIcon(null);
        getTitleBar().setRightTitle(R.string.cancel);
    }

    /**
     * Clears the fragment's selection and leaves neither icon nor title on the right view. Edit
     * mode itself stays active.
     */
    public void cancelSelection() {
        getTitleBar().setRightIcon(null);
        getTitleBar().setRightTitle(null);
        SmartAppliancesFragment fragment = (SmartAppliancesFragment) fragments.get(0);
        fragment.resetSelection();
    }

    /**
     * The adapter is notified before the indicator gets the new titles, so the page count and tab
     * labels change together.
     */
    private void refreshTitles() {
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.setTitles(currentTitles);
    }

    @Override
    public void onBackPressed() {

        if (getTitleBar().getRightView().isSelected()) {
            exitEditMode();
        } else
            super.onBackPressed();
    }
}
