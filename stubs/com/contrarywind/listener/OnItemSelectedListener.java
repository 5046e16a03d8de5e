package com.contrarywind.listener;

/**
 * Stand-in for the Android-PickerView wheel: told the index a wheel settled on after a scroll.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
