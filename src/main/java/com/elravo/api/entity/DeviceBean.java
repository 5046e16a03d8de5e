/*
 * Holds one smart-home device's data: identity, place (house, floor, room), ordering, config flags
 * and a nested DeviceState whose status and settings records carry live values such as power,
 * colour and wind. Most live-value getters read through stateData.getStatus() or
 * stateData.getSettings() and return 0 (status) or null (settings) when either layer is missing.
 * The matching setters write through only when both layers exist and otherwise do nothing. On/off
 * and online are derived from the status record when it is present, so stateData must be set
 * before those values can reach it, and setStatus needs stateData to be non-null.
 * setDeviceBaseConfigInfo copies a block of config fields in one call, and the image getters build
 * theme image addresses from imageUrl.
 */
package com.elravo.api.entity;

import app.config.release.AppConfig;

import java.util.List;

public class DeviceBean {

    private Long localId;
    
    /**
     * 设备编号
     */
    private String deviceSerialNo;

    private String controllerSerialNo;

    private String deviceGroupSerialNo;

    /**
     *排序
     */
    private int sort;

    /**
     * 上一个排序
     */
    private int lastSort;

    private int loadSort;

    private int roomSort;

    /**
     * 设备类型
     */
    private String type;

    /**
     * 设备型号
     */
    private String deviceType;

    /**
     * 设备Mac地址
     */
    private String deviceMac;

    /**
     * 设备序列号
     */
    private String deviceSn;

    /**
     * 设备名称
     */
    private String name;

    /**
     * 设备状态数据
     */
    private DeviceState stateData;

    /**
     * 是否收藏
     */
    private boolean isFavourite;

    /**
     * 在线状态
     */
    private boolean isOnline;

    /**
     * 开关状态
     */
    private boolean isOpen;

    /**
     * 数据类型
     */
    private int stateType;

    /**
     * 图标
     */
    private String imageUrl;

    /**
     * 是否禁用
     */
    private boolean isDisable;

    /**
     * 是否有开关
     */
    private boolean isSwitch;

    /**
     * 当前位置
     */
    private int pos;


    private String productModel;

    private String houseSerialNo;

    private String houseName;

    private int linkType;

    private String roomSerialNo;

    private List<DeviceCustomKeyBean> deviceCustomKeys;
    private String roomName;

    private String floorSerilaNo;

    /** Working state a screen hangs on the device ("1" marks one a new scene takes); neither sent nor stored. */
    private transient String temporary;

    private String floorName;

    private boolean isHomePage;

    private String version;

    private String ip;

    /**
     * 0：不可触发关联
     * 1：可以被触发关联
     * 2：定制触发（含有的配置信息）
     * 3：配置定制触发
     */
    private int trigger;

    /**
     * 0：不是任务触发配置设备
     * 1：任务触发配置设备
     */
    private int isMission;

    /**
     * 0：不是环境管理配置设备
     * 1：环境管理配置设备
     */
    private int isEnvironment;

    /**
     * 环境类型
     */
    private int environmentType;

    /**
     * Named values for environmentType; nothing in this class compares against them, and
     * setEnvironmentType accepts any int.
     */
    public static final int ENVIRONMENT_TYPE_TEMPERATURE = 2;
    public static final int ENVIRONMENT_TYPE_HUMIDITY = 3;
    public static final int ENVIRONMENT_TYPE_AIR_QUALITY = 5;
    public static final int ENVIRONMENT_TYPE_HUMAN_BODY_INDUCTION = 9;
    public static final int ENVIRONMENT_TYPE_HUMAN_PRESENCE_INDUCTION = 10;

    /**
     * 0：不支持
     * 1：支持
     */
    private int hasCard;

    /**
     * 0：不支持
     * 1：支持
     */
    private int hasControlCard;

    /**
     * 主控类型，为"1"时始终显示开启图标
     */
    private String mainControlType;

    /**
     * 0：非分控设备
     * 1：分控设备
     */
    private int deviceGroup;

    /**
     * 所属设备集合（KGX 控制器下的一组设备）
     */
    private String deviceCollectSerialNo;

    /**
     * 环境触发类型
     */
    private List<DeviceTriggerType> triggerData;
    /**
     * 触发绑定数据
     */
    private List<DeviceBindingData> bingingData;

    /**
     * 场景下的环境
     */
    private List<DeviceBean> homeEnviroments;
    /**
     * 首页的场景
     */
    private List<SceneBean> homeScenes;

