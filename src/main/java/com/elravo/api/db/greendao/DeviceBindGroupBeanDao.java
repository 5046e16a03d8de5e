/*
 * Maps DeviceBindGroupBean objects to rows of one SQLite table for greenDAO's AbstractDao, which
 * calls these methods when it inserts, updates, loads or refreshes entities. The Properties
 * ordinals, the column order in createTable, the 1-based slots in both bindValues overloads and
 * the cursor offsets in readKey and both readEntity overloads all describe the same seven columns
 * in the same order. A column that is added or moved must therefore change in all of them
 * together. The key is the nullable localId stored in "_id"; a null key leaves the id for SQLite
 * to assign.
 */
package com.elravo.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.store.dao.DaoSession;

import com.elravo.api.entity.DeviceBindGroupBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DeviceBindGroupBeanDao extends AbstractDao<DeviceBindGroupBean, Long> {

    /**
     * createTable and dropTable both wrap this name in double quotes, so SQLite reads it as a
     * literal identifier.
     */
    public static final String TABLENAME = "DEVICE_BIND_GROUP_BEAN";

    /**
     * Each ordinal is the column's position in the table and in a cursor row, and is one less than
     * its bind slot; for example, DeviceName has ordinal 3, is read at offset + 3 and is bound to
     * slot 4.
     */
    public static class Properties {
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");

        public final static Property DeviceBindGroupSerialNo = new Property(1, String.class, "deviceBindGroupSerialNo", false, "DEVICE_BIND_GROUP_SERIAL_NO");

        public final static Property DeviceSerialNo = new Property(2, String.class, "deviceSerialNo", false, "DEVICE_SERIAL_NO");

        public final static Property DeviceName = new Property(3, String.class, "deviceName", false, "DEVICE_NAME");

        public final static Property DeviceType = new Property(4, String.class, "deviceType", false, "DEVICE_TYPE");

        public final static Property DeviceGroupSerialNo = new Property(5, String.class, "deviceGroupSerialNo", false, "DEVICE_GROUP_SERIAL_NO");

        public final static Property DeviceGroupName = new Property(6, String.class, "deviceGroupName", false, "DEVICE_GROUP_NAME");

    }

    public DeviceBindGroupBeanDao(DaoConfig config) {
        super(config);
    }

    public DeviceBindGroupBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);

    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if the table already exists, so a repeated call
        // needs true.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UNIQUE makes a plain insert fail when a second row has the same non-null
        // DEVICE_BIND_GROUP_SERIAL_NO, while SQLite still lets many rows hold NULL there;
        // AUTOINCREMENT keeps deleted _id values from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"DEVICE_BIND_GROUP_SERIAL_NO\" TEXT UNIQUE ," + // 1: deviceBindGroupSerialNo
                "\"DEVICE_SERIAL_NO\" TEXT," + // 2: deviceSerialNo
                "\"DEVICE_NAME\" TEXT," + // 3: deviceName
                "\"DEVICE_TYPE\" TEXT," + // 4: deviceType
                "\"DEVICE_GROUP_SERIAL_NO\" TEXT," + // 5: deviceGroupSerialNo
                "\"DEVICE_GROUP_NAME\" TEXT);"); // 6: deviceGroupName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's values to a platform statement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceBindGroupBean entity) {
        // The statement is reused, and a null field skips its bind call, so without this reset
        // that slot would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            // When localId is null, slot 1 stays NULL, so an insert lets SQLite choose the next
            // _id.
            stmt.bindLong(1, localId);
        }

        String deviceBindGroupSerialNo = entity.getDeviceBindGroupSerialNo();
        if (deviceBindGroupSerialNo != null) {
            stmt.bindString(2, deviceBindGroupSerialNo);
        }

        String deviceSerialNo = entity.getDeviceSerialNo();
        if (deviceSerialNo != null) {
            stmt.bindString(3, deviceSerialNo);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(4, deviceName);
        }

        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(5, deviceType);
        }

        String deviceGroupSerialNo = entity.getDeviceGroupSerialNo();
        if (deviceGroupSerialNo != null) {
            stmt.bindString(6, deviceGroupSerialNo);
        }

        String deviceGroupName = entity.getDeviceGroupName();
        if (deviceGroupName != null) {
            stmt.bindString(7, deviceGroupName);
        }
    }

    /**
     * Binds the entity's values to a wrapped database statement.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceBindGroupBean entity) {
        // This is the wrapped-statement twin of bindValues(SQLiteStatement); the slots and null handling must stay identical
        // to it.
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String deviceBindGroupSerialNo = entity.getDeviceBindGroupSerialNo();
        if (deviceBindGroupSerialNo != null) {
            stmt.bindString(2, deviceBindGroupSerialNo);
        }

        String deviceSerialNo = entity.getDeviceSerialNo();
        if (deviceSerialNo != null) {
            stmt.bindString(3, deviceSerialNo);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(4, deviceName);
        }

        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(5, deviceType);
        }

        String deviceGroupSerialNo = entity.getDeviceGroupSerialNo();
        if (deviceGroupSerialNo != null) {
            stmt.bindString(6, deviceGroupSerialNo);
        }

        String deviceGroupName = entity.getDeviceGroupName();
        if (deviceGroupName != null) {
            stmt.bindString(7, deviceGroupName);
        }
    }

    /**
     * Reads the primary key from the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, and the key is the first
        // of them; checking isNull first keeps a NULL key distinct from 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a new entity from the cursor.
     */
    @Override
    public DeviceBindGroupBean readEntity(Cursor cursor, int offset) {
        // The arguments must follow column order; with offset 2, for example, localId comes from
        // column 2 and deviceGroupName from column 8.
        DeviceBindGroupBean entity = new DeviceBindGroupBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceBindGroupSerialNo
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceSerialNo
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceGroupSerialNo
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // deviceGroupName
        );
        return entity;
    }

    /**
     * Fills an existing entity from the cursor.
     */
    @Override
    public void readEntity(Cursor cursor, DeviceBindGroupBean entity, int offset) {
        // Every field is overwritten, and a NULL column sets its field to null, so no value from
        // the instance's earlier state remains.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceBindGroupSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceSerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceGroupSerialNo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeviceGroupName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * Stores the row id assigned on insert as the entity's key.
     */
    @Override
    public final Long updateKeyAfterInsert(DeviceBindGroupBean entity, long rowId) {
        // Writes the SQLite row id back into the entity so that later key lookups and hasKey see it as
        // stored.
        entity.setLocalId(rowId);
        // "_id" is an INTEGER PRIMARY KEY, so SQLite's row id and the key are the same number;
        // AbstractDao uses the returned value as the inserted entity's key.
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(DeviceBindGroupBean entity) {
        if (entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /**
     * Returning true tells AbstractDao that it may write keys and column values back into existing
     * instances, as updateKeyAfterInsert and the filling readEntity do.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Whether the entity already has a key.
     */
    @Override
    public boolean hasKey(DeviceBindGroupBean entity) {
        // Unlike getKey, this has no null guard, so the entity must not be null; a null localId
        // means the entity has no row id yet, as before its first insert.
        return entity.getLocalId() != null;
    }

}
