package app.utils;

import com.elravo.api.entity.SceneDetailBean;

import d.a.x0.g_2;

/**
 * Passes each loaded scene to SceneNavigator, using the callback's activity and owner.
 */
public class SceneDetailConsumer implements g_2<SceneDetailBean> {

    private final SceneDetailCallback callback;

    public SceneDetailConsumer(SceneDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(SceneDetailBean sceneDetailBean) throws Exception {
        SceneNavigator.onSceneDetailLoaded(sceneDetailBean, callback.lifecycleOwner, callback.activity);
    }
}
