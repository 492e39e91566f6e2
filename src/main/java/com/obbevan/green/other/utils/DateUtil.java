package com.obbevan.green.other.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Server time "yyyy-MM-dd HH:mm:ss" shown as "HH:mm" today, "昨天 HH:mm" yesterday,
     * "MM-dd HH:mm" this year and "yyyy-MM-dd" before that. Text that does not parse is shown as is.
     */
    public static String formatDate(String ct) {
        Date date = ct == null ? null : new SimpleDateFormat(PATTERN, Locale.CHINA).parse(ct, new ParsePosition(0));
        if (date == null) {
            return ct;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** True before Constants.RECORD_DATE: until then only the red-packet and welfare entries show. */
    public static boolean judgeDays() {
        try {
            return new Date().before(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(Constants.RECORD_DATE));
        } catch (ParseException e) {
            return false;
        }
    }
}
