/*
 * Keeps a local table of device records behind one shared instance, reading and writing it through
 * a single DeviceBeanDao. Single-row writes use insertOrReplace, which matches rows on the local
 * id. Bulk loads fill in defaults before writing: a fixed room key and link type 2 for a device
 * with no room, LastSort copied from Sort, and base config loaded by device type. Multi-row writes
 * run inside DaoSession.runInTx, so they commit or roll back together. Queries AND their
 * conditions, treat a null Boolean flag as no filter, and order by Sort, RoomSort or Pos, then by
 * serial.
 */
package app.data.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elravo.api.control.ControlDataLoader;
import app.device.db.DatabaseManager;

import com.elravo.api.db.greendao.DeviceBeanDao;
import com.elravo.api.entity.DeviceBaseConfigInfo;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.ProtocolSwitchResultBean;
import com.elravo.api.entity.RoomBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 设备数据库管理类，单例模式
 */

public class DeviceDBManager {
    /**
     * Marked volatile so that getInstance's unlocked first check never sees a reference to an
     * instance that is only partly constructed.
     */
    private static volatile DeviceDBManager instance;
    /**
     * Private monitor used only by getInstance, so outside code cannot lock on it and block
     * creation.
     */
    private static final Object lock = new Object();
    private final String tag = "LLDeviceDBManager";
    /**
     * Holds the application context taken in getInstance, so the singleton does not keep the
     * caller's Activity alive. It is passed to DatabaseManager and ControlDataLoader on every
     * transaction and config load.
     */
    private Context context;
    /**
     * Fetched once in the constructor and shared by every query and write below, so all of them go
     * through the same DAO and its identity cache.
     */
    private final DeviceBeanDao deviceDao;

    private DeviceDBManager(Context context) {
        this.context = context;
        // The DAO is resolved once here; no method replaces it later, which is why the field can
        // be final.
        deviceDao = DatabaseManager.getInstance().getDaoSession(context).getDeviceBeanDao();
    }

