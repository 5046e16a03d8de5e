package com.contrarywind.interfaces;

/**
 * Stand-in for the Android-PickerView wheel: an item that names its own text on the wheel.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
