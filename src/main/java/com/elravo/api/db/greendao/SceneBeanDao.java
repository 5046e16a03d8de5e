/*
 * Maps SceneBean objects to rows of the SCENE_BEAN table, keyed by the Long _id column, with
 * seventeen columns whose order is shared by the Properties ordinals, the 1-based bind indexes in
 * both bindValues methods and the cursor offsets in readKey and both readEntity methods. Inserts
 * go through bindValues and then updateKeyAfterInsert; reads go through readKey and readEntity.
 * Unlike the other String fields, roomSerialNo is NOT NULL and is bound and read without null
 * handling. findByRoomSerialNo lazily builds one parameterized query, kept in roomQuery, and runs
 * a per-thread copy of it on each call.
 */
package com.elravo.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.store.dao.DaoSession;

import com.elravo.api.entity.SceneBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * No session field is kept here, so there is no attachEntity override handing a session to
 * entities.
 */
public class SceneBeanDao extends AbstractDao<SceneBean, Long> {
    /**
     * The same name is repeated literally in createTable and dropTable.
     */
    public static final String TABLENAME = "SCENE_BEAN";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * SCENE_SERIAL_NO has no UNIQUE constraint in createTable, so several rows may share one
         * serial number.
         */
        public static final Property SceneSerialNo = new Property(1, String.class, "sceneSerialNo", false, "SCENE_SERIAL_NO");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property Image = new Property(3, String.class, "image", false, "IMAGE");
        /**
         * IsFavourite and IsHide are primitive booleans stored as 1 or 0 in NOT NULL columns; a
         * stored 1 reads back as true and 0 as false.
         */
        public static final Property IsFavourite = new Property(4, Boolean.TYPE, "isFavourite", false, "IS_FAVOURITE");
        public static final Property IsHide = new Property(5, Boolean.TYPE, "isHide", false, "IS_HIDE");
        public static final Property SceneType = new Property(6, Integer.TYPE, "sceneType", false, "SCENE_TYPE");
        public static final Property Sort = new Property(7, Integer.TYPE, "sort", false, "SORT");
        public static final Property RoomSort = new Property(8, Integer.TYPE, "roomSort", false, "ROOM_SORT");
        public static final Property HouseSerialNo = new Property(9, String.class, "houseSerialNo", false, "HOUSE_SERIAL_NO");
        public static final Property HouseName = new Property(10, String.class, "houseName", false, "HOUSE_NAME");
        public static final Property LinkType = new Property(11, Integer.TYPE, "linkType", false, "LINK_TYPE");
        /**
         * RoomSerialNo is the only String column declared NOT NULL, and it is the column
         * findByRoomSerialNo filters on.
         */
        public static final Property RoomSerialNo = new Property(12, String.class, "roomSerialNo", false, "ROOM_SERIAL_NO");
        public static final Property RoomName = new Property(13, String.class, "roomName", false, "ROOM_NAME");
        public static final Property CreateTime = new Property(14, String.class, "createTime", false, "CREATE_TIME");
        public static final Property BingSceneSerialNo = new Property(15, String.class, "bingSceneSerialNo", false, "BING_SCENE_SERIAL_NO");
        public static final Property CreateUserSerialNo = new Property(16, String.class, "createUserSerialNo", false, "CREATE_USER_SERIAL_NO");
    }

    /**
     * Built once on the first call of findByRoomSerialNo and then shared by all threads, each of
     * which gets its own copy through forCurrentThread; creation is guarded by synchronized(this).
     */
    private Query<SceneBean> roomQuery;

    public SceneBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class; this DAO keeps no reference to it.
     */
    public SceneBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ifNotExists true adds IF NOT EXISTS so an existing table is left unchanged; false makes
        // SQLite raise an error if it exists. The column order must stay aligned with the
        // Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE_BEAN\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "\"SCENE_SERIAL_NO\" TEXT," + // 1: sceneSerialNo
            "\"NAME\" TEXT," + // 2: name
            "\"IMAGE\" TEXT," + // 3: image
            "\"IS_FAVOURITE\" INTEGER NOT NULL ," + // 4: isFavourite
            "\"IS_HIDE\" INTEGER NOT NULL ," + // 5: isHide
            "\"SCENE_TYPE\" INTEGER NOT NULL ," + // 6: sceneType
            "\"SORT\" INTEGER NOT NULL ," + // 7: sort
            "\"ROOM_SORT\" INTEGER NOT NULL ," + // 8: roomSort
            "\"HOUSE_SERIAL_NO\" TEXT," + // 9: houseSerialNo
            "\"HOUSE_NAME\" TEXT," + // 10: houseName
            "\"LINK_TYPE\" INTEGER NOT NULL ," + // 11: linkType
            "\"ROOM_SERIAL_NO\" TEXT NOT NULL ," + // 12: roomSerialNo
            "\"ROOM_NAME\" TEXT," + // 13: roomName
            "\"CREATE_TIME\" TEXT," + // 14: createTime
            "\"BING_SCENE_SERIAL_NO\" TEXT," + // 15: bingSceneSerialNo
            "\"CREATE_USER_SERIAL_NO\" TEXT);"); // 16: createUserSerialNo
    }

    /**
     * ifExists true skips a missing table silently; false makes SQLite raise an error. Dropping
     * discards every scene row.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SceneBean entity) {
        // Clearing means every null field skipped below is written as SQL NULL, not as a value
        // left from a previous entity bound to the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sceneSerialNo = entity.getSceneSerialNo();
        if (sceneSerialNo != null) {
            stmt.bindString(2, sceneSerialNo);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
        // Booleans become 1 or 0, e.g. a favourite, hidden scene binds 1 at index 5 and 1 at index
        // 6.
        stmt.bindLong(5, entity.getIsFavourite() ? 1L : 0L);
        stmt.bindLong(6, entity.getIsHide() ? 1L : 0L);
        // sceneType, sort and roomSort are primitive ints bound at their ordinal plus one (6 + 1 =
        // 7 for sceneType), always present since the columns are NOT NULL.
        stmt.bindLong(7, entity.getSceneType());
        stmt.bindLong(8, entity.getSort());
        stmt.bindLong(9, entity.getRoomSort());

        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(10, houseSerialNo);
        }

        String houseName = entity.getHouseName();
        if (houseName != null) {
            stmt.bindString(11, houseName);
        }
        stmt.bindLong(12, entity.getLinkType());
        // Bound with no null check: roomSerialNo must be non-null for the insert or update to
        // succeed, because the column is NOT NULL and Android's SQLiteStatement.bindString rejects
        // null with an IllegalArgumentException.
        stmt.bindString(13, entity.getRoomSerialNo());

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(14, roomName);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(15, createTime);
        }

        // The last two optional strings take indexes 16 and 17, their ordinals 15 and 16 plus one.
        String bingSceneSerialNo = entity.getBingSceneSerialNo();
        if (bingSceneSerialNo != null) {
            stmt.bindString(16, bingSceneSerialNo);
        }

        String createUserSerialNo = entity.getCreateUserSerialNo();
        if (createUserSerialNo != null) {
            stmt.bindString(17, createUserSerialNo);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SceneBean entity) {
        // Mirrors the SQLiteStatement bindValues index for index through the DatabaseStatement wrapper, including the
        // unconditional bind of roomSerialNo at 13.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sceneSerialNo = entity.getSceneSerialNo();
        if (sceneSerialNo != null) {
            stmt.bindString(2, sceneSerialNo);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
        stmt.bindLong(5, entity.getIsFavourite() ? 1L : 0L);
        stmt.bindLong(6, entity.getIsHide() ? 1L : 0L);
        stmt.bindLong(7, entity.getSceneType());
        stmt.bindLong(8, entity.getSort());
        stmt.bindLong(9, entity.getRoomSort());

        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(10, houseSerialNo);
        }

        String houseName = entity.getHouseName();
        if (houseName != null) {
            stmt.bindString(11, houseName);
        }
        stmt.bindLong(12, entity.getLinkType());
        stmt.bindString(13, entity.getRoomSerialNo());

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(14, roomName);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(15, createTime);
        }

        String bingSceneSerialNo = entity.getBingSceneSerialNo();
        if (bingSceneSerialNo != null) {
            stmt.bindString(16, bingSceneSerialNo);
        }

        String createUserSerialNo = entity.getCreateUserSerialNo();
        if (createUserSerialNo != null) {
            stmt.bindString(17, createUserSerialNo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id at the start of this table's columns in the cursor; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SceneBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column ordinals;
        // e.g. with offset 0, createUserSerialNo comes from column 16. roomSerialNo at offset + 12
        // is read with no isNull check because the column is NOT NULL.
        SceneBean entity = new SceneBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sceneSerialNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.getShort(offset + 4) != 0, // isFavourite
            cursor.getShort(offset + 5) != 0, // isHide
            cursor.getInt(offset + 6), // sceneType
            cursor.getInt(offset + 7), // sort
            cursor.getInt(offset + 8), // roomSort
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // houseSerialNo
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // houseName
            cursor.getInt(offset + 11), // linkType
            cursor.getString(offset + 12), // roomSerialNo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // roomName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // createTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // bingSceneSerialNo
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // createUserSerialNo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SceneBean entity, int offset) {
        // Refreshes an existing instance with exactly the same offsets as readEntity(Cursor, int); the two must be kept
        // in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSceneSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // A non-zero short means true; these NOT NULL columns need no isNull check.
        entity.setIsFavourite(cursor.getShort(offset + 4) != 0);
        entity.setIsHide(cursor.getShort(offset + 5) != 0);
        entity.setSceneType(cursor.getInt(offset + 6));
        entity.setSort(cursor.getInt(offset + 7));
        entity.setRoomSort(cursor.getInt(offset + 8));
        entity.setHouseSerialNo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHouseName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLinkType(cursor.getInt(offset + 11));
        // Read directly, as in readEntity(Cursor, int), relying on the NOT NULL column.
        entity.setRoomSerialNo(cursor.getString(offset + 12));
        entity.setRoomName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCreateTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBingSceneSerialNo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreateUserSerialNo(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    public final Long updateKeyAfterInsert(SceneBean entity, long rowId) {
        // The row id of an INTEGER PRIMARY KEY table is the _id value, so storing it lets later
        // updates and deletes by key find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SceneBean entity) {
        // Returns null for a null entity. hasKey() below dereferences without a check and throws on
        // null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SceneBean entity) {
        // An entity built without an id and not yet inserted gives false.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao apply updateKeyAfterInsert and the setter-based
        // readEntity to existing SceneBean instances.
        return true;
    }

    /**
     * 查询指定房间编号下的场景
     */
    public List<SceneBean> findByRoomSerialNo(String roomSerialNo) {
        // Locking on the DAO stops two threads from both seeing roomQuery as null and building it
        // twice; only the one-time build is locked, not the query run.
        synchronized (this) {
            if (roomQuery == null) {
                QueryBuilder<SceneBean> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 in an equality condition with one
                // placeholder; the real value is set on each call below.
                queryBuilder.where(Properties.RoomSerialNo.eq(null));
                // build() fixes the SQL once, so later calls only change the parameter value.
                roomQuery = queryBuilder.build();
            }
        }
        // The parameter is set on the object returned by forCurrentThread(), not on the cached roomQuery, then
        // parameter 0 is filled with this call's room serial number. A null roomSerialNo matches
        // no rows, because the column is NOT NULL.
        Query<SceneBean> query = roomQuery.forCurrentThread();
        query.setParameter(0, roomSerialNo);
        // Runs the query and returns every matching scene in a list, which is empty when no row
        // matches.
        return query.list();
    }
}
