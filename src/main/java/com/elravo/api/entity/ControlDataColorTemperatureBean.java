/*
 * Describes a light's colour temperature controls. ControlData carries the integer minimum and
 * maximum and a list of ColorData presets, and the outer bean only wraps one ControlData. All
 * members are plain fields with no checks.
 */
package com.elravo.api.entity;

import java.util.List;

/**
 * @des ControlDataColorTemperatureBean
 */
public class ControlDataColorTemperatureBean {

    private ControlData controlData;

    public ControlData getControlData() {
        return controlData;
    }

    public void setControlData(ControlData controlData) {
        this.controlData = controlData;
    }

    public static class ControlData{
        /**
         * Null until set, not an empty list, so callers iterating it check for null first.
         */
        private List<ColorData> colorData;
        /**
         * Nothing checks that max is at least min; both read as 0 when unset.
         */
        private int colourtemperature_max;
        private int colourtemperature_min;

        public List<ColorData> getColorData() {
            return colorData;
        }

        public void setColorData(List<ColorData> colorData) {
            this.colorData = colorData;
        }

        public int getColourtemperature_max() {
            return colourtemperature_max;
        }

        public void setColourtemperature_max(int colourtemperature_max) {
            this.colourtemperature_max = colourtemperature_max;
        }

        public int getColourtemperature_min() {
            return colourtemperature_min;
        }

        public void setColourtemperature_min(int colourtemperature_min) {
            this.colourtemperature_min = colourtemperature_min;
        }
    }

    /**
     * Each preset holds an int color and a String color_16 side by side with a name and a value.
     * These are independent fields, and nothing here derives one from another, so code that
     * changes one must set the others itself.
     */
    public static class ColorData{
        private int color;
        private String color_16;
        private String name;
        private int value;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getColor_16() {
            return color_16;
        }

        public void setColor_16(String color_16) {
            this.color_16 = color_16;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
