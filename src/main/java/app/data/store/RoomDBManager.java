/*
 * Keeps the local room table through a process-wide singleton that wraps the greenDAO RoomBeanDao
 * from DatabaseManager's session. Lookups go by RoomSerialNo, but writes go through
 * insertOrReplace keyed by the row id, so saves first copy the stored id onto the incoming bean.
 * Batch writes run inside one session transaction via runInTx, which executes on the calling
 * thread, and report completion through DoneListener. getRoomDisplayName also asks FloorDBManager
 * for the room's floor so it can prefix the floor name.
 */
package app.data.store;

import android.content.Context;
import android.text.TextUtils;

import app.device.db.DatabaseManager;

import com.elravo.api.R;
import com.elravo.api.db.greendao.RoomBeanDao;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 房间管理器
 */
public class RoomDBManager {
    private final String tag = "LLRoomDBManager";

    /**
     * Application context set by getInstance; used for string resources and to reach the DAO
     * session and FloorDBManager.
     */
    private Context context;
    private final RoomBeanDao roomDao;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile RoomDBManager instance;
    private static final Object lock = new Object();

    private RoomDBManager(Context context) {
        this.context = context;
        roomDao = DatabaseManager.getInstance().getDaoSession(context).getRoomBeanDao();
    }

    /**
     * The first caller's context decides the instance, and only its application context is kept so
     * the singleton holds no Activity; later calls ignore the argument.
     */
    public static RoomDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RoomDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // ----------------------------------------------------------------
    // region: 基础 CRUD

    /**
     * 查找单个房间（按 serialNo）
     */
    public RoomBean findRoomBySerialNo(String serialNo) {
        // unique() returns null when no room matches, and greenDAO's unique() throws if more than
        // one row shares the serial.
        return roomDao.queryBuilder().where(RoomBeanDao.Properties.RoomSerialNo.eq(serialNo)).unique();
    }




    /**
     * 获取房间显示名称（非“无楼层”类型的楼层名 + 房间名）
     */
    public String getRoomDisplayName(String serialNo) {
        // A null or empty serial yields an empty name without running a query.
        if (TextUtils.isEmpty(serialNo)) {
            return "";
        }

        // 全零序列号表示公共区域
        if ("00000000-0000-0000-0000-000000000000".equals(serialNo)) {
            return context.getResources().getString(R.string.common);
        }

        RoomBean room = roomDao.queryBuilder().where(RoomBeanDao.Properties.RoomSerialNo.eq(serialNo)).unique();

        // An unknown serial also yields an empty name.
        if (room == null) return "";

        FloorBean floor = app.data.store.FloorDBManager.getInstance(context).findFloorBySerialNo(room.getFloorSerialNo());
        // A missing floor, a floor of type 1 or a blank floor name leaves just the room name;
        // otherwise the names are joined with no separator, e.g. floor "2F" and room "Study" give
        // "2FStudy".
        if (floor == null || floor.getType() == 1 || TextUtils.isEmpty(floor.getFloorName())) {
            return room.getRoomName();
        }

        return floor.getFloorName() + room.getRoomName();
    }

    /**
     * 获取所有房间（按创建时间排序）
     */
    public List<RoomBean> getAllRooms() {
        QueryBuilder<RoomBean> query = roomDao.queryBuilder();
        // Oldest rooms first, with no house filter, so rooms of every house are returned.
        return query.orderAsc(RoomBeanDao.Properties.CreateTime).list();
    }

    /**
     * 查询房间列表 - 按楼层序列号
     */
    public List<RoomBean> getRoomsByFloor(String floorSerialNo) {
        QueryBuilder<RoomBean> query = roomDao.queryBuilder()
                .where(RoomBeanDao.Properties.FloorSerialNo.eq(floorSerialNo));
        // Sorts by Sort, then CreateTime, then RoomSerialNo, so rooms equal in the first two still
        // come back in a fixed order.
        return query.orderAsc(RoomBeanDao.Properties.Sort,
                        RoomBeanDao.Properties.CreateTime,
                        RoomBeanDao.Properties.RoomSerialNo)
                .list();
    }

    /**
     * The rooms of a room type (roomTypeId).
     */
    public List<RoomBean> getRoomsByType(String roomTypeId) {
        return roomDao.queryBuilder()
                .where(RoomBeanDao.Properties.RoomTypeId.eq(roomTypeId))
                .orderAsc(RoomBeanDao.Properties.Sort, RoomBeanDao.Properties.CreateTime)
                .list();
    }

    /**
     * 查询房间列表 - 按家庭序列号
     */
    public List<RoomBean> getRoomsByHouse(String houseSerialNo) {
        QueryBuilder<RoomBean> query = roomDao.queryBuilder()
                .where(RoomBeanDao.Properties.HouseSerialNo.eq(houseSerialNo));
        return query.orderAsc(RoomBeanDao.Properties.CreateTime).list();
    }

    /**
     * 根据序列号获取房间
     */
    public RoomBean getRoomBySerialNo(String serialNo) {
        return roomDao.queryBuilder().where(RoomBeanDao.Properties.RoomSerialNo.eq(serialNo)).unique();
    }

    /**
     * 根据房间序列号获取房间对象
     */
    public RoomBean fetchRoomBySerialNo(String roomSerialNo) {
        QueryBuilder<RoomBean> query = roomDao.queryBuilder()
                .where(RoomBeanDao.Properties.RoomSerialNo.eq(roomSerialNo));
        return query.unique();
    }

