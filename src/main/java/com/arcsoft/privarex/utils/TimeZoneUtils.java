package com.arcsoft.privarex.utils;

import android.content.Context;
import android.icu.text.TimeZoneNames;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Time zone helpers for the camera's zone value, which has the form "ID name offset N" (for
 * example "America/Los_Angeles GMT-08:00 offset -28800", N in seconds), and the zone lists of the
 * pickers. List rows are maps with the keys "id", "name", "gmt" and "offset" (milliseconds).
 */
public class TimeZoneUtils {
    private static List<HashMap<String, Object>> worldZones;
    private static List<HashMap<String, Object>> usZones;

    /**
     * The zone id at the start of a camera zone value; a bare id is returned as it is. Empty
     * input gives "".
     */
    public static String toTimeZoneId(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String trimmed = value.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }

    /**
     * The name part of a camera zone value: the zone's current offset from GMT, such as
     * "GMT+08:00".
     */
    public static String getDisplayName(TimeZone timeZone) {
        return formatGmt(timeZone.getOffset(System.currentTimeMillis()));
    }

    /**
     * The name shown for a camera zone value or zone id: the zone's name as the lists show it, in
     * the context's language. A value whose id is no known zone is returned unchanged.
     */
    public static String formatTimeZone(Context context, String value) {
        String id = toTimeZoneId(value);
        if (!isKnownZone(id)) {
            return value == null ? "" : value;
        }
        return getZoneName(id, getLocale(context));
    }

    /**
     * All location zones, sorted by name when sortByName is set, otherwise by current offset and
     * then name.
     */
    public static List<HashMap<String, Object>> getTimeZoneList(Context context, boolean sortByName) {
        List<HashMap<String, Object>> zones;
        synchronized (TimeZoneUtils.class) {
            if (worldZones == null) {
                worldZones = buildZones(context, null);
            }
            zones = new ArrayList<HashMap<String, Object>>(worldZones);
        }
        sort(zones, sortByName);
        return zones;
    }

    /**
     * The zones of the United States, sorted as in getTimeZoneList.
     */
    public static List<HashMap<String, Object>> getUsTimezoneList(Context context, boolean sortByName) {
        List<HashMap<String, Object>> zones;
        synchronized (TimeZoneUtils.class) {
            if (usZones == null) {
                usZones = buildZones(context, "US");
            }
            zones = new ArrayList<HashMap<String, Object>>(usZones);
        }
        sort(zones, sortByName);
        return zones;
    }

    /**
     * The zone of a list row; null for anything that is not a row with a known zone id.
     */
    public static TimeZone toTimeZone(Object item) {
        if (!(item instanceof HashMap)) {
            return null;
        }
        String id = String.valueOf(((HashMap<?, ?>) item).get("id"));
        return isKnownZone(id) ? TimeZone.getTimeZone(id) : null;
    }

    /**
     * Rebuilds the cached lists, so that names follow the current language and offsets the
     * current daylight saving state.
     */
    public static void refresh(Context context) {
        synchronized (TimeZoneUtils.class) {
            worldZones = buildZones(context, null);
            usZones = buildZones(context, "US");
        }
    }

    private static List<HashMap<String, Object>> buildZones(Context context, String region) {
        Set<String> ids = android.icu.util.TimeZone.getAvailableIDs(
                android.icu.util.TimeZone.SystemTimeZoneType.CANONICAL_LOCATION, region, null);
        Locale locale = getLocale(context);
        long now = System.currentTimeMillis();
        List<HashMap<String, Object>> zones = new ArrayList<HashMap<String, Object>>(ids.size());
        for (String id : ids) {
            int offset = TimeZone.getTimeZone(id).getOffset(now);
            HashMap<String, Object> zone = new HashMap<String, Object>();
            zone.put("id", id);
            zone.put("name", getZoneName(id, locale));
            zone.put("gmt", formatGmt(offset));
            zone.put("offset", Integer.valueOf(offset));
            zones.add(zone);
        }
        return zones;
    }

    private static void sort(List<HashMap<String, Object>> zones, final boolean sortByName) {
        Collections.sort(zones, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
                if (!sortByName) {
                    int byOffset = ((Integer) a.get("offset")).compareTo((Integer) b.get("offset"));
                    if (byOffset != 0) {
                        return byOffset;
                    }
                }
                return String.valueOf(a.get("name")).compareTo(String.valueOf(b.get("name")));
            }
        });
    }

    /**
     * The city the zone is named after, such as "Los Angeles"; the last part of the id when the
     * language has no name for it.
     */
    private static String getZoneName(String id, Locale locale) {
        String canonicalId = android.icu.util.TimeZone.getCanonicalID(id);
        String name = TimeZoneNames.getInstance(locale)
                .getExemplarLocationName(canonicalId != null ? canonicalId : id);
        if (TextUtils.isEmpty(name)) {
            name = id.substring(id.lastIndexOf('/') + 1).replace('_', ' ');
        }
        return name;
    }

    private static boolean isKnownZone(String id) {
        return !TextUtils.isEmpty(id) && TimeZone.getTimeZone(id).getID().equals(id);
    }

    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    private static String formatGmt(int offsetMillis) {
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.US, "GMT%c%02d:%02d", offsetMillis < 0 ? '-' : '+',
                minutes / 60, minutes % 60);
    }
}
