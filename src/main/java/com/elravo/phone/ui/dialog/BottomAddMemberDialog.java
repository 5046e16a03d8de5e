/*
 * Shows a bottom sheet where the user enters a phone number and a remark, then confirms through a
 * listener. Values given through the setters are kept in fields and copied into the views in
 * onCreate, or written straight into the views once they exist, so callers may configure the popup
 * before or after it is built. One shared TextWatcher on both fields enables the save button only
 * while both are non-empty. The keyboard opens on the phone field in beforeShow and is hidden on
 * save and on dismiss; callers read the entered values with getText.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;

/**
 * 添加成员弹窗
 */
public class BottomAddMemberDialog extends BottomPopupView {

    private EditTextLayout phoneLayout;
    private EditTextLayout remarkLayout;
    private TextView saveButton;

    private DialogClickListener dialogClickListener;
    private String phoneText;
    private String remarkText;
    private String extraText;
    private String btnText;
    /**
     * Read only in onCreate, where it becomes a LengthFilter on the remark field, so changing it
     * after the popup is built has no effect.
     */
    private int remarkMaxLength = 16;

    private int limit = -1;
    /**
     * When false, saving leaves the popup open so the listener can check the input and dismiss it
     * itself.
     */
    private boolean confirmDismiss = true;//点击确定按钮自动隐藏

    public BottomAddMemberDialog(@NonNull Context context) {
        super(context);
    }

    // Binds the views once the popup content has been created
    @Override
    public void onCreate() {
        super.onCreate();
        phoneLayout = findViewById(R.id.edit_phone);
        remarkLayout = findViewById(R.id.edit_remark);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before dismissing, and dismissal happens before onConfirm
                // is called, so the listener runs while the popup is already closing.
                KeyboardUtils.hideSoftInput(getHostWindow());
                if (confirmDismiss) {
                    dismiss();
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onConfirm();
                }
            }
        });
        phoneLayout.setText(phoneText);
        remarkLayout.setText(remarkText);
        if (!TextUtils.isEmpty(btnText)) {
            saveButton.setText(btnText);
        }
        // The length filter truncates typed or pasted remark text beyond remarkMaxLength
        // characters; it is installed after the initial setText, so prefilled remark text is not
        // cut by this filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(remarkMaxLength)};
        remarkLayout.getEditText().setFilters(filters);
        if (!TextUtils.isEmpty(phoneText)) {
            // Places the cursor after any prefilled number so further typing appends to it.
            phoneLayout.getEditText().setSelection(phoneText.length());
        }
        // Watchers are attached after the prefilled text is set, so the save button's enabled
        // state is not recomputed until the user first edits either field.
        phoneLayout.getEditText().addTextChangedListener(mTextWatcher);
        remarkLayout.getEditText().addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    // Focuses the phone field when the popup is shown
    @Override
    public void beforeShow() {
        super.beforeShow();

        // Runs on every show, so the keyboard opens on the phone field each time the popup
        // appears.
        showSoftInput(phoneLayout.getEditText());
    }

    // Hides the soft keyboard when the popup goes away
    @Override
    public void beforeDismiss() {
        super.beforeDismiss();
        KeyboardUtils.hideSoftInput(getHostWindow());
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_add_member;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    public void setDialogClickListener(@Nullable DialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    /**
     * Before onCreate the text is only stored and applied later; after onCreate it goes straight
     * into the field, which also fires the watcher and updates the save button.
     */
    public void setPhoneText(String text) {
        this.phoneText = text;
        if (phoneLayout != null) {
            phoneLayout.setText(text);
            if (!TextUtils.isEmpty(text)) {
                phoneLayout.getEditText().setSelection(text.length());
            }
        }
    }

    public void setRemarkText(String text) {
        this.remarkText = text;
        if (remarkLayout != null) {
            remarkLayout.setText(text);
            if (!TextUtils.isEmpty(text)) {
                remarkLayout.getEditText().setSelection(text.length());
            }
        }
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
        // Unlike onCreate, which skips an empty label, this writes any value, null or empty
        // included, once the button exists.
        if (saveButton != null) {
            saveButton.setText(btnText);
        }
    }

    /**
     * Returns {phone, remark}; it dereferences the layouts, so it must only be called after
     * onCreate has bound them.
     */
    public String[] getText() {
        return new String[]{phoneLayout.getText().toString(), remarkLayout.getText().toString()};
    }

    /**
     * 设置是否点击确定按钮自动隐藏化
     *
     * @param confirmDismiss
     */
    public void setOnConfirmDismiss(boolean confirmDismiss) {
        this.confirmDismiss = confirmDismiss;
    }

    public interface DialogClickListener {
        void onConfirm();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: phone "138" and remark "" disables the button; once the remark gets one
            // character both lengths are above zero and it is enabled.
            if (phoneLayout.getText().length() > 0 && remarkLayout.getText().length() > 0) {
                saveButton.setEnabled(true);
            } else {
                saveButton.setEnabled(false);
            }
        }
    };
}
