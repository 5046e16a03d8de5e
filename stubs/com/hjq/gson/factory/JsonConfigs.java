package com.hjq.gson.factory;

import com.google.gson.GsonBuilder;

/**
 * Stand-in for the com.hjq gson factory library (not served): the shared Gson configuration that
 * replies are parsed with.
 */
public final class JsonConfigs {

    private JsonConfigs() {}

    public static GsonBuilder getConfig() {
        return new GsonBuilder();
    }
}
