/*
 * Describes a floor heating device's control options: ControlData carries integer temperature
 * bounds and a list of DeviceModeValue modes. The outer bean wraps one ControlData, which is null
 * until set.
 */
package com.elravo.api.entity;

import java.util.List;

/**
 * @des ControlDataFloorHeatingBean
 */
public class ControlDataFloorHeatingBean {

    private ControlData controlData;

    public ControlData getControlData() {
        return controlData;
    }

    public void setControlData(ControlData controlData) {
        this.controlData = controlData;
    }

    public static class ControlData{
        /**
         * The int bounds read as 0 when absent, and nothing here checks that min stays below max.
         */
        private int temperature_min;
        private int temperature_max;
        private List<DeviceModeValue> mode;

        public int getTemperature_min() {
            return temperature_min;
        }

        public void setTemperature_min(int temperature_min) {
            this.temperature_min = temperature_min;
        }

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
    }
}
