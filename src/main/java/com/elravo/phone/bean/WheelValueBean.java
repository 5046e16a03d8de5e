/*
 * The fields are never changed after construction. The wheel shows label through
 * getPickerViewText, while callers read value for the chosen entry, so two entries may share a
 * label and still differ in value.
 */
package com.elravo.phone.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One wheel entry: the label shown on the wheel and the value it stands for.
 */
public class WheelValueBean implements IPickerViewData {

    private String label;
    private String value;

    public WheelValueBean(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }
}
