/*
 * Keeps one LinkageBean in the shared MemoryDataStore under the "editLinkage" key, with put, get
 * and clear acting on that single entry.
 */
package app.utils;

import com.elravo.api.entity.LinkageBean;

public class EditLinkageCache {
    public static void put(LinkageBean bean) {
        MemoryDataStore.getInstance().clearData("editLinkage");
        MemoryDataStore.getInstance().setData("editLinkage", bean);
    }

    public static LinkageBean get() {
        // Returns null when nothing is stored.
        return (LinkageBean) MemoryDataStore.getInstance().getData("editLinkage");
    }

    public static void clear() {
        MemoryDataStore.getInstance().clearData("editLinkage");
    }
}
