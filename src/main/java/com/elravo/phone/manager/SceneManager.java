/*
 * getInstance builds a new manager on every call, around the application context. getScenes reads
 * the bound scenes and, for each one, runs the same query again, drops the entry with the same
 * serial number and stores the rest as that scene's temporary list.
 */
package com.elravo.phone.manager;

import android.content.Context;

import com.elravo.api.entity.SceneBean;

import java.util.List;

import app.data.store.SceneDBManager;

/**
 * The house's scenes for an interrupt rule: each carries as its temporary the other scenes, the
 * sub-scenes it may be given, as beans of their own (a picked sub-scene takes its scene as its
 * temporary).
 */
public final class SceneManager {

    private final Context context;

    private SceneManager(Context context) {
        this.context = context;
    }

    public static SceneManager getInstance(Context context) {
        return new SceneManager(context.getApplicationContext());
    }

    public List<SceneBean> getScenes() {
        SceneDBManager dbManager = SceneDBManager.getInstance(context);
        List<SceneBean> scenes = dbManager.getAllBindSceneList();
        for (SceneBean scene : scenes) {
            // A query of its own, so the sub-scene beans are not the listed ones.
            List<SceneBean> others = dbManager.getAllBindSceneList();
            // Matched by serial number because the two queries return different objects. For n
            // scenes this costs n+1 queries.
            others.removeIf(other -> other.getSceneSerialNo().equals(scene.getSceneSerialNo()));
            scene.setTemporary(others);
        }
        return scenes;
    }
}
