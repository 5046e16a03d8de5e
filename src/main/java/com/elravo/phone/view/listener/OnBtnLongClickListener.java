/*
 * A single-method interface, so a lambda can take the long press and receive the key's id.
 */
package com.elravo.phone.view.listener;

/**
 * Told which key of a key panel view was held down.
 */
public interface OnBtnLongClickListener {

    void onBtnLongClick(int btnID);
}
