/*
 * A TextWatcher that enforces the limit after each edit by trimming the tail of the text instead
 * of refusing the keystroke.
 */
package com.elravo.phone.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an input at most maxLength characters: longer text is cut back and the cursor put at its end.
 */
public class MaxLengthWatcher implements TextWatcher {

    private final EditText editText;
    private final int maxLength;

    public MaxLengthWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting here fires afterTextChanged again, and that second pass sees a length equal
            // to maxLength and stops. Example: with maxLength 11, a 13-character paste keeps only
            // characters 0 to 10.
            s.delete(maxLength, s.length());
            // Moves the cursor to the end even when the user was typing in the middle of the text.
            editText.setSelection(s.length());
        }
    }
}
