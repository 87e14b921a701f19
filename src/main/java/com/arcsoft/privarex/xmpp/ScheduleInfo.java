/*
 * Read from the profile with fromValueInfo, edited as a copy through setEnabled and setSelected,
 * and written back with toValueInfo. It is parceled between components with its camera.
 * getTurnOffTime and getTurnOnTime print the times in the camera's zone. getSummary prints them as
 * plain times of day in UTC, so no zone shifts them. The repeat checks all test the low seven bits
 * of repeat.
 */
package com.arcsoft.privarex.xmpp;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.arcsoft.esd.ValueInfo;
import com.arcsoft.privarex.data.CameraInfo;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One entry of a camera's schedule (turn off, no alerts, mute, cloud recording), as the settings
 * profile holds it in a ValueInfo: on or off, the turn type (1 turns on or sends, 0 turns off or
 * does not send), the turn-off and turn-on times as seconds after midnight in the camera's time
 * zone, the weekdays it repeats on (bit 0 Sunday to bit 6 Saturday) and a title. The selected flag
 * only marks the entry in the list being edited.
 */
public class ScheduleInfo implements Parcelable {

    /**
     * The seven weekday bits together, 0x7F = 127; isEveryDay and isNoRepeat mask repeat with it
     * so higher bits are ignored.
     */
    private static final int EVERY_DAY = 0x7F;

    private String title;
    private boolean enabled;
    private int turnType;
    private int turnOffTime;
    private int turnOnTime;
    private int repeat;
    private boolean selected;
    /**
     * Not part of ValueInfo, so toValueInfo drops it; it moves only through copy and the parcel.
     */
    private CameraInfo device;

    /**
     * Instances come only from fromValueInfo, copy and CREATOR.
     */
    private ScheduleInfo() {
    }

    public static ScheduleInfo fromValueInfo(ValueInfo value, CameraInfo camera) {
        ScheduleInfo schedule = new ScheduleInfo();
        schedule.title = value.sTitle;
        schedule.enabled = value.bStatus;
        schedule.turnType = value.iTurnType;
        // The profile's start time is the turn-off time and its end time the turn-on time;
        // toValueInfo maps them back the same way.
        schedule.turnOffTime = value.iStartTime;
        schedule.turnOnTime = value.iEndTime;
        schedule.repeat = value.iRepeat;
        schedule.device = camera;
        return schedule;
    }

    /**
     * selected and device have no ValueInfo field, so they are not written.
     */
    public ValueInfo toValueInfo() {
        ValueInfo value = new ValueInfo();
        value.sTitle = title;
        value.bStatus = enabled;
        value.iTurnType = turnType;
        value.iStartTime = turnOffTime;
        value.iEndTime = turnOnTime;
        value.iRepeat = repeat;
        return value;
    }

