/*
 * Reports showtime events to Flurry through FlurryHelper, always with the timed flag set.
 * trackEvent logs the bare event name, and the result methods log it again with a "result"
 * parameter added.
 */
package com.arcsoft.privarex.analytics;

import java.util.HashMap;
import java.util.Map;

public final class ShowtimeTracker {
    /**
     * Allows one GetFirstThumbnail result per trackEvent call. trackEvent clears the flag and the
     * first result sets it, so repeat results are dropped until trackEvent runs again.
     */
    private static boolean firstThumbnailLogged    = false;

    public static final void trackEvent(ShowtimeEvent event) {
        switch (event) {
        case GetFirstThumbnail:
            firstThumbnailLogged = false;
            FlurryHelper.logEventFlag(event.getEventName(),true);
            break;

        default:
        	FlurryHelper.logEventFlag(event.getEventName(),true);
            break;
        }
    }

    public static final void trackEventResult(ShowtimeEvent event, boolean result) {
        trackEventWithParams(event, null,result);
    }

    public static final void trackEventWithParams(ShowtimeEvent event, Map<String, String> params, boolean result) {
        switch (event) {
        case GetFirstThumbnail:
            if (!firstThumbnailLogged) {
                firstThumbnailLogged = true;
                FlurryHelper.logEventWithParamsFlag(event.getEventName(),withResult(params,result),true);
            }
            break;

        default:
        	FlurryHelper.logEventWithParamsFlag(event.getEventName(),withResult(params,result),true);
            break;
        }
    }

    /**
     * Fills and returns the caller's map when one is given, overwriting any existing "result" key.
     * A null map becomes a new HashMap holding only "result".
     */
    private static final Map<String, String> withResult(Map<String, String>params, boolean result) {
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
