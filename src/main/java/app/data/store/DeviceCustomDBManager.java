/*
 * Stores the custom keys attached to devices, one row per device and key pair, and reads them back
 * by device serial number. A single instance built from the application context holds one DAO.
 * saveCustomKey matches an existing row on both serial numbers before writing through
 * insertOrReplace. replaceAllCustomKeysAsync clears the table and rewrites it inside one runInTx
 * call, then notifies a listener.
 */
package app.data.store;

import android.content.Context;
import android.text.TextUtils;

import app.device.db.DatabaseManager;

import com.elravo.api.db.greendao.DeviceCustomKeyBeanDao;
import com.elravo.api.entity.DeviceCustomKeyBean;

import java.util.List;

public class DeviceCustomDBManager {

    private static volatile DeviceCustomDBManager instance;
    private static final Object lock = new Object();

    private Context context;
    private final DeviceCustomKeyBeanDao dao;
    private final String logTag = "LLDeviceCustomDBManager";

    private DeviceCustomDBManager(Context context) {
        this.context = context;
        dao = DatabaseManager.getInstance().getDaoSession(context).getDeviceCustomKeyBeanDao();
    }

    public static DeviceCustomDBManager getInstance(Context context) {
        // Double-checked locking; the first caller's context builds the instance and later
        // contexts are ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DeviceCustomDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** 在数据库会话中遍历传入列表，当前不写入任何数据。 */
    public void saveCustomKeysAsync(List<DeviceCustomKeyBean> deviceCustomKeyBeans) {
        DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> {
            for (DeviceCustomKeyBean customKeyBean : deviceCustomKeyBeans) {
            }
        });
    }

    /**
     * 全量替换：清空表后写入传入列表，同步执行。
     */
    private void replaceAllCustomKeys(final List<DeviceCustomKeyBean> deviceCustomKeyBeans) {
        // Clearing comes before the null check, so a null list empties the table.
        clearAll();
        if (deviceCustomKeyBeans == null) {
            return;
        }
        for (DeviceCustomKeyBean scene : deviceCustomKeyBeans) {
            // Written as given with no id lookup, since the table was just cleared.
            dao.insertOrReplace(scene);
        }
    }

    public void clearAll() {
        dao.deleteAll();
    }

    public List<DeviceCustomKeyBean> getCustomKeysByDevice(String deviceSerialNo) {
        // This uses a different matcher (in) than the equality matcher (eq) used in saveCustomKey.
        return dao.queryBuilder().where(DeviceCustomKeyBeanDao.Properties.DeviceSerialNo.in(deviceSerialNo)).list();
    }

    /**
     * 保存自定义开关
     */
    public void saveCustomKey(DeviceCustomKeyBean deviceCustomKeyBean) {
        if (deviceCustomKeyBean == null) {
            return;
        }

        String deviceSerialNo = deviceCustomKeyBean.getDeviceSerialNo();
        if (deviceSerialNo != null && !TextUtils.isEmpty(deviceSerialNo)) {
            // Matches on both the device serial number and the custom key serial number, so one
            // device can hold several keys, each as its own row.
            DeviceCustomKeyBean entity = dao.queryBuilder()
                    .where(DeviceCustomKeyBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo))
                    .where(DeviceCustomKeyBeanDao.Properties.CustomKeySerialNo.eq(deviceCustomKeyBean.getCustomKeySerialNo()))
                    .unique();
            if (entity != null) {
                // Reusing the stored local id makes insertOrReplace overwrite that row instead of
                // adding a duplicate for the same device and key.
                deviceCustomKeyBean.setLocalId(entity.getLocalId());
            }
        }
        dao.insertOrReplace(deviceCustomKeyBean);
    }

    /**
     * 异步包装 replaceAllCustomKeys；完成后通知 listener。
     */
    public void replaceAllCustomKeysAsync(List<DeviceCustomKeyBean> deviceCustomKeyBeans, DoneListener listener) {
        // The clear and all inserts run in one transaction, and the listener is called only after
        // runInTx has returned.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> replaceAllCustomKeys(deviceCustomKeyBeans));
        if (listener != null) listener.onDone();
    }
}
