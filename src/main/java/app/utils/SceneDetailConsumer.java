/*
 * Receives a loaded scene on the main thread and passes it to SceneNavigator.onSceneDetailLoaded,
 * together with the lifecycle owner and activity read from the callback.
 */
package app.utils;

import com.elravo.api.entity.SceneDetailBean;

import io.reactivex.functions.Consumer;

public class SceneDetailConsumer implements Consumer<SceneDetailBean> {

    private final SceneDetailCallback callback;

    public SceneDetailConsumer(SceneDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(SceneDetailBean sceneDetailBean) throws Exception {
        SceneNavigator.onSceneDetailLoaded(sceneDetailBean, callback.lifecycleOwner, callback.activity);
    }
}
