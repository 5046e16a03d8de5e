/*
 * A bottom popup with one date picker. The day to show can be set before or after onCreate, and
 * both paths end in showDateTime. Save formats the picked day and hands it to the listener,
 * leaving the sheet open.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;

import java.util.Locale;

/**
 * Bottom sheet picking one day, shown and returned as yyyy/MM/dd.
 */
public class BottomCurfewTimeDialog extends BottomPopupView {

    public interface OnCurfewSaveListener {
        void onSave(boolean isOpen, String startTime);
    }

    @Nullable
    private OnCurfewSaveListener listener;
    /**
     * The last text given to setDateTime, kept so onCreate can apply it once the picker exists.
     */
    private String dateTime;
    private DatePicker datePicker;

    public BottomCurfewTimeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_curfew_time;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        datePicker = findViewById(R.id.date_picker);
        showDateTime();
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // Picker months start at 0, hence the + 1. The result always uses slashes, the same
            // form setDateTime reads, so a saved value can be handed back in.
            String picked = String.format(Locale.ROOT, "%04d/%02d/%02d",
                    datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            if (listener != null) {
                // The open flag passed here is always true.
                listener.onSave(true, picked);
            }
        });
    }

    public void setDialogClickListener(@Nullable OnCurfewSaveListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the day shown when the sheet opens; text that is not yyyy/MM/dd leaves the picker as it
     * is.
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
        showDateTime();
    }

    private void showDateTime() {
        if (datePicker == null || dateTime == null) {
            return;
        }
        // Text that splits into anything other than three parts, such as "a/b", leaves the picker
        // unchanged. The middle part is lowered by one to match the picker's 0-based months.
        String[] parts = dateTime.split("/");
        if (parts.length != 3) {
            return;
        }
        try {
            datePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        } catch (NumberFormatException ignored) {
            // not a date: the picker keeps its day
        }
    }
}
