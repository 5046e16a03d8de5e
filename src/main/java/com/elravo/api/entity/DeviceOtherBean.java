/*
 * Holds three int counters for a device, with one getter and one setter each and no other logic.
 */
package com.elravo.api.entity;

public class DeviceOtherBean {
    /**
     * linkageCount : 0   //联动数量
     * remainScanTimes : 100 //当前的剩余扫描次数（天）  -1-不限次数
     * sceneCount : 0  //场景数量
     */

    private int linkageCount;
    /**
     * A new instance reads 0 here, not -1, so a value that was never set does not mean unlimited.
     */
    private int remainScanTimes;
    private int sceneCount;

    public int getLinkageCount() {
        return linkageCount;
    }

    public int getRemainScanTimes() {
        return remainScanTimes;
    }

    public int getSceneCount() {
        return sceneCount;
    }

    public void setLinkageCount(int linkageCount) {
        this.linkageCount = linkageCount;
    }

    public void setRemainScanTimes(int remainScanTimes) {
        this.remainScanTimes = remainScanTimes;
    }

    public void setSceneCount(int sceneCount) {
        this.sceneCount = sceneCount;
    }
}
