/*
 * Holds one timetable lesson as fixed values that are read through getters. getDetail joins the
 * start and end times into a single range string for display.
 */
package com.arcsoft.privarex.h;

/**
 * One lesson of a ChangXing class timetable: its period number, start and end time, subject and
 * room.
 */
public class CourseItem {
    /**
     * This field is package-visible and has no getter, unlike the other fields, so only code in
     * this package reads the period number.
     */
    final int period;
    private final String startTime;
    private final String endTime;
    private final String name;
    private final String room;

    public CourseItem(int period, String startTime, String endTime, String name, String room) {
        this.period = period;
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.room = room;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * The subject; empty for a period without a lesson.
     */
    public String getName() {
        return name;
    }

    /**
     * The room the lesson is held in; empty for a period without a lesson.
     */
    public String getRoom() {
        return room;
    }

    /**
     * The lesson's time range, e.g. "08:00-08:45".
     */
    public String getDetail() {
        // Joins the two strings with a dash, exactly as they are stored. With empty times the
        // result is just "-".
        return startTime + "-" + endTime;
    }
}
