/*
 * Sends a push to the app's receiver and checks where the alert ends up: while an activity is
 * resumed it is rebroadcast inside the app and no notification is posted; once that activity is
 * paused and stopped it becomes a notification. Push alerts for the device in
 * AppConfig.currentDeviceId are dropped while the app is in the background. The test changes that
 * static id and the activity's state, and restores both in a finally block.
 */
package com.arcsoft.privarex.upns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.arcsoft.privarex.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * An alert pushed through Google Cloud Messaging: shown inside the app while it is in front, as a
 * notification while it is in the background and the user watches another camera.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

    @Test
    public void alertGoesInAppInFrontAndToNotificationsBehind() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A resumed plain activity is enough for the app to count as in front.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

        push(app, "xxxxS_front", "Motion", "Motion at the front door");
        // In front, the receiver rebroadcasts the alert to the app under this action, carrying the
        // message.
        Intent inApp = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "com.talmera.aws.ReceivedNotification".equals(intent.getAction()))
                .findFirst().get();
        assertEquals("Motion at the front door", inApp.getStringExtra("com.talmera.aws.NotificationMessage"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        String watched = AppConfig.currentDeviceId;
        AppConfig.currentDeviceId = "xxxxS_garden";
        try {
            // Pausing and stopping the only activity puts the app in the background.
            screen.pause().stop();
            // The camera being watched raises no notification of its own.
            push(app, "xxxxS_garden", "Sound", "Sound in the garden");
            assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
            push(app, "xxxxS_front", "Motion", "Motion at the front door");
            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Motion at the front door", shadowOf(shown).getContentText().toString());
        } finally {
            AppConfig.currentDeviceId = watched;
            // The activity is resumed again so the state matches the start of the test.
            screen.start().resume();
        }
    }

    /** Delivers a push as Google Play services does: an ordered broadcast to the app's receiver. */
    private static void push(Context context, String deviceId, String title, String message) {
        // The category is the app's package, which the receiver's filter matches.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.talmera.aws")
                .putExtra("DeviceID", deviceId).putExtra("msgTitle", title).putExtra("msgContext", message)
                .putExtra("msgDateTime", "1700000000000");
        context.sendOrderedBroadcast(intent, null);
        // Idling runs the receiver, so the checks after push see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
