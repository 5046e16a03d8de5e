/*
 * Supplies picker rows for sunrise or sunset times, each with a label, an int value and a type
 * text.
 */
package com.elravo.phone.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class SunriseSunsetTimeBean implements IPickerViewData {

    private String label;
    private int value;

    private String sunriseSunsetType = "";

    public String getLabel() {
        return label;
    }

    @Override
    public String getPickerViewText() {
        // The picker text puts the type text directly before the label with no separator, and a
        // null label appears as the word null.
        return sunriseSunsetType + label;
    }

    public int getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSunriseSunsetType(String sunriseSunsetType) {
        this.sunriseSunsetType = sunriseSunsetType;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
