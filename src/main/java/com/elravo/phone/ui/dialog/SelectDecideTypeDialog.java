/*
 * Shows an anchored popup with two text choices. Tapping either one dismisses the popup and then
 * reports a fixed number to the listener: 1 for tv_meet_all and 2 for tv_meet_one. With no
 * listener set, a tap only dismisses.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.core.AttachPopupView;
import com.elravo.phone.R;

public class SelectDecideTypeDialog extends AttachPopupView {

    private TextView meetAllView;
    private TextView meetOneView;

    private DecideTypeListener clickListener;

    public SelectDecideTypeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        meetAllView = findViewById(R.id.tv_meet_all);
        meetOneView = findViewById(R.id.tv_meet_one);
        meetAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested before the callback, so a listener that opens another popup
                // does so while this one is already closing.
                dismiss();
                if (null != clickListener) {
                    clickListener.onTypeSelected(1);
                }
            }
        });
        meetOneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != clickListener) {
                    clickListener.onTypeSelected(2);
                }
            }
        });
    }

    @Override
    public void beforeDismiss() {
        // Overrides beforeDismiss() but delegates to the parent's onDismiss(), not beforeDismiss().
        super.onDismiss();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_select_decide_type;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    public void setDialogClickListener(@Nullable DecideTypeListener dialogClickListener) {
        clickListener = dialogClickListener;
    }

    /**
     * Receives only 1 or 2, the two values fixed in onCreate.
     */
    public interface DecideTypeListener {
        void onTypeSelected(int type);
    }
}
