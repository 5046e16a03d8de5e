/*
 * Holds the greenDAO schema of eleven entity tables. The static methods create or drop all of
 * them. The constructor registers each DAO class at schema version 2, and newSession builds a
 * DaoSession over the registered configs. DatabaseOpenHelper creates every table on a fresh
 * database and leaves onUpgrade to subclasses.
 */
package app.data.store.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elravo.api.db.greendao.ControllerBeanDao;
import com.elravo.api.db.greendao.DeviceBeanDao;
import com.elravo.api.db.greendao.DeviceBindGroupBeanDao;
import com.elravo.api.db.greendao.DeviceCustomKeyBeanDao;
import com.elravo.api.db.greendao.FloorBeanDao;
import com.elravo.api.db.greendao.HouseBeanDao;
import com.elravo.api.db.greendao.MusicDaoBeanDao;
import com.elravo.api.db.greendao.RoomBeanDao;
import com.elravo.api.db.greendao.SceneBeanDao;
import com.elravo.api.db.greendao.SourceHomepageBeanDao;
import com.elravo.api.db.greendao.UniversalDeviceDataDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's greenDAO schema: creates and drops its tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    // 2: DEVICE_BEAN gains its collection link; HOUSE_BEAN keeps the house's coordinates, range and area
    // (nullable, so the upgrade copies the old rows)
    public static final int SCHEMA_VERSION = 2;

    /** Creates the underlying database tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, existing tables are kept; with false, a table that already exists
        // makes its CREATE TABLE statement fail.
        DeviceBeanDao.createTable(db, ifNotExists);
        FloorBeanDao.createTable(db, ifNotExists);
        HouseBeanDao.createTable(db, ifNotExists);
        RoomBeanDao.createTable(db, ifNotExists);
        SceneBeanDao.createTable(db, ifNotExists);
        ControllerBeanDao.createTable(db, ifNotExists);
        MusicDaoBeanDao.createTable(db, ifNotExists);
        DeviceBindGroupBeanDao.createTable(db, ifNotExists);
        SourceHomepageBeanDao.createTable(db, ifNotExists);
        DeviceCustomKeyBeanDao.createTable(db, ifNotExists);
        UniversalDeviceDataDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails; true lets this run on a database
        // that lacks some of the tables.
        DeviceBeanDao.dropTable(db, ifExists);
        FloorBeanDao.dropTable(db, ifExists);
        HouseBeanDao.dropTable(db, ifExists);
        RoomBeanDao.dropTable(db, ifExists);
        SceneBeanDao.dropTable(db, ifExists);
        ControllerBeanDao.dropTable(db, ifExists);
        MusicDaoBeanDao.dropTable(db, ifExists);
        DeviceBindGroupBeanDao.dropTable(db, ifExists);
        SourceHomepageBeanDao.dropTable(db, ifExists);
        DeviceCustomKeyBeanDao.dropTable(db, ifExists);
        UniversalDeviceDataDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase so both constructors share one
        // path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Every DAO class must be registered here for DaoSession to find its config; for a DAO
        // left out, daoConfigMap.get returns null there and clone() throws NullPointerException.
        super(db, SCHEMA_VERSION);
        registerDaoClass(DeviceBeanDao.class);
        registerDaoClass(FloorBeanDao.class);
        registerDaoClass(HouseBeanDao.class);
        registerDaoClass(RoomBeanDao.class);
        registerDaoClass(SceneBeanDao.class);
        registerDaoClass(ControllerBeanDao.class);
        registerDaoClass(MusicDaoBeanDao.class);
        registerDaoClass(DeviceBindGroupBeanDao.class);
        registerDaoClass(SourceHomepageBeanDao.class);
        registerDaoClass(DeviceCustomKeyBeanDao.class);
        registerDaoClass(UniversalDeviceDataDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form uses a Session identity scope, so within one session each row is
        // kept as one cached object; the other form lets the caller pick, e.g. None for no
        // caching.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables of a new database; subclasses decide what an upgrade does. */
    public static abstract class DatabaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passes SCHEMA_VERSION, so raising it makes an existing database go through the
            // subclass's onUpgrade on open.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false, because a fresh database has no tables and a plain CREATE TABLE is enough.
            createAllTables(db, false);
        }
    }
}
