/*
 * Describes a fresh air unit's control options. ControlData carries integer temperature bounds
 * plus DeviceModeValue lists for mode, exhaust speed and wind speed, and the outer bean wraps one
 * ControlData. There is no logic beyond getters and setters.
 */
package com.elravo.api.entity;

import java.util.List;

/**
 * @des ControlDataFreshAirBean
 */
public class ControlDataFreshAirBean {

    private ControlData controlData;

    public ControlData getControlData() {
        return controlData;
    }

    public void setControlData(ControlData controlData) {
        this.controlData = controlData;
    }

    public static class ControlData{
     
        /**
         * Integer bounds read as 0 when unset, and nothing checks their order.
         */
        private int temperature_max;
        private List<DeviceModeValue> mode;
        /**
         * exhaustspeed is a list kept separately from windspeed; each is null until its own setter
         * runs.
         */
        private List<DeviceModeValue> exhaustspeed;
        private int temperature_min;
        private List<DeviceModeValue> windspeed;

        public int getTemperature_max() {
            return temperature_max;
        }

        public void setTemperature_max(int temperature_max) {
            this.temperature_max = temperature_max;
        }

        public List<DeviceModeValue> getMode() {
            return mode;
        }

        public void setMode(List<DeviceModeValue> mode) {
            this.mode = mode;
        }

        public List<DeviceModeValue> getExhaustspeed() {
            return exhaustspeed;
        }

        public void setExhaustspeed(List<DeviceModeValue> exhaustspeed) {
            this.exhaustspeed = exhaustspeed;
        }

        public int getTemperature_min() {
            return temperature_min;
        }

        public void setTemperature_min(int temperature_min) {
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