    /**
     * 该设备所在的设备组中具有触发信息主键列表
     */
    private List<DeviceBindGroupBean> deviceBindGroups;

    /**
     * Set through setHomePage but read through getHomepage; the two accessor names differ in case,
     * which matters to anything that maps properties by name.
     */
    private SourceHomepageBean homepage;

    /**
     * Returns 0 when stateData or its status is null; otherwise it passes on whatever the status
     * holds. Each Integer status getter below follows the same two guards.
     */
    public Integer getAmbienttemperature() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getAmbienttemperature();
    }

    public List<DeviceBindingData> getBingingData() {
        return bingingData;
    }

    /**
     * Same guarded read as getAmbienttemperature, falling back to 0 without a status.
     */
    public Integer getBlue() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getBlue();
    }

    public String getControllerSerialNo() {
        return controllerSerialNo;
    }

    /**
     * Paired with setDeviceBindGroupBeans rather than a setter of matching name.
     */
    public List<DeviceBindGroupBean> getDeviceBindGroups() {
        return deviceBindGroups;
    }

    public List<DeviceCustomKeyBean> getDeviceCustomKeys() {
        return deviceCustomKeys;
    }

    public int getDeviceGroup() {
        return deviceGroup;
    }

    public String getDeviceGroupSerialNo() {
        return deviceGroupSerialNo;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getEnvironmentType() {
        return environmentType;
    }

    /**
     * Maps to the status field spelled exhaustspeed; 0 without a status.
     */
    public Integer getExhaustSpeed() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getExhaustspeed();
    }

    public String getFloorName() {
        return floorName;
    }

    public String getFloorSerilaNo() {
        return floorSerilaNo;
    }

    public Integer getGreen() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getGreen();
    }

    public int getHasCard() {
        return hasCard;
    }

    public int getHasControlCard() {
        return hasControlCard;
    }

    public List<DeviceBean> getHomeEnviroments() {
        return homeEnviroments;
    }

    public List<SceneBean> getHomeScenes() {
        return homeScenes;
    }

    public SourceHomepageBean getHomepage() {
        return homepage;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIp() {
        return ip;
    }

    public boolean getIsDisable() {
        return isDisable;
    }

    public int getIsEnvironment() {
        return isEnvironment;
    }

    public boolean getIsFavourite() {
        return isFavourite;
    }

    public boolean getIsHomePage() {
        return isHomePage;
    }

    public int getIsMission() {
        return isMission;
    }

    /**
     * Online needs stateType to be 1 in every case; a status with online other than -1 must also
     * be non-zero. A status online of -1 is ignored like a missing status. Examples: stateType 1
     * with online 0 gives false, stateType 1 with online -1 gives true, and stateType 2 with
     * online 1 gives false. The isOnline field is not read here.
     */
    public boolean getIsOnline() {
        if (getStateData() != null &&
                getStateData().getStatus() != null &&
                getStateData().getStatus().getOnline() != -1) {
            return getStateData().getStatus().getOnline() != 0 && (stateType == 1);
        }
        return stateType == 1;
    }

    /**
     * Calling this getter changes state: whenever a status exists it overwrites the isOpen field
     * with power == 1, so power 2 or 0 both give false. Without a status the last stored isOpen is
     * returned, from the constructor or setIsOpen.
     */
    public boolean getIsOpen() {
        if (getStateData() != null && getStateData().getStatus() != null) {
            isOpen = getStateData().getStatus().getPower() == 1;
        }
        return isOpen;
    }

    public boolean getIsSwitch() {
        return isSwitch;
    }

    public Integer getKelvin() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getKelvin();
    }

    public int getLastSort() {
        return lastSort;
    }

    public Integer getLight() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getLight();
    }

    public int getLinkType() {
        return linkType;
    }

    public int getLoadSort() {
        return loadSort;
    }

    public Long getLocalId() {
        return localId;
    }

    /**
     * Unlike the other status getters this one also turns a null lock into 0, so the int return
     * never unboxes a null.
     */
    public int getLock() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getLock()==null? 0:getStateData().getStatus().getLock();
    }

    /**
     * A null mainControlType comes back as "", so callers may compare it without a null check; the
     * field itself can still be null.
     */
    public String getMainControlType() {
        return mainControlType==null?"":mainControlType;
    }

    public Integer getMode() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getMode();
    }

    public String getName() {
        return name;
    }

    /**
     * Joins a fixed base, AppConfig.getThemePath() and imageUrl, then adds the off suffix. A null
     * imageUrl is concatenated as the text "null".
     */
    public String getOffImageUrl() {
        return "https://images.example/production/app/images/theme/" + AppConfig.getThemePath() + imageUrl + "_off.png";
    }

    public String getOnImageUrl() {
        return "https://images.example/production/app/images/theme/" + AppConfig.getThemePath() + imageUrl + "_on.png";
    }

    /**
     * Reads the settings record, not status, and returns null rather than 0 when stateData or its
     * settings are missing.
     */
    public Float getPeriod() {
        if (getStateData() == null) return null;
        if (getStateData().getSettings() == null) return null;
        return getStateData().getSettings().getPeriod();
    }

    public int getPos() {
        return pos;
    }

    public String getProductModel() {
        return productModel;
    }


    public Integer getRed() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getRed();
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    public int getRoomSort() {
        return roomSort;
    }

    public Integer getSensitivity() {
        if (getStateData() == null) return null;
        if (getStateData().getSettings() == null) return null;
        return getStateData().getSettings().getSensitivity();
    }

    public int getSort() {
        return sort;
    }

    public DeviceState getStateData() {
        return stateData;
    }

    public int getStateType() {
        return stateType;
    }

    /**
     * Chooses the on image when getIsOpen() is true or mainControlType is exactly "1", else the
     * off image. Because getIsOpen runs first, building this address also refreshes isOpen from
     * the status power. A null mainControlType never matches "1".
     */
    public String getStatusImageUrl() {
        return "https://images.example/production/app/images/theme/" + AppConfig.getThemePath() + imageUrl + ((getIsOpen() || "1".equals(mainControlType)) ? "_on.png" : "_off.png");
    }

    /**
     * Reads the status strokepercentage, written by setStrokeStatePercentage; 0 without a status.
     */
    public Integer getStrokePercentage() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getStrokepercentage();
    }

    public Integer getStrokeState() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getStrokestate();
    }

    public Integer getTemperature() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getTemperature();
    }

    public int getTrigger() {
        return trigger;
    }

    public List<DeviceTriggerType> getTriggerData() {
        return triggerData;
    }

    /**
     * A null type comes back as "", matching getMainControlType.
     */
    public String getType() {
        return type==null?"":type;
    }

    public String getVersion() {
        return version;
    }

    public Integer getWindDirection() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getWinddirection();
    }
    /**
     * Same guarded read as the others; 0 when stateData or status is null.
     */
    public Integer getWindSpeed() {
        if (getStateData() == null) return 0;
        if (getStateData().getStatus() == null) return 0;
        return getStateData().getStatus().getWindspeed();
    }
    

    public void setBingingData(List<DeviceBindingData> bingingData) {
        this.bingingData = bingingData;
    }

    /**
     * Write-through only: with no stateData or status the value is dropped, since no field of this
     * bean keeps it. Each Integer setter for a live value below behaves alike.
     */
    public void setBlue(Integer blue) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setBlue(blue);
            }
        }
    }

    public void setControllerSerialNo(String controllerSerialNo) {
        this.controllerSerialNo = controllerSerialNo;
    }

    /**
     * A null argument leaves every field as it was. Otherwise ten values are copied as given,
     * nulls included; type and mainControlType may become null, which their getters then report as
     * "".
     */
    public void setDeviceBaseConfigInfo(DeviceBaseConfigInfo deviceBaseConfigInfo) {
        if (deviceBaseConfigInfo == null) return;
        setType(deviceBaseConfigInfo.getType());
        setTrigger(deviceBaseConfigInfo.getTrigger());
        setIsMission(deviceBaseConfigInfo.getIsMission());
        setIsEnvironment(deviceBaseConfigInfo.getIsEnvironment());
        setEnvironmentType(deviceBaseConfigInfo.getEnvironmentType());
        setHasCard(deviceBaseConfigInfo.getHasCard());
        setHasControlCard(deviceBaseConfigInfo.getHasControlCard());
        setMainControlType(deviceBaseConfigInfo.getMainControlType());
        setTriggerData(deviceBaseConfigInfo.getTriggerData());
        setBingingData(deviceBaseConfigInfo.getBingingData());
    }

    /**
     * Stores the list read by getDeviceBindGroups; the setter name differs from the getter.
     */
    public void setDeviceBindGroupBeans(List<DeviceBindGroupBean> deviceBindGroups) {
        this.deviceBindGroups = deviceBindGroups;
    }

    public void setDeviceCustomKeys(List<DeviceCustomKeyBean> deviceCustomKeys) {
        this.deviceCustomKeys = deviceCustomKeys;
    }

    public void setDeviceGroup(int deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    public String getDeviceCollectSerialNo() {
        return deviceCollectSerialNo;
    }

    public void setDeviceCollectSerialNo(String deviceCollectSerialNo) {
        this.deviceCollectSerialNo = deviceCollectSerialNo;
    }

    public void setDeviceGroupSerialNo(String deviceGroupSerialNo) {
        this.deviceGroupSerialNo = deviceGroupSerialNo;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEnvironmentType(int environmentType) {
        this.environmentType = environmentType;
    }

    /**
     * Writes the status exhaustspeed; dropped without a status.
     */
    public void setExhaustSpeed(Integer exhaustSpeed) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setExhaustspeed(exhaustSpeed);
            }
        }
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFloorSerilaNo(String floorSerilaNo) {
        this.floorSerilaNo = floorSerilaNo;
    }

    public void setGreen(Integer green) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setGreen(green);
            }
        }
    }

    public void setHasCard(int hasCard) {
        this.hasCard = hasCard;
    }

    public void setHasControlCard(int hasControlCard) {
        this.hasControlCard = hasControlCard;
    }

    public void setHomeEnviroments(List<DeviceBean> homeEnviroments) {
        this.homeEnviroments = homeEnviroments;
    }

    public void setHomePage(SourceHomepageBean homepage) {
        this.homepage = homepage;
    }

    public void setHomeScenes(List<SceneBean> homeScenes) {
        this.homeScenes = homeScenes;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsDisable(boolean isDisable) {
        this.isDisable = isDisable;
    }

    public void setIsEnvironment(int isEnvironment) {
        this.isEnvironment = isEnvironment;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setIsHomePage(boolean isHomePage) {
        this.isHomePage = isHomePage;
    }

    public void setIsMission(int isMission) {
        this.isMission = isMission;
    }

    /**
     * Stores the flag and mirrors it into the status as 1 or 0, which is what getIsOnline then
     * reads; the result is still gated by stateType. For example setIsOnline(true) with stateType
     * 0 still gives false.
     */
    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setOnline(isOnline ? 1 : 0);
            }
        }
    }

    /**
     * Keeps the isOpen field and the status power (1 or 0) in step, so the next getIsOpen reads
     * back the same value.
     */
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setPower(isOpen ? 1 : 0);
            }
        }
    }

    public void setIsSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public void setKelvin(Integer kelvin) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setKelvin(kelvin);
            }
        }
    }

    public void setLastSort(int lastSort) {
        this.lastSort = lastSort;
    }

    public void setLight(Integer light) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setLight(light);
            }
        }
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLoadSort(int loadSort) {
        this.loadSort = loadSort;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setLock(Integer lock) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setLock(lock);
            }
        }
    }

    public void setMainControlType(String mainControlType) {
        this.mainControlType = mainControlType;
    }

    public void setMode(Integer mode) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setMode(mode);
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only 1 means online; -1, 0, 2 and every other value become false and so write 0 into the
     * status.
     */
    public void setOnline(int online) {
        if (online == 1) {
            setIsOnline(true);
        } else {
            setIsOnline(false);
        }
    }

    /**
     * Writes into the settings record rather than status; dropped when stateData or settings is
     * null.
     */
    public void setPeriod(Float peroid) {
        if (getStateData() != null) {
            if (getStateData().getSettings() != null) {
                getStateData().getSettings().setPeriod(peroid);
            }
        }
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Only 1 means on; any other power value turns the device off and writes 0 into the status.
     */
    public void setPower(int power) {
        if (power == 1) {
            setIsOpen(true);
        } else {
            setIsOpen(false);
        }
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setRed(Integer red) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setRed(red);
            }
        }
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    public void setRoomSort(int roomSort) {
        this.roomSort = roomSort;
    }

    public void setSensitivity(Integer sensitivity) {
        if (getStateData() != null) {
            if (getStateData().getSettings() != null) {
                getStateData().getSettings().setSensitivity(sensitivity);
            }
        }
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStateData(DeviceState stateData) {
        this.stateData = stateData;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    /**
     * Requires a non-null status and a non-null stateData. setOnline and setPower run first, so
     * isOnline and isOpen take the new values, but they also write 1/0 into the status being
     * replaced. The new record is then stored unchanged, so an online of -1 in it survives and
     * getIsOnline falls back to stateType alone.
     */
    public void setStatus(DeviceState.StatusDTO status) {
        setOnline(status.getOnline());
        setPower(status.getPower());
        stateData.setStatus(status);
    }

    public void setStrokeState(Integer strokeState) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setStrokestate(strokeState);
            }
        }
    }

    /**
     * Writes the field that getStrokePercentage reads; dropped without a status.
     */
    public void setStrokeStatePercentage(Integer strokeStatePercentage) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setStrokepercentage(strokeStatePercentage);
            }
        }
    }

    public void setTemperature(Integer temperature) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setTemperature(temperature);
            }
        }
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public void setTriggerData(List<DeviceTriggerType> triggerData) {
        this.triggerData = triggerData;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWindDirection(Integer windDirection) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setWinddirection(windDirection);
            }
        }
    }

    /**
     * Writes the status windspeed; dropped when stateData or status is null.
     */
    public void setWindSpeed(Integer windSpeed) {
        if (getStateData() != null) {
            if (getStateData().getStatus() != null) {
                getStateData().getStatus().setWindspeed(windSpeed);
            }
        }
    }

    /**
     * Assigns all 41 parameters straight to fields, with no derived logic and no null checks. The
     * parameter order puts deviceGroupSerialNo before controllerSerialNo, the reverse of the field
     * declarations. deviceCollectSerialNo, the list fields, homepage and temporary stay null. The
     * isOnline and isOpen arguments can later be overridden by values from stateData.
     */
    public DeviceBean(Long localId, String deviceSerialNo, String deviceGroupSerialNo, String controllerSerialNo, 
                      int sort, int lastSort, int loadSort, int roomSort, String type, String deviceType,
                      String deviceMac, String deviceSn, String name, com.elravo.api.entity.DeviceState stateData, boolean isFavourite,
                      boolean isOnline, boolean isOpen, int stateType, String imageUrl, boolean isDisable, boolean isSwitch, int pos,
                      String productModel, String houseSerialNo, String houseName, int linkType, String roomSerialNo,
                      String roomName, String floorSerilaNo, String floorName, boolean isHomePage, String version, String ip,
                      int trigger, int isMission, int isEnvironment, int environmentType, int hasCard, int hasControlCard,
                      String mainControlType, int deviceGroup) {

        this.localId = localId;
        this.deviceSerialNo = deviceSerialNo;
        this.deviceGroupSerialNo = deviceGroupSerialNo;
        this.controllerSerialNo = controllerSerialNo;
        this.sort = sort;
        this.lastSort = lastSort;
        this.loadSort = loadSort;
        this.roomSort = roomSort;
        this.type = type;
        this.deviceType = deviceType;
        this.deviceMac = deviceMac;
        this.deviceSn = deviceSn;
        this.name = name;
        this.stateData = stateData;
        this.isFavourite = isFavourite;
        this.isOnline = isOnline;
        this.isOpen = isOpen;
        this.stateType = stateType;
        this.imageUrl = imageUrl;
        this.isDisable = isDisable;
        this.isSwitch = isSwitch;
        this.pos = pos;
        this.productModel = productModel;
        this.houseSerialNo = houseSerialNo;
        this.houseName = houseName;
        this.linkType = linkType;
        this.roomSerialNo = roomSerialNo;
        this.roomName = roomName;
        this.floorSerilaNo = floorSerilaNo;
        this.floorName = floorName;
        this.isHomePage = isHomePage;
        this.version = version;
        this.ip = ip;
        this.trigger = trigger;
        this.isMission = isMission;
        this.isEnvironment = isEnvironment;
        this.environmentType = environmentType;
        this.hasCard = hasCard;
        this.hasControlCard = hasControlCard;
        this.mainControlType = mainControlType;
        this.deviceGroup = deviceGroup;
    }

    /**
     * Leaves stateData null, so every write-through setter is a no-op and every status getter
     * returns 0 until setStateData is called.
     */
    public DeviceBean() {}

    public String getTemporary() {
        return temporary;
    }

    public void setTemporary(String temporary) {
        this.temporary = temporary;
    }
}
