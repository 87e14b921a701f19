/*
 * Every formatter reads one static set of settings: time zone, zone name and 12/24-hour mode. The
 * apply methods replace them and the synchronized getters read them, so any thread sees a
 * consistent value. Each call builds a fresh format, or takes the system's date format, sets the
 * shared zone on it in format, and formats the millis. The composite methods join these pieces
 * with spaces and may append the zone name. getDayStart and getDayEnd compute day bounds in the
 * same zone.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats times for display in one shared time zone, the camera's once a screen applies it, and
 * in the 12- or 24-hour mode applied with it. Dates use the device's numeric date order.
 */
public class DateFormats {
    /**
     * Until a screen applies the camera's settings, times use the phone's default zone and its
     * display name, in 24-hour mode.
     */
    private static TimeZone timeZone = TimeZone.getDefault();
    private static String zoneName = timeZone.getDisplayName();
    private static boolean hour24 = true;

    /**
     * Synchronized with the getters, so a reader never sees a new zone paired with the old name.
     */
    public static synchronized void applyTimeZone(TimeZone zone, String name) {
        timeZone = zone;
        zoneName = name;
    }

    public static synchronized void applyTimeZoneAndHourMode(TimeZone zone, String name, boolean is24Hour) {
        // The monitor is reentrant, so calling applyTimeZone here is allowed, and the hour mode
        // changes under the same lock as the zone.
        applyTimeZone(zone, name);
        hour24 = is24Hour;
    }

    /**
     * The date alone, such as "3/14/2024" in US order.
     */
    public static String formatDate(Context context, long millis) {
        return format(dateFormat(context), millis);
    }

    public static String formatDateWithZone(Context context, long millis) {
        return formatDate(context, millis) + " " + getZoneName();
    }

    /**
     * Hours, minutes and seconds, such as "15:04:05" or "3:04:05 PM".
     */
    public static String formatTime(Context context, long millis) {
        // A new SimpleDateFormat on every call, because that class is not thread-safe and the hour
        // mode may change between calls.
        return format(new SimpleDateFormat(isHour24() ? "HH:mm:ss" : "h:mm:ss a", getLocale(context)), millis);
    }

    /**
     * Hours and minutes, such as "15:04" or "3:04 PM".
     */
    public static String formatShortTime(Context context, long millis) {
        return format(new SimpleDateFormat(isHour24() ? "HH:mm" : "h:mm a", getLocale(context)), millis);
    }

    /**
     * The date, a space, then the time, such as "3/14/2024 15:04:05".
     */
    public static String formatDateTime(Context context, long millis) {
        return formatDate(context, millis) + " " + formatTime(context, millis);
    }

    public static String formatDateTimeWithZone(Context context, long millis) {
        return formatDateTime(context, millis) + " " + getZoneName();
    }

    /**
     * The time, a space, then the date, such as "15:04:05 3/14/2024".
     */
    public static String formatTimeDate(Context context, long millis) {
        return formatTime(context, millis) + " " + formatDate(context, millis);
    }

    /**
     * The whole hour, a space, then the date, such as "15:00 3/14/2024", so that every time in
     * the same hour gives the same text.
     */
    public static String formatHourDate(Context context, long millis) {
        // The minutes are the literal "00": 15:42 becomes "15:00", or "3:00 PM" in 12-hour mode.
        String hour = format(new SimpleDateFormat(isHour24() ? "HH:00" : "h:00 a", getLocale(context)), millis);
        return hour + " " + formatDate(context, millis);
    }

    public static String formatHourDateWithZone(Context context, long millis) {
        return formatHourDate(context, millis) + " " + getZoneName();
    }

    /**
     * A name that can serve as a file name, such as "20240314_150405".
     */
    public static String formatFileName(Context context, long millis) {
        // Locale.US keeps the digits ASCII whatever the phone's language, and the fixed 24-hour
        // pattern ignores the hour mode. The shared zone still applies through format.
        return format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US), millis);
    }

    /**
     * The first millisecond of the day that holds the given time.
     */
    public static Long getDayStart(long millis) {
        // Uses the shared zone, so once a camera's zone is applied the day is the camera's day,
        // not the phone's.
        Calendar calendar = Calendar.getInstance(getTimeZone());
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return Long.valueOf(calendar.getTimeInMillis());
    }

    /**
     * The last millisecond of the day that holds the given time.
     */
    public static Long getDayEnd(long millis) {
        Calendar calendar = Calendar.getInstance(getTimeZone());
        calendar.setTimeInMillis(getDayStart(millis).longValue());
        // Adding a calendar day rather than 86,400,000 ms keeps the end right on a 23- or 25-hour
        // daylight-saving day. On an ordinary day the result is start + 86,399,999.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return Long.valueOf(calendar.getTimeInMillis() - 1L);
    }

    private static DateFormat dateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    private static String format(DateFormat format, long millis) {
        // Sets the shared zone right before formatting; otherwise a newly built format would use
        // the phone's default zone.
        format.setTimeZone(getTimeZone());
        return format.format(new Date(millis));
    }

    private static Locale getLocale(Context context) {
        // The configuration's locale, so 12-hour markers such as "PM" follow the app's language.
        return context.getResources().getConfiguration().locale;
    }

    private static synchronized TimeZone getTimeZone() {
        return timeZone;
    }

    private static synchronized String getZoneName() {
        return zoneName;
    }

    private static synchronized boolean isHour24() {
        return hour24;
    }
}
