package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Stands in for Google Play services' {@code GoogleCloudMessaging} (play-services-gcm, served only
 * from Google's own repository). Registration needs the Play services app and Google's servers,
 * neither of which is here, so it fails as the real one does when the service is unavailable.
 * Message types are read from the pushed intent as the real one reads them.
 */
public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * @throws IOException "MISSING_SENDER" without a sender id, otherwise "SERVICE_NOT_AVAILABLE":
     *         no Play services registration service answers here
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null
                || senderIds[0].length() == 0) {
            throw new IOException("MISSING_SENDER");
        }
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    /**
     * The "message_type" extra of a GCM intent; a plain data message carries none.
     */
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
