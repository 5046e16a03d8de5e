/*
 * Builds one DAO per entity from the master's shared config map. Each config is cloned and given
 * its own identity scope of the requested type. It is then wrapped in its DAO and registered under
 * its entity class, so the session's generic methods can route by entity. The same four steps
 * repeat for all eleven entities in the master's order, and the getters hand out the built DAOs.
 */
package app.data.store.dao;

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
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceBindGroupBean;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.MusicDaoBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SourceHomepageBean;
import com.elravo.api.entity.UniversalDeviceData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session over the app's database: a DAO for each entity, sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Final and set once in the constructor; each lives as long as the session.
     */
    private final DeviceBeanDao deviceBeanDao;
    private final FloorBeanDao floorBeanDao;
    private final HouseBeanDao houseBeanDao;
    private final RoomBeanDao roomBeanDao;
    private final SceneBeanDao sceneBeanDao;
    private final ControllerBeanDao controllerBeanDao;
    private final MusicDaoBeanDao musicDaoBeanDao;
    private final DeviceBindGroupBeanDao deviceBindGroupBeanDao;
    private final SourceHomepageBeanDao sourceHomepageBeanDao;
    private final DeviceCustomKeyBeanDao deviceCustomKeyBeanDao;
    private final UniversalDeviceDataDao universalDeviceDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // super(db) binds the session to the master's database, which every DAO built below goes
        // through.
        super(db);

        // Cloning leaves the master's config untouched, so each session gets its own identity
        // scope; without the clone, sessions would share one scope and its cached entities.
        DaoConfig deviceBeanDaoConfig = daoConfigMap.get(DeviceBeanDao.class).clone();
        // A Session scope caches loaded entities by key for this session; None turns caching off.
        deviceBeanDaoConfig.initIdentityScope(type);
        // The DAO receives this session while the constructor is still running, so the DAOs built
        // after it are not yet set at that moment.
        deviceBeanDao = new DeviceBeanDao(deviceBeanDaoConfig, this);
        // registerDao maps the entity class to its DAO, which the session's generic insert, load
        // and delete methods use to pick the DAO for an object.
        registerDao(DeviceBean.class, deviceBeanDao);

        // Each later block repeats the same four steps; a new entity needs its own block here, its
        // own field, and a registerDaoClass call in DaoMaster.
        DaoConfig floorBeanDaoConfig = daoConfigMap.get(FloorBeanDao.class).clone();
        floorBeanDaoConfig.initIdentityScope(type);
        floorBeanDao = new FloorBeanDao(floorBeanDaoConfig, this);
        registerDao(FloorBean.class, floorBeanDao);

        DaoConfig houseBeanDaoConfig = daoConfigMap.get(HouseBeanDao.class).clone();
        houseBeanDaoConfig.initIdentityScope(type);
        houseBeanDao = new HouseBeanDao(houseBeanDaoConfig, this);
        registerDao(HouseBean.class, houseBeanDao);

        DaoConfig roomBeanDaoConfig = daoConfigMap.get(RoomBeanDao.class).clone();
        roomBeanDaoConfig.initIdentityScope(type);
        roomBeanDao = new RoomBeanDao(roomBeanDaoConfig, this);
        registerDao(RoomBean.class, roomBeanDao);

        DaoConfig sceneBeanDaoConfig = daoConfigMap.get(SceneBeanDao.class).clone();
        sceneBeanDaoConfig.initIdentityScope(type);
        sceneBeanDao = new SceneBeanDao(sceneBeanDaoConfig, this);
        registerDao(SceneBean.class, sceneBeanDao);

        DaoConfig controllerBeanDaoConfig = daoConfigMap.get(ControllerBeanDao.class).clone();
        controllerBeanDaoConfig.initIdentityScope(type);
        controllerBeanDao = new ControllerBeanDao(controllerBeanDaoConfig, this);
        registerDao(ControllerBean.class, controllerBeanDao);

        DaoConfig musicDaoBeanDaoConfig = daoConfigMap.get(MusicDaoBeanDao.class).clone();
        musicDaoBeanDaoConfig.initIdentityScope(type);
        musicDaoBeanDao = new MusicDaoBeanDao(musicDaoBeanDaoConfig, this);
        registerDao(MusicDaoBean.class, musicDaoBeanDao);

        DaoConfig deviceBindGroupBeanDaoConfig = daoConfigMap.get(DeviceBindGroupBeanDao.class).clone();
        deviceBindGroupBeanDaoConfig.initIdentityScope(type);
        deviceBindGroupBeanDao = new DeviceBindGroupBeanDao(deviceBindGroupBeanDaoConfig, this);
        registerDao(DeviceBindGroupBean.class, deviceBindGroupBeanDao);

        DaoConfig sourceHomepageBeanDaoConfig = daoConfigMap.get(SourceHomepageBeanDao.class).clone();
        sourceHomepageBeanDaoConfig.initIdentityScope(type);
        sourceHomepageBeanDao = new SourceHomepageBeanDao(sourceHomepageBeanDaoConfig, this);
        registerDao(SourceHomepageBean.class, sourceHomepageBeanDao);

        DaoConfig deviceCustomKeyBeanDaoConfig = daoConfigMap.get(DeviceCustomKeyBeanDao.class).clone();
        deviceCustomKeyBeanDaoConfig.initIdentityScope(type);
        deviceCustomKeyBeanDao = new DeviceCustomKeyBeanDao(deviceCustomKeyBeanDaoConfig, this);
        registerDao(DeviceCustomKeyBean.class, deviceCustomKeyBeanDao);

        // This DAO is reached by entity class through getDao(UniversalDeviceData.class) or the
        // session's generic methods.
        DaoConfig universalDeviceDataDaoConfig = daoConfigMap.get(UniversalDeviceDataDao.class).clone();
        universalDeviceDataDaoConfig.initIdentityScope(type);
        universalDeviceDataDao = new UniversalDeviceDataDao(universalDeviceDataDaoConfig, this);
        registerDao(UniversalDeviceData.class, universalDeviceDataDao);
    }

    /**
     * Each getter returns the session's single DAO instance, so every caller shares its identity
     * scope.
     */
    public DeviceBeanDao getDeviceBeanDao() {
        return deviceBeanDao;
    }

    public FloorBeanDao getFloorBeanDao() {
        return floorBeanDao;
    }

    public HouseBeanDao getHouseBeanDao() {
        return houseBeanDao;
    }

    public RoomBeanDao getRoomBeanDao() {
        return roomBeanDao;
    }

    public SceneBeanDao getSceneBeanDao() {
        return sceneBeanDao;
    }

    public ControllerBeanDao getControllerBeanDao() {
        return controllerBeanDao;
    }

    public MusicDaoBeanDao getMusicDaoBeanDao() {
        return musicDaoBeanDao;
    }

    public DeviceBindGroupBeanDao getDeviceBindGroupBeanDao() {
        return deviceBindGroupBeanDao;
    }

    public SourceHomepageBeanDao getSourceHomepageBeanDao() {
        return sourceHomepageBeanDao;
    }

    public DeviceCustomKeyBeanDao getDeviceCustomKeyBeanDao() {
        return deviceCustomKeyBeanDao;
    }
}
