/*
 * Shows five ways to add a condition and opens a different screen for whichever one is tapped.
 * initView looks up the five option views, sets the title and makes this activity their click
 * handler. onClick compares the clicked view to each field by identity to pick the target screen.
 * The timing and sunrise editors get an isAdd flag set to true. Device-state change and panel
 * action both open SelectDeviceActivity and differ only in the type extra, 5 or 4.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

public class AddConditionActivityNew extends AppActivity {
    public static final int TYPE_TIMING_NONE = 0;
    public static final int TYPE_SUNRISE_NONE = 1;
    private View addTimingView;
    private View addSunriseView;
    private View addEnvironmentView;
    private View addDeviceStateChangeView;
    private View addPanelActionView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_condition_new;
    }

    @Override
    public void initView() {
        addTimingView = findViewById(R.id.add_timing);
        addSunriseView = findViewById(R.id.add_sunrise);
        addEnvironmentView = findViewById(R.id.add_environment);
        addDeviceStateChangeView = findViewById(R.id.add_device_state_change);
        addPanelActionView = findViewById(R.id.add_panel_action);
        setTitle(R.string.add_condition);
        // Only views passed here reach onClick, so a new option view has to be added both here and
        // to the branch chain below.
        setOnClickListener(addTimingView, addSunriseView, addEnvironmentView, addDeviceStateChangeView, addPanelActionView);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view == addTimingView) {
            Intent intent = new Intent(this, EditTimeActivityNew.class);
            intent.putExtra("isAdd", true);
            startActivity(intent);
        } else if (view == addSunriseView) {
            Intent intent = new Intent(this, SunriseSunSetActivityNew.class);
            intent.putExtra("isAdd", true);
            startActivity(intent);
        } else if (view == addEnvironmentView) {
            // The environment screen is started with no extras, unlike the other four options.
            startActivity(new Intent(this, EnvironmentActivityNew.class));
        } else if (view == addDeviceStateChangeView) {
            // Device-state change and panel action share SelectDeviceActivity; the type extra (5
            // here, 4 below) is the only thing that tells the two apart.
            Intent intent = new Intent(this, SelectDeviceActivity.class);
            intent.putExtra("type", 5);
            startActivity(intent);
        } else if (view == addPanelActionView) {
            Intent intent = new Intent(this, SelectDeviceActivity.class);
            intent.putExtra("type", 4);
            startActivity(intent);
        }
    }
}
