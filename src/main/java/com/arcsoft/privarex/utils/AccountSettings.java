/*
 * Two static helpers with no shared state: one formats durations and one builds a UPNS
 * TimeZoneSetting from the default zone.
 */
package com.arcsoft.privarex.utils;

import com.arcsoft.upns.TimeZoneSetting;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The phone's settings as the app reports them: its time zone for push registration, and elapsed
 * times in clock form.
 */
public class AccountSettings {
    /**
     * Milliseconds as "MM:SS", or "H:MM:SS" from one hour on or when withHours is set.
     */
    public static String formatDuration(long millis, boolean withHours) {
        // Partial seconds are dropped. For example, 3,725,900 ms gives 3725 s, which is 1 hour, 2
        // minutes and 5 seconds, shown as "1:02:05"; 65,000 ms without withHours gives "01:05".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (withHours || hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The phone's zone id and its current offset from GMT in seconds.
     */
    public static TimeZoneSetting getTimeZoneSetting() {
        TimeZone zone = TimeZone.getDefault();
        TimeZoneSetting setting = new TimeZoneSetting();
        setting.strTimeZoneID = zone.getID();
        // getOffset includes daylight saving in effect now, so an offset of 7,200,000 ms becomes
        // 7200.
        setting.iTimeZoneOffset = zone.getOffset(System.currentTimeMillis()) / 1000;
        return setting;
    }
}
