/*
 * Lets the user pick one icon from a three-column grid and hands it back to the caller. sceneType
 * 1 shows the scene icons from a string resource; any other value shows the intent icons supplied
 * by AppApplication. initData reads iconList and gridWidth, which initView sets, so initView has
 * to run first. The choice is read from the adapter only when onRightClick fires; it is returned
 * under "DATA" with RESULT_OK before the activity finishes.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.DisplayUtils;
import app.ui.adapter.SceneIconAdapter;
import app.ui.adapter.IconAdapter;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SceneIconSelectActivity extends AppActivity {
    /**
     * Picks the mode for the whole screen: 1 means scene icons, and every other value means intent
     * icons with a required selection.
     */
    private int sceneType;

    private SceneIconAdapter iconAdapter;
    private IconAdapter intentIconAdapter;
    /**
     * Usable width of the grid, equal to the screen width minus the list's horizontal padding. For
     * example, a 1080 px screen with 30 px padding on each side gives 1020, so each of the three
     * cells gets 340.
     */
    private int gridWidth;
    private RecyclerView iconList;

    @Override
    public void initData() {
        // Falls back to scene-icon mode when the caller passes no "sceneType".
        sceneType = getIntent().getIntExtra("sceneType", 1);
        String selectIcon = getIntent().getStringExtra("selectIcon");
        if (sceneType == 1) {
            setTitle(R.string.scene_icon);
            String[] icons = getResources().getStringArray(R.array.scene_icon);
            List<String> iconList = new ArrayList<>(Arrays.asList(icons));
            // Cell size is gridWidth / 3 with integer division. The change callback is left empty
            // because the selection is pulled from getSelectedIcon in onRightClick.
            iconAdapter = new SceneIconAdapter(gridWidth / 3) {
                @Override
                public void onSelectedIconChanged(String selectedIcon) {

                }
            };
            // Preselects the caller's current icon only when one was passed, so an empty or null
            // extra starts with no explicit selection.
            if (!TextUtils.isEmpty(selectIcon)) {
                iconAdapter.setSelectedIcon(selectIcon);
            }
            // The adapter is attached first and filled afterwards, and setList then supplies the
            // items.
            this.iconList.setAdapter(iconAdapter);
            iconAdapter.setList(iconList);

        } else {
            setTitle(R.string.scene_intent_icon);
            // The intent icons come from the application instance rather than from resources.
            String[] icons = AppApplication.getInstance().getSceneIntentIcons();
            List<String> iconList = new ArrayList<>(Arrays.asList(icons));
            intentIconAdapter = new IconAdapter(gridWidth / 3, 1) {
                @Override
                public void onSelectionChanged(String icon) {

                }
            };
            if (!TextUtils.isEmpty(selectIcon)) {
                intentIconAdapter.setSelectedIcon(selectIcon);
            }
            this.iconList.setAdapter(intentIconAdapter);
            intentIconAdapter.setList(iconList);
        }
    }

    @Override
    public void initView() {
        iconList = (RecyclerView) findViewById(R.id.image_list);
        gridWidth = DisplayUtils.getScreenWidth(getContext()) - iconList.getPaddingLeft() - iconList.getPaddingRight();
        iconList.setLayoutManager(new GridLayoutManager(getContext(), 3));

    }

    @Override
    public void onRightClick(View view) {
        String selectIcon;
        // Scene mode returns whatever the adapter holds, even an empty value. Intent mode stops
        // with a hint toast until an icon is chosen.
        if (sceneType == 1) {
            selectIcon = iconAdapter.getSelectedIcon();
        } else {
            selectIcon = intentIconAdapter.getSelectedIcon();
            if (TextUtils.isEmpty(selectIcon)) {
                toast(R.string.select_intent_icon_hint);
                return;
            }
        }

        Intent intent = new Intent();
        // Callers read the chosen icon back under the "DATA" key, as SceneIntentListActivity does.
        intent.putExtra("DATA", selectIcon);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_icon_select;
    }
}
