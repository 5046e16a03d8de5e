/*
 * Reads and writes floor records and builds floor and room trees for display. getSortedFloors is
 * the base of every tree builder: it orders floors by sort value and creation time, and when there
 * is more than one floor it drops the first type-1 floor. The builders then attach rooms from
 * RoomDBManager, drop floors without rooms, and in some cases add per-room scene and device counts
 * from SceneDBManager and DeviceDBManager, or put a synthetic common floor first. Single saves
 * reuse the stored id of a floor with the same serial number, and batch writes run inside runInTx.
 */
package app.data.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.device.db.DatabaseManager;

import com.elravo.api.R;
import com.elravo.api.db.greendao.FloorBeanDao;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloorDBManager {

    private final String logTag = "LLFloorDBManager";

    private static volatile FloorDBManager instance;
    private static final Object lock = new Object();

    private Context context;
    private final FloorBeanDao dao;

    private FloorDBManager(Context context) {
        this.context = context;
        dao = DatabaseManager.getInstance().getDaoSession(context).getFloorBeanDao();
    }

    public static FloorDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FloorDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** 同步保存：逐个保存楼层。 */
    private void saveFloors(final List<FloorBean> floorList) {
        // Each floor goes through saveFloor, so a floor already stored under its serial number is
        // overwritten, not duplicated.
        for (FloorBean floor : floorList) {
            saveFloor(floor);
        }
    }

    /** 同步替换：清空表后写入传入列表。 */
    private void replaceAllFloors(final List<FloorBean> floorList) {
        // 清空
        clearAll();

        // Clearing happens first, so a null list leaves the table empty.
        if (floorList == null) {
            return;
        }
        Log.i("lzxzx", "refreshAllFloorsTx:" + floorList.size());
        // 插入
        for (FloorBean floor : floorList) {
            dao.insertOrReplace(floor);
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
     * 根据序列号获取楼层
     */
    public FloorBean getFloorBySerialNo(String floorSerialNo) {
        return dao.queryBuilder()
                .where(FloorBeanDao.Properties.FloorSerialNo.eq(floorSerialNo))
                .unique();
    }

    /**
     * 获取按排序排列的楼层列表（多于一个楼层时去掉第一个 type 为 1 的楼层）
     */
    public List<FloorBean> getSortedFloors() {
        // Ordered by Sort, with ties broken by creation time.
        List<FloorBean> floorBeans = dao.queryBuilder()
                .orderAsc(FloorBeanDao.Properties.Sort)
                .orderAsc(FloorBeanDao.Properties.CreateTime)
                .list();
        // With zero or one floor the list comes back unchanged, so a lone type-1 floor is kept.
        if (floorBeans == null || floorBeans.size() <= 1) {
            return floorBeans;
        }

        // Only the first type-1 floor in sort order is removed; any later type-1 floors stay.
        for (FloorBean floorBean : floorBeans) {
            if (floorBean.getType() == 1) {
                floorBeans.remove(floorBean);
                // The break is required, because continuing a for-each after removing from its
                // list would make the iterator throw ConcurrentModificationException.
                break;
            }
        }
        return floorBeans;
    }

    /**
     * 获取楼层和房间的结构数据
     */
    public List<FloorBean> getFloorsWithRooms() {
        List<FloorBean> floorBeans = getSortedFloors();
        for (FloorBean floorBean : floorBeans) {
            // A floor without a serial number gets a null room list instead of a query.
            String serialNo = TextUtils.isEmpty(floorBean.getFloorSerialNo()) ? null : floorBean.getFloorSerialNo();
            List<RoomBean> rooms = TextUtils.isEmpty(floorBean.getFloorSerialNo()) ?
                    null : RoomDBManager.getInstance(context).getSortedRoomsByFloor(serialNo);
            floorBean.setRooms(rooms);
        }
        return floorBeans;
    }

    /**
     * 获取带常用房间的楼层和房间结构数据（含场景数、设备数）
     */
    public List<FloorBean> getFloorsWithCommonRoom() {
        // Builds a synthetic first floor holding one common room, then appends the floors returned
        // by getFloorsWithDevices.
        List<FloorBean> floorBeans = new ArrayList<>();
        FloorBean floorBean = new FloorBean();

        RoomBean roomBean = new RoomBean();
        roomBean.setRoomName(context.getString(R.string.common));
        roomBean.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
        roomBean.setSceneSize(SceneDBManager.getInstance(context).linkageSceneNumbers());
        roomBean.setDeviceSize(DeviceDBManager.getInstance(context).countUnlinkedDevices());
        floorBean.addRoom(roomBean);

        floorBeans.add(floorBean);
        floorBeans.addAll(getFloorsWithDevices());
        return floorBeans;
    }


    /**
     * 根据 serialNo 查找楼层
     */
    public FloorBean findFloorBySerialNo(String floorSerialNo) {
        // Unlike getFloorBySerialNo, an empty serial number returns null without a query.
        if (TextUtils.isEmpty(floorSerialNo)) {
            return null;
        }
        return dao.queryBuilder()
                .where(FloorBeanDao.Properties.FloorSerialNo.eq(floorSerialNo))
                .unique();
    }

    /**
     * 根据房屋序列号获取楼层列表
     */
    public List<FloorBean> getFloorsByHouse(String houseSerialNo) {
        // Returns null, not an empty list, for an empty house serial number, so callers must check
        // for null.
        if (TextUtils.isEmpty(houseSerialNo)) {
            return null;
        }
        return dao.queryBuilder()
                .where(FloorBeanDao.Properties.HouseSerialNo.eq(houseSerialNo))
                .orderAsc(FloorBeanDao.Properties.Sort)
                .orderAsc(FloorBeanDao.Properties.CreateTime)
                .list();
    }

    public List<FloorBean> getFloorsForDisplay() {
        List<FloorBean> sortedFloors = new ArrayList<>();
        // The common floor has no serial number, so the loop below keeps it and leaves its single
        // room as set here.
        FloorBean commonFloor = new FloorBean();
        RoomBean commonRoom = new RoomBean();
        commonRoom.setRoomName(context.getString(R.string.common));
        commonRoom.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
        commonFloor.addRoom(commonRoom);
        commonFloor.setId(-10000L);
        sortedFloors.add(commonFloor);
        if (getSortedFloors() != null && getSortedFloors().size() > 0) {
            sortedFloors.addAll(getSortedFloors());
        }
        Iterator<FloorBean> iterator = sortedFloors.iterator();
        while (iterator.hasNext()) {
            FloorBean floorBean = iterator.next();
            // 常用房间单独处理
            if (!TextUtils.isEmpty(floorBean.getFloorSerialNo())) {
                List<RoomBean> roomBeans = RoomDBManager.getInstance(context).getSortedRoomsByFloor(floorBean.getFloorSerialNo());
                // Floors whose room query returns null or nothing are removed through the
                // iterator, which allows removal during the loop.
                if (roomBeans == null || roomBeans.size() == 0) {
                    iterator.remove();
                } else {
                    floorBean.setRooms(roomBeans);
                }
            }
        }
        return sortedFloors;
    }

    /**
     * 获取楼层及其房间（含场景数、设备数）的结构数据，去掉没有房间的楼层
     */
    public List<FloorBean> getFloorsWithDevices() {
        List<FloorBean> sortedFloors = getSortedFloors();
        Iterator<FloorBean> iterator = sortedFloors.iterator();
        while (iterator.hasNext()) {
            FloorBean floorBean = iterator.next();
            List<RoomBean> roomBeans = null;
            // A floor without a serial number gets every room, not only the rooms of one floor.
            if (TextUtils.isEmpty(floorBean.getFloorSerialNo())) {
                roomBeans = RoomDBManager.getInstance(context).getAllRooms();
            } else {
                roomBeans = RoomDBManager.getInstance(context).getSortedRoomsByFloor(floorBean.getFloorSerialNo());
            }
            // Floors with no rooms are dropped, so the result lists only floors that have rooms.
            if (roomBeans == null || roomBeans.size() == 0) {
                iterator.remove();
            } else {
                // Each room costs two more count queries, so the work grows with the number of
                // rooms.
                for (RoomBean roomBean : roomBeans) {
                    roomBean.setSceneSize(SceneDBManager.getInstance(context).getSceneCountByRoom(roomBean.getRoomSerialNo()));
                    roomBean.setDeviceSize(DeviceDBManager.getInstance(context).countDevicesInRoom(roomBean.getRoomSerialNo()));
                }
                floorBean.setRooms(roomBeans);
            }
        }
        return sortedFloors;
    }

    // ==================== 保存方法 ====================

    /**
     * 保存楼层
     */
    public void saveFloor(FloorBean floor) {
        if (floor == null) {
            return;
        }

        String serialNo = floor.getFloorSerialNo();
        // Example: floor F1 is stored with id 3, so an incoming F1 bean is given id 3 here and
        // insertOrReplace replaces that row.
        if (serialNo != null && !TextUtils.isEmpty(serialNo)) {
            FloorBean entity = dao.queryBuilder()
                    .where(FloorBeanDao.Properties.FloorSerialNo.eq(serialNo))
                    .unique();
            if (entity != null) {
                floor.setId(entity.getId());
            }
        }
        dao.insertOrReplace(floor);
    }

    /**
     * 异步保存楼层列表
     */
    public void saveFloorsAsync(List<FloorBean> floorList) {
        DatabaseManager.getInstance().getDaoSession(context).runInTx(()->saveFloors(floorList));
    }

    /**
     * 异步替换所有楼层数据
     */
    public void replaceAllFloorsAsync(List<FloorBean> floorList, DoneListener listener) {
        // The clear and inserts share one transaction; the listener runs after runInTx returns,
        // and a null listener is skipped.
        DatabaseManager.getInstance().getDaoSession(context).runInTx(()->replaceAllFloors(floorList));
        if (listener != null) listener.onDone();
    }

    // ==================== 删除方法 ====================

    /**
     * 删除楼层
     */
    public void deleteFloor(FloorBean floor) {
        if (floor == null) {
            return;
        }

        // Matches on the floor's serial number, not its id.
        FloorBean entity = dao.queryBuilder()
                .where(FloorBeanDao.Properties.FloorSerialNo.eq(floor.getFloorSerialNo()))
                .unique();
        if (entity != null) {
            dao.delete(entity);
        }
    }

    public void deleteDefaultFloor() {
        // limit(1) picks at most one type-1 floor, so unique() cannot fail when several type-1
        // floors exist.
        FloorBean entity = dao.queryBuilder()
                .where(FloorBeanDao.Properties.Type.eq(1))
                .limit(1)
                .unique();
        if (entity != null) {
            dao.delete(entity);
        }
    }
}
