/*
 * Menu for adding a smart trigger or condition, chosen by the integer "type" extra. TYPE_TRIGGER
 * shows the scene section and its labels; TYPE_CONDITION hides them and changes the title. Each of
 * the four entries opens its own editor screen, and no result comes back to this screen.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

public class AddConditionActivity extends AppActivity {

    private View addSceneView;
    private View addTimingView;
    private View addEnvironmentView;
    private View addDeviceStateView;
    /**
     * Mode read from the "type" extra in initView; it is compared against TYPE_TRIGGER and
     * TYPE_CONDITION.
     */
    private int type;
    public static final int TYPE_TRIGGER = 0;
    public static final int TYPE_CONDITION = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_condition;
    }

    @Override
    public void initView() {
        View addSceneLayout = findViewById(R.id.add_scene_layout);
        View sceneLabelView = findViewById(R.id.tv_scene_label);
        View linkageLabelView = findViewById(R.id.tv_linkage_label);
        addSceneView = findViewById(R.id.add_scene);
        addTimingView = findViewById(R.id.add_timing);
        addEnvironmentView = findViewById(R.id.add_environment);
        addDeviceStateView = findViewById(R.id.add_device_state_change);
        // Any value other than 0 or 1 changes neither the visibility nor the title, so the layout
        // defaults stay in place.
        type = getInt("type");
        if (type == TYPE_TRIGGER) {
            sceneLabelView.setVisibility(View.VISIBLE);
            linkageLabelView.setVisibility(View.VISIBLE);
            addSceneLayout.setVisibility(View.VISIBLE);
            setTitle(R.string.intelligent_trigger_condition);
        } else if (type == TYPE_CONDITION) {
            sceneLabelView.setVisibility(View.GONE);
            linkageLabelView.setVisibility(View.GONE);
            addSceneLayout.setVisibility(View.GONE);
            setTitle(R.string.add_condition);
        }
        setOnClickListener(addSceneView, addTimingView, addEnvironmentView, addDeviceStateView);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == addSceneView) {
            startActivity(EditSceneActivityNew.class);
        } else if (v == addTimingView) {
            startActivity(new Intent(this, EditTimeActivity.class));
        } else if (v == addEnvironmentView) {
            startActivity(new Intent(this, EnvironmentActivity.class));
        } else if (v == addDeviceStateView) {
            Intent intent = new Intent(this, SelectDeviceActivity.class);
            // TYPE_DEFAULT is passed on to SelectDeviceActivity for the device state change flow.
            intent.putExtra("type", SelectDeviceActivity.TYPE_DEFAULT);
            startActivity(intent);
        }
    }
}
