package com.elravo.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.store.dao.DaoSession;

import com.elravo.api.entity.HouseBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOUSE_BEAN".
 */
public class HouseBeanDao extends AbstractDao<HouseBean, Long> {

    public static final String TABLENAME = "HOUSE_BEAN";

    /**
     * Properties of entity HouseBean; each ordinal is the column's position.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HouseSerialNo = new Property(1, String.class, "houseSerialNo", false, "HOUSE_SERIAL_NO");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property RoleType = new Property(5, int.class, "roleType", false, "ROLE_TYPE");
        public final static Property CreateTime = new Property(6, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Longitude = new Property(7, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(8, double.class, "latitude", false, "LATITUDE");
        public final static Property Range = new Property(9, int.class, "range", false, "RANGE");
        public final static Property Province = new Property(10, String.class, "province", false, "PROVINCE");
        public final static Property ProvinceId = new Property(11, String.class, "provinceId", false, "PROVINCE_ID");
        public final static Property City = new Property(12, String.class, "city", false, "CITY");
        public final static Property CityId = new Property(13, String.class, "cityId", false, "CITY_ID");
        public final static Property District = new Property(14, String.class, "district", false, "DISTRICT");
        public final static Property DistrictId = new Property(15, String.class, "districtId", false, "DISTRICT_ID");
    }

    public HouseBeanDao(DaoConfig config) {
        super(config);
    }

    public HouseBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOUSE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOUSE_SERIAL_NO\" TEXT UNIQUE," + // 1: houseSerialNo
                "\"NAME\" TEXT," + // 2: name
                "\"ADDRESS\" TEXT," + // 3: address
                "\"TYPE\" INTEGER NOT NULL," + // 4: type
                "\"ROLE_TYPE\" INTEGER NOT NULL," + // 5: roleType
                "\"CREATE_TIME\" TEXT," + // 6: createTime
                "\"LONGITUDE\" REAL NOT NULL," + // 7: longitude
                "\"LATITUDE\" REAL NOT NULL," + // 8: latitude
                "\"RANGE\" INTEGER NOT NULL," + // 9: range
                "\"PROVINCE\" TEXT," + // 10: province
                "\"PROVINCE_ID\" TEXT," + // 11: provinceId
                "\"CITY\" TEXT," + // 12: city
                "\"CITY_ID\" TEXT," + // 13: cityId
                "\"DISTRICT\" TEXT," + // 14: district
                "\"DISTRICT_ID\" TEXT);"); // 15: districtId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOUSE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HouseBean entity) {
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        String houseSerialNoValue = entity.getHouseSerialNo();
        if (houseSerialNoValue != null) {
            stmt.bindString(2, houseSerialNoValue);
        }
        String nameValue = entity.getName();
        if (nameValue != null) {
            stmt.bindString(3, nameValue);
        }
        String addressValue = entity.getAddress();
        if (addressValue != null) {
            stmt.bindString(4, addressValue);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getRoleType());
        String createTimeValue = entity.getCreateTime();
        if (createTimeValue != null) {
            stmt.bindString(7, createTimeValue);
        }
        stmt.bindDouble(8, entity.getLongitude());
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindLong(10, entity.getRange());
        if (entity.getProvince() != null) {
            stmt.bindString(11, entity.getProvince());
        }
        if (entity.getProvinceId() != null) {
            stmt.bindString(12, entity.getProvinceId());
        }
        if (entity.getCity() != null) {
            stmt.bindString(13, entity.getCity());
        }
        if (entity.getCityId() != null) {
            stmt.bindString(14, entity.getCityId());
        }
        if (entity.getDistrict() != null) {
            stmt.bindString(15, entity.getDistrict());
        }
        if (entity.getDistrictId() != null) {
            stmt.bindString(16, entity.getDistrictId());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HouseBean entity) {
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        String houseSerialNoValue = entity.getHouseSerialNo();
        if (houseSerialNoValue != null) {
            stmt.bindString(2, houseSerialNoValue);
        }
        String nameValue = entity.getName();
        if (nameValue != null) {
            stmt.bindString(3, nameValue);
        }
        String addressValue = entity.getAddress();
        if (addressValue != null) {
            stmt.bindString(4, addressValue);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getRoleType());
        String createTimeValue = entity.getCreateTime();
        if (createTimeValue != null) {
            stmt.bindString(7, createTimeValue);
        }
        stmt.bindDouble(8, entity.getLongitude());
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindLong(10, entity.getRange());
        if (entity.getProvince() != null) {
            stmt.bindString(11, entity.getProvince());
        }
        if (entity.getProvinceId() != null) {
            stmt.bindString(12, entity.getProvinceId());
        }
        if (entity.getCity() != null) {
            stmt.bindString(13, entity.getCity());
        }
        if (entity.getCityId() != null) {
            stmt.bindString(14, entity.getCityId());
        }
        if (entity.getDistrict() != null) {
            stmt.bindString(15, entity.getDistrict());
        }
        if (entity.getDistrictId() != null) {
            stmt.bindString(16, entity.getDistrictId());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HouseBean readEntity(Cursor cursor, int offset) {
        HouseBean entity = new HouseBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HouseBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHouseSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setRoleType(cursor.getInt(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLongitude(cursor.getDouble(offset + 7));
        entity.setLatitude(cursor.getDouble(offset + 8));
        entity.setRange(cursor.getInt(offset + 9));
        entity.setProvince(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProvinceId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCityId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDistrict(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDistrictId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(HouseBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HouseBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HouseBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
