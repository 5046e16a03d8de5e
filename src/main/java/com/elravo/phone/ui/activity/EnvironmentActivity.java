/*
 * Shows an environment screen with two swipeable pages, outdoor then indoor, in a ViewPager driven
 * by a ViewPagerIndicator tab bar. initView loads the two titles, places the tab bar under the
 * status bar with ImmersionBar and calls setupPager, which builds both fragments once and serves
 * them from a FragmentPagerAdapter. The page count comes from the titles array, so titles and
 * fragments must stay in the same order and length.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.EnvironmentStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.ui.fragment.IndoorFragment;
import app.ui.fragment.OutdoorFragment;

import com.gyf.immersionbar.ImmersionBar;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境页面activity，分室外、室内两页
 */
public final class EnvironmentActivity extends AppActivity {

    /**
     * Static part for start(Context), built once at class load; its signature string must match
     * the start method.
     */
    private static JoinPoint.StaticPart startJoinPoint = new Factory("EnvironmentActivity.java", EnvironmentActivity.class).makeSJP("method-execution",
            new Factory("EnvironmentActivity.java", EnvironmentActivity.class).makeMethodSig("9", "start", "com.elravo.phone.ui.activity.EnvironmentActivity", "android.content.Context", "context", "", "void"), 0);

    /** Opens the screen through LogAspect, which logs the call and runs launchActivity. */
    @Log
    public static void start(Context context) {
        // The array holds the context followed by the join point made for it, which is the shape
        // EnvironmentStarter receives.
        ProceedingJoinPoint joinPoint = new EnvironmentStarter(new Object[]{context, Factory.makeJP(startJoinPoint, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint, EnvironmentActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            // Checked throwables, including a NoSuchMethodException from the lookup, are wrapped
            // because start declares none; runtime exceptions pass through.
            throw new IllegalStateException(e);
        }
    }

    public static void launchActivity(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, EnvironmentActivity.class);
        // Outside an Activity there is no current task, so FLAG_ACTIVITY_NEW_TASK is required for
        // startActivity to work.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPagerIndicator tabBar;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private String[] titles;

    @Override
    public int getLayoutId() {
        return R.layout.activity_environment;
    }

    @Override
    public void initView() {
        // Index 0 is outdoor and 1 is indoor, matching the order in which setupPager adds the
        // fragments.
        titles = new String[]{getResources().getString(R.string.outdoor), getResources().getString(R.string.indoor)};
        viewPager = findViewById(R.id.view_pager);
        tabBar = findViewById(R.id.tab_bar);
        ImmersionBar.setTitleBar(this, tabBar);
        fragmentManager = getSupportFragmentManager();
        setupPager();
    }

    @Override
    public void initData() {

    }

    private void setupPager() {
        tabBar.setupViewpager(viewPager);
        tabBar.setTitles(titles);
        fragments = new ArrayList<>();
        fragments.add(OutdoorFragment.newInstance());
        fragments.add(IndoorFragment.newInstance());
        // With this behavior only the visible fragment reaches the resumed state; the other stays
        // at started.
        pagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the same pre-built instance for each position rather than creating a new
                // one.
                return fragments.get(position);
            }

            // Left empty, so pages moved off screen are not removed by the adapter and the two
            // fragments stay attached.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Returns null because the tab labels come from tabBar.setTitles, not from the
                // adapter.
                return null;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE tells ViewPager to treat every item as changed whenever
                // notifyDataSetChanged is called.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Opens on the outdoor page, index 0.
        viewPager.setCurrentItem(0);
    }

}
