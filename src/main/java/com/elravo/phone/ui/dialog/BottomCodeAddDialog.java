/*
 * A bottom popup with one text field. Confirm trims the entry and refuses it with a toast when
 * nothing is left. Otherwise it closes the sheet and passes the trimmed code to the listener given
 * to setDialogClickListener.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;

/**
 * Bottom sheet asking for the validation code printed on the device; an empty code is refused,
 * a given one closes the sheet and goes to the listener.
 */
public class BottomCodeAddDialog extends BottomPopupView {

    public interface OnConfirmListener {
        void onConfirm(String code);
    }

    @Nullable
    private OnConfirmListener listener;

    public BottomCodeAddDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_code_add;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EditText codeView = findViewById(R.id.edit_code);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Trimming first means a code made only of spaces counts as empty, and "  AB12 "
            // arrives as "AB12".
            String code = codeView.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(R.string.please_enter_validate_code);
                // The sheet stays open so a code can still be entered.
                return;
            }
            dismiss();
            // With no listener, a valid code just closes the sheet.
            if (listener != null) {
                listener.onConfirm(code);
            }
        });
    }

    public void setDialogClickListener(@Nullable OnConfirmListener listener) {
        this.listener = listener;
    }
}
