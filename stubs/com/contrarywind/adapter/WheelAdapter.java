package com.contrarywind.adapter;

/**
 * Stand-in for the Android-PickerView wheel (not served by any registry): the items a wheel
 * shows. The wheel draws getItem's text; getOriginalItem is the list's own item even where a
 * subclass turns getItem into a label.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    Object getOriginalItem(int index);

    int indexOf(T o);
}