    /**
     * 查找指定楼层中的所有房间
     */
    public List<RoomBean> getSortedRoomsByFloor(String floorSerialNo) {
        QueryBuilder<RoomBean> query = roomDao.queryBuilder()
                .where(RoomBeanDao.Properties.FloorSerialNo.eq(floorSerialNo));
        // Unlike getRoomsByFloor there is no RoomSerialNo tie-breaker, so rows equal in Sort and
        // CreateTime have no fixed relative order.
        return query.orderAsc(RoomBeanDao.Properties.Sort, RoomBeanDao.Properties.CreateTime).list();
    }

    /**
     * 保存单个房间
     * 如果存在相同serialNo的记录则更新，否则插入
     */
    public void saveRoom(RoomBean roomData) {
        if (roomData == null) return;

        String serialNo = roomData.getRoomSerialNo();
        // Blank serials skip the lookup, so such a bean is inserted or replaced under whatever id
        // it already carries.
        if (serialNo != null && !TextUtils.isEmpty(serialNo)) {
            RoomBean existing = roomDao.queryBuilder()
                    .where(RoomBeanDao.Properties.RoomSerialNo.eq(serialNo))
                    .unique();

            if (existing != null) {
                // Copying the stored primary key makes insertOrReplace overwrite that row instead
                // of adding a second row with the same serial.
                roomData.setId(existing.getId());
            }
        }

        roomDao.insertOrReplace(roomData);
    }

    /**
     * 保存多个房间
     */
    public void saveRoomsAsync(final List<RoomBean> roomBeans, final DoneListener doneListener) {
        // runInTx runs the runnable on the calling thread inside one transaction, so this returns
        // only after every room is written, and an exception rolls the whole batch back.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(new Runnable() {
            @Override
            public void run() {
                saveRoomsAndNotify(roomBeans, doneListener);
            }
        });
    }

    /**
     * 逐个保存房间，完成后通知监听器
     */
    private void saveRoomsAndNotify(final List<RoomBean> roomBeans, final DoneListener doneListener)  {
        // roomBeans must not be null; each bean goes through saveRoom so existing rows are matched
        // by serial.
        for (RoomBean room : roomBeans) {
            saveRoom(room);
        }
        // The listener fires inside the transaction, before runInTx commits.
        if (doneListener != null) doneListener.onDone();
    }

    /**
     * 清空并保存房间列表
     */
    public void refreshRoomsAsync(final List<RoomBean> roomBeans, final DoneListener doneListener) {
        DatabaseManager.getInstance().getDaoSession(context).runInTx(new Runnable() {
            @Override
            public void run() {
                refreshRoomsTx(roomBeans);
            }
        });
        // Here the listener fires after runInTx has returned, so the clear and the inserts are
        // already committed; if runInTx throws it is not called.
        if (doneListener != null) doneListener.onDone();
    }

    private void refreshRoomsTx(final List<RoomBean> roomBeans) {
        // Clearing first leaves the table holding exactly the given list; a null list leaves it
        // empty.
        clearRooms();
        if (roomBeans == null) return ;
        for (RoomBean roomBean : roomBeans) {
            // Nothing is left to match after the clear, so no serial lookup is done and each bean
            // keeps the id it carries.
            roomDao.insertOrReplace(roomBean);
        }
    }

    /**
     * 删除房间
     */
    public void deleteRoom(RoomBean roomData) {
        if (roomData == null) return;

        // The stored row is looked up by serial and that instance is deleted, so the passed bean's
        // own id is not relied on.
        RoomBean existing = roomDao.queryBuilder().where(RoomBeanDao.Properties.RoomSerialNo.eq(roomData.getRoomSerialNo())).unique();

        if (existing != null) {
            roomDao.delete(existing);
        }
    }

    /**
     * 根据序列号删除房间
     */
    public void deleteRoomBySerialNo(String serialNo) {
        // An empty serial returns without touching the table.
        if (TextUtils.isEmpty(serialNo)) return;
        RoomBean existing = roomDao.queryBuilder()
                .where(RoomBeanDao.Properties.RoomSerialNo.eq(serialNo))
                .unique();
        if (existing != null) {
            roomDao.delete(existing);
        }
    }

    /**
     * 清空所有房间
     */
    public void clearRooms() {
        roomDao.deleteAll();
    }

    // endregion

    // ----------------------------------------------------------------
    // region: 业务更新

    /**
     * 更新房间信息
     */
    public void updateRoom(String serialNo, String roomName, String floorSerialNo, String roomTypeId) {
        RoomBean room = roomDao.queryBuilder()
                .where(RoomBeanDao.Properties.RoomSerialNo.eq(serialNo))
                .unique();

        // An unknown serial writes nothing; all three fields are overwritten, nulls included.
        if (room != null) {
            room.setRoomName(roomName);
            room.setFloorSerialNo(floorSerialNo);
            room.setRoomTypeId(roomTypeId);
            roomDao.insertOrReplace(room);
        }
    }

    /**
     * 将所有房间移动到指定楼层
     */
    public void moveAllRoomsToFloor(String floorSerialNo, final DoneListener doneListener) {
        List<RoomBean> rooms = getAllRooms();
        // With no rooms the method returns without calling doneListener.
        if (rooms == null || rooms.isEmpty()) return;
        for (RoomBean room : rooms) {
            room.setFloorSerialNo(floorSerialNo);
        }

        // Saved through saveRoomsAsync, which repeats the serial lookup for each room and notifies
        // inside the transaction.
        saveRoomsAsync(rooms,doneListener);
    }

    // endregion
}
