/*
 * Maps DeviceBean objects to rows of the DEVICE_BEAN SQLite table through the greenDAO AbstractDao
 * base class, which calls these hooks when it stores and loads entities. On write, bindValues
 * copies each field into a statement parameter, turning booleans into 0 or 1 and the DeviceState
 * object into text through a shared DeviceStateConverter. On read, the two readEntity methods
 * rebuild or refresh a DeviceBean from cursor columns 0 to 41, counted from an offset. The Long
 * localId in column "_id" is the key, and it is filled from SQLite's row id after an insert. Two
 * cached queries, built on first use, look rows up by room serial number or by device serial
 * number.
 */
package com.elravo.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.device.convert.DeviceStateConverter;
import app.data.store.dao.DaoSession;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceState;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "DEVICE_BEAN".
*/
public class DeviceBeanDao extends AbstractDao<DeviceBean, Long> {

    /**
     * Table name used by this DAO; the SQL in createTable and dropTable spells the name out again,
     * so a rename must change those strings as well.
     */
    public static final String TABLENAME = "DEVICE_BEAN";

    /**
     * Properties of entity DeviceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, which matches createTable and the cursor
         * offsets in readEntity. The boolean marks the primary key, and only LocalId sets it. The
         * last argument is the SQL column name, here "_id" rather than LOCAL_ID.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        /**
         * DEVICE_SERIAL_NO is UNIQUE in the table, so inserting a second row with the same
         * non-null serial fails with a constraint error, while SQLite still allows several rows
         * where it is NULL.
         */
        public final static Property DeviceSerialNo = new Property(1, String.class, "deviceSerialNo", false, "DEVICE_SERIAL_NO");
        public final static Property DeviceGroupSerialNo = new Property(2, String.class, "deviceGroupSerialNo", false, "DEVICE_GROUP_SERIAL_NO");
        public final static Property ControllerSerialNo = new Property(3, String.class, "controllerSerialNo", false, "CONTROLLER_SERIAL_NO");
        /**
         * Int-typed properties such as this one map to INTEGER NOT NULL columns, since a primitive
         * int can never hold null.
         */
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property LastSort = new Property(5, int.class, "lastSort", false, "LAST_SORT");
        public final static Property LoadSort = new Property(6, int.class, "loadSort", false, "LOAD_SORT");
        public final static Property RoomSort = new Property(7, int.class, "roomSort", false, "ROOM_SORT");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property DeviceType = new Property(9, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceMac = new Property(10, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property DeviceSn = new Property(11, String.class, "deviceSn", false, "DEVICE_SN");
        public final static Property Name = new Property(12, String.class, "name", false, "NAME");
        /**
         * The property type is String because the column holds the converter's text form, while
         * the entity field itself is a DeviceState.
         */
        public final static Property StateData = new Property(13, String.class, "stateData", false, "STATE_DATA");
        /**
         * Boolean properties are stored as INTEGER 0 or 1, because SQLite has no separate boolean
         * type.
         */
        public final static Property IsFavourite = new Property(14, boolean.class, "isFavourite", false, "IS_FAVOURITE");
        public final static Property IsOnline = new Property(15, boolean.class, "isOnline", false, "IS_ONLINE");
        public final static Property IsOpen = new Property(16, boolean.class, "isOpen", false, "IS_OPEN");
        public final static Property StateType = new Property(17, int.class, "stateType", false, "STATE_TYPE");
        public final static Property ImageUrl = new Property(18, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property IsDisable = new Property(19, boolean.class, "isDisable", false, "IS_DISABLE");
        public final static Property IsSwitch = new Property(20, boolean.class, "isSwitch", false, "IS_SWITCH");
        public final static Property Pos = new Property(21, int.class, "pos", false, "POS");
        public final static Property ProductModel = new Property(22, String.class, "productModel", false, "PRODUCT_MODEL");
        public final static Property HouseSerialNo = new Property(23, String.class, "houseSerialNo", false, "HOUSE_SERIAL_NO");
        public final static Property HouseName = new Property(24, String.class, "houseName", false, "HOUSE_NAME");
        public final static Property LinkType = new Property(25, int.class, "linkType", false, "LINK_TYPE");
        /**
         * This is the only text column declared NOT NULL, which is why bindValues and readEntity
         * handle it without a null check.
         */
        public final static Property RoomSerialNo = new Property(26, String.class, "roomSerialNo", false, "ROOM_SERIAL_NO");
        public final static Property RoomName = new Property(27, String.class, "roomName", false, "ROOM_NAME");
        public final static Property FloorSerilaNo = new Property(28, String.class, "floorSerilaNo", false, "FLOOR_SERILA_NO");
        public final static Property FloorName = new Property(29, String.class, "floorName", false, "FLOOR_NAME");
        public final static Property IsHomePage = new Property(30, boolean.class, "isHomePage", false, "IS_HOME_PAGE");
        public final static Property Version = new Property(31, String.class, "version", false, "VERSION");
        public final static Property Ip = new Property(32, String.class, "ip", false, "IP");
        public final static Property Trigger = new Property(33, int.class, "trigger", false, "TRIGGER");
        /**
         * These flag-like properties are int rather than boolean, so they are bound and read as
         * plain integers and may hold values other than 0 and 1.
         */
        public final static Property IsMission = new Property(34, int.class, "isMission", false, "IS_MISSION");
        public final static Property IsEnvironment = new Property(35, int.class, "isEnvironment", false, "IS_ENVIRONMENT");
        public final static Property EnvironmentType = new Property(36, int.class, "environmentType", false, "ENVIRONMENT_TYPE");
        public final static Property HasCard = new Property(37, int.class, "hasCard", false, "HAS_CARD");
        public final static Property HasControlCard = new Property(38, int.class, "hasControlCard", false, "HAS_CONTROL_CARD");
        public final static Property MainControlType = new Property(39, String.class, "mainControlType", false, "MAIN_CONTROL_TYPE");
        public final static Property DeviceGroup = new Property(40, int.class, "deviceGroup", false, "DEVICE_GROUP");
        /**
         * Column 41 is the last column; readEntity does not pass it to the DeviceBean constructor
         * but sets it afterwards.
         */
        public final static Property DeviceCollectSerialNo = new Property(41, String.class, "deviceCollectSerialNo", false, "DEVICE_COLLECT_SERIAL_NO");
    }

    /**
     * One converter instance serves both directions: convertToDatabaseValue when column 13 is
     * bound, and convertToEntityProperty when it is read back.
     */
    private final DeviceStateConverter stateConverter = new DeviceStateConverter();
    /**
     * Built on first use inside queryByRoomSerialNo under the DAO's lock and then reused; each
     * call takes a thread-local copy before it sets its parameter.
     */
    private Query<DeviceBean> roomSerialNoQuery;
    /**
     * Built and reused in the same way as roomSerialNoQuery, for queryByDeviceSerialNo.
     */
    private Query<DeviceBean> deviceSerialNoQuery;

    /**
     * Builds the DAO from its table configuration alone, with no session attached.
     */
    public DeviceBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the owning DaoSession on to AbstractDao.
     */
    public DeviceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines the cursor positions 0 to 41 used by both readEntity methods
        // and the ordinals in Properties, so a column can only be added or moved if all three are
        // changed together. The "_id" key is AUTOINCREMENT, so SQLite assigns it when an insert
        // leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"DEVICE_SERIAL_NO\" TEXT UNIQUE ," + // 1: deviceSerialNo
                "\"DEVICE_GROUP_SERIAL_NO\" TEXT," + // 2: deviceGroupSerialNo
                "\"CONTROLLER_SERIAL_NO\" TEXT," + // 3: controllerSerialNo
                "\"SORT\" INTEGER NOT NULL ," + // 4: sort
                "\"LAST_SORT\" INTEGER NOT NULL ," + // 5: lastSort
                "\"LOAD_SORT\" INTEGER NOT NULL ," + // 6: loadSort
                "\"ROOM_SORT\" INTEGER NOT NULL ," + // 7: roomSort
                "\"TYPE\" TEXT," + // 8: type
                "\"DEVICE_TYPE\" TEXT," + // 9: deviceType
                "\"DEVICE_MAC\" TEXT," + // 10: deviceMac
                "\"DEVICE_SN\" TEXT," + // 11: deviceSn
                "\"NAME\" TEXT," + // 12: name
                "\"STATE_DATA\" TEXT," + // 13: stateData
                "\"IS_FAVOURITE\" INTEGER NOT NULL ," + // 14: isFavourite
                "\"IS_ONLINE\" INTEGER NOT NULL ," + // 15: isOnline
                "\"IS_OPEN\" INTEGER NOT NULL ," + // 16: isOpen
                "\"STATE_TYPE\" INTEGER NOT NULL ," + // 17: stateType
                "\"IMAGE_URL\" TEXT," + // 18: imageUrl
                "\"IS_DISABLE\" INTEGER NOT NULL ," + // 19: isDisable
                "\"IS_SWITCH\" INTEGER NOT NULL ," + // 20: isSwitch
                "\"POS\" INTEGER NOT NULL ," + // 21: pos
                "\"PRODUCT_MODEL\" TEXT," + // 22: productModel
                "\"HOUSE_SERIAL_NO\" TEXT," + // 23: houseSerialNo
                "\"HOUSE_NAME\" TEXT," + // 24: houseName
                "\"LINK_TYPE\" INTEGER NOT NULL ," + // 25: linkType
                "\"ROOM_SERIAL_NO\" TEXT NOT NULL ," + // 26: roomSerialNo
                "\"ROOM_NAME\" TEXT," + // 27: roomName
                "\"FLOOR_SERILA_NO\" TEXT," + // 28: floorSerilaNo
                "\"FLOOR_NAME\" TEXT," + // 29: floorName
                "\"IS_HOME_PAGE\" INTEGER NOT NULL ," + // 30: isHomePage
                "\"VERSION\" TEXT," + // 31: version
                "\"IP\" TEXT," + // 32: ip
                "\"TRIGGER\" INTEGER NOT NULL ," + // 33: trigger
                "\"IS_MISSION\" INTEGER NOT NULL ," + // 34: isMission
                "\"IS_ENVIRONMENT\" INTEGER NOT NULL ," + // 35: isEnvironment
                "\"ENVIRONMENT_TYPE\" INTEGER NOT NULL ," + // 36: environmentType
                "\"HAS_CARD\" INTEGER NOT NULL ," + // 37: hasCard
                "\"HAS_CONTROL_CARD\" INTEGER NOT NULL ," + // 38: hasControlCard
                "\"MAIN_CONTROL_TYPE\" TEXT," + // 39: mainControlType
                "\"DEVICE_GROUP\" INTEGER NOT NULL ," + // 40: deviceGroup
                "\"DEVICE_COLLECT_SERIAL_NO\" TEXT);"); // 41: deviceCollectSerialNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table is a no-op; with false, SQLite raises an
        // error. Either way every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies one entity into an Android SQLiteStatement for AbstractDao. Parameter indexes are
     * one-based, so each index is the column position plus one: localId (column 0) binds at 1 and
     * deviceCollectSerialNo (column 41) binds at 42. Nullable objects are bound only when
     * non-null, which leaves the parameter NULL otherwise.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceBean entity) {
        // Statements can be reused across entities, so old bindings are cleared first. Without
        // this, a null field would keep the earlier entity's value; for example, an entity whose
        // name is null, written after one named "Lamp", would be stored as "Lamp".
        stmt.clearBindings();
 
        // A null localId leaves parameter 1 NULL, so on insert SQLite picks a new _id; a localId
        // that is set writes that exact key.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        String deviceSerialNo = entity.getDeviceSerialNo();
        if (deviceSerialNo != null) {
            stmt.bindString(2, deviceSerialNo);
        }
 
        String deviceGroupSerialNo = entity.getDeviceGroupSerialNo();
        if (deviceGroupSerialNo != null) {
            stmt.bindString(3, deviceGroupSerialNo);
        }
 
        String controllerSerialNo = entity.getControllerSerialNo();
        if (controllerSerialNo != null) {
            stmt.bindString(4, controllerSerialNo);
        }
        // Primitive int fields are always bound, matching their NOT NULL columns, so a default 0
        // is stored as 0 and never as NULL.
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getLastSort());
        stmt.bindLong(7, entity.getLoadSort());
        stmt.bindLong(8, entity.getRoomSort());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(10, deviceType);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(11, deviceMac);
        }
 
        String deviceSn = entity.getDeviceSn();
        if (deviceSn != null) {
            stmt.bindString(12, deviceSn);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
 
        // A null DeviceState leaves column 13 NULL and skips the converter; otherwise the
        // converter's string is stored.
        DeviceState stateData = entity.getStateData();
        if (stateData != null) {
            stmt.bindString(14, stateConverter.convertToDatabaseValue(stateData));
        }
        // Booleans become 1L for true and 0L for false.
        stmt.bindLong(15, entity.getIsFavourite() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsOnline() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsOpen() ? 1L: 0L);
        stmt.bindLong(18, entity.getStateType());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(19, imageUrl);
        }
        stmt.bindLong(20, entity.getIsDisable() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsSwitch() ? 1L: 0L);
        stmt.bindLong(22, entity.getPos());
 
        String productModel = entity.getProductModel();
        if (productModel != null) {
            stmt.bindString(23, productModel);
        }
 
        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(24, houseSerialNo);
        }
 
        String houseName = entity.getHouseName();
        if (houseName != null) {
            stmt.bindString(25, houseName);
        }
        stmt.bindLong(26, entity.getLinkType());
        // Bound without a null check because ROOM_SERIAL_NO is NOT NULL; the entity must carry a
        // non-null room serial before it is written, since SQLiteStatement.bindString rejects
        // null.
        stmt.bindString(27, entity.getRoomSerialNo());
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(28, roomName);
        }
 
        String floorSerilaNo = entity.getFloorSerilaNo();
        if (floorSerilaNo != null) {
            stmt.bindString(29, floorSerilaNo);
        }
 
        String floorName = entity.getFloorName();
        if (floorName != null) {
            stmt.bindString(30, floorName);
        }
        stmt.bindLong(31, entity.getIsHomePage() ? 1L: 0L);
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(32, version);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(33, ip);
        }
        stmt.bindLong(34, entity.getTrigger());
        // Stored as the int value itself, not reduced to 0 or 1.
        stmt.bindLong(35, entity.getIsMission());
        stmt.bindLong(36, entity.getIsEnvironment());
        stmt.bindLong(37, entity.getEnvironmentType());
        stmt.bindLong(38, entity.getHasCard());
        stmt.bindLong(39, entity.getHasControlCard());
 
        String mainControlType = entity.getMainControlType();
        if (mainControlType != null) {
            stmt.bindString(40, mainControlType);
        }
        stmt.bindLong(41, entity.getDeviceGroup());
 
        String deviceCollectSerialNo = entity.getDeviceCollectSerialNo();
        if (deviceCollectSerialNo != null) {
            stmt.bindString(42, deviceCollectSerialNo);
        }
    }

    /**
     * Holds the same mapping as the SQLiteStatement overload, written against greenDAO's
     * DatabaseStatement wrapper so that path binds identically. The two bodies must change
     * together whenever a column is added, moved or retyped.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceBean entity) {
        // Clears earlier bindings for the same reason as the other overload, because a wrapped
        // statement may also be reused.
        stmt.clearBindings();
 
        // Parameter 1 again holds the key only when localId is set.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        String deviceSerialNo = entity.getDeviceSerialNo();
        if (deviceSerialNo != null) {
            stmt.bindString(2, deviceSerialNo);
        }
 
        String deviceGroupSerialNo = entity.getDeviceGroupSerialNo();
        if (deviceGroupSerialNo != null) {
            stmt.bindString(3, deviceGroupSerialNo);
        }
 
        String controllerSerialNo = entity.getControllerSerialNo();
        if (controllerSerialNo != null) {
            stmt.bindString(4, controllerSerialNo);
        }
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getLastSort());
        stmt.bindLong(7, entity.getLoadSort());
        stmt.bindLong(8, entity.getRoomSort());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(10, deviceType);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(11, deviceMac);
        }
 
        String deviceSn = entity.getDeviceSn();
        if (deviceSn != null) {
            stmt.bindString(12, deviceSn);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
 
        // Uses the same converter field, so both overloads store identical text for a given state.
        DeviceState stateData = entity.getStateData();
        if (stateData != null) {
            stmt.bindString(14, stateConverter.convertToDatabaseValue(stateData));
        }
        stmt.bindLong(15, entity.getIsFavourite() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsOnline() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsOpen() ? 1L: 0L);
        stmt.bindLong(18, entity.getStateType());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(19, imageUrl);
        }
        stmt.bindLong(20, entity.getIsDisable() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsSwitch() ? 1L: 0L);
        stmt.bindLong(22, entity.getPos());
 
        String productModel = entity.getProductModel();
        if (productModel != null) {
            stmt.bindString(23, productModel);
        }
 
        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(24, houseSerialNo);
        }
 
        String houseName = entity.getHouseName();
        if (houseName != null) {
            stmt.bindString(25, houseName);
        }
        stmt.bindLong(26, entity.getLinkType());
        // There is no null check here either; column 26 is NOT NULL, so callers must supply a room
        // serial.
        stmt.bindString(27, entity.getRoomSerialNo());
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(28, roomName);
        }
 
        String floorSerilaNo = entity.getFloorSerilaNo();
        if (floorSerilaNo != null) {
            stmt.bindString(29, floorSerilaNo);
        }
 
        String floorName = entity.getFloorName();
        if (floorName != null) {
            stmt.bindString(30, floorName);
        }
        stmt.bindLong(31, entity.getIsHomePage() ? 1L: 0L);
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(32, version);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(33, ip);
        }
        stmt.bindLong(34, entity.getTrigger());
        stmt.bindLong(35, entity.getIsMission());
        stmt.bindLong(36, entity.getIsEnvironment());
        stmt.bindLong(37, entity.getEnvironmentType());
        stmt.bindLong(38, entity.getHasCard());
        stmt.bindLong(39, entity.getHasControlCard());
 
        String mainControlType = entity.getMainControlType();
        if (mainControlType != null) {
            stmt.bindString(40, mainControlType);
        }
        // deviceGroup at column 40 binds at index 41; it is the last primitive before the nullable
        // deviceCollectSerialNo at 42.
        stmt.bindLong(41, entity.getDeviceGroup());
 
        String deviceCollectSerialNo = entity.getDeviceCollectSerialNo();
        if (deviceCollectSerialNo != null) {
            stmt.bindString(42, deviceCollectSerialNo);
        }
    }

    /**
     * Returns the entity's localId, or null when the entity itself is null or its localId is
     * unset.
     */
    @Override
    public Long getKey(DeviceBean entity) {
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /**
     * Returns true once localId is set, for instance by updateKeyAfterInsert; unlike getKey, this
     * method needs a non-null entity.
     */
    @Override 
    public boolean hasKey(DeviceBean entity) {
        return entity.getLocalId() != null;
    }

    /**
     * Lets AbstractDao treat DeviceBean as mutable, as this DAO requires, since
     * updateKeyAfterInsert and readEntity(Cursor, DeviceBean, int) write into existing entities.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new DeviceBean from one cursor row whose first column sits at offset; with offset
     * 5, localId comes from column 5 and deviceCollectSerialNo from column 46. Nullable columns
     * are checked with isNull first, so a NULL becomes null rather than 0 or an empty value.
     */
    @Override
    public DeviceBean readEntity(Cursor cursor, int offset) {
        // The constructor takes columns 0 to 40 in order; a swapped argument of the same type
        // would still compile and silently mix up fields. Booleans are read as getShort != 0, so
        // any non-zero value, such as 2, reads as true, and roomSerialNo (26) is read without
        // isNull because its column is NOT NULL.
        DeviceBean entity = new DeviceBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceSerialNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceGroupSerialNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // controllerSerialNo
            cursor.getInt(offset + 4), // sort
            cursor.getInt(offset + 5), // lastSort
            cursor.getInt(offset + 6), // loadSort
            cursor.getInt(offset + 7), // roomSort
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // deviceType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // deviceMac
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // deviceSn
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // name
            cursor.isNull(offset + 13) ? null : stateConverter.convertToEntityProperty(cursor.getString(offset + 13)), // stateData
            cursor.getShort(offset + 14) != 0, // isFavourite
            cursor.getShort(offset + 15) != 0, // isOnline
            cursor.getShort(offset + 16) != 0, // isOpen
            cursor.getInt(offset + 17), // stateType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // imageUrl
            cursor.getShort(offset + 19) != 0, // isDisable
            cursor.getShort(offset + 20) != 0, // isSwitch
            cursor.getInt(offset + 21), // pos
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // productModel
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // houseSerialNo
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // houseName
            cursor.getInt(offset + 25), // linkType
            cursor.getString(offset + 26), // roomSerialNo
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // roomName
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // floorSerilaNo
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // floorName
            cursor.getShort(offset + 30) != 0, // isHomePage
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // version
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // ip
            cursor.getInt(offset + 33), // trigger
            cursor.getInt(offset + 34), // isMission
            cursor.getInt(offset + 35), // isEnvironment
            cursor.getInt(offset + 36), // environmentType
            cursor.getInt(offset + 37), // hasCard
            cursor.getInt(offset + 38), // hasControlCard
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // mainControlType
            cursor.getInt(offset + 40) // deviceGroup
        );
        // Column 41 is not a constructor parameter, so it is filled by its setter after
        // construction.
        entity.setDeviceCollectSerialNo(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place from the row at offset, overwriting all 42 fields,
     * including localId, with the same column mapping as the constructor path. Any unsaved changes
     * on the entity are therefore replaced by the row's values.
     */
    @Override
    public void readEntity(Cursor cursor, DeviceBean entity, int offset) {
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceGroupSerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setControllerSerialNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setLastSort(cursor.getInt(offset + 5));
        entity.setLoadSort(cursor.getInt(offset + 6));
        entity.setRoomSort(cursor.getInt(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeviceType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDeviceMac(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDeviceSn(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // A NULL column leaves stateData null without calling the converter.
        entity.setStateData(cursor.isNull(offset + 13) ? null : stateConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setIsFavourite(cursor.getShort(offset + 14) != 0);
        entity.setIsOnline(cursor.getShort(offset + 15) != 0);
        entity.setIsOpen(cursor.getShort(offset + 16) != 0);
        entity.setStateType(cursor.getInt(offset + 17));
        entity.setImageUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsDisable(cursor.getShort(offset + 19) != 0);
        entity.setIsSwitch(cursor.getShort(offset + 20) != 0);
        entity.setPos(cursor.getInt(offset + 21));
        entity.setProductModel(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setHouseSerialNo(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setHouseName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLinkType(cursor.getInt(offset + 25));
        // Read without isNull because ROOM_SERIAL_NO is NOT NULL.
        entity.setRoomSerialNo(cursor.getString(offset + 26));
        entity.setRoomName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setFloorSerilaNo(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setFloorName(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // Any non-zero stored value reads as true.
        entity.setIsHomePage(cursor.getShort(offset + 30) != 0);
        entity.setVersion(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIp(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setTrigger(cursor.getInt(offset + 33));
        entity.setIsMission(cursor.getInt(offset + 34));
        entity.setIsEnvironment(cursor.getInt(offset + 35));
        entity.setEnvironmentType(cursor.getInt(offset + 36));
        entity.setHasCard(cursor.getInt(offset + 37));
        entity.setHasControlCard(cursor.getInt(offset + 38));
        entity.setMainControlType(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setDeviceGroup(cursor.getInt(offset + 40));
        entity.setDeviceCollectSerialNo(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
     }
    
    /**
     * Called with SQLite's row id after an insert. Because "_id" is an INTEGER PRIMARY KEY, that
     * row id is the _id value itself; for example, rowId 17 sets localId to 17 and returns 17 as
     * the key.
     */
    @Override
    public final Long updateKeyAfterInsert(DeviceBean entity, long rowId) {
        entity.setLocalId(rowId);
        return rowId;
    }
    
    /**
     * Reads only the key column at the given offset, returning null for a NULL _id, without
     * building an entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** Lists the devices with the given room serial number, reusing a cached query. */
    public List<DeviceBean> queryByRoomSerialNo(String roomSerialNo) {
        // The lock only guards building the cached query once when several threads call at the
        // same time; the query itself runs outside the lock on a thread-local copy.
        synchronized (this) {
            if (roomSerialNoQuery == null) {
                QueryBuilder<DeviceBean> queryBuilder = queryBuilder();
                // eq(null) is a placeholder that creates parameter 0, which setParameter fills
                // with the real value on every call.
                queryBuilder.where(Properties.RoomSerialNo.eq(null));
                roomSerialNoQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own Query instance, so setting parameter 0 here
        // cannot change a query that another thread is running.
        Query<DeviceBean> query = roomSerialNoQuery.forCurrentThread();
        query.setParameter(0, roomSerialNo);
        // Returns every matching row as a list; a room with no devices gives an empty list.
        return query.list();
    }

    /** Lists the devices with the given device serial number, reusing a cached query. */
    public List<DeviceBean> queryByDeviceSerialNo(String deviceSerialNo) {
        // Builds the query once under the DAO's monitor, as in queryByRoomSerialNo, and shares the
        // same lock.
        synchronized (this) {
            if (deviceSerialNoQuery == null) {
                QueryBuilder<DeviceBean> queryBuilder = queryBuilder();
                // A placeholder parameter again, replaced by setParameter below.
                queryBuilder.where(Properties.DeviceSerialNo.eq(null));
                deviceSerialNoQuery = queryBuilder.build();
            }
        }
        Query<DeviceBean> query = deviceSerialNoQuery.forCurrentThread();
        query.setParameter(0, deviceSerialNo);
        // DEVICE_SERIAL_NO is UNIQUE, so for a non-null serial the list holds at most one device.
        return query.list();
    }

}
