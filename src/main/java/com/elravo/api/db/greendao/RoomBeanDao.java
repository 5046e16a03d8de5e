/*
 * Maps RoomBean objects to rows of the ROOM_BEAN table for greenDAO's AbstractDao, keyed by the
 * Long _id column. createTable and dropTable issue the DDL. On inserts the base class calls
 * bindValues to copy the thirteen fields into a prepared statement, then updateKeyAfterInsert to
 * store the new row id. On reads it calls readKey and one of the readEntity methods with the
 * cursor offset where this table's columns begin. Properties ordinals, bind indexes (ordinal plus
 * one) and cursor offsets (offset plus ordinal) share one column order, and attachEntity hands
 * each attached entity the session kept by the two-argument constructor.
 */
package com.elravo.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.store.dao.DaoSession;

import com.elravo.api.entity.RoomBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Nullable String columns are skipped when null and read back through isNull checks, while the
 * boolean and int columns are NOT NULL and always bound, matching the primitive getters.
 */
public class RoomBeanDao extends AbstractDao<RoomBean, Long> {
    /**
     * The same name is written out literally in createTable and dropTable, so all three must
     * agree.
     */
    public static final String TABLENAME = "ROOM_BEAN";

    /**
     * Each Property holds ordinal, Java type, field name, primary-key flag and column name; query
     * builders use them to name columns, e.g. RoomSerialNo resolves to ROOM_SERIAL_NO.
     */
    public static class Properties {
        /**
         * The ordinals here (0..12) are the column positions used by the two readEntity methods. Inserting or
         * reordering a property without shifting every bind index and cursor offset would read and
         * write the wrong columns.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ROOM_SERIAL_NO is declared UNIQUE in createTable, so inserting a second row with the
         * same non-null serial number fails with a constraint error; SQLite still allows several
         * rows where it is NULL.
         */
        public static final Property RoomSerialNo = new Property(1, String.class, "roomSerialNo", false, "ROOM_SERIAL_NO");
        public static final Property RoomName = new Property(2, String.class, "roomName", false, "ROOM_NAME");
        public static final Property RoomTypeId = new Property(3, String.class, "roomTypeId", false, "ROOM_TYPE_ID");
        public static final Property FloorSerialNo = new Property(4, String.class, "floorSerialNo", false, "FLOOR_SERIAL_NO");
        public static final Property FloorName = new Property(5, String.class, "floorName", false, "FLOOR_NAME");
        public static final Property HouseSerialNo = new Property(6, String.class, "houseSerialNo", false, "HOUSE_SERIAL_NO");
        public static final Property HouseName = new Property(7, String.class, "houseName", false, "HOUSE_NAME");
        /**
         * Boolean.TYPE marks a primitive boolean, which is why the column is NOT NULL and
         * bindValues writes it with no null check.
         */
        public static final Property IsDeafultFloor = new Property(8, Boolean.TYPE, "isDeafultFloor", false, "IS_DEAFULT_FLOOR");
        public static final Property CreateTime = new Property(9, String.class, "createTime", false, "CREATE_TIME");
        /**
         * Primitive int, like LinkType: NOT NULL in the table, always bound, and read with getInt
         * without an isNull check.
         */
        public static final Property Sort = new Property(10, Integer.TYPE, "sort", false, "SORT");
        public static final Property LinkType = new Property(11, Integer.TYPE, "linkType", false, "LINK_TYPE");
        public static final Property PicUrl = new Property(12, String.class, "picUrl", false, "PIC_URL");
    }

    /**
     * Kept only for attachEntity; the base class receives the same session separately through
     * super(config, daoSession).
     */
    private DaoSession daoSession;

    public RoomBeanDao(DaoConfig config) {
        super(config);
    }

