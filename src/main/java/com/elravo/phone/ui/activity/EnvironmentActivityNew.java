/*
 * Hosts a two-page swipeable screen, outdoor first and indoor second, under a tab indicator that
 * also serves as the immersive title bar. initView builds the title array and finds the views,
 * then calls initViewPager. initViewPager binds the indicator to the pager, creates one fragment
 * per title and installs an adapter that serves them from the fragments list. start opens the
 * screen from any Context.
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

import com.gyf.immersionbar.ImmersionBar;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.ViewPagerIndicator;
import com.elravo.phone.aop.ExecutionTrace;
import com.smarthome.phone.ui.fragment.IndoorEnvironmentFragment;
import com.smarthome.phone.ui.fragment.OutdoorEnvironmentFragment;

import java.util.ArrayList;
import java.util.List;

public final class EnvironmentActivityNew extends AppActivity {

    private ViewPagerIndicator tabIndicator;
    private ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    /**
     * Holds the tab labels, and its length is the page count, so it must match the size of
     * fragments or getItem fails with an index error.
     */
    private String[] titles;

    @Override
    public int getLayoutId() {
        return R.layout.activity_environment;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        titles = new String[]{getResources().getString(R.string.outdoor),
                getResources().getString(R.string.indoor)
        };
        viewPager = findViewById(R.id.view_pager);
        tabIndicator = findViewById(R.id.tab_bar);
        ImmersionBar.setTitleBar(this,tabIndicator);
        fragmentManager = getSupportFragmentManager();
        initViewPager();
    }

    private void initViewPager() {
        tabIndicator.setupViewpager(viewPager);
        tabIndicator.setTitles(titles);

        fragments = new ArrayList<>();
        fragments.add(OutdoorEnvironmentFragment.newInstance());
        fragments.add(IndoorEnvironmentFragment.newInstance());
        // With this behavior only the page on screen is resumed, while the neighbouring page is
        // held at STARTED.
        pagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public int getCount() {
                return titles.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager treat every page as changed whenever the adapter
                // is notified, so all pages are recreated.
                return POSITION_NONE;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Null because the tab text comes from the indicator's setTitles, not from the
                // adapter.
                return null;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

    }

    @ExecutionTrace
    public static void start(Context context) {
        Intent intent = new Intent(context, EnvironmentActivityNew.class);
        // A non-Activity Context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is needed
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
