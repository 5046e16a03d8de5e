/*
 * Hosts a SceneFragment in the scene container. After the activity is recreated, the fragment that
 * FragmentManager restored is reused instead of a second one being added on top.
 */
package com.elravo.phone.ui.activity;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.fragment.SceneFragment;

public class SceneManageActivity extends AppActivity {
    private FrameLayout container;
    /**
     * Holds either the restored fragment or the newly added one once initView has run.
     */
    public SceneFragment sceneFragment;
    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_manage;
    }

    @Override
    public void initView() {
        container = (FrameLayout) findViewById(R.id.scene_fragment_container);
        // After recreation, FragmentManager re-attaches fragments from saved state, so this lookup
        // finds any existing copy.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.scene_fragment_container);
        if (existing instanceof SceneFragment) {
            sceneFragment = (SceneFragment) existing;
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A new fragment is added only when the container does not already hold one.
        sceneFragment = SceneFragment.newInstance(true, true, SceneFragment.TYPE_BOTTOM_BAR);
        transaction.add(R.id.scene_fragment_container, sceneFragment);
        // commit is asynchronous, so the fragment is not yet attached when initView returns.
        transaction.commit();
    }

    @Override
    public void initData() {

    }
}
