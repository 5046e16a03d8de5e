/*
 * Translates FloorBean objects to and from rows of a seven-column SQLite table on behalf of
 * greenDAO's AbstractDao. Column positions are shared by the Properties ordinals, createTable, the
 * bind slots in both bindValues overloads, and the offsets in readKey and readEntity, so all of
 * them must stay in step. The key is id in "_id", and SQLite assigns it when the key is null. Two
 * columns, type and sort, hold primitive ints that are NOT NULL, so they are always bound and read
 * without a null check. The others are nullable strings.
 */
package com.elravo.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.store.dao.DaoSession;

import com.elravo.api.entity.FloorBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FloorBeanDao extends AbstractDao<FloorBean, Long> {

    /**
     * createTable and dropTable both quote this name.
     */
    public static final String TABLENAME = "FLOOR_BEAN";

    /**
     * Ordinal equals cursor column index and bind slot minus one; for example, Sort has ordinal 6,
     * is read at offset + 6 and is bound to slot 7.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");

        public final static Property FloorSerialNo = new Property(1, String.class, "floorSerialNo", false, "FLOOR_SERIAL_NO");

        public final static Property HouseSerialNo = new Property(2, String.class, "houseSerialNo", false, "HOUSE_SERIAL_NO");

        public final static Property FloorName = new Property(3, String.class, "floorName", false, "FLOOR_NAME");

        /**
         * The type is int.class, a primitive, so this field can never hold null, unlike the String
         * and Long properties.
         */
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");

        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");

        public final static Property Sort = new Property(6, int.class, "sort", false, "SORT");

    }

    public FloorBeanDao(DaoConfig config) {
        super(config);
    }

    public FloorBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);

    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TYPE and SORT are NOT NULL, which matches their unconditional binds; a UNIQUE
        // FLOOR_SERIAL_NO makes a plain insert of a second row with the same non-null serial fail,
        // while many rows may still hold NULL there.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FLOOR_SERIAL_NO\" TEXT UNIQUE ," + // 1: floorSerialNo
                "\"HOUSE_SERIAL_NO\" TEXT," + // 2: houseSerialNo
                "\"FLOOR_NAME\" TEXT," + // 3: floorName
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"CREATE_TIME\" TEXT," + // 5: createTime
                "\"SORT\" INTEGER NOT NULL );"); // 6: sort
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's values to a platform statement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, FloorBean entity) {
        // The statement is reused, and null strings skip their bind call, so this reset is what
        // turns a skipped slot into NULL rather than the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, slot 1 stays NULL, so an insert makes SQLite assign the next _id.
            stmt.bindLong(1, id);
        }

        String floorSerialNo = entity.getFloorSerialNo();
        if (floorSerialNo != null) {
            stmt.bindString(2, floorSerialNo);
        }

        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(3, houseSerialNo);
        }

        String floorName = entity.getFloorName();
        if (floorName != null) {
            stmt.bindString(4, floorName);
        }
        // type is a primitive int, so it is always bound, with no null branch; the int widens to
        // the long that bindLong takes.
        stmt.bindLong(5, entity.getType());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
        // sort is bound just like type, so a default 0 is stored as 0 and never as NULL.
        stmt.bindLong(7, entity.getSort());
    }

    /**
     * Binds the entity's values to a wrapped database statement.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, FloorBean entity) {
        // This must keep the same slot numbers and null rules as bindValues(SQLiteStatement).
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String floorSerialNo = entity.getFloorSerialNo();
        if (floorSerialNo != null) {
            stmt.bindString(2, floorSerialNo);
        }

        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(3, houseSerialNo);
        }

        String floorName = entity.getFloorName();
        if (floorName != null) {
            stmt.bindString(4, floorName);
        }
        stmt.bindLong(5, entity.getType());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
        stmt.bindLong(7, entity.getSort());
    }

    /**
     * Reads the primary key from the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the row; checking isNull keeps a NULL
        // key apart from 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a new entity from the cursor.
     */
    @Override
    public FloorBean readEntity(Cursor cursor, int offset) {
        // type and sort are read with getInt and no isNull check, which relies on their NOT NULL
        // columns; with offset 1, for example, id comes from column 1 and sort from column 7.
        FloorBean entity = new FloorBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // floorSerialNo
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // houseSerialNo
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // floorName
                cursor.getInt(offset + 4), // type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
                cursor.getInt(offset + 6) // sort
        );
        return entity;
    }

    /**
     * Fills an existing entity from the cursor.
     */
    @Override
    public void readEntity(Cursor cursor, FloorBean entity, int offset) {
        // Every field is overwritten, with NULL strings becoming null, so no value from the
        // instance's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFloorSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHouseSerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFloorName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSort(cursor.getInt(offset + 6));
    }

    /**
     * Stores the row id assigned on insert as the entity's key.
     */
    @Override
    public final Long updateKeyAfterInsert(FloorBean entity, long rowId) {
        // "_id" is an INTEGER PRIMARY KEY, so SQLite's row id equals the key, and AbstractDao uses
        // the returned value as the inserted entity's key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(FloorBean entity) {
        // A null entity returns null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true lets AbstractDao write keys and column values into existing instances, as
     * updateKeyAfterInsert and the filling readEntity do.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Whether the entity already has a key.
     */
    @Override
    public boolean hasKey(FloorBean entity) {
        // There is no null guard, so the entity must be non-null; a null id means no row id has
        // been assigned, as before the first insert.
        return entity.getId() != null;
    }

}
