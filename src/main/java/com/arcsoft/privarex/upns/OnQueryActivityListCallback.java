/*
 * Declares the single callback through which a push-server activity-list query reports back to its
 * caller.
 */
package com.arcsoft.privarex.upns;

import android.os.Bundle;

/**
 * Told the answer to UPNSManager.queryActivityList: whether the push server answered, its status
 * code, and the answer's data (the number of alert activities under "count"; null when the query
 * could not be made).
 */
public interface OnQueryActivityListCallback {
    void onResult(boolean isSuccess, int statusCode, Bundle data);
}
