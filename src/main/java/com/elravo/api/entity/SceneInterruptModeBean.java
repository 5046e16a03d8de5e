/*
 * Describes a scene's interrupt mode: the scene's serial number, a run time in seconds, an enable
 * flag and a list of rules, each naming a scene and a sub-scene by name and serial number. Only
 * the nested rule type implements Serializable; the outer class does not.
 */
package com.elravo.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 场景插抢模式
 */

public class SceneInterruptModeBean {


    private String sceneSerialNo;
    /**
     * Plain int holding seconds; it defaults to 0 and no range is enforced.
     */
    private int runTimeSec;
    /**
     * A Boolean object rather than a primitive, so it stays null until setEnable is called, and
     * callers unboxing getEnable must handle null.
     */
    private Boolean isEnable;

    public Boolean getEnable(){
        return isEnable;
    }
    private List<InterruptSceneBean> rules;

    public List<InterruptSceneBean> getRules() {
        return rules;
    }

    public int getRunTimeSec() {
        return runTimeSec;
    }

    public String getSceneSerialNo() {
        return sceneSerialNo;
    }

    public void setEnable(Boolean enable) {
        isEnable = enable;
    }

    public void setRules(List<InterruptSceneBean> rules) {
        this.rules = rules;
    }

    public void setRunTimeSec(int runTimeSec) {
        this.runTimeSec = runTimeSec;
    }

    public void setSceneSerialNo(String sceneSerialNo) {
        this.sceneSerialNo = sceneSerialNo;
    }

    /**
     * Static nested, so rules can be created without an outer instance.
     */
    public static class InterruptSceneBean implements Serializable {

        private String sceneName;
        private String sceneSerialNo;
        private String subSceneName;
        private String subSceneSerialNo;

        public String getSceneName() {
            return sceneName;
        }

        public String getSceneSerialNo() {
            return sceneSerialNo;
        }

        public String getSubSceneName() {
            return subSceneName;
        }

        public String getSubSceneSerialNo() {
            return subSceneSerialNo;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public void setSceneSerialNo(String sceneSerialNo) {
            this.sceneSerialNo = sceneSerialNo;
        }

        public void setSubSceneName(String subSceneName) {
            this.subSceneName = subSceneName;
        }

        public void setSubSceneSerialNo(String subSceneSerialNo) {
            this.subSceneSerialNo = subSceneSerialNo;
        }
    }
}
