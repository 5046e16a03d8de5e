/*
 * Lets the user choose, for each scene, one sub-scene to interrupt, and returns those choices to
 * the caller as the activity result. A one-page ViewPager holds a SceneSelectFragment, which is
 * built with the rules passed in the intent and given this activity as its host. Choices live in
 * selectedScenes, keyed by the parent scene's serial number. The public showSceneDialog adds to
 * that map and removeSelectedScene removes from it. The area popup replaces the fragment's scene
 * list, and the save button turns the map into a list of InterruptSceneBean and finishes with
 * RESULT_OK.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elravo.phone.aop.Log;
import com.elravo.phone.ui.fragment.SceneSelectFragment;
import app.data.store.FloorDBManager;
import com.elravo.phone.manager.SceneManager;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SceneInterruptModeBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.AreaSelectDialog;
import com.elravo.phone.ui.dialog.BottomInterruptSceneDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加中断场景
 */
public class AddInterruptSceneActivity extends AppActivity {
    private ViewPager viewPager;
    private SceneSelectFragment sceneFragment;
    private TextView selectAreaView;
    public AreaSelectDialog areaSelectDialog;
    /**
     * Maps a parent scene serial number to the chosen sub-scene. The sub-scene's temporary slot
     * holds the parent SceneBean, which is how onRightClick recovers the parent's name. The map
     * stays null until initData runs.
     */
    private Map<String, SceneBean> selectedScenes;
    private BottomInterruptSceneDialog bottomSceneDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_interrupt_scene;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android requires a
     * new task when an activity is started from outside an activity.
     */
    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, AddInterruptSceneActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        getTitleBar().setRightTitle(R.string.save);
        viewPager = findViewById(R.id.view_pager);
        setupViewPager();
        selectAreaView = findViewById(R.id.select_area);
        setOnClickListener(selectAreaView);
    }

    @Override
    public void initData() {
        selectedScenes = new HashMap<>();

        selectAreaView.setText(getString(R.string.unlimited_area));
        // The fragment starts with every scene SceneManager returns, and the area label starts as
        // the unlimited-area text. A later area choice replaces both.
        List<SceneBean> sceneList = SceneManager.getInstance(getContext()).getScenes();
        sceneFragment.setScenes(sceneList);
    }



    @Override
    public void onClick(View view) {
        if (view == selectAreaView) {
            showAreaDialog(selectAreaView);
        }
    }

    /**
     * Builds one result entry per map key. Serial number and name come from the parent scene, and
     * sub-serial number and sub-name come from the chosen sub-scene. HashMap iteration order
     * decides the list order, not the order of selection. An empty map still finishes with
     * RESULT_OK and an empty list.
     */
    @Override
    public void onRightClick(View view) {
        Intent data = new Intent();
        ArrayList<SceneInterruptModeBean.InterruptSceneBean> selectedScenesData = new ArrayList<>();
        for (String sceneSerialNo : selectedScenes.keySet()) {
            SceneInterruptModeBean.InterruptSceneBean selectedScene = new SceneInterruptModeBean.InterruptSceneBean();
            selectedScene.setSceneSerialNo(sceneSerialNo);
            selectedScene.setSubSceneSerialNo(selectedScenes.get(sceneSerialNo).getSceneSerialNo());
            selectedScene.setSceneName(((SceneBean) selectedScenes.get(sceneSerialNo).getTemporary()).getName());
            selectedScene.setSubSceneName(selectedScenes.get(sceneSerialNo).getName());
            selectedScenesData.add(selectedScene);
        }
        data.putExtra("selectSceneData", selectedScenesData);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * getItem reads the local fragments list on demand and getCount is fixed at 1, so
     * sceneFragment must be in the list before the pager asks for page 0. Here it is added right
     * after setAdapter.
     */
    private void setupViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.destroyItem(container, position, object);
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return null;
            }
        });
        sceneFragment = SceneSelectFragment.newInstance(3,3);
        // The rules passed in the launching intent are handed to the fragment as its starting
        // selection.
        List scenes = (List) getSerializable("rules");
        sceneFragment.setSelectedRules(scenes);
        // Gives the fragment a reference back to this activity, which exposes showSceneDialog and
        // removeSelectedScene as public methods.
        sceneFragment.setHostActivity(this);
        fragments.add(sceneFragment);
        viewPager.setCurrentItem(0);
    }

    /**
     * The popup is built on the first tap, anchored to the given view and shifted up by 50dp, and
     * is reused afterwards. The floor list is reloaded on every call.
     */
    private void showAreaDialog(View anchorView) {
        if (areaSelectDialog == null) {
            areaSelectDialog = new AreaSelectDialog(getContext(), AreaSelectDialog.MODE_SCENE) {
                @Override
                public void onScenesSelected(List<SceneBean> selectedScenes) {
                    sceneFragment.setScenes(selectedScenes);
                    selectAreaView.setText(areaSelectDialog.getTitle());
                }
            };
            new XPopup.Builder(getContext()).dismissOnBackPressed(true).atView(anchorView).offsetX(app.core.base.DisplayUtils.dp2px(getContext(), 0)).
            offsetY(-app.core.base.DisplayUtils.dp2px(getContext(), 50)).asCustom(areaSelectDialog);
        }
        List<FloorBean> floors = FloorDBManager.getInstance(getContext()).getSortedFloors();
        // Drops the first floor entry before handing the list to the dialog. This changes the list
        // returned by FloorDBManager, and it throws if that list is empty.
        floors.remove(0);
        areaSelectDialog.setFloors(floors);
        areaSelectDialog.show();
    }

    /**
     * Forgets the choice for one parent scene; a key that is not in the map leaves the map as it
     * was.
     */
    public void removeSelectedScene(String sceneId) {
        selectedScenes.remove(sceneId);
    }

    /**
     * Reuses a single bottom sheet and shows it for the given parent scene, marking any sub-scene
     * chosen earlier for it. The listener is replaced on each call so that its captured scene is
     * the one now shown. Picking a sub-scene closes the sheet, links the sub-scene to its parent
     * and stores it under the parent's serial number, overwriting any earlier choice. The fragment
     * is then asked to refresh that scene.
     */
    public void showSceneDialog(SceneBean scene) {
        if (bottomSceneDialog == null) {
            bottomSceneDialog = new BottomInterruptSceneDialog(this);
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(bottomSceneDialog);
        }
        bottomSceneDialog.setScene(scene);
        if (selectedScenes.get(scene.getSceneSerialNo()) != null) {
            bottomSceneDialog.setSelected(selectedScenes.get(scene.getSceneSerialNo()));
        }
        bottomSceneDialog.setDialogClickListener(new BottomInterruptSceneDialog.SceneSelectListener() {
            @Override
            public void onSelected(SceneBean selectSubScene) {
                bottomSceneDialog.dismiss();
                selectSubScene.setTemporary(scene);
                selectedScenes.put(scene.getSceneSerialNo(), selectSubScene);
                sceneFragment.updateScene(scene);
            }
        });
        bottomSceneDialog.show();
    }
}
