/*
 * Holds one bindable operation: its name and key, its actionType and bingingType, and either a
 * list of Data choices or an integer range given by min, max, step and unit. Only name and data
 * can be changed after construction; the other fields are read-only through getters.
 */
package com.elravo.api.entity;

import java.util.List;

/**
 * An operation a panel key can be bound to on a device: either a list of fixed choices (data) or a
 * number range from min to max in steps of step.
 */
public class DeviceBindingData {

    private String name;
    private String key;
    private int actionType;
    private int bingingType;
    /**
     * Bounds and step of the numeric form; each is 0 when the value was never filled.
     */
    private int min;
    private int max;
    private int step;
    private String unit;
    /**
     * The fixed choices; null until it is filled or set.
     */
    private List<Data> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public int getActionType() {
        return actionType;
    }

    public int getBingingType() {
        return bingingType;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getStep() {
        return step;
    }

    public String getUnit() {
        return unit;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through getData.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /** One fixed choice of a binding operation. */
    public static class Data {
        private String name;
        private String value;
        private int bindActionType;

        public String getName() {
            return name;
        }

        /**
         * Only the display name of a choice can be replaced; value and bindActionType stay as
         * filled.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public int getBindActionType() {
            return bindActionType;
        }
    }
}
