/*
 * Completion-date picker dialog. The selectable range always ends today, and it starts at
 * real_start when that parses as yyyy-MM-dd. Confirm closes the dialog and passes the picked day,
 * formatted as yyyy-MM-dd, to the listener.
 */
package com.example.tjhd.multiple_projects.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

import com.example.tjhd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 完工日期选择框：日期不早于实际开工日期、不晚于今天，确定后把 yyyy-MM-dd 交给 ondismissClick 并关闭
 */
public class end_dialog extends Dialog {
    private OndismissClickListener mListener;

    public interface OndismissClickListener {
        void ondismissClick(String finishTime);
    }

    public end_dialog(Context context, String real_start) {
        super(context);
        setContentView(R.layout.dialog_end);
        DatePicker picker = findViewById(R.id.dialog_end_date);
        picker.setMaxDate(System.currentTimeMillis());
        try {
            // If real_start does not parse, no minimum is set and any past date can be picked.
            picker.setMinDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(real_start).getTime());
        } catch (ParseException e) {
        }
        findViewById(R.id.dialog_end_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_end_confirm).setOnClickListener(v -> {
            dismiss();
            // getMonth is zero-based, hence the +1. For example, year 2024, month 4, day 3 gives
            // "2024-05-03". setOndismissClickListener must be called before confirm is tapped,
            // because mListener is called without a null check.
            mListener.ondismissClick(String.format(Locale.CHINA, "%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        });
    }

    public void setOndismissClickListener(OndismissClickListener listener) {
        mListener = listener;
    }
}
