/*
 * Keeps the local table of controller records in step with incoming lists and answers lookups by
 * serial number, master or slave role, and product model. One instance, built from the application
 * context, owns a single DAO. Readers and single-row writers call the DAO directly, while each
 * batch writer wraps a private worker in runInTx so a whole list is saved or replaced inside one
 * database transaction. Single-row saves and updates first find the stored row by serial number
 * and write through insertOrReplace, so an incoming bean overwrites the row with the same serial
 * number. Slave replacement and gateway loading also call DeviceDBManager to sync or attach each
 * controller's devices.
 */
package app.data.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.device.db.DatabaseManager;

import com.elravo.api.db.greendao.ControllerBeanDao;
import com.elravo.api.entity.ControllerBean;

import java.util.ArrayList;
import java.util.List;

public class ControllerDBManager {

    /**
     * Volatile so that a thread seeing a non-null instance in the unlocked check also sees a fully
     * built object.
     */
    private static volatile ControllerDBManager instance;
    private static final Object lock = new Object();

    private Context context;

    private final ControllerBeanDao dao;

    private final String logTag = "LLControllerDBManager";

    private ControllerDBManager(Context context) {
        this.context = context;
        // The DAO is fetched once here from the shared session, so every method of the singleton
        // works through the same DAO.
        dao = DatabaseManager.getInstance().getDaoSession(context).getControllerBeanDao();
    }

    public static ControllerDBManager getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the first check from building two
        // instances. Later calls ignore their context argument.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Keeps the application context, not the caller's, because the static instance
                    // lives as long as the process.
                    instance = new ControllerDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** 同步保存：逐个保存控制器后回调 listener。 */
    private void saveControllers(final List<ControllerBean> controllerList, final DoneListener listener) {
        // Each element goes through saveController, so a bean whose serial number is already
        // stored takes over that row's local id instead of adding a row.
        for (ControllerBean controller : controllerList) {
            saveController(controller);
        }
        // Reached from saveControllersAsync inside runInTx, so the listener runs before the
        // transaction has finished.
        listener.onDone();
    }

    /** 同步替换：清空表后写入传入列表。 */
    private void replaceAllControllers(final List<ControllerBean> controllerList) {
        // The table is cleared before the null check, so a null list leaves it empty.
        clearAll();
        if (controllerList == null) {
            return;
        }
        Log.i("lzxzx", "refreshAllControllersTx:" + controllerList.size());
        for (ControllerBean controller : controllerList) {
            // Written as given, without the lookup saveController does; the table was just
            // cleared, so the incoming beans keep their own ids.
            dao.insertOrReplace(controller);
        }
    }

    /** 同步替换从控：删除指定主控下的从控后写入传入列表及其设备。 */
    private void replaceSlaveControllers(final String masterSerialNo, final List<ControllerBean> controllerList) {
        // Only slaves of this master are selected, so master rows and the slaves of other masters
        // stay untouched.
        List<ControllerBean> list = dao.queryBuilder()
                .where(ControllerBeanDao.Properties.IsSlave.eq(true)
                        , ControllerBeanDao.Properties.MasterSerialNo.eq(masterSerialNo))
                .list();
        // Old slaves are deleted before the new list is written, so a slave missing from the new
        // list disappears.
        dao.deleteInTx(list);
        for (ControllerBean controller : controllerList) {
            dao.insertOrReplace(controller);
            // Runs once for each new slave right after its row is written; slaves that were only
            // deleted get no device call here.
            DeviceDBManager.getInstance(context).replaceControllerDevicesAsync(controller.getControllerSerialNo(), controller.getDeviceItems());
        }
    }

    // ==================== 查询方法 ====================

    /**
     * 清空表
     */
    public void clearAll() {
        dao.deleteAll();
    }

