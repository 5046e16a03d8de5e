/*
 * A bottom popup holding two date pickers. Save closes it and passes both picks, formatted by
 * format, to onSave, which subclasses override. Close only dismisses the popup.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;

import java.util.Locale;

/**
 * Bottom popup that picks a start and an end date; save hands both to onSave as yyyy-MM-dd,
 * the form EnergyStatisticsDetailActivity reads.
 */
public class BottomCalendarSelectDialog extends BottomPopupView {

    private DatePicker startPicker;
    private DatePicker endPicker;

    public BottomCalendarSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_calendar_select;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startPicker = findViewById(R.id.start_date);
        endPicker = findViewById(R.id.end_date);
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        findViewById(R.id.save).setOnClickListener(v -> {
            // The popup is dismissed before onSave runs.
            dismiss();
            onSave(format(startPicker), format(endPicker));
        });
    }

    private static String format(DatePicker picker) {
        // DatePicker months start at 0, hence the + 1. Locale.ROOT keeps the digits ASCII, and the
        // field widths pad with zeros, so year 5, month index 0 and day 7 give 0005-01-07.
        return String.format(Locale.ROOT, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }

    /** Meant to be overridden: the chosen range. */
    public void onSave(String startDate, String endDate) {
    }
}
