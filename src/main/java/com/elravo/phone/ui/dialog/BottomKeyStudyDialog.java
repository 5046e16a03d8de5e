/*
 * Shows a bottom popup with three step indicators above a TotalBtnView key panel. The panel only
 * exists once onCreate runs. Each setter therefore stores its value in a field and forwards it to
 * the panel only if the panel is already there. initViews then pushes the stored key count and
 * listeners into the panel. Custom key names and single-name updates are passed on only after
 * creation; otherwise they are dropped.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.elravo.phone.view.listener.OnBtnClickListener;
import com.elravo.phone.view.listener.OnBtnLongClickListener;

import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.phone.R;
import com.elravo.phone.widget.btnview.TotalBtnView;

import java.util.List;

public class BottomKeyStudyDialog extends BottomPopupView {
    public OnBtnClickListener clickListener;
    public OnBtnLongClickListener longClickListener;
    private ImageView step1Check;
    private LinearLayoutCompat step1Text;
    private ImageView step2Check;
    private LinearLayout step2Text;
    private ImageView step3Check;
    private LinearLayout step3Text;
    private TotalBtnView totalBtnView;
    /**
     * Kept so initViews can apply it once the panel exists; it stays 0 if setKeyCount is never
     * called before the popup is created.
     */
    private int keyCount;

    public BottomKeyStudyDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Binds the step views and the panel, then copies into the panel the key count and listeners
     * already stored through the setters.
     */
    private void initViews() {
        step1Check = findViewById(R.id.step_1_check);
        step1Text = findViewById(R.id.step_1_text);
        step2Check = findViewById(R.id.step_2_check);
        step2Text = findViewById(R.id.step_2_text);
        step3Check = findViewById(R.id.step_3_check);
        step3Text = findViewById(R.id.step_3_text);

        totalBtnView = findViewById(R.id.btns);

        totalBtnView.setKeyCount(keyCount);
        totalBtnView.setOnBtnClickListener(clickListener);
        totalBtnView.setOnBtnLongClickListener(longClickListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Views are looked up only after super.onCreate(), so every setter must tolerate a null
        // totalBtnView until then.
        initViews();
    }

    /**
     * The list is not stored, so names passed before onCreate are lost, and a null or empty list
     * leaves the current labels unchanged.
     */
    public void setCustomKeys(List<DeviceCustomKeyBean> customKeys) {
        if (totalBtnView != null && customKeys != null && !customKeys.isEmpty()) {
            totalBtnView.setKeyNames(customKeys);
        }
    }

    /**
     * The key index is passed to the panel as a string such as "1"; the call is ignored while the
     * panel does not exist yet.
     */
    public void updateKeyName(String keyIndex, String name) {
        if (totalBtnView != null) {
            totalBtnView.setKeyName(keyIndex, name);
        }
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    /**
     * The field is always updated, so a value set before creation is applied later by initViews.
     */
    public void setKeyCount(int keyCount) {
        this.keyCount = keyCount;
        if (totalBtnView != null) {
            totalBtnView.setKeyCount(keyCount);
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener clickListener) {
        this.clickListener = clickListener;
        if (totalBtnView != null) {
            totalBtnView.setOnBtnClickListener(clickListener);
        }
    }

    public void setOnBtnLongClickListener(OnBtnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        if (totalBtnView != null) {
            totalBtnView.setOnBtnLongClickListener(longClickListener);
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_key_study;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }
}
