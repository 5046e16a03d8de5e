/*
 * Hosts a pager with a single page, a TimeFragment, and offers a static launcher. initView sets
 * the pager and the fragment manager before it calls setupPager, because setupPager uses both. The
 * adapter reads its pages by position from a fragment list that is built once.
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

import com.elravo.phone.R;
import com.elravo.phone.aop.ExecutionTrace;
import com.elravo.phone.app.AppActivity;
import app.ui.fragment.TimeFragment;

import java.util.ArrayList;
import java.util.List;

public class TimeActivity extends AppActivity {
    private ViewPager viewPager;

    private List<Fragment> fragments;

    private FragmentManager fragmentManager;

    private FragmentPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_time;
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragmentManager = getSupportFragmentManager();
        setupPager();
    }

    @Override
    public void initData() {

    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private void setupPager() {
        fragments = new ArrayList<>();

        fragments.add(TimeFragment.newInstance());

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the page on screen to the resumed
        // state; any other page stops at started.
        pagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager treat every page as changed whenever
                // notifyDataSetChanged is called, so the pager asks the adapter for its items
                // again.
                return POSITION_NONE;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return null;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // pages are kept, never destroyed
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

    }

    /**
     * 启动智能控制
     *
     * @param context 启动了智能控制的Activity
     */
    @ExecutionTrace
    public static void start(Context context) {
        // Opens SmartControlActivity. When the context is not an Activity, such as an application
        // or service context, FLAG_ACTIVITY_NEW_TASK is added, because Android requires a new task
        // to start an activity from there.
        Intent intent = new Intent(context, SmartControlActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
