/*
 * HTTP callback for a scene-detail request. It shows the activity's wait dialog when the call
 * starts and hides it on failure. On success, the first returned scene is handled on the io
 * scheduler: it is written to the scene database, announced with a SceneChangeEvent on EventBus,
 * and stored in SceneDetailStore. The scene is then passed on the main thread to
 * SceneDetailConsumer, which lets SceneNavigator open the matching editor. The fields are public
 * so that the consumer can read them.
 */
package app.utils;

import androidx.lifecycle.LifecycleOwner;

import app.data.store.SceneDBManager;

import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.SceneChangeEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

public final class SceneDetailCallback extends HttpCallback<HttpData<List<SceneDetailBean>>> {
    /**
     * May be null; each dialog call here checks it first.
     */
    public final AppActivity activity;
    public final LifecycleOwner lifecycleOwner;

    public SceneDetailCallback(OnHttpListener lifecycle, AppActivity activity, LifecycleOwner lifecycleOwner) {
        super(lifecycle);
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void onStart(Call call) {
        super.onStart(call);
        if (activity != null)
            activity.showWaitDialog();
    }

    @Override
    public void onSucceed(HttpData<List<SceneDetailBean>> data) {
        super.onSucceed(data);
        // The work is handed to RxJava, so onSucceed returns at once. The dialog stays up until
        // navigateToEditScene or the error consumer hides it.
        Observable.create(new ObservableOnSubscribe<SceneDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<SceneDetailBean> emitter) throws Exception {
                List<SceneDetailBean> sceneDetailBeans = data.getData();
                // Only the first entry is used; an empty list throws and ends in the error
                // handler, which hides the dialog.
                SceneDetailBean sceneDetailBean = sceneDetailBeans.get(0);
                SceneDBManager.getInstance(activity).updateHwScene(sceneDetailBean);
                org.greenrobot.eventbus.EventBus.getDefault().post(new SceneChangeEvent(sceneDetailBean.getSceneSerialNo()));
                SceneDetailStore.put(sceneDetailBean);
                emitter.onNext(sceneDetailBean);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SceneDetailConsumer(this), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception thrown in the subscribe block ends here, such as an empty
                        // list or a failed database write. The dialog is hidden, no editor opens,
                        // and no message is shown.
                        if (activity != null)
                            activity.hideWaitDialog();
                    }
                });
    }


    @Override
    public void onFail(Exception e) {
        super.onFail(e);
        // A request failure hides the dialog after the superclass has handled it.
        if (activity != null)
            activity.hideWaitDialog();
    }


}
