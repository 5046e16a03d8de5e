/*
 * Pairs a controller serial number with a nested Settings holder of three int values: baudrate,
 * checktype and endmark. Every member is a plain accessor with no checks, so the ints start at 0
 * and settings stays null until setSettings is called.
 */
package com.elravo.api.entity;

/**
 * Describe: 串口信息
 */
public class ControllerSettingDto {

    private String controllerSerialNo;
    private Settings settings;

    public String getControllerSerialNo() {
        return controllerSerialNo;
    }

    public void setControllerSerialNo(String controllerSerialNo) {
        this.controllerSerialNo = controllerSerialNo;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * Settings is a static nested class, so one can be built and filled without an enclosing
     * ControllerSettingDto and then attached through setSettings.
     */
    public static class Settings {

        private int baudrate;
        private int checktype;
        private int endmark;

        public int getBaudrate() {
            return baudrate;
        }

        public void setBaudrate(int baudrate) {
            this.baudrate = baudrate;
        }

        public int getChecktype() {
            return checktype;
        }

        public void setChecktype(int checktype) {
            this.checktype = checktype;
        }

        public int getEndmark() {
            return endmark;
        }

        public void setEndmark(int endmark) {
            this.endmark = endmark;
        }
    }
}
