package app.data.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.device.db.DatabaseManager;

import com.elravo.api.db.greendao.SceneBeanDao;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SceneDetailBean;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 场景管理器
 */
public class SceneDBManager {
    private final String tag = "LLSceneDBManager";

    private Context context;
    private final SceneBeanDao sceneDao;
    private static volatile SceneDBManager instance;
    private static final Object lock = new Object();

    private SceneDBManager(Context context) {
        this.context = context;
        sceneDao = DatabaseManager.getInstance().getDaoSession(context).D();
    }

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
        return sceneDao.b0().M(SceneBeanDao.Properties.SceneSerialNo.b(serialNo)).K();
    }

    /**
     * 获取所有未绑定其他场景的场景
     */
    public List<SceneBean> getAllBindSceneList() {
        QueryBuilder<SceneBean> query = sceneDao.b0();
        query.N(SceneBeanDao.Properties.BingSceneSerialNo.b(""),SceneBeanDao.Properties.BingSceneSerialNo.h());

        query.B(SceneBeanDao.Properties.Sort);
        query.E(SceneBeanDao.Properties.CreateTime);
        return query.v();
    }

    /**
     * 获取联动场景数量
     */
    public int linkageSceneNumbers() {
        long count = sceneDao.b0()
                .M(SceneBeanDao.Properties.LinkType.b(2))
                .m();
        return (int) count;
    }

    /**
     * 获取联动场景列表
     */
    public List<SceneBean> linkageScenes() {
        QueryBuilder<SceneBean> query = sceneDao.b0()
                .M(SceneBeanDao.Properties.LinkType.b(2));
        query.N(SceneBeanDao.Properties.BingSceneSerialNo.b(""),SceneBeanDao.Properties.BingSceneSerialNo.h());

        query.B(SceneBeanDao.Properties.Sort)
                .E(SceneBeanDao.Properties.CreateTime);
        return query.v();
    }

    /**
     * 获取收藏场景数量
     */
    public long uncreateSceneNumbers() {
        return sceneDao.b0()
                .M(SceneBeanDao.Properties.IsFavourite.b(true))
                .m();
    }

    /**
     * 获取收藏场景列表
     */
    public List<SceneBean> uncreateScenes() {
        QueryBuilder<SceneBean> query = sceneDao.b0().M(SceneBeanDao.Properties.IsFavourite.b(true));
        query.N(SceneBeanDao.Properties.BingSceneSerialNo.b(""),SceneBeanDao.Properties.BingSceneSerialNo.h());

        query.B(SceneBeanDao.Properties.Sort)
                .E(SceneBeanDao.Properties.CreateTime);
        return query.v();
    }


    /**
     * 按房间序列号查询场景
     */
    public List<SceneBean> getAllSceneWithRoomSerialNo(String roomSerialNo) {
        QueryBuilder<SceneBean> query = sceneDao.b0()
                .M(SceneBeanDao.Properties.RoomSerialNo.b(roomSerialNo));
        query.N(SceneBeanDao.Properties.BingSceneSerialNo.b(""),SceneBeanDao.Properties.BingSceneSerialNo.h());
        query.B(SceneBeanDao.Properties.RoomSort)
                .E(SceneBeanDao.Properties.CreateTime);
        return query.v();
    }

    /**
     * 根据序列号获取场景
     */
    public SceneBean getSceneBySerialNo(String serialNo) {
        return sceneDao.b0().M(SceneBeanDao.Properties.SceneSerialNo.b(serialNo)).K();
    }

    /**
     * 获取指定房间的场景数量
     */
    public int getSceneCountByRoom(String roomSerialNo) {
        long count = sceneDao.b0()
                .M(SceneBeanDao.Properties.RoomSerialNo.b(roomSerialNo))
                .m();
        return (int) count;
    }

    /**
     * 按多个房间序列号查询场景
     */
    public List<SceneBean> getAllSceneWithRoomSerialNos(List<String> roomSerialNos) {
        QueryBuilder<SceneBean> query = sceneDao.b0()
                .M(SceneBeanDao.Properties.RoomSerialNo.e(roomSerialNos));
        query.N(SceneBeanDao.Properties.BingSceneSerialNo.b(""),SceneBeanDao.Properties.BingSceneSerialNo.h());
        query.B(SceneBeanDao.Properties.Sort)
                .E(SceneBeanDao.Properties.CreateTime);
        return query.v();
    }


    /**
     * 查找指定场景 serialNo 下所有绑定的普通场景
     */
    public List<SceneBean> getAllSimpleSceneWithBingSceneSerialNo(String sceneSerialNo) {
        if (TextUtils.isEmpty(sceneSerialNo)) return null;
        QueryBuilder<SceneBean> query = sceneDao.b0()
                .M(SceneBeanDao.Properties.BingSceneSerialNo.b(sceneSerialNo),
                        SceneBeanDao.Properties.SceneType.b(3))
                .B(SceneBeanDao.Properties.Sort).B(SceneBeanDao.Properties.CreateTime);
        return query.v();
    }

    /**
     * 查找指定场景 serialNo 下属于自己的绑定场景
     */
    public SceneBean getAllSimpleSceneWithBingSceneSerialNoBySelf(String sceneSerialNo, String userSerialNo) {
        if (TextUtils.isEmpty(sceneSerialNo)) return null;
        return sceneDao.b0()
                .M(SceneBeanDao.Properties.BingSceneSerialNo.b(sceneSerialNo),
                        SceneBeanDao.Properties.SceneType.b(4),
                        SceneBeanDao.Properties.CreateUserSerialNo.b(userSerialNo))
                .B(SceneBeanDao.Properties.Sort)
                .E(SceneBeanDao.Properties.CreateTime)
                .K();
    }

    /**
     * 保存单个场景
     */
    public void saveScene(SceneBean sceneBean) {
        if (sceneBean == null) return;
        String serialNo = sceneBean.getSceneSerialNo();
        if (serialNo != null && !TextUtils.isEmpty(serialNo)) {
            SceneBean existing = sceneDao.b0()
                    .M(SceneBeanDao.Properties.SceneSerialNo.b(serialNo))
                    .K();
            if (existing != null) {
                sceneBean.setId(existing.getId());
            }
        }
        sceneDao.l0(sceneBean);
    }

    /**
     * 保存多个场景
     */
    public void saveBeans(final List<SceneBean> beans, final DoneListener doneListener) {
        DatabaseManager.getInstance().getDaoSession(context).p(new Runnable() {
            @Override
            public void run() {
                saveBeansTx(beans, doneListener);
            }
        });
    }

    private void saveBeansTx(final List<SceneBean> beans, final DoneListener doneListener) {
        for (SceneBean SceneBean : beans) {
            saveScene(SceneBean);
        }
        doneListener.onDone();
    }


    /**
     * 清空并保存场景列表
     */
    public void refreshAllSceneList(final List<SceneBean> beans, final DoneListener doneListener) {
        DatabaseManager.getInstance().getDaoSession(context).p(new Runnable() {
            @Override
            public void run() {
                refreshAllSceneListTx(beans);
            }
        });
    }

    private void refreshAllSceneListTx(final List<SceneBean> beans) {
        clearScenes();
        if (beans == null) return;
        Log.i("SceneDebug", "refreshAllScenesTx:" + beans.size());
        for (SceneBean Scene : beans) {
            sceneDao.l0(Scene);
        }
    }


    /**
     * 删除场景
     */
    public void deleteScene(SceneBean scene) {
        if (scene == null) return;
        SceneBean existing = sceneDao.b0().M(SceneBeanDao.Properties.SceneSerialNo.b(scene.getSceneSerialNo())).K();
        if (existing != null) {
            sceneDao.g(existing);
        }
    }


    /**
     * 根据序列号删除场景
     */
    public void deleteSceneBySerialNo(String serialNo) {
        SceneBean existing = sceneDao.b0()
                .M(SceneBeanDao.Properties.SceneSerialNo.b(serialNo))
                .K();
        if (existing != null) {
            sceneDao.g(existing);
        }
    }

    /**
     * 清空所有场景
     */
    public void clearScenes() {
        sceneDao.h();
    }

    // endregion

    // ----------------------------------------------------------------
    // region: 业务更新

    /**
     * 用 sceneDetail 更新本地场景的主要字段
     */
    public void updateHwScene(SceneDetailBean sceneBean) {
        if (TextUtils.isEmpty(sceneBean.getSceneSerialNo())) return;
        SceneBean data = getSceneBySerialNo(sceneBean.getSceneSerialNo());
        if (data != null) {
            data.setName(sceneBean.getName());
            data.setImage(sceneBean.getImage());
            data.setIsFavourite(sceneBean.getFavourite());
            data.setIsHide(sceneBean.getHide());
            data.setLinkType(sceneBean.getLinkType());
            data.setLinkType(sceneBean.getLinkType());
            data.setRoomName(sceneBean.getRoomName());
            data.setRoomSerialNo(sceneBean.getRoomSerialNo());
            sceneDao.l0(data);
        }
    }

}
