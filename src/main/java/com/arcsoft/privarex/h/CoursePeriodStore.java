/*
 * Singleton holding timetable periods as one CourseItem list per day key; ChangXingDataManager
 * clears it before each course fetch and fills it on a background thread.
 */
package com.arcsoft.privarex.h;

import java.util.ArrayList;
import java.util.HashMap;

public class CoursePeriodStore {
    private static CoursePeriodStore instance = null;
    private static HashMap<Integer, ArrayList<CourseItem>> periodMap;

    private CoursePeriodStore() {
    }

    public static synchronized CoursePeriodStore getInstance() {
        if(instance == null) {
            instance = new CoursePeriodStore();
            periodMap = new HashMap<Integer, ArrayList<CourseItem>>();
        }
        return instance;
    }

    public void clear() {
        if(periodMap != null) {
            periodMap.clear();
        }
    }

    /**
     * Puts an empty list in place on first access to a key, so callers can add to the result
     * directly.
     */
    public ArrayList<CourseItem> getPeriods(int key) {
        if(periodMap.get(key) == null) {
            periodMap.put(key, new ArrayList<CourseItem>());
        }
        return periodMap.get(key);
    }
}
