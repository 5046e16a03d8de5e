/*
 * Keeps one scene detail per scene type in MemoryDataStore, using a separate key for each of types
 * 1, 3 and 4. put and get choose the key from the type, and clear removes entries.
 */
package app.utils;

import com.elravo.api.entity.SceneDetailBean;

public class SceneDetailStore {
    public static void put(SceneDetailBean sceneDetailBean){

        // Details of any other scene type are not stored.
        switch (sceneDetailBean.getSceneType()) {
            case 1:
                MemoryDataStore.getInstance().setData("editSceneDetail", sceneDetailBean);
                break;
            case 3:
                MemoryDataStore.getInstance().setData("editSceneIntentDetail", sceneDetailBean);
                break;
            case 4:
                MemoryDataStore.getInstance().setData("editScenePrivateDetail", sceneDetailBean);
                break;
        }
    }

    /**
     * Returns null both for an unknown type and when no detail of that type has been put.
     */
    public static SceneDetailBean get(int sceneType){
        switch (sceneType) {
            case 1:
               return  (SceneDetailBean)MemoryDataStore.getInstance().getData("editSceneDetail");
            case 3:
                return   (SceneDetailBean)MemoryDataStore.getInstance().getData("editSceneIntentDetail");
            case 4:
                 return (SceneDetailBean)MemoryDataStore.getInstance().getData("editScenePrivateDetail");
        }
        return  null;
    }

    // Cases fall through on purpose: a type clears its own entry and those of the higher types
    public static void clear(int sceneType) {
        // For example, clear(1) removes all three entries, clear(3) removes those for types 3 and
        // 4, and clear(4) removes only type 4. Any other value removes nothing.
        switch (sceneType) {
            case 1:
                MemoryDataStore.getInstance().clearData("editSceneDetail");
            case 3:
               MemoryDataStore.getInstance().clearData("editSceneIntentDetail");
            case 4:
                MemoryDataStore.getInstance().clearData("editScenePrivateDetail");
        }
    }
}
