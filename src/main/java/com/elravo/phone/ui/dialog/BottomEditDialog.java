/*
 * Bottom popup that edits one line of text, with a label, optional unit, hint, input type and
 * length limit. Save hides the keyboard, dismisses the popup when onConfirmDismiss is set, and
 * then calls the listener, which can read the entered text through getText(). A text watcher
 * enables Save only for non-empty text, and while checkEnable is set it also requires the text to
 * differ from currentText.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.phone.helper.MaxLengthWatcher;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;

/**
 * Bottom sheet with a single text field. Setters called before onCreate() only store their value, which
 * onCreate() then applies. Setters called after onCreate() also update the view directly.
 */
public class BottomEditDialog extends BottomPopupView {
    
    private TextView labelView; // 显示弹窗标题
    private EditTextLayout editLayout;
    private TextView saveButton;
    private String label;
    /**
     * This is the baseline the change check compares against; setText() and getText() both
     * overwrite it.
     */
    private String currentText = "";
    private String buttonText;
    @Nullable
    private ConfirmListener listener; // 确认按钮的点击事件
    private String hint;
    private int maxLength; // 最大输入长度
    private String unit;
    private TextView unitView; // 单位文本框
    /**
     * -1 marks an unset input type, so onCreate() keeps the field's own type; likewise, a
     * maxLength of 0 adds no length watcher.
     */
    private int inputType = -1;
    /**
     * When true, Save dismisses the popup before the listener runs.
     */
    private boolean onConfirmDismiss = true;
    // 判断是否变化才启用按钮
    private boolean checkEnable = true;

    // 定义：确认监听器
    public interface ConfirmListener {
        void onConfirm();
    }

    public BottomEditDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_edit;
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
    public void onCreate() {
        super.onCreate();
        //找到控件绑定布局资源id
        labelView = findViewById(R.id.tv_label);
        editLayout = findViewById(R.id.edit_name);
        saveButton = findViewById(R.id.btn_save);
        unitView = findViewById(R.id.unit);
        saveButton.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(editLayout.getEditText());
            if (onConfirmDismiss) dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        labelView.setText(label);
        unitView.setText(unit);
        // Blank button text keeps the text from the layout.
        if (!TextUtils.isEmpty(buttonText)) saveButton.setText(buttonText);

        if (!TextUtils.isEmpty(hint)) editLayout.setHint(hint);
        if (inputType != -1) editLayout.getEditText().setInputType(inputType);
        if (maxLength != 0) {
            editLayout.getEditText().addTextChangedListener(new MaxLengthWatcher(editLayout.getEditText(), maxLength));
        }
        editLayout.setText(currentText);
        if (!TextUtils.isEmpty(currentText)) {//光标定位到末尾
            editLayout.getEditText().setSelection(editLayout.getText().length());
        }
        //设置按钮的启用状态
        saveButton.setEnabled(!checkEnable);

        // This watcher is attached only after the initial text is written, so the starting state
        // comes from the line above: disabled while checkEnable is true, enabled otherwise, even
        // for an empty field.
        editLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Example with currentText "Tom" and checkEnable true: "Toms" enables Save, while
                // typing back to "Tom" or clearing the field disables it. With checkEnable false,
                // any non-empty text enables it.
                if (!text.isEmpty() && (!currentText.equals(text) || !checkEnable)) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void beforeDismiss() {
        super.beforeDismiss();
        // The keyboard is hidden again whenever beforeDismiss() runs.
        KeyboardUtils.hideSoftInput(editLayout.getEditText());
    }
    
    @Override
    public void beforeShow() {
        super.beforeShow();
        // Opens the keyboard on the field each time the popup is about to show.
        showSoftInput(editLayout.getEditText());
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    // 设置按钮监听器
    public void setDialogClickListener(@Nullable ConfirmListener listener) {
        this.listener = listener;
    }

    // 接口方法：设置数据
    public void setText(String text) {
        if (text == null) text = "";
        // currentText is set before the field is written, so any change check against it treats
        // the new text as unchanged.
        currentText = text;
        if (editLayout != null) {
            editLayout.setText(text);
            editLayout.getEditText().setSelection(editLayout.getText().length());
        }
    }

    // 获取输入框文本
    public String getText() {
        if (editLayout != null) {
            // Reading the text also makes it the new baseline, so later edits are compared with
            // what was read.
            currentText = editLayout.getText().toString();
        }
        return currentText;
    }

    public void setLabel(String label) {
        this.label = label;
        if (labelView != null) labelView.setText(label);
    }
    public void setHint(String hint) {
        this.hint = hint;
        if (editLayout != null)
            editLayout.setHint(hint);
    }

    public void setInputType(int type) {
        this.inputType = type;
        if (editLayout != null)
            editLayout.getEditText().setInputType(type);
    }

    public void setBtnText(String btnText) {
        this.buttonText = btnText;
        if (saveButton != null)
            saveButton.setText(btnText);
    }

    public void setCheckEnable(Boolean checkEnable) {
        this.checkEnable = checkEnable;
        // Passing true after onCreate() does not disable Save at once; the state updates on the
        // next text change.
        if (!checkEnable && saveButton != null) saveButton.setEnabled(true);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (editLayout != null) {
            // Each call after onCreate() adds another limiting watcher, and earlier ones stay attached.
            editLayout.getEditText().addTextChangedListener(new MaxLengthWatcher(editLayout.getEditText(), maxLength));
        }
    }

    public void setUnit(String unit) {
        this.unit = unit;
        if (unitView != null) unitView.setText(unit);
    }

    public void setOnConfirmDismiss(boolean onConfirmDismiss) {
        this.onConfirmDismiss = onConfirmDismiss;
    }

}
