/*
 * Maps SourceHomepageBean objects to the SOURCE_HOMEPAGE_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by a Long local id. createTable and dropTable manage the schema. The
 * bindValues overloads write the seven fields into a statement, readEntity and readKey read them
 * back from a cursor, and updateKeyAfterInsert stores the generated row id. Four places share the
 * column order 0 to 6 and must change together: the CREATE statement, the bind positions (shifted
 * by one), the cursor offsets and the Properties ordinals.
 */
package com.elravo.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.store.dao.DaoSession;

import com.elravo.api.entity.SourceHomepageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SourceHomepageBeanDao extends AbstractDao<SourceHomepageBean, Long> {

    /**
     * The CREATE and DROP statements spell this name out literally, so renaming the table means
     * editing all three.
     */
    public static final String TABLENAME = "SOURCE_HOMEPAGE_BEAN";
    /**
     * Kept only to hand to entities in attachEntity; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession        daoSession;

    public SourceHomepageBeanDao(DaoConfig config) {
        super(config);
    }

    public SourceHomepageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SERIAL_NO is UNIQUE, so inserting a second row with the same non-null serial number
        // fails, while SQLite allows any number of NULLs there. IS_HOME_PAGE is plain TEXT, not a
        // boolean column.
        db.execSQL("CREATE TABLE " + constraint + "\"SOURCE_HOMEPAGE_BEAN\" (" +
               "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
               "\"SERIAL_NO\" TEXT UNIQUE ," + // 1: SerialNo
               "\"ROOM_SERIAL_NO\" TEXT," + // 2: RoomSerialNo
               "\"AREA_TYPE\" TEXT," + // 3: AreaType
               "\"DEVICE_SERIAL_NO\" TEXT," + // 4: DeviceSerialNo
               "\"AREA_SHOW_TYPE\" TEXT," + // 5: AreaShowType
               "\"IS_HOME_PAGE\" TEXT);"); // 6: IsHomePage
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOURCE_HOMEPAGE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions are 1-based, one more than the column index: localId goes to 1 and IsHomePage
     * to 7. Clearing first matters because statements are reused, and a null field is then left
     * unbound and written as NULL rather than keeping the previous entity's value.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, SourceHomepageBean entity) {
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        // An unbound _id is NULL, so SQLite assigns the next AUTOINCREMENT id, and
        // updateKeyAfterInsert later copies it back into the entity.
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String SerialNo = entity.getSerialNo();
        if (SerialNo != null) {
            stmt.bindString(2, SerialNo);
        }

        String RoomSerialNo = entity.getRoomSerialNo();
        if (RoomSerialNo != null) {
            stmt.bindString(3, RoomSerialNo);
        }

        String AreaType = entity.getAreaType();
        if (AreaType != null) {
            stmt.bindString(4, AreaType);
        }

        String DeviceSerialNo = entity.getDeviceSerialNo();
        if (DeviceSerialNo != null) {
            stmt.bindString(5, DeviceSerialNo);
        }

        String AreaShowType = entity.getAreaShowType();
        if (AreaShowType != null) {
            stmt.bindString(6, AreaShowType);
        }

        String IsHomePage = entity.getIsHomePage();
        if (IsHomePage != null) {
            stmt.bindString(7, IsHomePage);
        }
    }

    /**
     * Same mapping as the SQLiteStatement overload but for greenDAO's statement wrapper; the two
     * must stay identical or rows written through either path would differ.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, SourceHomepageBean entity) {
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String SerialNo = entity.getSerialNo();
        if (SerialNo != null) {
            stmt.bindString(2, SerialNo);
        }

        String RoomSerialNo = entity.getRoomSerialNo();
        if (RoomSerialNo != null) {
            stmt.bindString(3, RoomSerialNo);
        }

        String AreaType = entity.getAreaType();
        if (AreaType != null) {
            stmt.bindString(4, AreaType);
        }

        String DeviceSerialNo = entity.getDeviceSerialNo();
        if (DeviceSerialNo != null) {
            stmt.bindString(5, DeviceSerialNo);
        }

        String AreaShowType = entity.getAreaShowType();
        if (AreaShowType != null) {
            stmt.bindString(6, AreaShowType);
        }

        String IsHomePage = entity.getIsHomePage();
        if (IsHomePage != null) {
            stmt.bindString(7, IsHomePage);
        }
    }

    /**
     * Gives null both for a null entity and for one not yet inserted.
     */
    @Override
    public Long getKey(SourceHomepageBean entity) {
        if (entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so it needs a non-null argument.
     */
    @Override
    public boolean hasKey(SourceHomepageBean entity) {
        return entity.getLocalId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * offset is the cursor column where this entity's columns start, which lets a joined query
     * place them later: with offset 3, _id comes from column 3 and IS_HOME_PAGE from column 9.
     * NULL columns become null arguments, passed positionally in column order.
     */
    @Override
    public SourceHomepageBean readEntity(Cursor cursor, int offset) {
        SourceHomepageBean res;
        res = new SourceHomepageBean(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                                    cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                                    cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                                    cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                                    cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                                    cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                                    cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        return res;
    }

    /**
     * Refills an existing instance with the same mapping, overwriting every field, including
     * setting it to null where the column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, SourceHomepageBean entity, int offset) {
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoomSerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAreaType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceSerialNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAreaShowType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsHomePage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * rowId is the id SQLite produced for the new row; storing it in localId makes hasKey true
     * afterwards.
     */
    @Override
    public final Long updateKeyAfterInsert(SourceHomepageBean entity, long rowId) {
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public final void attachEntity(SourceHomepageBean entity) {
        super.attachEntity(entity);
        // The base class attaches first, then the entity receives the stored session, which is
        // null if the one-argument constructor built this DAO.
        entity.__setDaoSession(daoSession);
    }

    /** Properties of entity SourceHomepageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument equals the column index, the boolean marks the primary key, and the
         * last string is the SQL column name that queries built from these properties use.
         */
        public final static Property LocalId         = new Property(0, Long.class, "localId",
                                                                       true, "_id");
        public final static Property SerialNo        = new Property(1, String.class, "serialNo",
                                                                       false, "SERIAL_NO");
        public final static Property RoomSerialNo    = new Property(2, String.class, "roomSerialNo",
                                                                       false, "ROOM_SERIAL_NO");
        public final static Property AreaType        = new Property(3, String.class, "areaType",
                                                                       false, "AREA_TYPE");
        public final static Property DeviceSerialNo  = new Property(4, String.class, "deviceSerialNo",
                                                                       false,
                                                                       "DEVICE_SERIAL_NO");
        public final static Property AreaShowType    = new Property(5, String.class, "areaShowType",
                                                                       false,
                                                                       "AREA_SHOW_TYPE");
        public final static Property IsHomePage      = new Property(6, String.class, "isHomePage",
                                                                       false, "IS_HOME_PAGE");
    }

}
