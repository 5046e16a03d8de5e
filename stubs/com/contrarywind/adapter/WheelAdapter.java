package com.contrarywind.adapter;

/**
 * Stand-in for the Android-PickerView wheel (not served by any registry): the items a wheel
 * shows.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
