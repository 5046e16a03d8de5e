/*
 * start opens the guide from any context. initData uses the viewPager found in initView, so it
 * must run after it. The only click handled is the finish button, which clears the first-launch
 * flag in AppApplication and then asks it to open the main page.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import app.ui.adapter.GuideAdapter;

/**
 * The guide: the pages of GuideAdapter, shown once on the first launch; "get started" records that
 * the guide was seen and goes on to the main page.
 */
public final class GuideActivity extends AppActivity {

    private ViewPager2 viewPager;
    private View completeView;

    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        // A context that is not an activity has no task to join, so Android requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.guide_activity;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_guide_pager);
        completeView = findViewById(R.id.btn_guide_complete);
        setOnClickListener(completeView);
    }

    @Override
    public void initData() {
        viewPager.setAdapter(new GuideAdapter(this));
    }

    @Override
    public void onClick(View view) {
        if (view == completeView) {
            // The flag is cleared first, so it is saved before the main page opens.
            AppApplication.getInstance().setFirstLaunch(false);
            AppApplication.getInstance().launchMainPage(this);
        }
    }
}
