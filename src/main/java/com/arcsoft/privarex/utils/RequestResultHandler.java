package com.arcsoft.privarex.utils;

import android.content.Context;

import com.talmera.aws.R;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;

/**
 * Tells the user that a request to a camera failed: a short connection-error message with the
 * error code, on the main thread. The detail (which camera, which path) goes to the log.
 */
public class RequestResultHandler {

    public static void handleError(final Context context, final int errorCode, String detail) {
        Logger.error("RequestResultHandler", String.format("request failed, code=[%s], detail=[%s]", errorCode, detail));
        IPCamApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showToast(context, context.getString(R.string.connection_error_tips) + " "
                        + context.getString(R.string.error_code, errorCode));
            }
        });
    }
}