    /**
     * Double-checked creation. Only the first call's context is used, and later calls ignore their
     * argument. That first context must not be null, because getApplicationContext is called on
     * it.
     */
    public static DeviceDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The second null check inside the lock stops two threads that both passed the
                    // outer check from each building an instance.
                    instance = new DeviceDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 获取所有设备
     *
     * @return {@link List<DeviceBean>}
     */
    public List<DeviceBean> getAllDevicesSorted() {
        Log.d("sqlite_debug", "start");
        // Covers every row, disabled ones included, ordered by Sort with serial breaking ties.
        // setFavouritesBatch relies on element 0 being the smallest Sort in the whole table.
        return deviceDao.queryBuilder()
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    // === 设备基础操作 ===

    /**
     * 异步存储设备列表
     *
     * @param devices 设备列表
     */
    public void saveDevicesAsync(List<DeviceBean> devices) {
        // Despite the name, runInTx runs the lambda on the calling thread and returns only after
        // the commit. If any device throws, the whole batch rolls back and the exception reaches
        // the caller. The list must not be null.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> {
            for (DeviceBean device : devices) {
                // 未关联房间时设为默认房间
                if (TextUtils.isEmpty(device.getRoomSerialNo())) {
                    // A device arriving without a room gets this fixed room key and link type 2.
                    // The unlinked-device queries further down select on that same link type.
                    device.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
                    device.setLinkType(2);
                }
                // 更新上一次的排序
                device.setLastSort(device.getSort());

                // 初始化设备配置基本信息
                device.setDeviceBaseConfigInfo(ControlDataLoader.load(
                        context,
                        device.getDeviceType(),
                        DeviceBaseConfigInfo.class
                ));
                // LastSort has just been set equal to the incoming Sort, so a later unfavourite in
                // setFavouritesBatch returns the device to this position. Without a local id on
                // the bean, insertOrReplace adds a new row rather than updating the stored one.
                deviceDao.insertOrReplace(device);
            }
        });
    }

    /**
     * 保存设备信息
     *
     * @param device 设备信息实体
     */
    public void saveDevice(DeviceBean device) {
        // A null device is ignored, which lets saveDevices pass lists that contain null entries.
        if (device == null) {
            return;
        }
        String deviceSerialNo = device.getDeviceSerialNo();
        if (deviceSerialNo != null && !TextUtils.isEmpty(deviceSerialNo)) {
            // unique() returns null when no row matches and throws if more than one row has this
            // serial. Serial numbers are therefore expected to be unique in the table.
            DeviceBean dbDevice = deviceDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo)).unique();
            if (dbDevice != null) {
                Long localId = dbDevice.getLocalId();
                // Copying the stored primary key onto the incoming bean makes insertOrReplace
                // overwrite that row instead of adding a second row for the same serial.
                device.setLocalId(localId);
            }
        }
        // 如果主键为空，说明之前没有添加到db中，需要初始化设备配置基本信息
        if (device.getLocalId() == null) {
            device.setDeviceBaseConfigInfo(ControlDataLoader.load(context, device.getDeviceType(),
                    DeviceBaseConfigInfo.class));
        }
        // Replaces on the local id. For example, with serial "A" stored as local id 7, the bean
        // takes id 7 and row 7 is rewritten. With no stored match the id stays null and a new row
        // with a new key is inserted.
        deviceDao.insertOrReplace(device);
    }

    /**
     * 存储设备列表
     *
     * @param devices 设备列表
     */
    public void saveDevices(List<DeviceBean> devices) {
        // Each saveDevice call does its own lookup and write, but all of them share this one
        // transaction, so a failure part way through leaves none of the list saved.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> {
            for (DeviceBean device : devices) {
                saveDevice(device);
            }
        });
    }

    /**
     * 从数据库删除设备信息
     *
     * @param device 请求的设备信息
     */
    public void deleteDevice(DeviceBean device) {
        if (device == null) {
            return;
        }
        // Matches on serial only and deletes the stored entity, not the passed bean, so the
        // argument needs nothing but its serial set.
        DeviceBean dbDevice = deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceSerialNo.eq(device.getDeviceSerialNo()))
                .unique();
        // An unknown serial is not an error; the call simply does nothing.
        if (dbDevice != null) {
            deviceDao.delete(dbDevice);
        }
    }

    /**
     * 删除指定控制器下的所有设备
     *
     * @param controllerSerialNo 控制器 ID
     * @return {@link boolean}
     */
    public boolean deleteDevicesByController(String controllerSerialNo) {
        // An empty or null controller id returns false without touching the table.
        if (TextUtils.isEmpty(controllerSerialNo)) {
            return false;
        }
        // Disabled devices are included, so every row under the controller goes.
        List<DeviceBean> devices = deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo))
                .list();
        if (devices != null && devices.size() > 0) {
            for (DeviceBean device : devices) {
                deviceDao.delete(device);
            }
            // True means at least one row was deleted, and false means nothing matched. Each
            // delete is its own statement, and they are not grouped unless the caller already
            // holds a transaction.
            return true;
        }
        return false;
    }

    /**
     * 查找指定 SN 码的设备信息
     *
     * @param deviceSerialNo 设备 SN 码
     * @return 满足条件的设备
     */
    public DeviceBean findDeviceBySerial(String deviceSerialNo) {
        // Unlike getDeviceBySerial, this returns null for an empty or null serial without
        // querying.
        if (TextUtils.isEmpty(deviceSerialNo)) {
            return null;
        }
        return deviceDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo)).unique();
    }

    // === 查询基础设备 ===

    /**
     * 根据主设备类型查询有效设备
     *
     * @param mainType 主设备类型
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getActiveDevicesByType(String mainType) {
        // Type is the main-type column, separate from the DeviceType column used by the deviceType
        // methods below. Only enabled rows are returned, ordered by Sort then serial.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.Type.eq(mainType),
                        DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 根据主设备类型按条件筛选设备
     *
     * @param mainType 主设备类型
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getDevicesByMainTypeFiltered(String mainType,
                                                         Boolean isDisable,
                                                         Boolean isFavourite,
                                                         Boolean isHomePage) {
        // The where calls on the builder accumulate and are ANDed together. A null isDisable or
        // isFavourite leaves that column unfiltered.
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        query.where(DeviceBeanDao.Properties.Type.eq(mainType));
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        return query.orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 查询主设备类型不等于给定类型的设备，可按房间等条件筛选
     *
     * @param mainType      排除的主设备类型
     * @param roomSerialNos 房间 ID 列表
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getDevicesExcludingType(String mainType,
                                                    List<String> roomSerialNos,
                                                    Boolean isDisable,
                                                    Boolean isFavourite,
                                                    Boolean isHomePage) {
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        // SQL inequality is never true against NULL, so rows whose Type is NULL are left out as
        // well as rows of mainType.
        query.where(DeviceBeanDao.Properties.Type.notEq(mainType));
        // A null or empty room list adds no room condition, so all rooms are searched instead of
        // none.
        if (roomSerialNos != null && roomSerialNos.size() > 0) {
            query.where(DeviceBeanDao.Properties.RoomSerialNo.in(roomSerialNos));
        }
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        return query.orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * Devices of the given main type among getDevicesByRoomsFiltered's (the given rooms, all rooms
     * when the list is null or empty, filtered and ordered as there).
     */
    public List<DeviceBean> getDevicesByMainTypeAndRooms(String mainType,
                                                         List<String> roomSerialNos,
                                                         Boolean isDisable,
                                                         Boolean isFavourite,
                                                         Boolean isHomePage) {
        // Narrowed in memory rather than in SQL, so the room, disable and favourite rules and the
        // Sort order are exactly those of getDevicesByRoomsFiltered.
        List<DeviceBean> devices = getDevicesByRoomsFiltered(roomSerialNos, isDisable, isFavourite, isHomePage);
        // mainType must not be null, since equals is called on it. Devices whose type is null are
        // always dropped.
        devices.removeIf(device -> !mainType.equals(device.getType()));
        return devices;
    }

    /**
     * Devices of the given device type among getDevicesByRoomsFiltered's.
     */
    public List<DeviceBean> getDevicesByTypeAndRooms(String deviceType,
                                                     List<String> roomSerialNos,
                                                     Boolean isDisable,
                                                     Boolean isFavourite,
                                                     Boolean isHomePage) {
        List<DeviceBean> devices = getDevicesByRoomsFiltered(roomSerialNos, isDisable, isFavourite, isHomePage);
        // Same as the main-type variant above but compares DeviceType. deviceType must not be
        // null.
        devices.removeIf(device -> !deviceType.equals(device.getDeviceType()));
        return devices;
    }

    /**
     * The devices in the rooms of a floor.
     */
    public List<DeviceBean> getDevicesByFloor(String floorSerialNo) {
        List<String> rooms = new ArrayList<>();
        // Rooms come from RoomDBManager, and only their serials are kept for the IN query.
        for (RoomBean room : RoomDBManager.getInstance(context).getRoomsByFloor(floorSerialNo)) {
            rooms.add(room.getRoomSerialNo());
        }
        // A floor with no rooms returns a fresh empty list without querying. Otherwise the result
        // is ordered by global Sort, not by position within each room.
        return rooms.isEmpty() ? new ArrayList<>() : getDevicesByRooms(rooms);
    }

    /**
     * 根据设备ID、及其关联房间，查询指定的设备（无论是否可用）
     *
     * @param deviceSerialNo 设备ID
     * @param roomSerialNo   设备关联房间ID
     * @return 满足条件的设备
     */
    public DeviceBean getDeviceByRoomAndSerial(String roomSerialNo, String deviceSerialNo) {
        // Both conditions must hold. A device stored under another room returns null even though
        // the serial exists. Disabled devices are included.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo),
                        DeviceBeanDao.Properties.RoomSerialNo.eq(roomSerialNo))
                .unique();
    }

    /**
     * 根据设备ID、及其关联房间，查询指定的设备（可用）
     *
     * @param deviceSerialNo 设备ID
     * @param roomSerialNo   设备关联房间ID
     * @return 满足条件的设备
     */
    public DeviceBean getActiveDeviceInRoom(String roomSerialNo, String deviceSerialNo) {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo),
                        DeviceBeanDao.Properties.RoomSerialNo.eq(roomSerialNo),
                        DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE))
                .unique();
    }

    /**
     * 根据设备ID，查询指定的设备（无论是否可用）
     *
     * @param deviceSerialNo 设备ID
     * @return 满足条件的设备
     */
    public DeviceBean getDeviceBySerial(String deviceSerialNo) {
        return deviceDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo)).unique();
    }

    /**
     * 根据多个设备ID查询设备（无论是否可用）
     *
     * @param deviceSerialNos 设备ID集合
     * @return 满足条件的设备
     */
    public List<DeviceBean> getDevicesBySerials(List<String> deviceSerialNos) {
        // No ordering is requested, so results come back in database order, not in the order of
        // the passed serials. Unknown serials are simply absent.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceSerialNo.in(deviceSerialNos))
                .list();
    }

    /**
     * 查询控制器下某个设备集合中的设备（无论是否可用）
     *
     * @param controllerSerialNo    控制器ID
     * @param deviceCollectSerialNo 设备集合ID
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getDevicesByCollect(String controllerSerialNo, String deviceCollectSerialNo) {
        // Disabled devices are included, ordered by Sort then serial.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo),
                        DeviceBeanDao.Properties.DeviceCollectSerialNo.eq(deviceCollectSerialNo))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 查询控制器下某个设备集合中某一主类型的设备
     *
     * @param controllerSerialNo    控制器ID
     * @param deviceCollectSerialNo 设备集合ID
     * @param mainType              设备主类型
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getDevicesByCollectAndType(String controllerSerialNo, String deviceCollectSerialNo, String mainType) {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo),
                        DeviceBeanDao.Properties.DeviceCollectSerialNo.eq(deviceCollectSerialNo),
                        DeviceBeanDao.Properties.Type.eq(mainType))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 根据多个设备ID查询有效设备
     *
     * @param deviceSerialNos 设备ID集合
     * @return 满足条件的设备
     */
    public List<DeviceBean> getActiveDevicesBySerials(List<String> deviceSerialNos) {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceSerialNo.in(deviceSerialNos),
                        DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE))
                .list();
    }

    /**
     * 根据设备类型查询有效设备
     *
     * @param deviceType 设备类型
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getActiveDevicesByDeviceType(String deviceType) {
        // The two where calls are ANDed, the same as passing both conditions in one call.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE))
                .where(DeviceBeanDao.Properties.DeviceType.eq(deviceType))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 根据设备类型按条件筛选设备
     *
     * @param deviceType 设备类型
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getDevicesByDeviceTypeFiltered(String deviceType,
                                                           Boolean isDisable,
                                                           Boolean isFavourite,
                                                           Boolean isHomePage) {
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        query.where(DeviceBeanDao.Properties.DeviceType.eq(deviceType));
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        return query.orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 查询设备类型不等于给定类型的设备，可按房间等条件筛选
     *
     * @param deviceType    排除的设备类型
     * @param roomSerialNos 房间 ID 列表
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getDevicesExcludingDeviceType(String deviceType,
                                                          List<String> roomSerialNos,
                                                          Boolean isDisable,
                                                          Boolean isFavourite,
                                                          Boolean isHomePage) {
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        // As with the main-type exclusion, rows whose DeviceType is NULL are dropped too.
        query.where(DeviceBeanDao.Properties.DeviceType.notEq(deviceType));
        if (roomSerialNos != null && roomSerialNos.size() > 0) {
            query.where(DeviceBeanDao.Properties.RoomSerialNo.in(roomSerialNos));
        }
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        return query.orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    // === 关联房间查询 ===

    /**
     * 使用房间 ID 获取房间中的所有设备
     * 注意这里返回的包括可用和不可用设备
     *
     * @param roomSerialNo 房间 ID
     * @return 该房间中的所有设备列表
     */
    public List<DeviceBean> getDevicesByRoom(String roomSerialNo) {
        // Orders by RoomSort, the position inside the room that moveDeviceToTop adjusts, not by
        // the global Sort used by most other lists.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.RoomSerialNo.eq(roomSerialNo))
                .orderAsc(DeviceBeanDao.Properties.RoomSort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 使用房间 ID 获取房间中的所有可用设备
     *
     * @param roomSerialNo 房间 ID
     * @return 该房间中的所有设备列表
     */
    public List<DeviceBean> getActiveDevicesInRoom(String roomSerialNo) {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.RoomSerialNo.eq(roomSerialNo),
                        DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE)
                )
                .orderAsc(DeviceBeanDao.Properties.RoomSort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 使用房间 ID 列表获取房间中的所有设备
     *
     * @param roomSerialNos 房间 ID 列表
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getDevicesByRooms(List<String> roomSerialNos) {
        // Unlike the single-room query, the merged list is ordered by global Sort. Callers should
        // pass a non-empty list; getDevicesByFloor checks this first.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.RoomSerialNo.in(roomSerialNos))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 使用房间 ID 列表获取房间中的所有可用设备
     * 注意这里排除了不可用设备
     *
     * @param roomSerialNos 房间 ID 列表
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getActiveDevicesInRooms(List<String> roomSerialNos) {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE),
                        DeviceBeanDao.Properties.RoomSerialNo.in(roomSerialNos))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 按房间ID集合过滤获取设备
     *
     * @param roomSerialNos 房间 ID 列表
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getDevicesByRoomsFiltered(List<String> roomSerialNos,
                                                      Boolean isDisable,
                                                      Boolean isFavourite,
                                                      Boolean isHomePage) {
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        // Null or empty rooms mean every room, so with all three flags null this returns the whole
        // table in Sort order.
        if (roomSerialNos != null && roomSerialNos.size() > 0) {
            query.where(DeviceBeanDao.Properties.RoomSerialNo.in(roomSerialNos));
        }
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        return query.orderAsc(DeviceBeanDao.Properties.Sort, DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 统计房间设备数量
     *
     * @param roomSerialNo 房间 ID
     * @return 该房间中的设备数量
     */
    public int countDevicesInRoom(String roomSerialNo) {
        // count() yields a long, which is narrowed to int here. Disabled devices are counted.
        return (int) deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.RoomSerialNo.eq(roomSerialNo))
                .count();
    }

    // === 未关联房间查询 ===

    /**
     * 使用设备序列号查找未关联房间的设备
     *
     * @param deviceSerialNo 设备序列号
     * @return 未关联房间的设备
     */
    public DeviceBean getUnlinkedDevice(String deviceSerialNo) {
        // Link type 2 is the value that saveDevicesAsync, refreshAllDevicesTx and
        // unlinkDevicesInRoom assign to devices without a room, so it is what marks a device as
        // unlinked.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.LinkType.eq(2),
                        DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo))
                .unique();
    }

    /**
     * 使用设备序列号查找未关联房间的可用设备
     *
     * @param deviceSerialNo 设备序列号
     * @return 未关联房间的设备
     */
    public DeviceBean getUnlinkedActiveDevice(String deviceSerialNo) {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.LinkType.eq(2),
                        DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo),
                        DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE))
                .unique();
    }

    /**
     * 统计未关联房间设备数量
     *
     * @return 未关联房间的设备数量
     */
    public int countUnlinkedDevices() {
        // Counts unlinked devices whether enabled or not, narrowed from long to int.
        return (int) deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.LinkType.eq(2))
                .count();
    }

    /**
     * 获取所有未关联房间的设备列表
     *
     * @return 未关联房间的设备列表
     */
    public List<DeviceBean> getUnlinkedDevicesSorted() {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.LinkType.eq(2))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 获取所有未关联房间的、可用的设备列表，按房间内排序
     *
     * @return 未关联房间的设备列表
     */
    public List<DeviceBean> getUnlinkedActiveDevices() {
        // This variant orders by RoomSort; the one below orders by global Sort.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.LinkType.eq(2),
                        DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE))
                .orderAsc(DeviceBeanDao.Properties.RoomSort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 获取所有未关联房间的、可用的设备列表，按全局排序
     *
     * @return 未关联房间的设备列表
     */
    public List<DeviceBean> getUnlinkedActiveDevicesBySort() {
        // Same rows as getUnlinkedActiveDevices, ordered by the global Sort instead.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.LinkType.eq(2),
                        DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    public List<DeviceBean> getAllDevicesFiltered(Boolean isDisable,
                                                  Boolean isFavourite,
                                                  Boolean isHomePage) {
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        // With both flags null no condition is added and every device is returned.
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        return query.orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    // === 关联控制器查询 ===

    /**
     * 使用控制器 ID 获取分组为 0 的可用设备
     *
     * @param controllerSerialNo 控制器序列号
     * @return 满足条件的设备列表
     */
    public List<DeviceBean> getDevicesByController(String controllerSerialNo) {
        // Keeps only group 0 and enabled rows. The two orderAsc calls append in turn, giving ORDER
        // BY Pos, then serial.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo),
                        DeviceBeanDao.Properties.DeviceGroup.eq(0),
                        DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE)
                )
                .orderAsc(DeviceBeanDao.Properties.Pos)
                .orderAsc(DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 使用控制器 ID 获取可用设备，按负载排序
     *
     * @param controllerSerialNo 控制器序列号
     * @return 该控制器下的设备列表
     */
    public List<DeviceBean> getDevicesByControllerAndLoad(String controllerSerialNo, int isEnviroment) {
        // 0 is compared directly with the flag column, where greenDAO stores booleans as 0 and 1.
        // Ordering is LoadSort, then Pos, then serial.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo),
                        DeviceBeanDao.Properties.IsDisable.eq(0))
                .orderAsc(DeviceBeanDao.Properties.LoadSort,
                        DeviceBeanDao.Properties.Pos,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 使用控制器 ID 获取所有设备，排序
     *
     * @param controllerSerialNo 控制器序列号
     * @return 该控制器下的所有设备列表
     */
    public List<DeviceBean> getDevicesByControllerSorted(String controllerSerialNo) {
        // Every device of the controller, disabled ones included, in Pos order. syncDeviceItems
        // reads its old rows through this method.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo))
                .orderAsc(DeviceBeanDao.Properties.Pos)
                .orderAsc(DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 使用控制器 ID 获取分组为 1 的设备
     *
     * @param controllerSerialNo 控制器序列号
     * @return 该控制器下的设备列表
     */
    public List<DeviceBean> getGroupOneDevices(String controllerSerialNo) {
        // Group 1 only, with no disable filter.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo),
                        DeviceBeanDao.Properties.DeviceGroup.eq(1))
                .orderAsc(DeviceBeanDao.Properties.Pos)
                .orderAsc(DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    // === 环境设备查询 ===

    /**
     * 获取房间中各环境类型的设备（每种类型一条）
     *
     * @param roomSerialNo 房间 ID
     * @return 相关的环境设备列表
     */
    public List<DeviceBean> getEnvironmentTypesInRoom(String roomSerialNo) {
        // The raw string goes straight into the WHERE clause. Its GROUP BY makes SQLite return one
        // row per non-zero ENVIRONMENT_TYPE, and the ORDER BY that greenDAO appends still follows
        // it validly. Which device represents each type is left to SQLite. The text names the
        // column directly, so renaming that column would break it. Disabled devices are included.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.RoomSerialNo.eq(roomSerialNo),
                        new WhereCondition.StringCondition("ENVIRONMENT_TYPE != 0 GROUP BY ENVIRONMENT_TYPE"))
                .orderAsc(DeviceBeanDao.Properties.EnvironmentType)
                .list();
    }

    /**
     * 按环境类型直接查找有效设备
     *
     * @param environmentType 环境类型
     * @return 关联的环境设备列表
     */
    public List<DeviceBean> getDevicesByEnvironmentType(int environmentType) {
        // Searches all rooms for enabled devices of one environment type, in global Sort order.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE),
                        DeviceBeanDao.Properties.EnvironmentType.eq(environmentType))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 在指定房间内按环境类型查找有效设备
     *
     * @param roomSerialNo    房间 ID
     * @param environmentType 环境类型
     * @return 条件过滤的设备列表
     */
    public List<DeviceBean> getActiveDevicesInRoomByEnvironment(String roomSerialNo, int environmentType) {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.RoomSerialNo.eq(roomSerialNo),
                        DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE),
                        DeviceBeanDao.Properties.EnvironmentType.eq(environmentType))
                .orderAsc(DeviceBeanDao.Properties.RoomSort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    // === 触发器设备 ===

    /**
     * 获取可用的触发器设备列表，排除分组设备
     *
     * @return 触发器设备列表
     */
    public List<DeviceBean> getTriggerGroupDevices() {
        // Trigger = 1 marks trigger devices. Requiring group 0 keeps group entries out.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE),
                        DeviceBeanDao.Properties.Trigger.eq(1),
                        DeviceBeanDao.Properties.DeviceGroup.eq(0))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 获取可用的触发器设备列表，在多个房间中
     *
     * @param roomSerialNos 房间列表
     * @return 触发器设备列表
     */
    public List<DeviceBean> getActiveTriggerDevicesInRooms(List<String> roomSerialNos) {
        // The room list is applied unconditionally here, unlike the filtered variant below, which
        // skips an empty list.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE),
                        DeviceBeanDao.Properties.Trigger.eq(1),
                        DeviceBeanDao.Properties.RoomSerialNo.in(roomSerialNos))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 按条件筛选触发器设备列表，在多个房间中
     *
     * @param roomSerialNos 房间列表
     * @return 满足条件房间中的触发器设备列表
     */
    public List<DeviceBean> getTriggerDevicesInRooms(List<String> roomSerialNos,
                                                     Boolean isDisable,
                                                     Boolean isFavourite,
                                                     Boolean isHomePage) {
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        // The trigger condition is always present, and the room, disable and favourite conditions
        // are added only when given.
        query.where(DeviceBeanDao.Properties.Trigger.eq(1));
        if (roomSerialNos != null && roomSerialNos.size() > 0) {
            query.where(DeviceBeanDao.Properties.RoomSerialNo.in(roomSerialNos));
        }
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        return query.orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 按条件筛选触发器设备列表，所有房间中
     *
     * @return 触发器设备列表
     */
    public List<DeviceBean> getTriggerDevices(Boolean isDisable,
                                              Boolean isFavourite,
                                              Boolean isHomePage) {
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        // Adding the trigger condition after the optional ones does not matter, because every
        // where on the builder is ANDed.
        return query.where(DeviceBeanDao.Properties.Trigger.eq(1))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    // === 收藏设备 ===

    /**
     * 统计收藏设备数量
     *
     * @return 收藏数量
     */
    public long countFavourites() {
        // Counts favourites whether enabled or not, returned as a long.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsFavourite.eq(Boolean.TRUE)
                )
                .count();
    }

    /**
     * 获取所有收藏设备列表，排序
     *
     * @return 已排序的收藏设备列表
     */
    public List<DeviceBean> getFavourites() {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsFavourite.eq(Boolean.TRUE))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 获取所有可用收藏设备列表，排序
     *
     * @return 已排序的可用收藏设备列表
     */
    public List<DeviceBean> getActiveFavourites() {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsFavourite.eq(Boolean.TRUE),
                        DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 获取特定可用收藏设备
     *
     * @param deviceSerialNo 设备 ID
     * @return 满足条件的设备
     */
    public DeviceBean getFavouriteActiveDevice(String deviceSerialNo) {
        // Returns null unless the device is both a favourite and enabled.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsFavourite.eq(Boolean.TRUE),
                        DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo),
                        DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE)
                )
                .unique();
    }

    /**
     * 获取特定收藏设备
     *
     * @param deviceSerialNo 设备 ID
     * @return 满足条件的设备
     */
    public DeviceBean getFavouriteDeviceBySerial(String deviceSerialNo) {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsFavourite.eq(Boolean.TRUE),
                        DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo)
                )
                .unique();
    }

    // === 统计与配置 ===

    /**
     * 统计可用设备数量
     *
     * @return 可用设备总数
     */
    public long countActiveDevices() {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE)
                )
                .count();
    }

    /**
     * 获取所有可用设备列表
     *
     * @return 已排序的可用设备列表
     */
    public List<DeviceBean> getActiveDevicesSorted() {
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE)
                )
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    // === 应急设备 ===

    /**
     * 获取可用应急设备列表
     *
     * @return 已排序的可用应急设备列表
     */
    public List<DeviceBean> getActiveMissionDevices() {
        // IsMission = 1 marks the devices selected here, enabled only.
        return deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsDisable.eq(Boolean.FALSE),
                        DeviceBeanDao.Properties.IsMission.eq(1))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 获取应急设备列表，房间过滤
     *
     * @return 条件过滤后的应急设备列表
     */
    public List<DeviceBean> getMissionDevicesInRooms(List<String> roomSerialNos,
                                                     Boolean isDisable,
                                                     Boolean isFavourite,
                                                     Boolean isHomePage) {
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        // The mission condition is fixed, and the others follow the usual null-means-any rule.
        query.where(DeviceBeanDao.Properties.IsMission.eq(1));
        if (roomSerialNos != null && roomSerialNos.size() > 0) {
            query.where(DeviceBeanDao.Properties.RoomSerialNo.in(roomSerialNos));
        }
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        return query.orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 获取所有应急设备列表
     *
     * @return 已排序的应急设备列表
     */
    public List<DeviceBean> getMissionDevices(Boolean isDisable,
                                              Boolean isFavourite,
                                              Boolean isHomePage) {
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        return query.where(DeviceBeanDao.Properties.IsMission.eq(1))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 获取应急列表中的设备列表，关联某个控制器
     *
     * @return 已排序的应急设备列表
     */
    public List<DeviceBean> getMissionDevicesByController(String controllerSerialNo,
                                                          Boolean isDisable,
                                                          Boolean isFavourite,
                                                          Boolean isHomePage) {
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        // A controller condition is always added, so the controller id is required here even
        // though the flags are optional.
        query.where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo));
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        return query.where(DeviceBeanDao.Properties.IsMission.eq(1))
                .orderAsc(DeviceBeanDao.Properties.Sort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    /**
     * 获取应急列表中的设备列表，关联某个控制器并在给定的房间的设备
     *
     * @return 已排序的应急设备列表
     */
    public List<DeviceBean> getMissionDevicesByControllerAndRooms(
            List<String> roomSerialNos,
            String controllerSerialNo,
            Boolean isDisable,
            Boolean isFavourite,
            Boolean isHomePage) {
        QueryBuilder<DeviceBean> query = deviceDao.queryBuilder();
        query.where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo));
        // Controller and mission conditions are both fixed. Rooms narrow the result only when the
        // list is non-empty.
        query.where(DeviceBeanDao.Properties.IsMission.eq(1));
        if (roomSerialNos != null && roomSerialNos.size() > 0) {
            query.where(DeviceBeanDao.Properties.RoomSerialNo.in(roomSerialNos));
        }
        if (isDisable != null) {
            query.where(DeviceBeanDao.Properties.IsDisable.eq(isDisable));
        }
        if (isFavourite != null) {
            query.where(DeviceBeanDao.Properties.IsFavourite.eq(isFavourite));
        }
        return query.orderAsc(DeviceBeanDao.Properties.Sort, DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
    }

    // === 数据维护 ===

    /**
     * 在事务中使用新设备列表刷新数据库
     *
     * @param deviceList 新设备列表
     */
    public void refreshAllDevices(List<DeviceBean> deviceList, DoneListener listener) {
        // The refresh runs synchronously inside one transaction on the calling thread; the listener
        // is told once it has.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> refreshAllDevicesTx(deviceList));
        // Reached only after the transaction has committed. If the refresh throws, the exception
        // propagates and the listener is never called.
        if (listener != null) {
            listener.onDone();
        }
    }

    /**
     * 将房间中的所有设备移出该房间，设为未关联
     *
     * @param roomSerialNo 房间 ID
     */
    public void unlinkDevicesInRoom(String roomSerialNo) {
        // Every row in the room is moved, disabled ones included.
        List<DeviceBean> oldDevices = deviceDao.queryBuilder().where(DeviceBeanDao.Properties.RoomSerialNo.eq(roomSerialNo))
                .orderAsc(DeviceBeanDao.Properties.RoomSort,
                        DeviceBeanDao.Properties.DeviceSerialNo)
                .list();
        if (oldDevices != null) {
            for (DeviceBean deviceBean : oldDevices) {
                // Moves the device to link type 2 and the fixed room key used by the save paths,
                // so the unlinked queries now find it. Its RoomSort is left as it was.
                deviceBean.setLinkType(2);
                deviceBean.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
                // Each device is written separately. The moves are grouped only if the caller
                // already holds a transaction.
                deviceDao.insertOrReplace(deviceBean);
            }
        }
    }

    /**
     * Runs inside the caller's transaction. It clears the table and detaches every cached entity
     * first, so only the new list's devices stay (none of a house no longer loaded). A null list
     * stops after the clear and writes nothing.
     */
    private void refreshAllDevicesTx(List<DeviceBean> newDevices) {
        // Because this runs inside runInTx, the delete is undone if any later insert throws, so
        // the old rows are not lost on failure.
        clearSession();
        if (newDevices == null) {
            return;
        }
        Log.i("lzxzx", "refreshAllDevicesTx:" + newDevices.size());
        for (DeviceBean newDevice : newDevices) {
            // 未关联房间时设为默认房间
            if (TextUtils.isEmpty(newDevice.getRoomSerialNo())) {
                // Same defaulting as saveDevicesAsync: no room means the fixed room key and link
                // type 2.
                newDevice.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
                newDevice.setLinkType(2);
            }
            // 更新上一次的排序
            newDevice.setLastSort(newDevice.getSort());

            // 初始化设备配置基本信息
            newDevice.setDeviceBaseConfigInfo(ControlDataLoader.load(
                    context,
                    newDevice.getDeviceType(),
                    DeviceBaseConfigInfo.class
            ));
            // The table was just emptied, so every device is inserted fresh. A bean that still
            // carries a local id keeps it through insertOrReplace.
            deviceDao.insertOrReplace(newDevice);
        }
    }

    /**
     * 同步控制器下的设备数据
     * 只更新排序、类型、名字、是否收藏、图片地址、是否禁用
     *
     * @param controllerSerialNo 控制器 ID
     * @param newDeviceItems     新设备列表
     * @param listener           同步完成回调
     */
    public void syncDeviceItemsAsync(String controllerSerialNo, List<ProtocolSwitchResultBean.Controller.DeviceItem> newDeviceItems, DoneListener listener) {
        // The only method here that leaves the calling thread. The listener therefore runs on this
        // background thread, and UI work inside it must be posted elsewhere.
        new Thread() {
            @Override
            public void run() {
                // The controller's current rows are read and rewritten inside this one
                // transaction, so a failure leaves them all unchanged.
                DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> {
                    syncDeviceItems(controllerSerialNo, newDeviceItems);
                });
                // Reached only if the transaction completes. An exception ends the thread without
                // notifying the listener.
                if (listener != null) {
                    listener.onDone();
                }
            }
        }.start();
    }

    private void syncDeviceItems(String controllerSerialNo, List<ProtocolSwitchResultBean.Controller.DeviceItem> newDeviceItems) {
        // Only devices already stored for the controller are candidates. New items with no stored
        // row are ignored, and stored rows missing from the new list are left untouched.
        List<DeviceBean> oldDevices = getDevicesByControllerSorted(controllerSerialNo);
        // 遍历原来列表，找到其新对象，同步更新信息
        for (DeviceBean oldDevice :
                oldDevices) {
            for (ProtocolSwitchResultBean.Controller.DeviceItem newDevice :
                    newDeviceItems) {
                // Each item must have a non-null serial, since equals is called on it. Matching is
                // a nested scan over both lists, so cost grows with their product.
                if (newDevice.getDeviceSerialNo()
                        .equals(oldDevice.getDeviceSerialNo())) {
                    oldDevice.setSort(newDevice.getSort());
                    // LastSort is set together with Sort, so a later unfavourite in
                    // setFavouritesBatch falls back to the controller's new order.
                    oldDevice.setLastSort(newDevice.getSort());
                    oldDevice.setDeviceType(newDevice.getDeviceType());
                    oldDevice.setName(newDevice.getName());
                    oldDevice.setIsFavourite(newDevice.isIsFavourite());
                    oldDevice.setImageUrl(newDevice.getImageUrl());
                    oldDevice.setIsDisable(newDevice.isIsDisable());
                    // If two items share a serial, both match and the later one's values win.
                    deviceDao.insertOrReplace(oldDevice);
                }
            }
        }
    }

    /**
     * Runs on the calling thread inside one transaction, so the delete and the inserts commit
     * together or not at all.
     */
    public void replaceControllerDevicesAsync(String controllerSerialNo, List<DeviceBean> controllerDevices) {
        DatabaseManager.getInstance().getDaoSession(context).runInTx(() -> {
            replaceControllerDevicesTx(controllerSerialNo, controllerDevices);
        });
    }

    private void replaceControllerDevicesTx(String controllerSerialNo, List<DeviceBean> controllerDevices) {
        // 删除所有内容，然后插入
        List<DeviceBean> oldDevices = deviceDao.queryBuilder().where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo))
                .list();
        // All rows of the controller are removed first, so anything not in the new list
        // disappears.
        deviceDao.deleteInTx(oldDevices);
        for (DeviceBean removeDevice :
                controllerDevices) {
            // Beans are written exactly as passed: no room defaulting, no LastSort copy and no
            // config load. Callers must fill those fields. A null list throws here, and the delete
            // above is then rolled back.
            deviceDao.insertOrReplace(removeDevice);
        }
    }

    // === UI/状态更新 ===

    /**
     * 设置设备的 disable 状态
     *
     * @param deviceSerialNo 设备 ID
     * @param isDisable      设备是否禁用
     */
    public void setDisabled(String deviceSerialNo, boolean isDisable) {
        if (!TextUtils.isEmpty(deviceSerialNo)) {
            // Looks up by serial and rewrites only the disable flag. An empty serial or unknown
            // device does nothing.
            DeviceBean device = deviceDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo)).unique();
            if (device != null) {
                device.setIsDisable(isDisable);
                
                deviceDao.insertOrReplace(device);
            }
        }
    }

    /**
     * 设置控制器下所有设备的禁用状态
     *
     * @param controllerSerialNo 控制器 ID
     * @param isDisable          设备是否禁用
     */
    public boolean setDisabledForController(String controllerSerialNo, boolean isDisable) {
        if (TextUtils.isEmpty(controllerSerialNo)) {
            return false;
        }
        List<DeviceBean> devices = deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo))
                .list();
        // False means nothing was changed, either because the id was empty or because the
        // controller has no devices. True means at least one row was rewritten.
        if (devices == null || devices.size() <= 0) {
            return false;
        }
        for (DeviceBean device : devices) {
            device.setIsDisable(isDisable);
            deviceDao.insertOrReplace(device);
        }
        return true;
    }

    /**
     * 设置设备的开关状态
     *
     * @param deviceSerialNo 设备 ID
     * @param isSwitch       开关状态
     */
    public void setSwitch(String deviceSerialNo, boolean isSwitch) {
        if (!TextUtils.isEmpty(deviceSerialNo)) {
            DeviceBean device = deviceDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo)).unique();
            if (device != null) {
                device.setIsSwitch(isSwitch);
                deviceDao.insertOrReplace(device);
            }
        }
    }

    /**
     * 设置控制器下所有设备的状态类型
     *
     * @param controllerSerialNo 控制器 ID
     * @param stateType          状态类型
     * @return 所有被更新的设备 SN
     */
    public List<String> setStateTypeForController(String controllerSerialNo, int stateType) {
        if (TextUtils.isEmpty(controllerSerialNo)) {
            // Null, not an empty list, is returned for an empty id or a controller with no
            // devices, so callers must check for null.
            return null;
        }
        List<DeviceBean> devices = deviceDao.queryBuilder()
                .where(DeviceBeanDao.Properties.ControllerSerialNo.eq(controllerSerialNo))
                .list();
        List<String> deviceSNs = new ArrayList<>();
        if (devices == null || devices.size() <= 0) {
            return null;
        }
        for (DeviceBean device : devices) {
            device.setStateType(stateType);
            // Serials are collected in query order, one for each row rewritten.
            deviceSNs.add(device.getDeviceSerialNo());
            deviceDao.insertOrReplace(device);
        }
        return deviceSNs;
    }

    /**
     * 批量设置设备的收藏状态
     *
     * @param isFavourite           是否收藏
     * @param deviceSerialNosToFind 设备 ID 列表
     */
    public void setFavouritesBatch(boolean isFavourite, List<String> deviceSerialNosToFind) {
        if (deviceSerialNosToFind != null && deviceSerialNosToFind.size() > 0) {
            // Selected devices are handled from the highest Sort down, so when they are favourited
            // they keep their previous relative order at the top.
            List<DeviceBean> devices = deviceDao.queryBuilder()
                    .where(DeviceBeanDao.Properties.DeviceSerialNo.in(deviceSerialNosToFind))
                    .orderDesc(DeviceBeanDao.Properties.Sort, DeviceBeanDao.Properties.DeviceSerialNo)
                    .list();

            for (int i = 0; i < devices.size(); i++) {
                DeviceBean device = devices.get(i);
                if (device != null) {
                    device.setIsFavourite(isFavourite);
                    if (isFavourite) {
                        // The whole table is re-read on every pass. Each write below lands before
                        // the next read, so every device goes ahead of the one placed just before
                        // it. Example: A at 5 and B at 3, table minimum 1. A is handled first and
                        // becomes 0, then B becomes -1, so B stays ahead of A.
                        List<DeviceBean> fDevices = getAllDevicesSorted();
                        if (fDevices.size() > 0) {
                            // The new Sort is one below the smallest Sort of every device, not
                            // only the favourites, so the device leads every Sort-ordered list.
                            device.setSort(fDevices.get(0).getSort() - 1);
                        }
                    } else {
                        // Unfavouriting restores LastSort, the Sort the device had when it was
                        // last saved or synced. Any move made while it was a favourite is
                        // discarded.
                        device.setSort(device.getLastSort());
                    }
                    deviceDao.insertOrReplace(device);
                }
            }
        }
    }

    /**
     * 设置设备灵敏度
     *
     * @param deviceSerialNo 设备 ID
     */
    public void setSensitivity(String deviceSerialNo, int sensitivity) {
        // Looks up by serial and writes only when the device exists.
        if (!TextUtils.isEmpty(deviceSerialNo)) {
            DeviceBean device = deviceDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo)).unique();
            if (device != null) {
                device.setSensitivity(sensitivity);
                deviceDao.insertOrReplace(device);
            }
        }
    }

    /**
     * 设置门磁模式
     */
    public void setDoorContactMode(String deviceSerialNo, int doorContactMode) {
        if (!TextUtils.isEmpty(deviceSerialNo)) {
            DeviceBean device = deviceDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo)).unique();
            if (device != null) {
                // Assumes the stored device has state data with a settings object. The nested
                // value is changed on the loaded entity, and the whole row is written back.
                device.getStateData().getSettings().setDoorcontactmode(doorContactMode);
                deviceDao.insertOrReplace(device);
            }
        }
    }

    /**
     * 将设备在收藏列表或房间中移到最前面
     *
     * @param isFavourite    是否收藏
     * @param deviceSerialNo 设备 ID
     * @param roomSerialNo   房间 ID
     */
    public void moveDeviceToTop(boolean isFavourite, String deviceSerialNo, String roomSerialNo) {
        if (!TextUtils.isEmpty(deviceSerialNo)) {
            // The lookup happens before either branch. A missing device makes both branches skip
            // the write.
            DeviceBean device = deviceDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceSerialNo.eq(deviceSerialNo)).unique();
            if (isFavourite) {
                List<DeviceBean> devices = deviceDao.queryBuilder()
                        .where(DeviceBeanDao.Properties.IsFavourite.eq(Boolean.TRUE))
                        .orderAsc(DeviceBeanDao.Properties.Sort, DeviceBeanDao.Properties.DeviceSerialNo)
                        .list();
                if (device != null && devices.size() > 0) {
                    // Placed one below the smallest favourite Sort. Example: favourites at 2, 4
                    // and 7 put the device at 1. LastSort is unchanged, so a later unfavourite
                    // still restores the old position.
                    device.setSort(devices.get(0).getSort() - 1);
                    deviceDao.insertOrReplace(device);
                }
            } else {
                List<DeviceBean> deviceBeans = deviceDao.queryBuilder()
                        .where(DeviceBeanDao.Properties.RoomSerialNo.eq(roomSerialNo))
                        .orderAsc(DeviceBeanDao.Properties.RoomSort, DeviceBeanDao.Properties.DeviceSerialNo)
                        .list();
                if (device != null && deviceBeans.size() > 0) {
                    // Only RoomSort changes, becoming one below the room's current minimum, and
                    // Sort stays the same. The room is taken from the argument, not from the
                    // device's own room.
                    device.setRoomSort(deviceBeans.get(0).getRoomSort() - 1);
                    deviceDao.insertOrReplace(device);
                }
            }
        }
    }

    /**
     * Public, so any caller can empty the whole device table. Outside refreshAllDevicesTx no
     * transaction guards it, and the rows are gone once it returns.
     */
    public void clearSession() {
        // Deletes every stored device and clears the DAO's identity cache. Entities already
        // handed out are no longer tracked.
        deviceDao.deleteAll();
        deviceDao.detachAll();
    }
}
