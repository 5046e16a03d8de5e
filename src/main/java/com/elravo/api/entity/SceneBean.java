/*
 * Entity for a scene, held both as a server reply and as a local database row. The
 * seventeen-argument constructor and the setters carry every persisted field, and the two flags
 * are reached through getIsFavourite and getIsHide. Unlike RoomBean it holds no DaoSession, so it
 * never loads anything by itself.
 */
package com.elravo.api.entity;

/**
 * A scene of the current house, as the server sends it and as SceneBeanDao stores it. temporary is
 * working state the screens hang on a scene (its sub-scenes, or the scene it belongs to) and is
 * neither sent nor stored.
 */
public class SceneBean {

    /**
     * Boxed so it can be null, which the all-fields constructor also accepts.
     */
    private Long id;
    private String sceneSerialNo;
    private String name;
    private String image;
    private boolean isFavourite;
    private boolean isHide;
    private int sceneType;
    /**
     * A separate ordering from roomSort; nothing in this class keeps the two in step.
     */
    private int sort;
    private int roomSort;
    private String houseSerialNo;
    /**
     * Kept beside houseSerialNo as a plain copy; nothing here refreshes it if the house is renamed
     * elsewhere.
     */
    private String houseName;
    private int linkType;
    private String roomSerialNo;
    /**
     * A plain copy beside roomSerialNo, refreshed only by setRoomName.
     */
    private String roomName;
    private String createTime;
    private String bingSceneSerialNo;
    private String createUserSerialNo;
    /**
     * Typed as Object, so a reader must cast to whatever was stored; it is null on any scene built
     * by either constructor.
     */
    private transient Object temporary;

    public SceneBean() {
    }

    /**
     * Takes every persisted field in declaration order and leaves temporary null.
     */
    public SceneBean(Long id,
            String sceneSerialNo,
            String name,
            String image,
            boolean isFavourite,
            boolean isHide,
            int sceneType,
            int sort,
            int roomSort,
            String houseSerialNo,
            String houseName,
            int linkType,
            String roomSerialNo,
            String roomName,
            String createTime,
            String bingSceneSerialNo,
            String createUserSerialNo) {
        this.id = id;
        this.sceneSerialNo = sceneSerialNo;
        this.name = name;
        this.image = image;
        this.isFavourite = isFavourite;
        this.isHide = isHide;
        this.sceneType = sceneType;
        this.sort = sort;
        this.roomSort = roomSort;
        this.houseSerialNo = houseSerialNo;
        this.houseName = houseName;
        this.linkType = linkType;
        this.roomSerialNo = roomSerialNo;
        this.roomName = roomName;
        this.createTime = createTime;
        this.bingSceneSerialNo = bingSceneSerialNo;
        this.createUserSerialNo = createUserSerialNo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSceneSerialNo() {
        return sceneSerialNo;
    }

    public void setSceneSerialNo(String sceneSerialNo) {
        this.sceneSerialNo = sceneSerialNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public boolean getIsHide() {
        return isHide;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getRoomSort() {
        return roomSort;
    }

    public void setRoomSort(int roomSort) {
        this.roomSort = roomSort;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBingSceneSerialNo() {
        return bingSceneSerialNo;
    }

    public void setBingSceneSerialNo(String bingSceneSerialNo) {
        this.bingSceneSerialNo = bingSceneSerialNo;
    }

    public String getCreateUserSerialNo() {
        return createUserSerialNo;
    }

    public void setCreateUserSerialNo(String createUserSerialNo) {
        this.createUserSerialNo = createUserSerialNo;
    }

    /**
     * The caller has to know what was set, since no type is kept.
     */
    public Object getTemporary() {
        return temporary;
    }

    public void setTemporary(Object temporary) {
        this.temporary = temporary;
    }
}
