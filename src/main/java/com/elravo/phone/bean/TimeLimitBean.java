/*
 * Supplies picker rows for a time limit, holding a label, a String value and a float numeric
 * value.
 */
package com.elravo.phone.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class TimeLimitBean implements IPickerViewData {

    private String label;
    private float numberValue;
    private String value;

    public String getLabel() {
        return label;
    }

    public float getNumberValue() {
        return numberValue;
    }

    @Override
    public String getPickerViewText() {
        // The picker shows only the label, so value and numberValue never reach the displayed
        // text.
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNumberValue(float numberValue) {
        this.numberValue = numberValue;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