    /**
     * 根据序列号获取控制器
     */
    public ControllerBean getControllerBySerialNo(String serialNo) {
        // unique() returns null when no row has this serial number and throws if more than one
        // does.
        return dao.queryBuilder()
                .where(ControllerBeanDao.Properties.ControllerSerialNo.eq(serialNo))
                .unique();
    }


    /**
     * 根据 serialNo 查找控制器（别名，与 getControllerBySerialNo 功能相同）
     */
    public ControllerBean findControllerBySerialNo(String controllerSerialNo) {
        // Same query as getControllerBySerialNo, with the same behaviour on no match or several
        // matches.
        return dao.queryBuilder()
                .where(ControllerBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo))
                .unique();
    }

    /**
     * 获取所有主控器（不含从控，按序列号排序）
     */
    public List<ControllerBean> getMasterControllers() {
        return dao.queryBuilder()
                .where(ControllerBeanDao.Properties.IsSlave.eq(false))
                .orderAsc(ControllerBeanDao.Properties.ControllerSerialNo)
                .list();
    }

    /**
     * 获取指定主控序列号下的从控列表
     */
    public List<ControllerBean> getSlaveControllers(String masterSerialNo) {
        // Ordered by Sort, then by product model, then by name, so slaves with equal Sort values
        // still come out in a fixed order.
        return dao.queryBuilder()
                .where(ControllerBeanDao.Properties.IsSlave.eq(true)
                        , ControllerBeanDao.Properties.MasterSerialNo.eq(masterSerialNo))
                .orderAsc(ControllerBeanDao.Properties.Sort, ControllerBeanDao.Properties.ProductModel, ControllerBeanDao.Properties.Name)
                .list();
    }


    /**
     * 获取所有控制器（按序列号排序）
     */
    public List<ControllerBean> getAllControllers() {

        // There is no filter, so masters and slaves are mixed together and ordered only by serial
        // number.
        return dao.queryBuilder()
                .orderAsc(ControllerBeanDao.Properties.ControllerSerialNo)
                .list();
    }

    /**
     * 获取产品型号为 0x0002 的控制器，并填充其设备列表
     */
    public List<ControllerBean> loadGatewayControllers() {
        // The returned list is new, but its elements are the queried entities themselves with
        // deviceItems set on them.
        List<ControllerBean> items = new ArrayList<>();

        List<ControllerBean> gatewayControllerBeans = dao.queryBuilder()
                .where(ControllerBeanDao.Properties.ProductModel.eq("0x0002"))
                .list();
        for (int i = 0; i < gatewayControllerBeans.size(); i++) {
            ControllerBean controllerBean = gatewayControllerBeans.get(i);
            // This makes one device query for each matching controller and replaces whatever
            // deviceItems the bean held before.
            controllerBean.setDeviceItems(DeviceDBManager.getInstance(context).getGroupOneDevices(controllerBean.getControllerSerialNo()));
            items.add(controllerBean);
        }
        return items;
    }

    public List<ControllerBean> getControllersByProductModel(String productModel) {

        // Exact string match on the product model, and no device items are attached, unlike
        // loadGatewayControllers.
        return dao.queryBuilder()
                .where(ControllerBeanDao.Properties.ProductModel.eq(productModel))
                .list();
    }

    /**
     * 检查是否存在主控器
     *
     * @return true-存在主控器, false-不存在
     */
    public boolean hasMasterControllers() {
        // Counts in the database instead of loading rows; a single master makes the result true.
        long count = dao.queryBuilder()
                .where(ControllerBeanDao.Properties.IsSlave.eq(false))
                .count();
        return count > 0;
    }

    // ==================== 保存方法 ====================

    /**
     * 保存控制器
     */
    public void saveController(ControllerBean controller) {
        if (controller == null) {
            return;
        }

        String controllerSerialNo = controller.getControllerSerialNo();
        // A null or empty serial number skips the lookup, so the bean is written with whatever
        // local id it already carries.
        if (controllerSerialNo != null && !TextUtils.isEmpty(controllerSerialNo)) {
            ControllerBean entity = dao.queryBuilder()
                    .where(ControllerBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo))
                    .unique();
            if (entity != null) {
                // Example: the stored row has localId 7 and serial number A, and an incoming bean
                // for A with no id gets 7 here, so insertOrReplace overwrites row 7 instead of
                // adding a second A.
                controller.setLocalId(entity.getLocalId());
            }
        }
        dao.insertOrReplace(controller);
    }

    /**
     * 异步保存控制器列表
     */
    public void saveControllersAsync(List<ControllerBean> controllerList, DoneListener listener) {
        DatabaseManager.getInstance().getDaoSession(context).runInTx(()->saveControllers(controllerList, listener));
    }

    /**
     * 异步替换所有控制器数据
     */
    public void replaceAllControllersAsync(List<ControllerBean> controllerList) {
        // The clear and every insert share one transaction, so an exception partway rolls back and
        // the previous rows remain.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(()->replaceAllControllers(controllerList));
    }

    /**
     * 异步替换从控器数据
     */
    public void replaceSlaveControllersAsync(String masterSerialNo, List<ControllerBean> controllerList) {
        // Deleting the old slaves, inserting the new ones and the device calls made from the
        // worker all happen inside one runInTx call.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(()->replaceSlaveControllers(masterSerialNo, controllerList));
    }

    // ==================== 删除方法 ====================

    /**
     * 删除控制器
     */
    public void deleteController(ControllerBean controller) {
        if (controller == null) {
            return;
        }

        // Matches on the bean's serial number, not its local id, so the stored row is found even
        // when the passed bean carries a different id.
        ControllerBean entity = dao.queryBuilder()
                .where(ControllerBeanDao.Properties.ControllerSerialNo.eq(controller.getControllerSerialNo()))
                .unique();
        if (entity != null) {
            dao.delete(entity);
        }
    }

    /**
     * 根据 serialNo 删除控制器
     */
    public void deleteControllerBySerialNo(String serialNo) {
        ControllerBean entity = dao.queryBuilder()
                .where(ControllerBeanDao.Properties.ControllerSerialNo.eq(serialNo))
                .unique();
        if (entity != null) {
            dao.delete(entity);
        }
    }

    // ==================== 更新方法 ====================

    /**
     * 设置控制器禁用状态
     */
    public void setDisabled(String serialNo, boolean isDisable) {
        // An empty serial number, or one with no stored row, leaves the database unchanged.
        if (!TextUtils.isEmpty(serialNo)) {
            ControllerBean controllerBean = dao.queryBuilder()
                    .where(ControllerBeanDao.Properties.ControllerSerialNo.eq(serialNo))
                    .unique();
            if (controllerBean != null) {
                controllerBean.setIsDisable(isDisable);
                // Read-modify-write: the whole entity is written back, so its other fields keep
                // the values just read.
                dao.insertOrReplace(controllerBean);
            }
        }
    }

    /**
     * 更新控制器名称
     */
    public void updateControllerName(String serialNo, String name) {
        if (!TextUtils.isEmpty(serialNo)) {
            ControllerBean controllerBean = dao.queryBuilder()
                    .where(ControllerBeanDao.Properties.ControllerSerialNo.eq(serialNo))
                    .unique();
            if (controllerBean != null) {
                controllerBean.setName(name);
                // Same read-modify-write as setDisabled; the name is stored as given, including
                // null.
                dao.insertOrReplace(controllerBean);
            }
        }
    }

    /**
     * 更新控制器状态类型
     */
    public void updateStateType(String serialNo, int stateType) {
        if (!TextUtils.isEmpty(serialNo)) {
            ControllerBean controllerBean = dao.queryBuilder()
                    .where(ControllerBeanDao.Properties.ControllerSerialNo.eq(serialNo))
                    .unique();
            if (controllerBean != null) {
                controllerBean.setStateType(stateType);
                dao.insertOrReplace(controllerBean);
            }
        }
    }

}
