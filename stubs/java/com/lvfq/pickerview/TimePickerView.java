/*
 * Stand-in for the pickerview library (com.lvfq.pickerview): TimePickerView with its Type enum,
 * written from this app's use (TimePickerView.Type.YEAR_MONTH_DAY, handed to
 * com.calriza.model.UtilTime.alertTimerPicker) and what UtilTime needs to show the picker:
 * new TimePickerView(Context, Type), setTime(Date), setRange(int, int), setTitle(String),
 * setCancelable(boolean), setOnTimeSelectListener(...), show(), dismiss(), isShowing().
 * Hands on to android.app.DatePickerDialog.
 */
package com.lvfq.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
    private final Type type;
    private final Calendar selected = Calendar.getInstance();
    private int startYear;
    private int endYear;
    private String title;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;
    private DatePickerDialog dialog;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /** The date shown first (today by default). */
    public void setTime(Date date) {
        if (date != null) {
            selected.setTime(date);
        }
    }

    /** Limits the years that can be picked (inclusive); 0 leaves a side open. */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year, month, dayOfMonth);
                selected.setTime(c.getTime());
                if (listener != null) {
                    listener.onTimeSelect(c.getTime());
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH));
        DatePicker picker = dialog.getDatePicker();
        if (startYear > 0) {
            Calendar min = Calendar.getInstance();
            min.clear();
            min.set(startYear, Calendar.JANUARY, 1);
            picker.setMinDate(min.getTimeInMillis());
        }
        if (endYear > 0) {
            Calendar max = Calendar.getInstance();
            max.clear();
            max.set(endYear, Calendar.DECEMBER, 31);
            picker.setMaxDate(max.getTimeInMillis());
        }
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
