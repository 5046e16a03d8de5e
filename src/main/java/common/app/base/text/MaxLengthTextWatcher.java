package common.app.base.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.utils.StringUtils2;

/**
 * Keeps an input field within a length, counted as StringUtils2 counts (a full-width character
 * counts two): text typed past the limit is cut off and the cursor goes to the end.
 */
public class MaxLengthTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int maxLength;

    public MaxLengthTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (StringUtils2.getCharLength(text) > maxLength) {
            String cut = StringUtils2.truncate(text, maxLength);
            editText.setText(cut);
            editText.setSelection(cut.length());
        }
    }
}
