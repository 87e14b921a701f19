package com.arcsoft.privarex.utils;

import android.content.Context;

import com.talmera.aws.R;

import java.util.Locale;

/**
 * Durations as text: minutes and seconds as a clock ("01:35"), or a length in seconds in words
 * ("1 min 35 s").
 */
public class DurationUtils {
    public static String format(int minutes, int seconds) {
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String format(Context context, long seconds) {
        return context.getString(R.string.duration_minutes_seconds, seconds / 60, seconds % 60);
    }
}
