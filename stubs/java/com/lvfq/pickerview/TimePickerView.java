/*
 * Stand-in for the pickerview library (com.lvfq.pickerview): TimePickerView with its Type enum,
 * written from this app's use (TimePickerView.Type.YEAR_MONTH_DAY, handed to
 * com.calriza.model.UtilTime.alertTimerPicker) and what UtilTime calls to show the picker:
 * new TimePickerView(Context, Type), setOnTimeSelectListener(...), show().
 * Hands on to android.app.DatePickerDialog, opened at today's date.
 */
package com.lvfq.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /** The fields the picker shows. */
    public enum Type {
        /** Year, month and day. */
        YEAR_MONTH_DAY
    }

    /** Told of the chosen date when the user confirms. */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Calendar today = Calendar.getInstance();
    private OnTimeSelectListener listener;

    /** {@code type} is always YEAR_MONTH_DAY, what a DatePickerDialog shows. */
    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year, month, dayOfMonth);
                if (listener != null) {
                    listener.onTimeSelect(c.getTime());
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
