/*
 * Lazily creates a single app-wide greenDAO session over one SQLite file. getInstance returns the
 * shared manager. getDaoSession builds the DaoMaster through initDaoMaster on first use and then
 * caches a session with no identity scope. Schema upgrades go through DatabaseUpgradeHelper, which
 * hands a fixed set of DAO tables to MigrationHelper.
 */
package app.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.data.store.dao.DaoMaster;
import app.data.store.dao.DaoSession;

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

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DatabaseManager {
    /**
     * This fixed file name is the one opened by every helper created here. Changing it would open
     * a different, empty database.
     */
    private static final String DB_NAME = "linglu.db";
    private DaoSession daoSession;
    private DaoMaster daoMaster;

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile DatabaseManager instance = null;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new open helper and replaces the cached daoMaster. getWritableDatabase is
     * the point where creation or onUpgrade runs.
     */
    public DaoMaster initDaoMaster(Context context) {
        SQLiteOpenHelper helper = new DatabaseUpgradeHelper(context, DB_NAME, null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        return daoMaster;
    }

    /**
     * Only the Context from the first call is used. Once daoSession exists, later contexts are
     * ignored and the same session is returned.
     */
    public DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = initDaoMaster(context);
            }
            // IdentityScopeType.None turns off greenDAO's entity cache. Each query therefore
            // returns new objects instead of shared instances.
            daoSession = daoMaster.newSession(IdentityScopeType.None);
        }
        return daoSession;
    }

    public static class DatabaseUpgradeHelper extends DaoMaster.DatabaseOpenHelper {
        private static final String TAG = "upgrade";

        public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        // 升级时迁移以下各表
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only these ten DAO tables are passed to migration. A table missing from this list is
            // left to whatever the base helper does.
            MigrationHelper.migrate(db, DeviceBeanDao.class,
                    FloorBeanDao.class,
                    HouseBeanDao.class,
                    RoomBeanDao.class,
                    SceneBeanDao.class,
                    ControllerBeanDao.class,
                    MusicDaoBeanDao.class,
                    DeviceBindGroupBeanDao.class,
                    SourceHomepageBeanDao.class,
                    DeviceCustomKeyBeanDao.class);
            Log.e(TAG, "upgrade run success");
        }
    }
}
