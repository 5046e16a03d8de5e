/*
 * Shows a bottom sheet with two wheels: the outer one lists scenes and the inner one lists the
 * sub-scenes in the chosen scene's getTemporary() list. setScene wraps one scene in a list and
 * preselects its first sub-scene; setSelected can replace that choice, and selectMatchingSubScene
 * moves the inner wheel to the entry with the same serial number. selectedScene is the shared
 * state: wheel listeners update it and the save button hands it to the listener, so what is
 * reported is a sub-scene. Setters may run before or after onCreate, which builds the wheels and
 * calls setupSceneWheel.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

public class BottomInterruptSceneDialog extends BottomPopupView {

    private WheelView sceneWheel;
    private WheelView subSceneWheel;
    private List<SceneBean> scenes;
    private SceneSelectListener listener;
    private ArrayWheelAdapter sceneAdapter;
    private ArrayWheelAdapter subSceneAdapter;
    /**
     * The sub-scene reported on save; null until setScene or setSelected gives one.
     */
    private SceneBean selectedScene;

    public BottomInterruptSceneDialog(@NonNull Context context) {
        super(context);
    }

    private void styleWheels() {
        sceneWheel.setGravity(Gravity.CENTER);
        sceneWheel.setCyclic(false);
        sceneWheel.setAlphaGradient(true);
        sceneWheel.setItemsVisibleCount(5);//显示的条目个数
        sceneWheel.setDividerColor(Color.TRANSPARENT);
        sceneWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        sceneWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        subSceneWheel.setGravity(Gravity.CENTER);
        subSceneWheel.setCyclic(false);
        subSceneWheel.setAlphaGradient(true);
        subSceneWheel.setItemsVisibleCount(5);//显示的条目个数
        subSceneWheel.setDividerColor(Color.TRANSPARENT);
        subSceneWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        subSceneWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private void setupSceneWheel() {
        // Without setScene the wheels stay empty and no listeners are attached.
        if (scenes == null) {
            return;
        }
        sceneAdapter = new ArrayWheelAdapter(scenes);
        sceneWheel.setAdapter(sceneAdapter);
        // The inner wheel is filled from scene 0's sub-scenes to match the outer wheel's first
        // entry.
        selectMatchingSubScene();

        sceneWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Changing the outer scene swaps in its sub-scene list and resets the choice to
                // its first entry, so that list must not be empty.
                List<SceneBean> temporaryScenes = (List<SceneBean>) scenes.get(index).getTemporary();
                subSceneAdapter = new ArrayWheelAdapter(temporaryScenes);
                subSceneWheel.setAdapter(subSceneAdapter);
                subSceneWheel.setCurrentItem(0);
                selectedScene = temporaryScenes.get(0);
            }
        });

        subSceneWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Reads from whichever adapter is current, since the outer listener replaces it.
                SceneBean subScene = (SceneBean) subSceneAdapter.getItem(index);
                selectedScene = subScene;
            }
        });
    }

    private void selectMatchingSubScene() {
        // Before onCreate() the wheels do not exist. This also guards calls from setSelected.
        if (sceneWheel == null || subSceneWheel == null) {
            return;
        }
        // Only scene 0 is read; setScene is where scenes is filled, and it puts in exactly one
        // scene.
        List<SceneBean> temporaryScenes = (List<SceneBean>) scenes.get(0).getTemporary();
        subSceneAdapter = new ArrayWheelAdapter(temporaryScenes);
        subSceneWheel.setAdapter(subSceneAdapter);
        if (selectedScene != null) {
            // Matches on serial number rather than object identity, so an equal SceneBean from
            // elsewhere is found; each entry's serial number must be non-null for equals.
            for (int i = 0; i < temporaryScenes.size(); i++) {
                if (temporaryScenes.get(i).getSceneSerialNo().equals(selectedScene.getSceneSerialNo())) {
                    subSceneWheel.setCurrentItem(i);
                    return;
                }
            }
        }
        // With no match or nothing selected, the wheel falls back to the first sub-scene while
        // selectedScene stays as given.
        subSceneWheel.setCurrentItem(0);
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_interrupt_scene;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sceneWheel = findViewById(R.id.options1);
        subSceneWheel = findViewById(R.id.options2);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelected(selectedScene);
            }
        });
        styleWheels();
        setupSceneWheel();
    }

    public void setDialogClickListener(@Nullable SceneSelectListener listener) {
        this.listener = listener;
    }

    public void setScene(SceneBean scene) {
        scenes = new ArrayList<>();
        scenes.add(scene);
        // Preselects the first sub-scene so save has a value even if no wheel is moved; a later
        // setSelected replaces it.
        selectedScene = ((List<SceneBean>) scene.getTemporary()).get(0);
        if (sceneWheel != null) {
            // Before creation, onCreate runs this setup instead.
            setupSceneWheel();
        }
    }

    public void setSelected(SceneBean scene) {
        // Only the wheel position follows the match; save returns this scene even when no entry
        // matches it.
        selectedScene = scene;
        selectMatchingSubScene();
    }

    public interface SceneSelectListener {
        void onSelected(SceneBean scene);
    }

}
