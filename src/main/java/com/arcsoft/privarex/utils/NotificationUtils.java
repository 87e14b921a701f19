package com.arcsoft.privarex.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.arcsoft.privarex.SplashActivity;
import com.talmera.aws.R;

/**
 * Hands a pushed camera message to the user: as a "ReceivedNotification" broadcast that open
 * screens show, or as a status bar notification that opens the app at the event.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "camera_alerts";

    public static void broadcastMessage(Context context, String title, String message, String deviceId, long dateTime) {
        Intent intent = new Intent("com.talmera.aws.ReceivedNotification");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.talmera.aws.NotificationTitle", title);
        intent.putExtra("com.talmera.aws.NotificationMessage", message);
        intent.putExtra("com.talmera.aws.NotificationDeviceId", deviceId);
        context.sendBroadcast(intent);
    }

    /**
     * One notification per camera: a newer message of the same camera replaces the older one.
     * Tapping it starts the app with the camera and the event time, as SplashActivity forwards
     * them.
     */
    public static void showNotification(Context context, String title, String message, String deviceId, long dateTime) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.talmera.aws.src", deviceId);
        intent.putExtra("com.talmera.aws.startresult", 1);
        intent.putExtra("com.talmera.aws.EventStartTime", dateTime);
        int id = deviceId == null ? 0 : deviceId.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_camera_alerts),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_more)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (dateTime > 0) {
            builder.setWhen(dateTime).setShowWhen(true);
        }
        manager.notify(id, builder.build());
    }
}
