/*
 * One shared instance, registered once through init, adds each activity when it is created and
 * removes it when it is destroyed. The list therefore holds the created but not yet destroyed
 * activities, in creation order. Only callbacks that arrive after init are seen, so activities
 * created earlier never appear. Both finish methods loop over a copy, so the list can change while
 * they run without breaking the loop.
 */
package com.elravo.phone.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, oldest first, kept from the application's lifecycle callbacks,
 * so that a screen can close others by class or all of them.
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Holds strong references until onActivityDestroyed. Lifecycle callbacks arrive on the main
     * thread, and no locking is done.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private ActivityStack() {}

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** Starts following the activities of this application. */
    public void init(Application application) {
        mApplication = application;
        // Must run only once: a second call registers again, after which each activity would be
        // listed twice but removed only once per destroy.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Nullable
    public Application getApplication() {
        // Null until init has run.
        return mApplication;
    }

    /** Finishes every live activity of this class. */
    public void finishActivity(Class<? extends Activity> clazz) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // An exact class match, so subclasses of clazz are left open.
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
}
