/*
 * Shows a bottom popup where the user picks one of two share scopes with a pair of check boxes
 * and, for the assigned scope, enters a phone number; save passes the scope and the trimmed text
 * to the listener. The box listener keeps exactly one box checked once either is tapped and
 * records the scope, and save refuses scope 2 when the number fails the phone check.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.toast.ToastUtils;
import app.utils.StringUtils2;

import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;

public class BottomShareScopeDialog extends BottomPopupView {

    private CheckBox publicTypeBox;
    private CheckBox assignTypeBox;
    private EditText phoneInput;
    public BottomShareScopeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_share_scope;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        publicTypeBox = (CheckBox) findViewById(R.id.btn_public_type);
        assignTypeBox = (CheckBox) findViewById(R.id.btn_assign_type);
        phoneInput = (EditText) findViewById(R.id.edit_phone);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // phone is null only when the field has no text object; otherwise it is the
                    // trimmed entry, which may be empty.
                    String phone = phoneInput.getText() == null ? null : phoneInput.getText().toString().trim();
                    // Only scope 2 needs a valid number; for scope 1, or 0 when no box has been
                    // tapped yet, the text is passed on without any check.
                    if (!StringUtils2.isPhoneNumber(phone) && shareScope == 2) {
                        ToastUtils.show(R.string.phone_error_hint);
                        return;
                    }
                    clickListener.onShareScopeSelected(shareScope, phone);
                }
            }
        });
        publicTypeBox.setOnClickListener(typeClickListener);
        assignTypeBox.setOnClickListener(typeClickListener);
    }

    // 1: public, 2: assigned to the entered phone number
    private int shareScope;
    /**
     * The tap has already toggled the box when onClick runs. A box that ended checked clears the
     * other, and one that ended unchecked is checked again, so tapping the selected box cannot
     * leave both boxes empty. The scope stays 0 until a box is tapped.
     */
    private OnClickListener typeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_public_type:
                    if (publicTypeBox.isChecked()) {
                        assignTypeBox.setChecked(false);
                    } else {
                        publicTypeBox.setChecked(true);
                    }
                    shareScope = 1;
                    break;
                case R.id.btn_assign_type:
                    if (assignTypeBox.isChecked()) {
                        publicTypeBox.setChecked(false);
                    } else {
                        assignTypeBox.setChecked(true);
                    }
                    shareScope = 2;
                    break;
            }
        }
    };

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    private ShareScopeListener clickListener;

    public void setDialogClickListener(@Nullable ShareScopeListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ShareScopeListener {
        void onShareScopeSelected(int scopeValue, String phone);
    }
}
