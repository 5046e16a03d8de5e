/*
 * Stores DeviceCustomKeyBean objects as rows of a five-column SQLite table and reads them back,
 * with greenDAO's AbstractDao driving each call. The column positions are shared by the Properties
 * ordinals, createTable, the bind slots, and the cursor offsets in readKey and readEntity, so they
 * must move together. The key is localId in "_id". SQLite assigns it when the key is null, and
 * updateKeyAfterInsert copies it into the entity. No column besides the key is unique, so the same
 * device and key serial pair can be stored in several rows.
 */
package com.elravo.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.store.dao.DaoSession;

import com.elravo.api.entity.DeviceCustomKeyBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DeviceCustomKeyBeanDao extends AbstractDao<DeviceCustomKeyBean, Long> {

    /**
     * createTable and dropTable both quote this name.
     */
    public static final String TABLENAME = "DEVICE_CUSTOM_KEY_BEAN";

    /**
     * The ordinal is the column index in a cursor row and one less than the bind slot; for
     * example, KeyName has ordinal 4, is read at offset + 4 and is bound to slot 5.
     */
    public static class Properties {
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");

        public final static Property DeviceSerialNo = new Property(1, String.class, "deviceSerialNo", false, "DEVICE_SERIAL_NO");

        public final static Property CustomKeySerialNo = new Property(2, String.class, "customKeySerialNo", false, "CUSTOM_KEY_SERIAL_NO");

        public final static Property KeyIndex = new Property(3, String.class, "keyIndex", false, "KEY_INDEX");

        public final static Property KeyName = new Property(4, String.class, "keyName", false, "KEY_NAME");

    }

    public DeviceCustomKeyBeanDao(DaoConfig config) {
        super(config);
    }

    public DeviceCustomKeyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);

    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY_INDEX is TEXT, so ordering by it compares strings: "10" sorts before "9".
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"DEVICE_SERIAL_NO\" TEXT," + // 1: deviceSerialNo
                "\"CUSTOM_KEY_SERIAL_NO\" TEXT," + // 2: customKeySerialNo
                "\"KEY_INDEX\" TEXT," + // 3: keyIndex
                "\"KEY_NAME\" TEXT);"); // 4: keyName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's values to a platform statement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceCustomKeyBean entity) {
        // The reset is needed because the statement is reused; a null field skips its bind call,
        // so without it the slot would carry the last entity's value instead of NULL.
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            // When localId is null, slot 1 stays NULL, and an insert lets SQLite assign the next
            // _id.
            stmt.bindLong(1, localId);
        }

        String deviceSerialNo = entity.getDeviceSerialNo();
        if (deviceSerialNo != null) {
            stmt.bindString(2, deviceSerialNo);
        }

        String customKeySerialNo = entity.getCustomKeySerialNo();
        if (customKeySerialNo != null) {
            stmt.bindString(3, customKeySerialNo);
        }

        String keyIndex = entity.getKeyIndex();
        if (keyIndex != null) {
            // keyIndex is bound as a string, matching its TEXT column.
            stmt.bindString(4, keyIndex);
        }

        String keyName = entity.getKeyName();
        if (keyName != null) {
            stmt.bindString(5, keyName);
        }
    }

    /**
     * Binds the entity's values to a wrapped database statement.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceCustomKeyBean entity) {
        // This must bind the same slots under the same null rules as bindValues(SQLiteStatement).
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String deviceSerialNo = entity.getDeviceSerialNo();
        if (deviceSerialNo != null) {
            stmt.bindString(2, deviceSerialNo);
        }

        String customKeySerialNo = entity.getCustomKeySerialNo();
        if (customKeySerialNo != null) {
            stmt.bindString(3, customKeySerialNo);
        }

        String keyIndex = entity.getKeyIndex();
        if (keyIndex != null) {
            stmt.bindString(4, keyIndex);
        }

        String keyName = entity.getKeyName();
        if (keyName != null) {
            stmt.bindString(5, keyName);
        }
    }

    /**
     * Reads the primary key from the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; checking isNull keeps a
        // NULL key distinct from 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a new entity from the cursor.
     */
    @Override
    public DeviceCustomKeyBean readEntity(Cursor cursor, int offset) {
        // The arguments follow column order; with offset 3, for example, localId is read from
        // column 3 and keyName from column 7.
        DeviceCustomKeyBean entity = new DeviceCustomKeyBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceSerialNo
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // customKeySerialNo
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // keyIndex
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // keyName
        );
        return entity;
    }

    /**
     * Fills an existing entity from the cursor.
     */
    @Override
    public void readEntity(Cursor cursor, DeviceCustomKeyBean entity, int offset) {
        // Every field is overwritten, and a NULL column sets its field to null, so no value from
        // the earlier state is left.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCustomKeySerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKeyIndex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKeyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Stores the row id assigned on insert as the entity's key.
     */
    @Override
    public final Long updateKeyAfterInsert(DeviceCustomKeyBean entity, long rowId) {
        // Because "_id" is an INTEGER PRIMARY KEY, SQLite's row id is the key itself; AbstractDao
        // takes the returned value as the new key.
        entity.setLocalId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(DeviceCustomKeyBean entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /**
     * Returning true lets AbstractDao set keys and fields on existing instances, through
     * updateKeyAfterInsert and the filling readEntity.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Whether the entity already has a key.
     */
    @Override
    public boolean hasKey(DeviceCustomKeyBean entity) {
        // The entity must be non-null, since there is no guard here; a null localId means no row
        // id has been assigned yet.
        return entity.getLocalId() != null;
    }

}
