/*
 * Offers two choices, adding a scene or adding automatic scenes, and passes the room serial number
 * on to the next screen. The "type" extra decides whether the second choice is shown and which
 * type the scene editor receives.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

public class SceneAddGuideActivity extends AppActivity {

    private View addSceneView;
    private View addAutoView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_add_guide;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        int type = getInt("type");
        addSceneView = findViewById(R.id.add_scene);
        addAutoView = findViewById(R.id.add_auto);
        setOnClickListener(addSceneView, addAutoView);
        // Types 1 and 2 hide the automatic option, so only type 0 or any other value shows it.
        if (type == 1 || type == 2) {
            addAutoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        String roomSerialNo = getString("roomSerialNo");
        int type = getInt("type");
        if (view == addSceneView) {
            Intent intent = new Intent(this, EditSceneActivityNew.class);
            // Maps the incoming type to the editor's type: 1 becomes 3 and 0 becomes 1, while any
            // other value, such as 2, sends no type extra.
            if (type == 1) {
                intent.putExtra("type", 3);
            } else if (type ==0) {
                intent.putExtra("type", 1);
            }
            intent.putExtra("roomSerialNo", roomSerialNo);
            startActivity(intent);
        } else if (view == addAutoView) {
            Intent intent = new Intent(this, SelectFloorRoomActivity.class);
            intent.putExtra("selectType", 1);
            // This is the string-resource getString, not the key-based lookup used above for
            // roomSerialNo.
            intent.putExtra("title", getString(R.string.choose_room));
            intent.putExtra("roomSerialNo", roomSerialNo);
            startActivity(intent);
        }
    }
}