    /**
     * A field-by-field copy: the edit list can change the copy without touching the original, but
     * both share the same CameraInfo object.
     */
    public ScheduleInfo copy() {
        ScheduleInfo schedule = new ScheduleInfo();
        schedule.title = title;
        schedule.enabled = enabled;
        schedule.turnType = turnType;
        schedule.turnOffTime = turnOffTime;
        schedule.turnOnTime = turnOnTime;
        schedule.repeat = repeat;
        schedule.selected = selected;
        schedule.device = device;
        return schedule;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTurnType() {
        return turnType;
    }

    public CameraInfo getDevice() {
        return device;
    }

    public boolean isEveryDay() {
        // Example: repeat 0xFF masks to 0x7F and so counts as every day.
        return (repeat & EVERY_DAY) == EVERY_DAY;
    }

    public boolean isNoRepeat() {
        // Example: repeat 0x80 masks to 0 and so counts as no repeat.
        return (repeat & EVERY_DAY) == 0;
    }

    public boolean isRepeatSunday() {
        return repeatsOn(0);
    }

    public boolean isRepeatMonday() {
        return repeatsOn(1);
    }

    public boolean isRepeatTuesday() {
        return repeatsOn(2);
    }

    public boolean isRepeatWednesday() {
        return repeatsOn(3);
    }

    public boolean isRepeatThursday() {
        return repeatsOn(4);
    }

    public boolean isRepeatFriday() {
        return repeatsOn(5);
    }

    public boolean isRepeatSaturday() {
        return repeatsOn(6);
    }

    /**
     * A schedule whose turn-on time is its turn-off time covers the whole day.
     */
    public boolean isAllDay(Context context, CameraInfo camera) {
        // Compares modulo one day, so turnOffTime 0 and turnOnTime 86400 both reduce to 0 and
        // count as all day.
        return turnOffTime % 86400 == turnOnTime % 86400;
    }

    public String getTurnOffTime(Context context, CameraInfo camera, DateFormat format) {
        return formatTime(context, camera, format, turnOffTime);
    }

    public String getTurnOnTime(Context context, CameraInfo camera, DateFormat format) {
        return formatTime(context, camera, format, turnOnTime);
    }

    /**
     * The turn-off and turn-on times, such as "10:00 PM - 6:00 AM", then the short names of the
     * days it repeats on unless that is every day or none.
     */
    public String getSummary(boolean use24Hour) {
        SimpleDateFormat format = new SimpleDateFormat(use24Hour ? "HH:mm" : "h:mm a", Locale.getDefault());
        // The seconds are used as an instant after the epoch, so formatting in UTC prints them as
        // a plain time of day; 79200 seconds gives "22:00", or "10:00 PM" in the 12-hour pattern.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder summary = new StringBuilder();
        // Date takes milliseconds, so seconds are scaled by 1000 in long arithmetic.
        summary.append(format.format(new Date(turnOffTime * 1000L))).append(" - ")
                .append(format.format(new Date(turnOnTime * 1000L)));
        // Every day and no repeat show only the two times.
        if (!isEveryDay() && !isNoRepeat()) {
            // getShortWeekdays is indexed by the Calendar day constants, where Calendar.SUNDAY is
            // 1, so bit day maps to names[1 + day]; repeat 0x22, bits 1 and 5, appends the default
            // locale's short names for Monday and Friday.
            String[] names = new DateFormatSymbols().getShortWeekdays();
            for (int day = 0; day < 7; day++) {
                if (repeatsOn(day)) {
                    summary.append(' ').append(names[Calendar.SUNDAY + day]);
                }
            }
        }
        return summary.toString();
    }

    private boolean repeatsOn(int day) {
        // Example: day 3 tests mask 1 << 3 = 8.
        return (repeat & (1 << day)) != 0;
    }

    /**
     * The given time of today in the camera's time zone, written with the given format.
     */
    private static String formatTime(Context context, CameraInfo camera, DateFormat format, int secondsOfDay) {
        // Starts from now in the camera's zone as CameraInfo resolves it, then clears the time
        // fields to get that day's midnight.
        Calendar calendar = Calendar.getInstance(camera.resolveTimeZone(context));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adds the seconds to midnight, so 21600 gives 6:00 on that day; a value of 86400 or more
        // moves into the next day.
        calendar.add(Calendar.SECOND, secondsOfDay);
        return format.format(calendar.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // Booleans travel as 1 or 0 ints; createFromParcel treats only 1 as true.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(turnType);
        dest.writeInt(turnOffTime);
        dest.writeInt(turnOnTime);
        dest.writeInt(repeat);
        dest.writeInt(selected ? 1 : 0);
        // The camera goes last; createFromParcel reads the fields in this same order, so both must
        // change together.
        dest.writeParcelable(device, flags);
    }

    public static final Parcelable.Creator<ScheduleInfo> CREATOR = new Parcelable.Creator<ScheduleInfo>() {
        @Override
        public ScheduleInfo createFromParcel(Parcel in) {
            ScheduleInfo schedule = new ScheduleInfo();
            schedule.title = in.readString();
            schedule.enabled = in.readInt() == 1;
            schedule.turnType = in.readInt();
            schedule.turnOffTime = in.readInt();
            schedule.turnOnTime = in.readInt();
            schedule.repeat = in.readInt();
            schedule.selected = in.readInt() == 1;
            // Uses CameraInfo's class loader so the parcel can find that class when it rebuilds
            // the camera.
            schedule.device = in.readParcelable(CameraInfo.class.getClassLoader());
            return schedule;
        }

        @Override
        public ScheduleInfo[] newArray(int size) {
            return new ScheduleInfo[size];
        }
    };
}
