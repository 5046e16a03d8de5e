/*
 * Shows queued BaseDialogs one at a time for each LifecycleOwner. getInstance keeps one manager
 * per owner in a static map. enqueue shows the head dialog when it is not already showing, and
 * onDismiss removes the closed dialog and shows the next one. When the owner reaches ON_DESTROY,
 * the manager leaves the map, stops observing, and dismisses and clears its queue.
 */
package com.elravo.phone.manager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 弹窗队列
 */
public final class DialogManager implements LifecycleEventObserver, BaseDialog.OnDismissListener {

    /**
     * An entry stays until its owner sends ON_DESTROY; the map has no synchronization.
     */
    private final static HashMap<LifecycleOwner, DialogManager> managers = new HashMap<>();

    public static DialogManager getInstance(LifecycleOwner owner) {
        DialogManager manager = managers.get(owner);
        if (manager == null) {
            manager = new DialogManager(owner);
            managers.put(owner, manager);
        }
        return manager;
    }

    /**
     * 弹窗队列
     */
    private final List<BaseDialog> dialogQueue = new ArrayList<>();

    private DialogManager(LifecycleOwner owner) {
        Lifecycle lifecycle = owner.getLifecycle();
        //接收Activity或Fragment的生命周期事件
        lifecycle.addObserver(this);
    }

    @Override
    public void onDismiss(BaseDialog dialog) {
        // The listener is attached only to the dialog being shown, so it is removed as soon as
        // that dialog closes.
        dialog.removeOnDismissListener(this);
        //执行队列中的下一个弹窗
        dialogQueue.remove(dialog);
        // Shows the first queued dialog that is not already showing, then stops.
        for (BaseDialog baseDialog : dialogQueue) {
            if (baseDialog.isShowing()) continue;
            baseDialog.addOnDismissListener(this);
            baseDialog.show();
            break;
        }
    }

    /**
     * 将弹窗添加到队列中。如果队列中无其他弹窗，将会立即执行。
     *
     * @param dialog 待添加的弹窗
     */
    public void enqueue(BaseDialog dialog) {
        if (dialog == null || dialog.isShowing()) throw new IllegalStateException("are you ok?");
        dialogQueue.add(dialog);
        // Only the head is checked: with A showing, enqueue(B) returns here, and onDismiss shows B
        // once A closes.
        BaseDialog baseDialog = dialogQueue.get(0);
        if (baseDialog.isShowing()) return;
        baseDialog.addOnDismissListener(this);
        baseDialog.show();
    }

    /**
     * 关闭队列中的所有弹窗。
     */
    public void dismissAll() {
        if (dialogQueue.isEmpty()) return;
        BaseDialog baseDialog = dialogQueue.get(0);
        if (baseDialog.isShowing()) {
            // Removing the listener first keeps onDismiss from showing the next dialog; clear()
            // then drops the rest unshown.
            baseDialog.removeOnDismissListener(this);
            baseDialog.dismiss();
        }
        dialogQueue.clear();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_DESTROY) return;
        managers.remove(source);
        source.getLifecycle().removeObserver(this);
        dismissAll();
    }
}
