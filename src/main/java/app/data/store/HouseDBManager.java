/*
 * Keeps the local table of house records and answers lookups by serial number, creation order and
 * an existence check on type and role. A single instance built from the application context holds
 * one DAO. Single saves look up the stored row by serial number so insertOrReplace overwrites it,
 * and batch saves repeat that for each house inside one runInTx call. Full replacement clears the
 * table and rewrites it in one transaction, then calls a listener.
 */
package app.data.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.device.db.DatabaseManager;

import com.elravo.api.db.greendao.HouseBeanDao;
import com.elravo.api.entity.HouseBean;

import java.util.List;

/**
 * 房屋数据库管理类
 *
 * <p>负责 {@link HouseBean} 的本地读写（查询、保存、替换、删除）。
 * {@code *Async} 系列方法通过数据库会话执行写入。
 *
 * @see HouseBean
 */
public class HouseDBManager {

    private final String logTag = "LLHouseDBManager";

    /** 单例实例 */
    private static volatile HouseDBManager instance;
    /**
     * Guards the first creation of the instance in getInstance.
     */
    private static final Object lock = new Object();

    /** 应用上下文 */
    private Context context;
    /** 房屋 DAO */
    private final HouseBeanDao dao;

    /** 私有构造，通过 {@link #getInstance} 获取实例 */
    private HouseDBManager(Context context) {
        this.context = context;
        dao = DatabaseManager.getInstance().getDaoSession(context).getHouseBeanDao();
    }

    /**
     * 获取 HouseDBManager 单例实例（双重检查锁定）
     *
     * @param context 应用上下文
     * @return HouseDBManager 实例
     */
    public static HouseDBManager getInstance(Context context) {
        // Once the instance is set, later calls skip the lock and ignore the context they pass.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HouseDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** 同步批量保存：逐个保存房屋。 */
    private void saveHouses(final List<HouseBean> houseList) {
        // Each house goes through saveHouse, so a house already stored under its serial number is
        // overwritten, not duplicated.
        for (HouseBean house : houseList) {
            saveHouse(house);
        }
    }

    /** 同步全量替换：清空表后写入传入列表。 */
    private void replaceAllHouses(final List<HouseBean> houseList) {
        // Clearing comes before the null check, so a null list empties the table.
        clearAll();
        if (houseList == null) {
            return;
        }
        Log.i("lzxzx", "refreshAllHousesTx:" + houseList.size());
        for (HouseBean house : houseList) {
            // Written as given with no id lookup, since the table was just cleared.
            dao.insertOrReplace(house);
        }
    }

    // ==================== 查询方法 ====================

    /**
     * 清空房屋表（删除所有记录）
     */
    public void clearAll() {
        dao.deleteAll();
    }

    /**
     * 根据序列号获取房屋
     *
     * @param houseSerialNo 房屋序列号
     * @return 对应的房屋实体，不存在返回 null
     */
    public HouseBean getHouseBySerialNo(String houseSerialNo) {
        // unique() returns null for no match and throws if several houses share the serial number.
        return dao.queryBuilder()
                .where(HouseBeanDao.Properties.HouseSerialNo.eq(houseSerialNo))
                .unique();
    }

    /**
     * 获取所有房屋列表（按创建时间排序）
     *
     * @return 房屋列表
     */
    public List<HouseBean> getAllHouses() {
        // Oldest house first.
        return dao.queryBuilder()
                .orderAsc(HouseBeanDao.Properties.CreateTime)
                .list();
    }

    /**
     * 根据序列号查找房屋（与 {@link #getHouseBySerialNo} 功能相同）
     *
     * @param houseSerialNo 房屋序列号
     * @return 对应的房屋实体，不存在返回 null
     */
    public HouseBean findHouseBySerialNo(String houseSerialNo) {
        return dao.queryBuilder()
                .where(HouseBeanDao.Properties.HouseSerialNo.eq(houseSerialNo))
                .unique();
    }

    /**
     * 检查是否存在 Type 为 1 且 RoleType 为 0 的房屋
     *
     * @return true-存在, false-不存在
     */
    public boolean hasOwnedHouse() {
        // Counts instead of loading rows; one matching house is enough for true.
        long count = dao.queryBuilder()
                .where(HouseBeanDao.Properties.Type.eq(1),
                        HouseBeanDao.Properties.RoleType.eq(0))
                .count();
        return count > 0;
    }

    /**
     * 保存（创建或更新）单个房屋
     *
     * <p>如果本地已存在相同序列号的房屋则更新，否则新增。本方法为同步调用。
     *
     * @param house 待保存的房屋实体，可为 null（直接返回）
     */
    public void saveHouse(HouseBean house) {
        if (house == null) {
            return;
        }

        String serialNo = house.getHouseSerialNo();
        if (serialNo != null && !TextUtils.isEmpty(serialNo)) {
            HouseBean entity = dao.queryBuilder()
                    .where(HouseBeanDao.Properties.HouseSerialNo.eq(serialNo))
                    .unique();
            if (entity != null) {
                // 已存在则复用主键 ID，确保 upsert 正确覆盖
                house.setId(entity.getId());
            }
        }
        dao.insertOrReplace(house);
    }
    /** 异步保存房屋列表。 */
    public void saveHousesAsync(List<HouseBean> houseList) {
        // The whole loop runs in one transaction through runInTx.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(()->saveHouses(houseList));
    }
    /**
     * 异步全量替换所有房屋数据（清空表后写入）
     *
     * @param houseList 房屋列表
     * @param listener 完成回调
     */
    public void replaceAllHousesAsync(List<HouseBean> houseList, DoneListener listener) {
        DatabaseManager.getInstance().getDaoSession(context).runInTx(()->replaceAllHouses(houseList));
        // Called after runInTx has returned, so the listener runs outside the transaction.
        if (listener != null) listener.onDone();
    }

    // ==================== 删除方法 ====================

    /**
     * 删除指定序列号的房屋
     *
     * @param houseSerialNo 房屋序列号
     */
    public void deleteHouse(String houseSerialNo) {
        // An empty serial number returns at once without a query.
        if (TextUtils.isEmpty(houseSerialNo)) {
            return;
        }
        HouseBean entity = dao.queryBuilder()
                .where(HouseBeanDao.Properties.HouseSerialNo.eq(houseSerialNo))
                .unique();
        if (entity != null) {
            dao.delete(entity);
        }
    }
}
