/*
 * Maps ControllerBean objects to rows of the CONTROLLER_BEAN SQLite table for greenDAO.
 * Properties, createTable, bindValues and both readEntity methods use one column order, localId at
 * 0 through sort at 21, and must be changed together. Inserts bind each field to the slot one
 * above its column index, and reads take column n from cursor index offset + n. After an insert,
 * the generated row id is written back into the entity as its key.
 */
package com.elravo.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.store.dao.DaoSession;

import com.elravo.api.entity.ControllerBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTROLLER_BEAN".
 */
public class ControllerBeanDao extends AbstractDao<ControllerBean, Long> {

    /**
     * The table name is also written out literally in createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "CONTROLLER_BEAN";

    /**
     * Properties of entity ControllerBean; each ordinal is the column's position.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name; only
         * localId, stored as _id, is the key.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        /**
         * The column is declared UNIQUE in createTable, so two rows cannot share a non-null
         * controller serial number.
         */
        public final static Property ControllerSerialNo = new Property(1, String.class, "controllerSerialNo", false, "CONTROLLER_SERIAL_NO");
        public final static Property MasterSerialNo = new Property(2, String.class, "masterSerialNo", false, "MASTER_SERIAL_NO");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property ProductModel = new Property(4, String.class, "productModel", false, "PRODUCT_MODEL");
        public final static Property GatewayId = new Property(5, String.class, "gatewayId", false, "GATEWAY_ID");
        public final static Property DeviceMac = new Property(6, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property DeviceSn = new Property(7, String.class, "deviceSn", false, "DEVICE_SN");
        public final static Property ProductInfoSerialNo = new Property(8, String.class, "productInfoSerialNo", false, "PRODUCT_INFO_SERIAL_NO");
        /**
         * Booleans are boxed, so a missing value stays null; they are stored in INTEGER columns as
         * 1 or 0.
         */
        public final static Property IsDisable = new Property(9, Boolean.class, "isDisable", false, "IS_DISABLE");
        public final static Property ImageUrl = new Property(10, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Version = new Property(11, String.class, "version", false, "VERSION");
        public final static Property Ip = new Property(12, String.class, "ip", false, "IP");
        /**
         * isSlave follows the same Boolean-as-INTEGER rule as isDisable.
         */
        public final static Property IsSlave = new Property(13, Boolean.class, "isSlave", false, "IS_SLAVE");
        /**
         * stateType is a boxed Integer, so a missing state is stored as NULL.
         */
        public final static Property StateType = new Property(14, Integer.class, "stateType", false, "STATE_TYPE");
        public final static Property SeriesNumber = new Property(15, String.class, "seriesNumber", false, "SERIES_NUMBER");
        public final static Property SeriesName = new Property(16, String.class, "seriesName", false, "SERIES_NAME");
        public final static Property LatestVersion = new Property(17, String.class, "latestVersion", false, "LATEST_VERSION");
        public final static Property CodeNo = new Property(18, String.class, "codeNo", false, "CODE_NO");
        public final static Property HouseSerialNo = new Property(19, String.class, "houseSerialNo", false, "HOUSE_SERIAL_NO");
        public final static Property Ssid = new Property(20, String.class, "ssid", false, "SSID");
        /**
         * sort is the only primitive property, so it cannot be null, which matches its NOT NULL
         * column.
         */
        public final static Property Sort = new Property(21, int.class, "sort", false, "SORT");
    }

    public ControllerBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form ties the DAO to the DaoSession that created it.
     */
    public ControllerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that are not reused after rows are deleted. SORT
        // is NOT NULL, so every insert must bind it.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTROLLER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"CONTROLLER_SERIAL_NO\" TEXT UNIQUE," + // 1: controllerSerialNo
                "\"MASTER_SERIAL_NO\" TEXT," + // 2: masterSerialNo
                "\"NAME\" TEXT," + // 3: name
                "\"PRODUCT_MODEL\" TEXT," + // 4: productModel
                "\"GATEWAY_ID\" TEXT," + // 5: gatewayId
                "\"DEVICE_MAC\" TEXT," + // 6: deviceMac
                "\"DEVICE_SN\" TEXT," + // 7: deviceSn
                "\"PRODUCT_INFO_SERIAL_NO\" TEXT," + // 8: productInfoSerialNo
                "\"IS_DISABLE\" INTEGER," + // 9: isDisable
                "\"IMAGE_URL\" TEXT," + // 10: imageUrl
                "\"VERSION\" TEXT," + // 11: version
                "\"IP\" TEXT," + // 12: ip
                "\"IS_SLAVE\" INTEGER," + // 13: isSlave
                "\"STATE_TYPE\" INTEGER," + // 14: stateType
                "\"SERIES_NUMBER\" TEXT," + // 15: seriesNumber
                "\"SERIES_NAME\" TEXT," + // 16: seriesName
                "\"LATEST_VERSION\" TEXT," + // 17: latestVersion
                "\"CODE_NO\" TEXT," + // 18: codeNo
                "\"HOUSE_SERIAL_NO\" TEXT," + // 19: houseSerialNo
                "\"SSID\" TEXT," + // 20: ssid
                "\"SORT\" INTEGER NOT NULL);"); // 21: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTROLLER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ControllerBean entity) {
        // Null fields are skipped rather than bound. Clearing first makes every skipped slot NULL
        // instead of a value left from an earlier use of the statement.
        stmt.clearBindings();
        // Slot numbers are the column index plus one, because SQLite binding counts from 1. A null
        // localId leaves the slot empty, so the database assigns the id.
        Long localIdValue = entity.getLocalId();
        if (localIdValue != null) {
            stmt.bindLong(1, localIdValue);
        }
        // Text fields bind with bindString at their slot; for example, controllerSerialNo, column
        // 1, goes to slot 2.
        String controllerSerialNoValue = entity.getControllerSerialNo();
        if (controllerSerialNoValue != null) {
            stmt.bindString(2, controllerSerialNoValue);
        }
        String masterSerialNoValue = entity.getMasterSerialNo();
        if (masterSerialNoValue != null) {
            stmt.bindString(3, masterSerialNoValue);
        }
        String nameValue = entity.getName();
        if (nameValue != null) {
            stmt.bindString(4, nameValue);
        }
        String productModelValue = entity.getProductModel();
        if (productModelValue != null) {
            stmt.bindString(5, productModelValue);
        }
        String gatewayIdValue = entity.getGatewayId();
        if (gatewayIdValue != null) {
            stmt.bindString(6, gatewayIdValue);
        }
        String deviceMacValue = entity.getDeviceMac();
        if (deviceMacValue != null) {
            stmt.bindString(7, deviceMacValue);
        }
        String deviceSnValue = entity.getDeviceSn();
        if (deviceSnValue != null) {
            stmt.bindString(8, deviceSnValue);
        }
        String productInfoSerialNoValue = entity.getProductInfoSerialNo();
        if (productInfoSerialNoValue != null) {
            stmt.bindString(9, productInfoSerialNoValue);
        }
        // true and false are bound as 1 and 0, and null leaves the slot NULL.
        Boolean isDisableValue = entity.getIsDisable();
        if (isDisableValue != null) {
            stmt.bindLong(10, isDisableValue ? 1L : 0L);
        }
        String imageUrlValue = entity.getImageUrl();
        if (imageUrlValue != null) {
            stmt.bindString(11, imageUrlValue);
        }
        String versionValue = entity.getVersion();
        if (versionValue != null) {
            stmt.bindString(12, versionValue);
        }
        String ipValue = entity.getIp();
        if (ipValue != null) {
            stmt.bindString(13, ipValue);
        }
        Boolean isSlaveValue = entity.getIsSlave();
        if (isSlaveValue != null) {
            stmt.bindLong(14, isSlaveValue ? 1L : 0L);
        }
        // stateType is bound as a long, and null leaves the column NULL.
        Integer stateTypeValue = entity.getStateType();
        if (stateTypeValue != null) {
            stmt.bindLong(15, stateTypeValue);
        }
        String seriesNumberValue = entity.getSeriesNumber();
        if (seriesNumberValue != null) {
            stmt.bindString(16, seriesNumberValue);
        }
        String seriesNameValue = entity.getSeriesName();
        if (seriesNameValue != null) {
            stmt.bindString(17, seriesNameValue);
        }
        String latestVersionValue = entity.getLatestVersion();
        if (latestVersionValue != null) {
            stmt.bindString(18, latestVersionValue);
        }
        String codeNoValue = entity.getCodeNo();
        if (codeNoValue != null) {
            stmt.bindString(19, codeNoValue);
        }
        String houseSerialNoValue = entity.getHouseSerialNo();
        if (houseSerialNoValue != null) {
            stmt.bindString(20, houseSerialNoValue);
        }
        String ssidValue = entity.getSsid();
        if (ssidValue != null) {
            stmt.bindString(21, ssidValue);
        }
        // sort is bound without a null check because its property is a primitive int and its
        // column forbids NULL.
        stmt.bindLong(22, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ControllerBean entity) {
        // The raw SQLite statement is wrapped so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this table's column 0, and a NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is the cursor index of this table's first column, so column n is read at offset + n.
     */
    @Override
    public ControllerBean readEntity(Cursor cursor, int offset) {
        // Values are passed to the constructor in column order, 0 to 21, so its parameters must
        // keep that order. Each NULL column becomes null, except sort.
        ControllerBean entity = new ControllerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0,
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0,
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
            cursor.getInt(offset + 21)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ControllerBean entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, null columns included, and
        // keeps the same object.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setControllerSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMasterSerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductModel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGatewayId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeviceMac(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviceSn(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProductInfoSerialNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Booleans are read as shorts and any non-zero value is true, so a stored 1 reads back as
        // true and 0 as false.
        entity.setIsDisable(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setImageUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVersion(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIp(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsSlave(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setStateType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSeriesNumber(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSeriesName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLatestVersion(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCodeNo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHouseSerialNo(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSsid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // sort is read without a NULL check because the NOT NULL column guarantees a value.
        entity.setSort(cursor.getInt(offset + 21));
    }

    @Override
    protected final Long updateKeyAfterInsert(ControllerBean entity, long rowId) {
        // After an insert, the new SQLite row id becomes localId, so the entity can then be
        // updated or deleted by key.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ControllerBean entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getLocalId() : null;
    }

    @Override
    public boolean hasKey(ControllerBean entity) {
        // Unlike getKey, this throws on a null entity, and an entity that has not been inserted
        // yet has no key.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update entities of this type in place.
        return true;
    }
}
