/*
 * Caches homepage source entries locally through a singleton over the greenDAO
 * SourceHomepageBeanDao. Entries are matched by SerialNo but stored under LocalId, so saveHomepage
 * copies the stored LocalId onto an incoming bean before insertOrReplace. Batch saves and full
 * refreshes run synchronously inside one runInTx transaction. The two update methods each change a
 * single field of an entry found by serial.
 */
package app.data.store;

import android.content.Context;
import android.text.TextUtils;

import app.device.db.DatabaseManager;

import com.elravo.api.db.greendao.SourceHomepageBeanDao;
import com.elravo.api.entity.SourceHomepageBean;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class SourceHomepageDBManager {

    private final String tag = "LLSourceHomepageDBManager";

    private Context context;
    private final SourceHomepageBeanDao homepageDao;

    private static volatile SourceHomepageDBManager instance;
    private static final Object lock = new Object();

    private SourceHomepageDBManager(Context context) {
        this.context = context;
        homepageDao = DatabaseManager.getInstance().getDaoSession(context).getSourceHomepageBeanDao();
    }

    /**
     * Keeps the first caller's application context; later arguments are ignored.
     */
    public static SourceHomepageDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SourceHomepageDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // ================================ 查询 ================================

    /**
     * 按房间序列号条件查询主页资源列表
     */
    public List<SourceHomepageBean> getHomepagesByRoom(String roomSerialNo) {
        QueryBuilder<SourceHomepageBean> query = homepageDao.queryBuilder();
        // in() with one value acts as an equality match on RoomSerialNo.
        WhereCondition roomCondition = SourceHomepageBeanDao.Properties.RoomSerialNo.in(roomSerialNo);
        return query.where(roomCondition).list();
    }

    // ================================ 新增/修改 ================================

    /**
     * 保存单个主页资源
     * 自动判断新增 / 更新
     */
    public void saveHomepage(SourceHomepageBean homepageBean) {
        if (homepageBean == null) return;
        String serialNo = homepageBean.getSerialNo();
        // Blank serials skip the lookup, so the bean is inserted or replaced under its own
        // LocalId.
        if (serialNo != null && !TextUtils.isEmpty(serialNo)) {
            QueryBuilder<SourceHomepageBean> query = homepageDao.queryBuilder();
            SourceHomepageBean existing = query
                    .where(SourceHomepageBeanDao.Properties.SerialNo.eq(serialNo))
                    .unique();
            if (existing != null) {
                // Reusing LocalId makes insertOrReplace overwrite the stored entry rather than add
                // a second row with the same serial.
                homepageBean.setLocalId(existing.getLocalId());
            }
        }
        homepageDao.insertOrReplace(homepageBean);
    }

    /**
     * 批量保存主页资源
     */
    public void saveHomepagesAsync(List<SourceHomepageBean> SourceHomepageBeans) {
        // Runs on the calling thread inside one transaction and offers no completion callback; the
        // list must not be null.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> saveHomepages(SourceHomepageBeans));
    }

    private void saveHomepages(List<SourceHomepageBean> SourceHomepageBeans) {
        for (SourceHomepageBean bean : SourceHomepageBeans) {
            saveHomepage(bean);
        }
    }

    /**
     * 刷新主页资源：先清空，再批量保存
     */
    public void refreshHomepagesAsync(List<SourceHomepageBean> SourceHomepageBeans, final DoneListener doneListener) {
        DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> refreshHomepages(SourceHomepageBeans));
        // The listener runs after the transaction has committed.
        if (doneListener != null) doneListener.onDone();
    }

    /**
     * After the clear the table holds exactly the given entries; a null list leaves it empty.
     */
    private void refreshHomepages(List<SourceHomepageBean> SourceHomepageBeans) {
        // 清空
        clearHomepages();
        // 批量保存
        if (SourceHomepageBeans == null) return;
        for (SourceHomepageBean bean : SourceHomepageBeans) {
            homepageDao.insertOrReplace(bean);
        }
    }

    // ================================ 删除 ================================

    /**
     * 清空全部主页资源
     */
    public void clearHomepages() {
        homepageDao.deleteAll();
    }

    // ================================ 业务专用更新 ================================

    /**
     * 更新资源关联的设备序列号
     */
    public void updateDeviceSerialNo(String homeSourceSerialNo, String deviceSerialNo) {
        if (TextUtils.isEmpty(homeSourceSerialNo)) return;
        QueryBuilder<SourceHomepageBean> query = homepageDao.queryBuilder();
        SourceHomepageBean existing = query
                .where(SourceHomepageBeanDao.Properties.SerialNo.eq(homeSourceSerialNo))
                .unique();
        // An unknown serial is a no-op; deviceSerialNo is stored as given, null included.
        if (existing != null) {
            existing.setDeviceSerialNo(deviceSerialNo);
            homepageDao.insertOrReplace(existing);
        }
    }

    /**
     * 更新资源是否显示在首页
     */
    public void updateHomepageFlag(String serialNo, boolean isHomepage) {
        if (TextUtils.isEmpty(serialNo)) return;
        QueryBuilder<SourceHomepageBean> query = homepageDao.queryBuilder();
        SourceHomepageBean existing = query
                .where(SourceHomepageBeanDao.Properties.SerialNo.eq(serialNo))
                .unique();
        if (existing != null) {
            // The flag is stored as the text "true" or "false".
            existing.setIsHomePage(String.valueOf(isHomepage));
            homepageDao.insertOrReplace(existing);
        }
    }
}