    public RoomBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Only this constructor keeps the session, so entities passed through attachEntity() get a session
        // here. With the one-argument constructor, attachEntity() hands them null.
        this.daoSession = daoSession;
    }

    /**
     * ifNotExists picks the clause: true gives CREATE TABLE IF NOT EXISTS "ROOM_BEAN" (...), which
     * does nothing when the table exists, while false makes SQLite raise an error on an existing
     * table. Column order here must match the Properties ordinals.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM_BEAN\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROOM_SERIAL_NO\" TEXT UNIQUE ," + // 1: roomSerialNo
                "\"ROOM_NAME\" TEXT," + // 2: roomName
                "\"ROOM_TYPE_ID\" TEXT," + // 3: roomTypeId
                "\"FLOOR_SERIAL_NO\" TEXT," + // 4: floorSerialNo
                "\"FLOOR_NAME\" TEXT," + // 5: floorName
                "\"HOUSE_SERIAL_NO\" TEXT," + // 6: houseSerialNo
                "\"HOUSE_NAME\" TEXT," + // 7: houseName
                "\"IS_DEAFULT_FLOOR\" INTEGER NOT NULL ," + // 8: isDeafultFloor
                "\"CREATE_TIME\" TEXT," + // 9: createTime
                "\"SORT\" INTEGER NOT NULL ," + // 10: sort
                "\"LINK_TYPE\" INTEGER NOT NULL ," + // 11: linkType
                "\"PIC_URL\" TEXT);"); // 12: picUrl
    }

    /**
     * With ifExists false, dropping a missing table makes SQLite raise an error; with true the
     * statement does nothing. All rows are lost either way.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, RoomBean entity) {
        // Clearing first turns every index skipped below into SQL NULL instead of keeping a value
        // bound earlier on the same statement; e.g. an entity with a null roomName bound after one
        // with a name still stores NULL at index 3.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the INTEGER PRIMARY KEY AUTOINCREMENT column assigns the
        // next row id; updateKeyAfterInsert then copies that id back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String roomSerialNo = entity.getRoomSerialNo();
        if (roomSerialNo != null) {
            // Bind indexes are 1-based, one more than the Property ordinal: RoomSerialNo has
            // ordinal 1 and binds at 2.
            stmt.bindString(2, roomSerialNo);
        }

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(3, roomName);
        }

        String roomTypeId = entity.getRoomTypeId();
        if (roomTypeId != null) {
            stmt.bindString(4, roomTypeId);
        }

        String floorSerialNo = entity.getFloorSerialNo();
        if (floorSerialNo != null) {
            stmt.bindString(5, floorSerialNo);
        }

        String floorName = entity.getFloorName();
        if (floorName != null) {
            stmt.bindString(6, floorName);
        }

        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(7, houseSerialNo);
        }

        String houseName = entity.getHouseName();
        if (houseName != null) {
            stmt.bindString(8, houseName);
        }
        // Booleans are stored as 1 or 0; both readEntity methods turn any non-zero value back into true.
        stmt.bindLong(9, entity.getIsDeafultFloor() ? 1L : 0L);

        // createTime is stored as the string it is, with no format check, at index 10 (ordinal 9).
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
        // sort and linkType are primitive ints, so they have no null case and are bound as longs;
        // e.g. sort 5 is stored as INTEGER 5.
        stmt.bindLong(11, entity.getSort());
        stmt.bindLong(12, entity.getLinkType());

        // picUrl, ordinal 12, takes the last bind index, 13; no column follows it in the table.
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(13, picUrl);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, RoomBean entity) {
        // Same binding as the SQLiteStatement bindValues, index for index, through the DatabaseStatement wrapper; a change to one
        // method has to be mirrored in the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String roomSerialNo = entity.getRoomSerialNo();
        if (roomSerialNo != null) {
            stmt.bindString(2, roomSerialNo);
        }

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(3, roomName);
        }

        String roomTypeId = entity.getRoomTypeId();
        if (roomTypeId != null) {
            stmt.bindString(4, roomTypeId);
        }

        String floorSerialNo = entity.getFloorSerialNo();
        if (floorSerialNo != null) {
            stmt.bindString(5, floorSerialNo);
        }

        String floorName = entity.getFloorName();
        if (floorName != null) {
            stmt.bindString(6, floorName);
        }

        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(7, houseSerialNo);
        }

        String houseName = entity.getHouseName();
        if (houseName != null) {
            stmt.bindString(8, houseName);
        }
        stmt.bindLong(9, entity.getIsDeafultFloor() ? 1L : 0L);

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
        stmt.bindLong(11, entity.getSort());
        stmt.bindLong(12, entity.getLinkType());

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(13, picUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor; the key sits at offset + 0,
        // and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RoomBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties ordinals; e.g. with offset 0, picUrl is read from cursor
        // column 12. NULL text columns become null fields, while the boolean and int columns are
        // read without isNull checks because they are NOT NULL.
        RoomBean entity = new RoomBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // roomSerialNo
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roomName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // roomTypeId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // floorSerialNo
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // floorName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // houseSerialNo
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // houseName
                cursor.getShort(offset + 8) != 0, // isDeafultFloor
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // createTime
                cursor.getInt(offset + 10), // sort
                cursor.getInt(offset + 11), // linkType
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // picUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RoomBean entity, int offset) {
        // Updates an existing instance in place with the same column-to-field mapping as readEntity(Cursor, int), so
        // both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoomName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoomTypeId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFloorSerialNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFloorName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHouseSerialNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHouseName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getShort is read without an isNull check because the column is NOT NULL.
        entity.setIsDeafultFloor(cursor.getShort(offset + 8) != 0);
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // sort and linkType go straight to int setters; both columns are NOT NULL.
        entity.setSort(cursor.getInt(offset + 10));
        entity.setLinkType(cursor.getInt(offset + 11));
        entity.setPicUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    public final Long updateKeyAfterInsert(RoomBean entity, long rowId) {
        // rowId is the value SQLite produced for the INTEGER PRIMARY KEY, which is the _id column
        // itself, so the entity's id now matches its row; e.g. the first insert into a new table
        // gives 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RoomBean entity) {
        // A null entity yields a null key instead of throwing; hasKey() below has no such guard and
        // throws on null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RoomBean entity) {
        // An entity built without an id reports false until updateKeyAfterInsert stores the row
        // id.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true tells AbstractDao that RoomBean objects are mutable, so updateKeyAfterInsert and
        // the setter-based readEntity may be applied to existing instances.
        return true;
    }

    @Override
    public final void attachEntity(RoomBean entity) {
        // The base hook runs first, then the session is stored on the entity; entity must be
        // non-null because it is dereferenced on the next line.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
}
