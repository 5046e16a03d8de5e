/*
 * Shows the kinds of task that can be added to a scene and opens the editor for the one tapped.
 * The incoming type, sceneType and position extras are read once and passed on unchanged: position
 * to every editor, and type and sceneType to the device, linkage and push editors. The device
 * editor also gets the taskData map from the incoming intent.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import com.hjq.widget.layout.SettingBar;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomDelayTimeDialog;

import java.io.Serializable;
import java.util.Map;

public class AddTaskActivityNew extends AppActivity {
    private BottomDelayTimeDialog delayTimeDialog;
    /**
     * Index of the task within the scene; -1 when the launching intent carries no position.
     */
    private int position;
    private SettingBar oneKeySceneTaskBar;
    private int type;
    private int sceneType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_task;
    }

    @Override
    public void initView() {
        oneKeySceneTaskBar = findViewById(R.id.one_key_scene_task);
        type = getInt("type");
        // sceneType defaults to 1 when the extra is absent, while type uses getInt's own default.
        sceneType = getInt("sceneType", 1);
        // The one-key scene option is made visible unconditionally whenever this screen opens.
        oneKeySceneTaskBar.setVisibility(View.VISIBLE);
        setOnClickListener(R.id.device_task, R.id.delay_task, R.id.push_task, R.id.linkage_task, R.id.one_key_scene_task);
    }

    @Override
    public void initData() {
        position = getIntent().getIntExtra("position", -1);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_task:
                // The taskData map is passed straight through from the incoming intent and cast
                // back to Serializable so putExtra accepts it; a missing extra is passed on as
                // null.
                Map<String, Object> data = (Map<String, Object>) getIntent().getSerializableExtra("taskData");
                Intent intent = new Intent(this, DeviceActionActivityNew.class);
                intent.putExtra("position", position);
                intent.putExtra("type", type);
                intent.putExtra("sceneType", sceneType);
                intent.putExtra("taskData", (Serializable) data);
                startActivity(intent);
                break;
            case R.id.linkage_task:
                Intent intent1 = new Intent(this, LinkageStartStopActivityNew.class);
                intent1.putExtra("position", position);
                intent1.putExtra("type", type);
                intent1.putExtra("sceneType", sceneType);
                startActivity(intent1);
                break;
            case R.id.one_key_scene_task:
                // The one-key scene picker receives only the position, not type or sceneType.
                Intent intent2 = new Intent(this, OnKeySceneSelectActivityNew.class);
                intent2.putExtra("position", position);
                startActivity(intent2);
                break;
            case R.id.push_task:
                Intent intent3 = new Intent(this, PushMessageSettingActivityNew.class);
                intent3.putExtra("position", position);
                intent3.putExtra("type", type);
                intent3.putExtra("sceneType", sceneType);
                startActivity(intent3);
                break;
        }
    }
}
