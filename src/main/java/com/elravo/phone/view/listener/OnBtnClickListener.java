/*
 * A single-method interface, so a lambda can take the tap and receive the key's id.
 */
package com.elravo.phone.view.listener;

/**
 * Told which key of a key panel view was tapped.
 */
public interface OnBtnClickListener {

    void onBtnClick(int btnID);
}
