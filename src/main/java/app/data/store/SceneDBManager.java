/*
 * Stores scenes locally through a singleton over the greenDAO SceneBeanDao and serves filtered,
 * ordered lists of them. Most list queries keep only scenes whose BingSceneSerialNo is empty or
 * null, i.e. not bound under another scene; bound ones are fetched separately by the parent's
 * serial and a SceneType. Lists mostly sort by Sort ascending, then newest CreateTime first.
 * Writes match rows by SceneSerialNo and then call insertOrReplace by id, batch writes share one
 * runInTx transaction, and floor queries first resolve the floor's rooms through RoomDBManager.
 */
package app.data.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.device.db.DatabaseManager;

import com.elravo.api.db.greendao.SceneBeanDao;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SceneDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 场景管理器
 */
public class SceneDBManager {
    private final String tag = "LLSceneDBManager";

    private Context context;
    private final SceneBeanDao sceneDao;
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile SceneDBManager instance;
    private static final Object lock = new Object();

    private SceneDBManager(Context context) {
        this.context = context;
        sceneDao = DatabaseManager.getInstance().getDaoSession(context).getSceneBeanDao();
    }

    /**
     * Keeps the first caller's application context; context arguments on later calls are ignored.
     */
    public static SceneDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SceneDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // ----------------------------------------------------------------
    // region: 基础 CRUD

    /**
     * 查找单个场景（按 serialNo）
     */
    public SceneBean findSceneWithSerialNo(String serialNo) {
        // Null when no scene has the serial; greenDAO's unique() throws if several do.
        return sceneDao.queryBuilder().where(SceneBeanDao.Properties.SceneSerialNo.eq(serialNo)).unique();
    }

    /**
     * 获取所有未绑定其他场景的场景
     */
    public List<SceneBean> getAllBindSceneList() {
        QueryBuilder<SceneBean> query = sceneDao.queryBuilder();
        // Both an empty string and NULL count as unbound.
        query.whereOr(SceneBeanDao.Properties.BingSceneSerialNo.eq(""),SceneBeanDao.Properties.BingSceneSerialNo.isNull());

        query.orderAsc(SceneBeanDao.Properties.Sort);
        // Second sort key: among equal Sort values the newest scene comes first.
        query.orderDesc(SceneBeanDao.Properties.CreateTime);
        return query.list();
    }

    /**
     * 获取联动场景数量
     */
    public int linkageSceneNumbers() {
        // Counts every LinkType 2 scene, bound ones included, so it can exceed
        // linkageScenes().size().
        long count = sceneDao.queryBuilder()
                .where(SceneBeanDao.Properties.LinkType.eq(2))
                .count();
        // Narrowed to int, so a count above Integer.MAX_VALUE would wrap.
        return (int) count;
    }

    /**
     * 获取联动场景列表
     */
    public List<SceneBean> linkageScenes() {
        QueryBuilder<SceneBean> query = sceneDao.queryBuilder()
                .where(SceneBeanDao.Properties.LinkType.eq(2));
        // greenDAO ANDs successive where and whereOr calls, so this keeps LinkType 2 scenes that
        // are also unbound.
        query.whereOr(SceneBeanDao.Properties.BingSceneSerialNo.eq(""),SceneBeanDao.Properties.BingSceneSerialNo.isNull());

        query.orderAsc(SceneBeanDao.Properties.Sort)
                .orderDesc(SceneBeanDao.Properties.CreateTime);
        return query.list();
    }

    /**
     * All scenes of the house, in their order.
     */
    public List<SceneBean> getAllScenes() {
        // No bind filter here, so bound child scenes are included.
        return sceneDao.queryBuilder()
                .orderAsc(SceneBeanDao.Properties.Sort)
                .orderDesc(SceneBeanDao.Properties.CreateTime)
                .list();
    }

    /**
     * The scenes in the rooms of a floor.
     */
    public List<SceneBean> getScenesByFloor(String floorSerialNo) {
        List<String> rooms = new ArrayList<>();
        // Scenes carry a RoomSerialNo rather than a floor, so the floor's rooms are resolved
        // first.
        for (RoomBean room : RoomDBManager.getInstance(context).getRoomsByFloor(floorSerialNo)) {
            rooms.add(room.getRoomSerialNo());
        }
        // A floor with no rooms returns a fresh empty list and skips running an IN query with no
        // values.
        return rooms.isEmpty() ? new ArrayList<>() : getAllSceneWithRoomSerialNos(rooms);
    }

