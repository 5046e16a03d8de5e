/*
 * Carries an LED setting request: a device serial number, a sync-all flag and a nested state that
 * holds four sleep settings. The constructor fills only the serial number and the flag, so
 * stateData stays null until setStateData is called. StateData and Settings are inner, non-static
 * classes, so each needs an enclosing instance to be built, as in ledSet.new StateData() and then
 * stateData.new Settings().
 */
package com.elravo.api.entity;

public class DeviceLedSetBean {
    private String deviceSerialNo;
    private StateData stateData;
    private Boolean isSyncAll;

    public DeviceLedSetBean(String deviceSerialNo, Boolean isSyncAll) {
        this.deviceSerialNo = deviceSerialNo;
        this.isSyncAll = isSyncAll;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public StateData getStateData() {
        return stateData;
    }

    /**
     * Named without an "is" prefix, so under bean naming the property is syncAll even though the
     * field is isSyncAll.
     */
    public Boolean getSyncAll() {
        return isSyncAll;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setStateData(StateData stateData) {
        this.stateData = stateData;
    }

    public void setSyncAll(Boolean syncAll) {
        isSyncAll = syncAll;
    }

    public class StateData {
        private Settings settings;

        public Settings getSettings() {
            return settings;
        }

        public void setSettings(Settings settings) {
            this.settings = settings;
        }

        public class Settings {
            /**
             * All four ints default to 0, so a new Settings reads as not sleeping, with zero
             * durations, until the setters run.
             */
            private int enablesleep;    // 是否进行睡眠 0-不睡眠 1-睡眠
            private int startsleeptime; // 开始睡眠时长
            private int endsleeptime;   // 结束睡眠时长
            private int waitsleeptime;  // 触发等待时长，表示多长时间内有了扫描，才结束睡眠

            public int getEnablesleep() {
                return enablesleep;
            }

            public int getEndsleeptime() {
                return endsleeptime;
            }

            public int getStartsleeptime() {
                return startsleeptime;
            }

            public int getWaitsleeptime() {
                return waitsleeptime;
            }

            public void setEnablesleep(int enablesleep) {
                this.enablesleep = enablesleep;
            }

            public void setEndsleeptime(int endsleeptime) {
                this.endsleeptime = endsleeptime;
            }

            public void setStartsleeptime(int startsleeptime) {
                this.startsleeptime = startsleeptime;
            }

            public void setWaitsleeptime(int waitsleeptime) {
                this.waitsleeptime = waitsleeptime;
            }
        }
    }
}
