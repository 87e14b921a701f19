/*
 * Times showtime events with wall-clock stamps and reports them to Umeng. trackEvent stores the
 * start on the enum constant. trackEventResult or trackEventWithParams then stores the end and
 * sends the duration as the event value, along with a "result" parameter. Calls must come in that
 * order; if no start was ever recorded for the event, the result reports -1.
 */
package com.arcsoft.privarex.analytics;

import java.util.HashMap;
import java.util.Map;

public class TimedShowtimeTracker {
    private static boolean firstThumbnailLogged = false;

    public static final void trackEvent(TimedShowtimeEvent event) {
        switch (event) {
        case GetFirstThumbnail:
            // Re-arms the one-shot guard so that only the first GetFirstThumbnail result after
            // this start is reported.
            firstThumbnailLogged = false;
            event.setStartTime(System.currentTimeMillis());
            break;

        default:
        	event.setStartTime(System.currentTimeMillis());
            break;
        }
    }

    public static final void trackEventResult(TimedShowtimeEvent event, boolean result) {
        trackEventWithParams(event, null, result);
    }

    public static final void trackEventWithParams(TimedShowtimeEvent event, Map<String, String> params, boolean result) {
        switch (event) {
        case GetFirstThumbnail:
            if (!firstThumbnailLogged) {
                firstThumbnailLogged = true;
                event.setEndTime(System.currentTimeMillis());
                UmengHelper.logEventWithParamsCount(event.getEventName(), withResult(params, result), event.getDurationMillis());
            }
            break;

        default:
        	// The end stamp is overwritten on every result without a new start, so repeated
        	// results report growing durations.
        	event.setEndTime(System.currentTimeMillis());
        	UmengHelper.logEventWithParamsCount(event.getEventName(), withResult(params, result), event.getDurationMillis());
            break;
        }
    }

    private static final Map<String, String> withResult(Map<String, String> params, boolean result) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (result) {
            params.put("result", "true");
        } else {
            params.put("result", "false");
        }
        return params;
    }
}
