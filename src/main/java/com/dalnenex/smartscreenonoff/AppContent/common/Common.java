/*
 * Converts between Date and String with a new SimpleDateFormat for each call, using the default
 * locale and time zone, so no formatter state is shared between threads. Parsing returns null on
 * any failure, including a bad pattern or unparseable text. Formatting with a bad pattern throws
 * instead.
 */
package com.dalnenex.smartscreenonoff.AppContent.common;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Common {

    public static Date convertStringToDate(String time, String format) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.parse(time);
        } catch (Exception e) {
            return null;
        }
    }

    public static String convertDateToString(Date time, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        return formatter.format(time);
    }

    public static String convertDateToString(Date time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        return formatter.format(time);
    }
}
