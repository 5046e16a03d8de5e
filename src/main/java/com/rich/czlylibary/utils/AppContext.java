/*
 * Holds one process-wide Application in a static field so code without a Context can reach one.
 * setApplication must run before any getApplication call, which otherwise throws a
 * NullPointerException.
 */
package com.rich.czlylibary.utils;

import android.app.Application;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Application存储
 */
public class AppContext {

    private static Application application;

    /**
     * Returns the stored Application; setApplication must be called first.
     */
    public static Application getApplication() {
        return Objects.requireNonNull(application, "Utils must be init");
    }


    public static void setApplication(@NonNull Application app) {
        application = app;
    }
}
