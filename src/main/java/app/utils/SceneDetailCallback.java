package app.utils;

import androidx.lifecycle.LifecycleOwner;

import app.data.store.SceneDBManager;

import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.SceneChangeEvent;

import d.a.b0;
import d.a.d0;
import d.a.e0;
import d.a.x0.g_2;

import java.util.List;

import okhttp3.Call;

/**
 * Handles the scene detail response: starting a request shows the wait dialog, success stores the
 * scene and navigates, failure hides the dialog.
 */
public final class SceneDetailCallback extends c.n.d.q.a_2<HttpData<List<SceneDetailBean>>> {
    public final AppActivity activity;
    public final LifecycleOwner lifecycleOwner;

    public SceneDetailCallback(c.n.d.q.e_2 lifecycle, AppActivity activity, LifecycleOwner lifecycleOwner) {
        super(lifecycle);
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void V(Call call) {
        super.V(call);
        if (activity != null)
            activity.showWaitDialog();
    }

    @Override
    public void x(HttpData<List<SceneDetailBean>> data) {
        super.x(data);
        // The body runs on the scheduler chosen below, so the database write stays off the main
        // thread and navigation happens back on the main thread.
        b0.o1(new e0<SceneDetailBean>() {
            @Override
            public void subscribe(d0<SceneDetailBean> emitter) throws Exception {
                List<SceneDetailBean> sceneDetailBeans = data.getData();
                // Only the first entry is used; an empty list throws and ends in the empty error
                // handler, leaving the dialog shown.
                SceneDetailBean sceneDetailBean = sceneDetailBeans.get(0);
                SceneDBManager.getInstance(activity).updateSceneFromDetail(sceneDetailBean);
                k.c.a.c_2.f().q(new SceneChangeEvent(sceneDetailBean.getSceneSerialNo()));
                // Stored before the emit, so the editor opened by the consumer finds its data.
                SceneDetailStore.put(sceneDetailBean);
                emitter.onNext(sceneDetailBean);
            }
        })
                .G5(d.a.e1.b_2.a())
                .Y3(d.a.s0.d.a_2.c())
                .C5(new SceneDetailConsumer(this), new g_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }


    @Override
    public void p0(Exception e) {
        super.p0(e);
        if (activity != null)
            activity.hideWaitDialog();
    }


}
