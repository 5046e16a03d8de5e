/*
 * Process-wide singleton that holds objects in a HashMap keyed by string. EditLinkageCache and
 * SceneDetailStore use it, and its values live only in memory for the life of the process.
 */
package app.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MemoryDataStore {
    private static volatile MemoryDataStore instance;
    private Map<String, Object> dataMap = new HashMap<>();


    public static MemoryDataStore getInstance() {
        // Double-checked creation: the volatile field makes the new instance visible to other
        // threads. Only creation is locked; map reads and writes are not.
        if (instance == null) {
            synchronized (MemoryDataStore.class) {
                if (instance == null) {
                    instance = new MemoryDataStore();
                }
            }
        }
        return instance;
    }

    public void clearData(String key) {
        Log.i("MemoryDataStore","clearData");
        dataMap.remove(key);
    }

    public Object getData(String key) {
        return dataMap.get(key);
    }


    public void setData(String key, Object data) {
        // Logs the value's toString on every write.
        Log.i("MemoryDataStore", "setData:"+data);
        dataMap.put(key, data);
    }
}