    /**
     * 获取收藏场景数量
     */
    public long uncreateSceneNumbers() {
        // Counts all favourites, bound ones included, unlike uncreateScenes, which drops bound
        // scenes.
        return sceneDao.queryBuilder()
                .where(SceneBeanDao.Properties.IsFavourite.eq(true))
                .count();
    }

    /**
     * 获取收藏场景列表
     */
    public List<SceneBean> uncreateScenes() {
        QueryBuilder<SceneBean> query = sceneDao.queryBuilder().where(SceneBeanDao.Properties.IsFavourite.eq(true));
        query.whereOr(SceneBeanDao.Properties.BingSceneSerialNo.eq(""),SceneBeanDao.Properties.BingSceneSerialNo.isNull());

        query.orderAsc(SceneBeanDao.Properties.Sort)
                .orderDesc(SceneBeanDao.Properties.CreateTime);
        return query.list();
    }


    /**
     * 按房间序列号查询场景
     */
    public List<SceneBean> getAllSceneWithRoomSerialNo(String roomSerialNo) {
        QueryBuilder<SceneBean> query = sceneDao.queryBuilder()
                .where(SceneBeanDao.Properties.RoomSerialNo.eq(roomSerialNo));
        query.whereOr(SceneBeanDao.Properties.BingSceneSerialNo.eq(""),SceneBeanDao.Properties.BingSceneSerialNo.isNull());
        // Sorted by RoomSort instead of Sort, then newest first.
        query.orderAsc(SceneBeanDao.Properties.RoomSort)
                .orderDesc(SceneBeanDao.Properties.CreateTime);
        return query.list();
    }

    /**
     * 根据序列号获取场景
     */
    public SceneBean getSceneBySerialNo(String serialNo) {
        return sceneDao.queryBuilder().where(SceneBeanDao.Properties.SceneSerialNo.eq(serialNo)).unique();
    }

    /**
     * 获取指定房间的场景数量
     */
    public int getSceneCountByRoom(String roomSerialNo) {
        // Counts bound and unbound scenes alike, so it can differ from the size of
        // getAllSceneWithRoomSerialNo for the same room.
        long count = sceneDao.queryBuilder()
                .where(SceneBeanDao.Properties.RoomSerialNo.eq(roomSerialNo))
                .count();
        return (int) count;
    }

    /**
     * 按多个房间序列号查询场景
     */
    public List<SceneBean> getAllSceneWithRoomSerialNos(List<String> roomSerialNos) {
        // Matches scenes in any of the given rooms; getScenesByFloor never passes an empty list.
        QueryBuilder<SceneBean> query = sceneDao.queryBuilder()
                .where(SceneBeanDao.Properties.RoomSerialNo.in(roomSerialNos));
        query.whereOr(SceneBeanDao.Properties.BingSceneSerialNo.eq(""),SceneBeanDao.Properties.BingSceneSerialNo.isNull());
        query.orderAsc(SceneBeanDao.Properties.Sort)
                .orderDesc(SceneBeanDao.Properties.CreateTime);
        return query.list();
    }


    /**
     * 查找指定场景 serialNo 下所有绑定的普通场景
     */
    public List<SceneBean> getAllSimpleSceneWithBingSceneSerialNo(String sceneSerialNo) {
        // An empty serial returns null, not an empty list, so callers must check for null.
        if (TextUtils.isEmpty(sceneSerialNo)) return null;
        // Children of the given scene with SceneType 3, oldest first among equal Sort, the reverse
        // of the top-level lists.
        QueryBuilder<SceneBean> query = sceneDao.queryBuilder()
                .where(SceneBeanDao.Properties.BingSceneSerialNo.eq(sceneSerialNo),
                        SceneBeanDao.Properties.SceneType.eq(3))
                .orderAsc(SceneBeanDao.Properties.Sort).orderAsc(SceneBeanDao.Properties.CreateTime);
        return query.list();
    }

    /**
     * 查找指定场景 serialNo 下属于自己的绑定场景
     */
    public SceneBean getAllSimpleSceneWithBingSceneSerialNoBySelf(String sceneSerialNo, String userSerialNo) {
        if (TextUtils.isEmpty(sceneSerialNo)) return null;
        // unique() returns null when no type-4 child of this creator exists and throws when
        // several do, so the ordering has no effect on the result.
        return sceneDao.queryBuilder()
                .where(SceneBeanDao.Properties.BingSceneSerialNo.eq(sceneSerialNo),
                        SceneBeanDao.Properties.SceneType.eq(4),
                        SceneBeanDao.Properties.CreateUserSerialNo.eq(userSerialNo))
                .orderAsc(SceneBeanDao.Properties.Sort)
                .orderDesc(SceneBeanDao.Properties.CreateTime)
                .unique();
    }

