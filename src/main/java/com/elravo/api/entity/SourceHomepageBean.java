package com.elravo.api.entity;

import app.data.store.dao.DaoSession;

import com.elravo.api.db.greendao.SourceHomepageBeanDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Database entity managed through the DAO session. The devices relation is loaded lazily via the
 * session.
 */
public class SourceHomepageBean {

    private Long localId;

    private String serialNo;
    private String roomSerialNo;

    private String areaType;

    private String deviceSerialNo;

    private String areaShowType;

    /**
     * Stored as a String, not a boolean.
     */
    private String isHomePage;

    private List<DeviceBean> devices;
    /** Used for active entity operations. */
    private transient SourceHomepageBeanDao myDao;
    public SourceHomepageBean(Long localId, String serialNo, String roomSerialNo, String areaType,
            String deviceSerialNo, String areaShowType, String isHomePage) {
        this.localId = localId;
        this.serialNo = serialNo;
        this.roomSerialNo = roomSerialNo;
        this.areaType = areaType;
        this.deviceSerialNo = deviceSerialNo;
        this.areaShowType = areaShowType;
        this.isHomePage = isHomePage;
    }
    public SourceHomepageBean() {
    }
    public Long getLocalId() {
        return this.localId;
    }
    public void setLocalId(Long localId) {
        this.localId = localId;
    }
    public String getSerialNo() {
        return this.serialNo;
    }
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
    public String getRoomSerialNo() {
        return this.roomSerialNo;
    }
    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }
    public String getAreaType() {
        return this.areaType;
    }
    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }
    public String getDeviceSerialNo() {
        return this.deviceSerialNo;
    }
    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }
    public String getAreaShowType() {
        return this.areaShowType;
    }
    public void setAreaShowType(String areaShowType) {
        this.areaShowType = areaShowType;
    }
    public String getIsHomePage() {
        return this.isHomePage;
    }
    public void setIsHomePage(String isHomePage) {
        this.isHomePage = isHomePage;
    }
    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, refresh and update then throw DaoException.
        myDao = daoSession != null ? daoSession.getSourceHomepageBeanDao() : null;
    }
    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DeviceBean> getDevices() {
        // The query runs outside the lock. Two threads may both query, but the re-check inside
        // synchronized keeps only the first result, so devices is assigned once.
        if (devices == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // A bean built with new, and never attached, cannot load devices. It throws
                // instead of returning null.
                throw new DaoException("Entity is detached from DAO context");
            }
            // The relation is looked up by deviceSerialNo, not by localId, so changing
            // deviceSerialNo affects the next load only after resetDevices.
            List<DeviceBean> devicesNew = daoSession.getDeviceBeanDao().queryByDeviceSerialNo(deviceSerialNo);
            synchronized (this) {
                if (devices == null) {
                    devices = devicesNew;
                }
            }
        }
        return devices;
    }
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDevices() {
        devices = null;
    }
    /**
     * Convenient call for {@link SourceHomepageBeanDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    /**
     * Convenient call for {@link SourceHomepageBeanDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    /**
     * Convenient call for {@link SourceHomepageBeanDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
    /** called by internal mechanisms, do not call yourself. */
    private transient DaoSession daoSession;
}
