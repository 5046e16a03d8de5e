/*
 * Fragment base that keeps its host activity as A from attach to detach. It inflates the layout
 * id, where an id that is not positive means no view, then calls initView and initData in
 * onViewCreated. onResume tells apart a first resume, a resume while the host's lifecycle is only
 * STARTED, and any other resume. HTTP listener callbacks, wait dialogs and finish are forwarded to
 * the host and do nothing once it has detached.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import okhttp3.Call;

import com.elravo.phone.action.RequestCallback;
import com.elravo.phone.app.AppActivity;
import com.hjq.base.BaseActivity;
import com.hjq.base.action.ActivityAction;
import com.hjq.base.action.BundleAction;
import com.hjq.base.action.ClickAction;
import com.hjq.base.action.HandlerAction;
import com.hjq.http.listener.OnHttpListener;

/**
 * The base of the app's fragments, inside an AppActivity of type A: lays out getLayoutId(), then
 * initView() and initData(); onFragmentResume / onActivityResume on each resume. Its requests
 * report to its AppActivity (wait dialog, failure toast).
 */
public abstract class BaseFragment<A extends AppActivity> extends Fragment
        implements ActivityAction, ClickAction, HandlerAction, BundleAction, RequestCallback, OnHttpListener<Object> {

    /**
     * Set on attach and cleared on detach; the forwarders below check it for null, while
     * startActivityForResult assumes the fragment is attached.
     */
    @Nullable
    private A activity;
    @Nullable
    private View rootView;
    /** True once the fragment has resumed for the first time. */
    private boolean resumed;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast is unchecked: A is erased, so at runtime only AppActivity is checked here.
        activity = (A) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset here, so a view that is created again reports its next resume as the first.
        resumed = false;
        int layoutId = getLayoutId();
        // A layout id of 0 or less gives no view, and findViewById then always returns null.
        rootView = layoutId > 0 ? inflater.inflate(layoutId, container, false) : null;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading can rely on the views already found from
        // rootView.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume calls onFragmentResume(true). A later resume while the activity's
        // lifecycle still reads STARTED counts as the activity returning. Any other later resume
        // calls onFragmentResume(false).
        if (!resumed) {
            resumed = true;
            onFragmentResume(true);
        } else if (activity != null && activity.getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
            // The activity is coming back to the front with this fragment in it.
            onActivityResume();
        } else {
            onFragmentResume(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onDetach() {
        // HandlerAction's removeCallbacks runs first, then the activity reference is dropped.
        removeCallbacks();
        activity = null;
        super.onDetach();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /** The fragment resumed: for the first time, or again after another fragment or page. */
    public void onFragmentResume(boolean first) {
    }

    /** The activity resumed with this fragment in it. */
    public void onActivityResume() {
    }

    public A getAttachActivity() {
        return activity;
    }

    @Override
    public <V extends View> V findViewById(int id) {
        // Looks only inside this fragment's own root view, not the activity; null before
        // onCreateView or after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Nullable
    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    @Override
    public void onClick(View view) {
    }

    public void startActivityForResult(Intent intent, BaseActivity.OnActivityCallback callback) {
        // Passes a null options bundle to the activity.
        activity.startActivityForResult(intent, null, callback);
    }

    public void showWaitDialog() {
        if (activity != null) {
            activity.showWaitDialog();
        }
    }

    public void hideWaitDialog() {
        if (activity != null) {
            activity.hideWaitDialog();
        }
    }

    @Override
    public void onStart(Call call) {
        if (activity != null) {
            activity.onStart(call);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (activity != null) {
            activity.onEnd(call);
        }
    }

    @Override
    public void onSucceed(Object result) {
        if (activity != null) {
            activity.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (activity != null) {
            activity.onFail(e);
        }
    }

    public void finish() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
