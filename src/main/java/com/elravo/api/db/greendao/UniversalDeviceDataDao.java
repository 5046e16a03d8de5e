/*
 * Maps UniversalDeviceData objects to rows of the UNIVERSAL_DEVICE_DATA SQLite table for
 * greenDAO's AbstractDao, using a Long auto-increment id as the key. createTable and dropTable
 * manage the schema. bindValues writes an entity's 19 fields into a statement by 1-based parameter
 * index, and both readEntity overloads read them back from a cursor by 0-based position relative
 * to a starting offset. The column order in Properties, createTable, bindValues and readEntity
 * must stay aligned: property ordinal n is table column n, statement parameter n+1 and cursor
 * position offset+n. After an insert, updateKeyAfterInsert stores the new row id in localId, which
 * hasKey and getKey then report.
 */
package com.elravo.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.store.dao.DaoSession;

import com.elravo.api.entity.UniversalDeviceData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UNIVERSAL_DEVICE_DATA".
*/
public class UniversalDeviceDataDao extends AbstractDao<UniversalDeviceData, Long> {

    /**
     * createTable and dropTable hard-code the same quoted name rather than using this constant, so
     * a rename has to change all three places.
     */
    public static final String TABLENAME = "UNIVERSAL_DEVICE_DATA";

    /**
     * Properties of entity UniversalDeviceData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument, true, marks this as the primary key. Its column is named "_id"
         * rather than an upper-cased field name, so queries on the key must use LocalId.columnName
         * and not a derived name.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property SerialNo = new Property(1, String.class, "serialNo", false, "SERIAL_NO");
        public final static Property DeviceSerialNo = new Property(2, String.class, "deviceSerialNo", false, "DEVICE_SERIAL_NO");
        public final static Property HouseSerialNo = new Property(3, String.class, "houseSerialNo", false, "HOUSE_SERIAL_NO");
        public final static Property ActionIdentifier = new Property(4, String.class, "actionIdentifier", false, "ACTION_IDENTIFIER");
        public final static Property ActionName = new Property(5, String.class, "actionName", false, "ACTION_NAME");
        public final static Property RangeIdentifier = new Property(6, String.class, "rangeIdentifier", false, "RANGE_IDENTIFIER");
        /**
         * Boolean wrapper properties are stored as nullable INTEGER 0/1 columns, so a stored NULL
         * survives a round trip as a null Boolean.
         */
        public final static Property Enable = new Property(7, Boolean.class, "enable", false, "ENABLE");
        public final static Property RangeName = new Property(8, String.class, "rangeName", false, "RANGE_NAME");
        public final static Property ActionValue = new Property(9, String.class, "actionValue", false, "ACTION_VALUE");
        /**
         * Primitive int properties map to INTEGER NOT NULL columns and are bound without a null
         * check. ActionType, Max, Min, DisplayStyle and Sort follow this pattern.
         */
        public final static Property ActionType = new Property(10, int.class, "actionType", false, "ACTION_TYPE");
        public final static Property Max = new Property(11, int.class, "max", false, "MAX");
        public final static Property Min = new Property(12, int.class, "min", false, "MIN");
        public final static Property IsEnum = new Property(13, Boolean.class, "isEnum", false, "IS_ENUM");
        public final static Property DisplayImage = new Property(14, String.class, "displayImage", false, "DISPLAY_IMAGE");
        public final static Property DisplayStyle = new Property(15, int.class, "displayStyle", false, "DISPLAY_STYLE");
        public final static Property CombineKey = new Property(16, String.class, "combineKey", false, "COMBINE_KEY");
        public final static Property CombineName = new Property(17, String.class, "combineName", false, "COMBINE_NAME");
        public final static Property Sort = new Property(18, int.class, "sort", false, "SORT");
    }


    /**
     * Builds the DAO without a session. The other constructor is used when the DAO is created
     * through a DaoSession.
     */
    public UniversalDeviceDataDao(DaoConfig config) {
        super(config);
    }
    
    public UniversalDeviceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps the concatenated SQL well formed. When
        // ifNotExists is false, the empty string yields a plain CREATE TABLE, which fails if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column list order here defines the cursor positions that readEntity relies on.
        // AUTOINCREMENT on _id keeps SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"UNIVERSAL_DEVICE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"SERIAL_NO\" TEXT," + // 1: serialNo
                "\"DEVICE_SERIAL_NO\" TEXT," + // 2: deviceSerialNo
                "\"HOUSE_SERIAL_NO\" TEXT," + // 3: houseSerialNo
                "\"ACTION_IDENTIFIER\" TEXT," + // 4: actionIdentifier
                "\"ACTION_NAME\" TEXT," + // 5: actionName
                "\"RANGE_IDENTIFIER\" TEXT," + // 6: rangeIdentifier
                "\"ENABLE\" INTEGER," + // 7: enable
                "\"RANGE_NAME\" TEXT," + // 8: rangeName
                "\"ACTION_VALUE\" TEXT," + // 9: actionValue
                "\"ACTION_TYPE\" INTEGER NOT NULL ," + // 10: actionType
                "\"MAX\" INTEGER NOT NULL ," + // 11: max
                "\"MIN\" INTEGER NOT NULL ," + // 12: min
                "\"IS_ENUM\" INTEGER," + // 13: isEnum
                "\"DISPLAY_IMAGE\" TEXT," + // 14: displayImage
                "\"DISPLAY_STYLE\" INTEGER NOT NULL ," + // 15: displayStyle
                "\"COMBINE_KEY\" TEXT," + // 16: combineKey
                "\"COMBINE_NAME\" TEXT," + // 17: combineName
                "\"SORT\" INTEGER NOT NULL );"); // 18: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set to true, the SQL becomes DROP TABLE IF EXISTS "UNIVERSAL_DEVICE_DATA".
        // With false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNIVERSAL_DEVICE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    public boolean hasKey(UniversalDeviceData entity) {
        // An entity that has never been inserted, or whose id was cleared, has a null localId and
        // therefore counts as having no key.
        return entity.getLocalId() != null;
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, UniversalDeviceData entity) {
        // Each null field below is skipped rather than bound, so clearing first is what makes
        // those parameters NULL. Without the clear, a reused statement would keep the previous
        // entity's value for any field that is null now.
        stmt.clearBindings();
 
        // If localId is null, parameter 1 stays NULL, and SQLite assigns a fresh row id for the
        // INTEGER PRIMARY KEY on insert.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(2, serialNo);
        }
 
        String deviceSerialNo = entity.getDeviceSerialNo();
        if (deviceSerialNo != null) {
            stmt.bindString(3, deviceSerialNo);
        }
 
        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(4, houseSerialNo);
        }
 
        String actionIdentifier = entity.getActionIdentifier();
        if (actionIdentifier != null) {
            stmt.bindString(5, actionIdentifier);
        }
 
        String actionName = entity.getActionName();
        if (actionName != null) {
            stmt.bindString(6, actionName);
        }
 
        String rangeIdentifier = entity.getRangeIdentifier();
        if (rangeIdentifier != null) {
            stmt.bindString(7, rangeIdentifier);
        }
 
        Boolean enable = entity.getEnable();
        if (enable != null) {
            // Booleans are bound as longs: true becomes 1 and false becomes 0. A null Boolean
            // leaves parameter 8 unbound, so it is stored as NULL.
            stmt.bindLong(8, enable ? 1L: 0L);
        }
 
        String rangeName = entity.getRangeName();
        if (rangeName != null) {
            stmt.bindString(9, rangeName);
        }
 
        String actionValue = entity.getActionValue();
        if (actionValue != null) {
            stmt.bindString(10, actionValue);
        }
        // Parameters 11 to 13 are bound unconditionally because their getters return primitive
        // ints, which matches the NOT NULL columns.
        stmt.bindLong(11, entity.getActionType());
        stmt.bindLong(12, entity.getMax());
        stmt.bindLong(13, entity.getMin());
 
        Boolean isEnum = entity.getIsEnum();
        if (isEnum != null) {
            stmt.bindLong(14, isEnum ? 1L: 0L);
        }
 
        String displayImage = entity.getDisplayImage();
        if (displayImage != null) {
            stmt.bindString(15, displayImage);
        }
        // DisplayStyle is ordinal 15, so it binds to parameter 16, following the ordinal-plus-one
        // rule.
        stmt.bindLong(16, entity.getDisplayStyle());
 
        String combineKey = entity.getCombineKey();
        if (combineKey != null) {
            stmt.bindString(17, combineKey);
        }
 
        String combineName = entity.getCombineName();
        if (combineName != null) {
            stmt.bindString(18, combineName);
        }
        // Parameter 19 is the last one, matching ordinal 18. Adding a column means adding a
        // parameter here and in the SQLiteStatement overload.
        stmt.bindLong(19, entity.getSort());
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, UniversalDeviceData entity) {
        // Performs the same binding as the DatabaseStatement overload, parameter for parameter,
        // for a raw Android SQLiteStatement. Any change to one overload has to be copied into the
        // other.
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(2, serialNo);
        }
 
        String deviceSerialNo = entity.getDeviceSerialNo();
        if (deviceSerialNo != null) {
            stmt.bindString(3, deviceSerialNo);
        }
 
        String houseSerialNo = entity.getHouseSerialNo();
        if (houseSerialNo != null) {
            stmt.bindString(4, houseSerialNo);
        }
 
        String actionIdentifier = entity.getActionIdentifier();
        if (actionIdentifier != null) {
            stmt.bindString(5, actionIdentifier);
        }
 
        String actionName = entity.getActionName();
        if (actionName != null) {
            stmt.bindString(6, actionName);
        }
 
        String rangeIdentifier = entity.getRangeIdentifier();
        if (rangeIdentifier != null) {
            stmt.bindString(7, rangeIdentifier);
        }
 
        Boolean enable = entity.getEnable();
        if (enable != null) {
            stmt.bindLong(8, enable ? 1L: 0L);
        }
 
        String rangeName = entity.getRangeName();
        if (rangeName != null) {
            stmt.bindString(9, rangeName);
        }
 
        String actionValue = entity.getActionValue();
        if (actionValue != null) {
            stmt.bindString(10, actionValue);
        }
        stmt.bindLong(11, entity.getActionType());
        stmt.bindLong(12, entity.getMax());
        stmt.bindLong(13, entity.getMin());
 
        Boolean isEnum = entity.getIsEnum();
        if (isEnum != null) {
            stmt.bindLong(14, isEnum ? 1L: 0L);
        }
 
        String displayImage = entity.getDisplayImage();
        if (displayImage != null) {
            stmt.bindString(15, displayImage);
        }
        stmt.bindLong(16, entity.getDisplayStyle());
 
        String combineKey = entity.getCombineKey();
        if (combineKey != null) {
            stmt.bindString(17, combineKey);
        }
 
        String combineName = entity.getCombineName();
        if (combineName != null) {
            stmt.bindString(18, combineName);
        }
        stmt.bindLong(19, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, without building an entity. A NULL id
        // comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UniversalDeviceData readEntity(Cursor cursor, int offset) {
        // The arguments must follow the entity constructor's parameter order, which here equals
        // column order. With offset 3, for example, localId comes from cursor column 3 and sort
        // from column 21. Boolean columns read getShort(...) != 0, so any nonzero stored value
        // becomes true.
        UniversalDeviceData entity = new UniversalDeviceData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serialNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceSerialNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // houseSerialNo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // actionIdentifier
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // actionName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // rangeIdentifier
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // enable
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // rangeName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // actionValue
            cursor.getInt(offset + 10), // actionType
            cursor.getInt(offset + 11), // max
            cursor.getInt(offset + 12), // min
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isEnum
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // displayImage
            cursor.getInt(offset + 15), // displayStyle
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // combineKey
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // combineName
            cursor.getInt(offset + 18) // sort
        );
        // The new entity carries the row's localId, so a later update or delete made through this
        // DAO targets the same row.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UniversalDeviceData entity, int offset) {
        // Overwrites every field of an existing object in place, including localId, using the same
        // offsets as the constructor-based readEntity. The two overloads must change together.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceSerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHouseSerialNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActionIdentifier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActionName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRangeIdentifier(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A NULL in ENABLE sets enable to null rather than false, which preserves the three states
        // that bindValues can write.
        entity.setEnable(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setRangeName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActionValue(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The NOT NULL int columns are read without an isNull check, because the schema guarantees
        // a value is present.
        entity.setActionType(cursor.getInt(offset + 10));
        entity.setMax(cursor.getInt(offset + 11));
        entity.setMin(cursor.getInt(offset + 12));
        entity.setIsEnum(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setDisplayImage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDisplayStyle(cursor.getInt(offset + 15));
        entity.setCombineKey(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCombineName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSort(cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(UniversalDeviceData entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Writing it into localId makes hasKey true
        // afterwards, so the same object can then be updated or deleted by key.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UniversalDeviceData entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet, so
        // callers cannot tell those two cases apart from the result.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this table may be updated in place by key,
        // using bindValues for the column values and localId for the WHERE clause.
        return true;
    }
    
}