    /**
     * 保存单个场景
     */
    public void saveScene(SceneBean sceneBean) {
        if (sceneBean == null) return;
        String serialNo = sceneBean.getSceneSerialNo();
        // Blank serials skip the lookup and the bean is written under whatever id it carries.
        if (serialNo != null && !TextUtils.isEmpty(serialNo)) {
            SceneBean existing = sceneDao.queryBuilder()
                    .where(SceneBeanDao.Properties.SceneSerialNo.eq(serialNo))
                    .unique();
            if (existing != null) {
                // Reusing the stored id makes insertOrReplace overwrite the existing row instead
                // of inserting a second row with the same serial.
                sceneBean.setId(existing.getId());
            }
        }
        sceneDao.insertOrReplace(sceneBean);
    }

    /**
     * 保存多个场景
     */
    public void saveBeans(final List<SceneBean> beans, final DoneListener doneListener) {
        // Runs on the calling thread inside one transaction; an exception rolls back every save in
        // the batch.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(new Runnable() {
            @Override
            public void run() {
                saveBeansTx(beans, doneListener);
            }
        });
    }

    private void saveBeansTx(final List<SceneBean> beans, final DoneListener doneListener) {
        // beans must not be null; each one goes through saveScene to match its serial to an id.
        for (SceneBean SceneBean : beans) {
            saveScene(SceneBean);
        }
        // Called inside the transaction before commit and with no null check, so doneListener must
        // be non-null here.
        doneListener.onDone();
    }


    /**
     * 清空并保存场景列表
     */
    public void refreshAllSceneList(final List<SceneBean> beans, final DoneListener doneListener) {
        DatabaseManager.getInstance().getDaoSession(context).runInTx(new Runnable() {
            @Override
            public void run() {
                refreshAllSceneListTx(beans);
            }
        });
        // Notified only after runInTx returns, once the replacement is committed.
        if (doneListener != null) {
            doneListener.onDone();
        }
    }

    private void refreshAllSceneListTx(final List<SceneBean> beans) {
        // The table ends up holding exactly the given list, and a null list leaves it empty; the
        // inserts need no serial lookup because nothing remains to match.
        clearScenes();
        if (beans == null) return;
        Log.i("SceneDebug", "refreshAllScenesTx:" + beans.size());
        for (SceneBean Scene : beans) {
            sceneDao.insertOrReplace(Scene);
        }
    }


    /**
     * 删除场景
     */
    public void deleteScene(SceneBean scene) {
        if (scene == null) return;
        // Deletes the stored row found by serial, so the passed bean's own id is not relied on.
        SceneBean existing = sceneDao.queryBuilder().where(SceneBeanDao.Properties.SceneSerialNo.eq(scene.getSceneSerialNo())).unique();
        if (existing != null) {
            sceneDao.delete(existing);
        }
    }


    /**
     * 根据序列号删除场景
     */
    public void deleteSceneBySerialNo(String serialNo) {
        // An unknown serial is a no-op.
        SceneBean existing = sceneDao.queryBuilder()
                .where(SceneBeanDao.Properties.SceneSerialNo.eq(serialNo))
                .unique();
        if (existing != null) {
            sceneDao.delete(existing);
        }
    }

    /**
     * 清空所有场景
     */
    public void clearScenes() {
        sceneDao.deleteAll();
    }

    // endregion

    // ----------------------------------------------------------------
    // region: 业务更新

    /**
     * 用 sceneDetail 更新本地场景的主要字段
     */
    public void updateHwScene(SceneDetailBean sceneBean) {
        // sceneBean must not be null; a blank serial or a scene not stored locally leaves the
        // table unchanged.
        if (TextUtils.isEmpty(sceneBean.getSceneSerialNo())) return;
        SceneBean data = getSceneBySerialNo(sceneBean.getSceneSerialNo());
        if (data != null) {
            data.setName(sceneBean.getName());
            data.setImage(sceneBean.getImage());
            // Favourite and hide keep the local value when the detail's value is null; the other
            // fields are overwritten even with null.
            data.setIsFavourite(sceneBean.getFavourite() != null ? sceneBean.getFavourite() : data.getIsFavourite());
            data.setIsHide(sceneBean.getHide() != null ? sceneBean.getHide() : data.getIsHide());
            data.setLinkType(sceneBean.getLinkType());
            data.setLinkType(sceneBean.getLinkType());
            data.setRoomName(sceneBean.getRoomName());
            data.setRoomSerialNo(sceneBean.getRoomSerialNo());
            sceneDao.insertOrReplace(data);
        }
    }

}
