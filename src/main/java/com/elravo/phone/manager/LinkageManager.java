/*
 * A single static slot that belongs to no activity. It outlives screens until clearLinkage is
 * called, and the last setLinkage wins, so every screen that reads it works on the same bean.
 */
package com.elravo.phone.manager;

import com.elravo.api.entity.LinkageNewBean;

/**
 * The linkage being edited, shared by the editor and the condition and task screens it opens:
 * each reads it, changes its part and puts it back.
 */
public final class LinkageManager {

    private static LinkageNewBean linkage;

    private LinkageManager() {}

    public static LinkageNewBean getLinkage() {
        // Null before the first setLinkage and after clearLinkage.
        return linkage;
    }

    public static void setLinkage(LinkageNewBean bean) {
        linkage = bean;
    }

    /** Forgets the linkage once editing ends. */
    public static void clearLinkage() {
        linkage = null;
    }
}
