package com.elravo.phone.app;

import android.app.Application;

/**
 * The application: the theme look-ups, the start, the signed-in user and the current house
 * that the screens read through {@link #getInstance()}.
 */
public final class AppApplication extends Application {

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    // ---- start: theme and launch (issue 2) ----

    // ---- part B ----

    {
        // The activity stack follows every activity from the first one on.
        com.elravo.phone.manager.ActivityStack.getInstance().init(this);
    }

    // ---- part C: server, database, links ----

    // ---- part D ----

    // ---- part E ----

    // ---- part F ----

    // ---- part G: account and house ----

    // ---- part H ----
}
