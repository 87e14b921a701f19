/*
 * An immutable, serializable value for one day. The date is stored as given and is not rounded to
 * a day here.
 */
package com.arcsoft.media.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One day of a recorded-video list: the day (epoch milliseconds of its start) and how many clips
 * it holds. A calendar marks the days it is given.
 */
public class MediaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public final long date;
    public final int count;

    public MediaItem(long date, int count) {
        this.date = date;
        this.count = count;
    }

    /**
     * The day as yyyy/MM/dd.
     */
    @Override
    public String toString() {
        // Uses the default time zone and locale, with a new formatter on each call.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(date));
    }
}
