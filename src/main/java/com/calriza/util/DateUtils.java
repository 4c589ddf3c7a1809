package com.calriza.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Turns an eight-digit yyyyMMdd string into yyyy-MM-dd. Empty input returns "" without
     * parsing; input that does not parse is returned as it is.
     */
    public static String formatDateByDate(String date) {
        if (date.equals("")) return "";
        SimpleDateFormat simple = new SimpleDateFormat("yyyyMMdd");
        Date dates = null;
        try {
            dates = simple.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }

        SimpleDateFormat simple1 = new SimpleDateFormat("yyyy-MM-dd");
        return simple1.format(dates);
    }
}
