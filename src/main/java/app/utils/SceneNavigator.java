/*
 * Opens a scene editor in two steps. fetchSceneDetail requests a scene's detail by serial number
 * through a SceneDetailCallback. When the detail arrives, onSceneDetailLoaded stores it and
 * navigateToEditScene starts the editor for its scene type.
 */
package app.utils;

import androidx.lifecycle.LifecycleOwner;

import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.EditSceneActivityNew;
import com.elravo.phone.ui.activity.EditSceneIntentActivity;
import com.elravo.phone.ui.activity.EditScenePrivateActivity;

public class SceneNavigator {

    public static void fetchSceneDetail(LifecycleOwner lifecycleOwner, AppActivity activity, String sceneSerialNo) {
        // The callback carries the activity and lifecycle owner so the result can reach
        // navigateToEditScene later.
        LLHttpManager.getSceneDetailInfo(lifecycleOwner, sceneSerialNo, new SceneDetailCallback(null, activity, lifecycleOwner));
    }

    public static void navigateToEditScene(AppActivity activity, SceneDetailBean sceneDetailBean) {
        if (activity == null) {
            return;
        }
        // The dialog is hidden before the null check, so a missing detail still clears it.
        activity.hideWaitDialog();
        if (sceneDetailBean == null) {
            return;
        }
        // Types 1, 3 and 4 each open one editor; any other type opens nothing.
        switch (sceneDetailBean.getSceneType()) {
            case 1:
                activity.startActivity(EditSceneActivityNew.class);
                break;
            case 3:
                activity.startActivity(EditSceneIntentActivity.class);
                break;
            case 4:
                activity.startActivity(EditScenePrivateActivity.class);
                break;
        }
    }

    public static void onSceneDetailLoaded(SceneDetailBean bean, LifecycleOwner lifecycleOwner, AppActivity activity) {
        // the editor edits the detail it is handed, not a new one
        SceneDetailStore.put(bean);
        navigateToEditScene(activity, bean);
    }
}
