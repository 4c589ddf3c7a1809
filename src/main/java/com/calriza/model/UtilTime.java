/*
 * Opens the picker library's TimePickerView and, once the user picks a date, formats it with the
 * caller's pattern and passes the text to the callback.
 */
package com.calriza.model;

import android.content.Context;

import com.lvfq.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the date picker and hands back the chosen date as text.
 */
public class UtilTime {

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    /**
     * type sets which fields the picker shows, and format is a SimpleDateFormat pattern such as
     * "yyyy-MM-dd".
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format,
                                        final TimerPickerCallBack callBack) {
        TimePickerView pickerView = new TimePickerView(context, type);
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Locale.CHINA fixes the language of any month or weekday names in the pattern.
                callBack.onTimeSelect(new SimpleDateFormat(format, Locale.CHINA).format(date));
            }
        });
        pickerView.show();
    }
}
