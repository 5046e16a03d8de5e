/*
 * Describes an air conditioner's control options. ControlData holds the temperature bounds and
 * lists of DeviceModeValue choices for wind direction, mode, lock and wind speed. The outer bean
 * only wraps that one object, which is null until set.
 */
package com.elravo.api.entity;

import java.util.List;

/**
 * @des ControlDataAirConditionerBean
 */
public class ControlDataAirConditionerBean {

    private ControlData controlData;

    public ControlData getControlData() {
        return controlData;
    }

    public void setControlData(ControlData controlData) {
        this.controlData = controlData;
    }



    public static class ControlData{
        /**
         * The bounds are float here, unlike the int bounds of the floor heating and fresh air
         * beans, so fractional limits are kept; unset bounds read as 0.0, and nothing checks their
         * order.
         */
        private float temperature_max;
        /**
         * Each option list is null until set; nothing here requires the lists to be non-empty or
         * sorted.
         */
        private List<DeviceModeValue> winddirection;
        private List<DeviceModeValue> mode;
        private List<DeviceModeValue> lock;
        private float temperature_min;
        private List<DeviceModeValue> windspeed;

        public float getTemperature_max() {
            return temperature_max;
        }

        public void setTemperature_max(float temperature_max) {
            this.temperature_max = temperature_max;
        }

        public List<DeviceModeValue> getWinddirection() {
            return winddirection;
        }

        public void setWinddirection(List<DeviceModeValue> winddirection) {
            this.winddirection = winddirection;
        }

        public List<DeviceModeValue> getMode() {
            return mode;
        }

        public void setMode(List<DeviceModeValue> mode) {
            this.mode = mode;
        }

        public List<DeviceModeValue> getLock() {
            return lock;
        }

        public void setLock(List<DeviceModeValue> lock) {
            this.lock = lock;
        }

        public float getTemperature_min() {
            return temperature_min;
        }

        public void setTemperature_min(float temperature_min) {
            this.temperature_min = temperature_min;
        }

        public List<DeviceModeValue> getWindspeed() {
            return windspeed;
        }

        public void setWindspeed(List<DeviceModeValue> windspeed) {
            this.windspeed = windspeed;
        }
    }
}
