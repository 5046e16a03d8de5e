/*
 * Stores which devices are bound to which device groups, as one row per binding, and supports bulk
 * saves, full replacement, lookups by group or device, and deletion by group or by one group and
 * device pair. A single instance built from the application context holds one DAO. Bulk and single
 * saves write through insertOrReplace inside runInTx, without looking up an existing row first.
 * The two delete methods query the matching rows, delete them one at a time and report whether
 * anything was removed.
 */
package app.data.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.device.db.DatabaseManager;

import com.elravo.api.db.greendao.DeviceBindGroupBeanDao;
import com.elravo.api.entity.DeviceBindGroupBean;

import java.util.List;

public class DeviceGroupDBManager {

    /**
     * Volatile so the unlocked null check in getInstance sees a fully built instance.
     */
    private static volatile DeviceGroupDBManager instance;
    private static final Object lock = new Object();

    private Context context;
    private final DeviceBindGroupBeanDao dao;
    private final String logTag = "LLDeviceGroupDBManager";

    private DeviceGroupDBManager(Context context) {
        this.context = context;
        dao = DatabaseManager.getInstance().getDaoSession(context).getDeviceBindGroupBeanDao();
    }

    public static DeviceGroupDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Keeps the application context; once the instance exists, later calls return
                    // it and ignore the context passed.
                    instance = new DeviceGroupDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** 同步批量保存绑定。 */
    private void saveDeviceBindings(final List<DeviceBindGroupBean> deviceList) {
        for (DeviceBindGroupBean deviceBindGroupBean : deviceList) {
            // No existing row is looked up, so whether a bean replaces a row or adds one depends
            // on the key it already carries.
            dao.insertOrReplace(deviceBindGroupBean);
        }
    }

    /** 同步保存单条绑定。 */
    private void saveDeviceBinding(final DeviceBindGroupBean deviceBindGroupBean) {
        dao.insertOrReplace(deviceBindGroupBean);
    }

    /** 同步全量替换：清空表后写入传入列表。 */
    private void replaceAllBindings(final List<DeviceBindGroupBean> deviceBindGroupBeanList) {
        // The table is cleared even when the list is null, so a null list removes every binding.
        clearAll();
        if (deviceBindGroupBeanList == null) {
            return;
        }
        Log.i("lzxzx", "refreshAllDevicesTx:" + deviceBindGroupBeanList.size());
        for (DeviceBindGroupBean bind : deviceBindGroupBeanList) {
            dao.insertOrReplace(bind);
        }
    }

    /** 异步批量保存。 */
    public void saveBindingsAsync(List<DeviceBindGroupBean> deviceList) {
        DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> saveDeviceBindings(deviceList));
    }

    /** 异步保存单条绑定。 */
    public void saveBindingAsync(DeviceBindGroupBean deviceBindGroupBean) {
        DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> saveDeviceBinding(deviceBindGroupBean));
    }

    /** 清空绑定表。 */
    public void clearAll() {
        dao.deleteAll();
    }

    public List<DeviceBindGroupBean> getBindingsByGroupSerialNos(List<String> deviceGroupSerialNo) {
        // Returns the bindings whose group serial number is any of the given ones, in a single
        // query.
        return dao.queryBuilder().where(DeviceBindGroupBeanDao.Properties.DeviceGroupSerialNo.in(deviceGroupSerialNo)).list();
    }

    public List<DeviceBindGroupBean> getBindingsByDevice(String deviceSerialNo) {
        return dao.queryBuilder().where(DeviceBindGroupBeanDao.Properties.DeviceSerialNo.in(deviceSerialNo)).list();
    }

    /** 异步包装 replaceAllBindings；完成后通知 listener。 */
    public void replaceAllBindingsAsync(List<DeviceBindGroupBean> deviceBindGroupBeanList, DoneListener listener) {
        // The clear and inserts share one transaction; the listener runs after runInTx returns,
        // and a null listener is skipped.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> replaceAllBindings(deviceBindGroupBeanList));
        if (listener != null) listener.onDone();
    }

    /**
     * 删除这个组的所有绑定关系
     */
    public boolean deleteBindingsByGroup(String groupSerialNo) {
        // An empty group serial number returns false without touching the database.
        if (TextUtils.isEmpty(groupSerialNo)) {
            return false;
        }

        List<DeviceBindGroupBean> beans = dao.queryBuilder()
                .where(DeviceBindGroupBeanDao.Properties.DeviceGroupSerialNo.eq(groupSerialNo))
                .list();
        // The result is true only when at least one binding existed and was deleted.
        if (beans != null && beans.size() > 0) {
            for (DeviceBindGroupBean bean : beans) {
                dao.delete(bean);
            }
            return true;
        }
        return false;
    }

    /**
     * 删除指定设备在这个组的绑定关系
     */
    public boolean deleteBinding(String groupSerialNo, String deviceSerialNo) {
        if (TextUtils.isEmpty(groupSerialNo)) {
            return false;
        }

        // Both conditions must hold, so only this device's binding to this group goes; its
        // bindings to other groups stay.
        List<DeviceBindGroupBean> beans = dao.queryBuilder()
                .where(DeviceBindGroupBeanDao.Properties.DeviceGroupSerialNo.eq(groupSerialNo)
                        , DeviceBindGroupBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo))
                .list();
        if (beans != null && beans.size() > 0) {
            for (DeviceBindGroupBean bean : beans) {
                dao.delete(bean);
            }
            return true;
        }
        return false;
    }
}
