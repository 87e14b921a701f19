/*
 * Home-screen switch widgets, one per stored record, each showing a device name and an on/off
 * switch whose click toggles the device through a remote command. Records come from a content
 * resolver keyed by widget id, and a record's payload is the device source id that groups widgets
 * for the same device. A click broadcast flows through onReceive to onSwitchClicked. That path
 * loads every widget for the source, dims them, sends one command, and on the result redraws them
 * all with the new or the old status. Periodic refresh is an alarm to the update receiver, set by
 * scheduleUpdates and cancelled here once no widgets remain.
 */
package com.arcsoft.privarex.widget2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CursorRecord;
import com.arcsoft.privarex.database.AppWidgetResolver;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Rough count shared by the whole process: raised once per onUpdate call and reset to the
     * number of widgets still placed on each onDeleted call.
     */
    private static int widgetCount = 0;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            Logger.info("HomeScreenWidget", String.format("Widget onUpdate, id=[%s]", widgetId));
        }
        // Redraws from stored records on a background task; ids that have no stored record are
        // skipped.
        updateWidgets(context, appWidgetManager, appWidgetIds);

        ++widgetCount;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            Logger.info("HomeScreenWidget", String.format("Widget onDeleted, id=[%s]", widgetId));
            // Stored records are removed for each id before the remaining count is read back from
            // the widget manager.
            AppWidgetResolver.deleteWidget(context.getContentResolver(), widgetId);
        }

        widgetCount = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, WidgetProvider.class)).length;
        // The repeating alarm is cancelled only when no widgets of this provider remain placed.
        if (widgetCount <= 0) {
            cancelUpdates(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.arcsoft.privarex.AppWidgetSwitchChanged".equalsIgnoreCase(intent.getAction())) {
            // Id 0 is the default for a missing extra and counts as no widget, so such broadcasts
            // are ignored.
            int id = intent.getIntExtra("AppWidgetID", 0);
            if (id != 0) {
                Logger.debug("HomeScreenWidget", "receive switch action: " + id);
                onSwitchClicked(context, id);
            }
        } else {
            // All other actions, including the standard update and delete broadcasts, go to the
            // base class, which dispatches them to onUpdate and onDeleted.
            super.onReceive(context, intent);
        }
    }

    private void updateWidgets(final Context context, AppWidgetManager appWidgetManager, final int[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        new BackgroundTask<Void, CursorRecord, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (int id : ids) {
                    Cursor c = AppWidgetResolver.queryWidgetById(context.getContentResolver(), id);
                    if (c != null && c.moveToFirst()) {
                        // Each record is published as soon as it is read, so onProgressUpdate
                        // redraws the widgets one at a time on the main thread.
                        publishProgress(CursorRecord.fromCursor(c));
                        c.close();
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(CursorRecord... values) {
                showRecord(values);
            }

            protected void showRecord(CursorRecord... data) {
                if (data != null && data.length > 0 && data[0] != null) {
                    CursorRecord record = data[0];
                    // Passes true as the save flag, so the resolver receives the record with true
                    // when this redraw stores it.
                    WidgetProvider.updateWidgetView(context, record, true);
                }
            }
        }.execute();
    }

    /**
     * Does two reads on a background thread. The first gets the clicked widget's record for its
     * status and source id. The second gets every widget with that source id, so all widgets of
     * one device change together.
     */
    private void onSwitchClicked(final Context context, final int id) {
        new BackgroundTask<Void, ArrayList<CursorRecord>, ArrayList<CursorRecord>>() {
            // Written in doInBackground and read in onPostExecute. It stays -1 only when the
            // clicked record is missing, and then the result is null and nothing is sent.
            private int status = -1;

            @Override
            protected ArrayList<CursorRecord> doInBackground(Void... params) {
                CursorRecord record = null;
                Cursor cursor = AppWidgetResolver.queryWidgetById(context.getContentResolver(), id);
                if (cursor != null && cursor.moveToFirst()) {
                    record = CursorRecord.fromCursor(cursor);
                    status = record.getStatus();
                    cursor.close();
                }
                ArrayList<CursorRecord> records = null;
                if (record != null) {
                    records = new ArrayList<CursorRecord>();
                    Cursor c = AppWidgetResolver.queryWidgetsBySrcId(context.getContentResolver(), record.getPayload());
                    if (c != null) {
                        try {
                            if (c.moveToFirst()) {
                                do {
                                    records.add(CursorRecord.fromCursor(c));
                                } while (c.moveToNext());
                            }
                        } finally {
                            c.close();
                        }
                    }
                }
                // Null means the clicked widget has no record. An empty list means the source
                // query found nothing, and then no widget is redrawn and no command is sent.
                return records;
            }

            @Override
            protected void onPostExecute(ArrayList<CursorRecord> result) {
                onRecordsLoaded(result);
            }

            protected void onRecordsLoaded(ArrayList<CursorRecord> records) {
                if (records != null) {
                    applySwitchState(context, records, status);
                }
            }
        }.execute();
    }

    /**
     * Draws each record dimmed (unread) and sends the command once, right after the first record
     * is drawn, using that record's source id. An empty list sends nothing.
     */
    private void applySwitchState(Context context, List<CursorRecord> records, int status) {
        int count = records.size();
        for (int i = 0; i < count; ++i) {
            CursorRecord r = records.get(i);
            refreshWidgetItem(context, r, false);
            if (i == 0) {
                sendSwitchCommand(context, r, records, status);
            }
        }
    }

    /**
     * Stamps the record with the current time and redraws it, forwarding false as the save flag.
     * isRead false picks the "_d" switch images while a command is pending; true picks the normal
     * ones.
     */
    final void refreshWidgetItem(Context context, final CursorRecord record, boolean isRead) {
        record.setRead(isRead);
        record.setTimestamp(System.currentTimeMillis());
        updateWidgetView(context, record, false);
        Logger.debug("HomeScreenWidget",
                String.format("Enable widget, id=[%s], enable=[%s], time=[%s]", record.getRecordId(),
                        record.isRead(), record.getTimestamp()));
    }

    /**
     * Draws one widget from a record. Status 1 shows the on switch and any other status the off
     * switch; the read flag chooses between normal and "_d" images. Every call that passes the
     * config check also starts a save on a separate thread, and saveRecord is only forwarded to
     * the resolver. The save can therefore finish after the view is drawn.
     */
    public static void updateWidgetView(Context context, CursorRecord r, boolean saveRecord) {
        // With widgets turned off in config, nothing is saved or drawn.
        if (!AppConfig.widgetEnabled) {
            return;
        }

        saveWidgetRecord(context, r, saveRecord);

        Logger.debug("HomeScreenWidget",
                String.format("Update widget, id=[%s], user=[%s], name=[%s], src=[%s], state=[%s], enable=[%s]",
                        r.getRecordId(), r.getDeviceId(), r.getEventType(), r.getPayload(), r.getStatus(), r.isRead()));

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_item_small);
        views.setTextViewText(R.id.widget_item_name, r.getEventType());
        if (r.getStatus() == 1) {
            views.setViewVisibility(R.id.widget_item_iv_switch_off, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_item_iv_switch_on, View.VISIBLE);
            if (r.isRead()) {
                views.setImageViewResource(R.id.widget_item_iv_switch_on, R.drawable.app_widget_switch_turn_on);
            } else {
                views.setImageViewResource(R.id.widget_item_iv_switch_on, R.drawable.app_widget_switch_turn_on_d);
            }
        } else {
            views.setViewVisibility(R.id.widget_item_iv_switch_off, View.VISIBLE);
            views.setViewVisibility(R.id.widget_item_iv_switch_on, View.INVISIBLE);
            if (r.isRead()) {
                views.setImageViewResource(R.id.widget_item_iv_switch_off, R.drawable.app_widget_switch_turn_off);
            } else {
                views.setImageViewResource(R.id.widget_item_iv_switch_off, R.drawable.app_widget_switch_turn_off_d);
            }
        }

        Intent intent = new Intent(context, WidgetProvider.class);
        intent.setAction("com.arcsoft.privarex.AppWidgetSwitchChanged");
        intent.putExtra("AppWidgetID", r.getRecordId());
        intent.putExtra("com.talmera.aws.src", r.getPayload());
        // The record id is the PendingIntent request code, so each widget keeps its own click
        // intent. FLAG_UPDATE_CURRENT refreshes that intent's extras instead of sharing one intent
        // across widgets.
        PendingIntent clickIntent = PendingIntent.getBroadcast(context, r.getRecordId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_item_ll_switcher, clickIntent);

        // The record id is used directly as the app widget id to update.
        AppWidgetManager.getInstance(context).updateAppWidget(r.getRecordId(), views);
    }

    private static void saveWidgetRecord(final Context context, final CursorRecord record, final boolean enable) {
        // A new thread per call, so successive saves of the same record have no guaranteed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppWidgetResolver.saveWidget(context.getContentResolver(), record, enable);
            }
        }).start();
    }

    public static void updateForCamera(Context context, CameraInfo camera) {
        if (context == null || camera == null) {
            return;
        }

        ArrayList<CameraInfo> cameras = new ArrayList<CameraInfo>();
        cameras.add(camera);
        updateForCameras(context, cameras);
    }

    /**
     * Rewrites the name and status of every widget bound to each camera's source id from that
     * camera's display name and device status, then redraws them. A null context, a null or empty
     * list, or widgets disabled in config returns without work.
     */
    public static void updateForCameras(final Context context, final ArrayList<CameraInfo> cameras) {
        if (!AppConfig.widgetEnabled || context == null || cameras == null || cameras.size() <= 0) {
            return;
        }

        new BackgroundTask<Void, ArrayList<CursorRecord>, ArrayList<CursorRecord>>() {
            @Override
            protected ArrayList<CursorRecord> doInBackground(Void... params) {
                ArrayList<CursorRecord> items = new ArrayList<CursorRecord>(cameras.size());
                for (CameraInfo camera : cameras) {
                    Cursor cursor = AppWidgetResolver.queryWidgetsBySrcId(context.getContentResolver(), camera.getSrcId());
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            CursorRecord r = CursorRecord.fromCursor(cursor);
                            r.setEventType(camera.getDisplayName());
                            r.setStatus(camera.getDeviceStatus());
                            items.add(r);
                            Logger.debug("HomeScreenWidget", "");
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                }
                return items;
            }

            @Override
            protected void onPostExecute(ArrayList<CursorRecord> records) {
                saveRecords(records);
            }

            protected void saveRecords(ArrayList<CursorRecord> records) {
                // Runs on the main thread after the background query; when no widget matches any
                // camera, nothing is drawn.
                if (records.size() > 0) {
                    for (CursorRecord r : records) {
                        updateWidgetView(context, r, false);
                    }
                }
            }
        }.execute();
    }

    /**
     * Sends command 1815 for the device's source id with the toggled status. On the result it
     * redraws every widget in the list undimmed: on success they take the new status, and on
     * failure they keep the old one while a toast names the device. The stored session is loaded
     * first when the in-memory token is empty.
     */
    private void sendSwitchCommand(final Context context, final CursorRecord record, final List<CursorRecord> list,
                                   int status) {
        if (TextUtils.isEmpty(UserSession.getToken())) {
            UserSession.load(context);
        }
        // status 1 switches to 4, anything else switches to 1
        final int newStatus = (status == 1 ? 4 : 1);
        PurchaseListener l = new PurchaseListener() {
            @Override
            public void onResult(String cameraSrc, int commondId, int contextType,
                                 Object response, int errorCode) {
                // Any nonzero error code counts as failure.
                boolean commandSuccess = errorCode == 0;
                int count = list.size();
                for (int i = 0; i < count; ++i) {
                    CursorRecord r = list.get(i);
                    if (commandSuccess) {
                        r.setStatus(newStatus);
                    }
                    refreshWidgetItem(context, r, true);
                }
                if (!commandSuccess) {
                    // E.g. status 1 gives newStatus 4, so a failure shows the turn-off message;
                    // status 4 or -1 gives newStatus 1 and the turn-on message.
                    String msgFormat = context.getString(newStatus == 1
                            ? R.string.widget_turn_on_failed
                            : R.string.widget_turn_off_failed);
                    DeviceUtils.showToast(context, String.format(msgFormat, record.getEventType()));
                }
            }
        };
        PurchaseManager.sendCommand(record.getPayload(), 1815,
                -1, Integer.valueOf(newStatus), l);
    }

    /**
     * Sets a repeating wake-up alarm that broadcasts to the update receiver; an interval of -1
     * minutes disables it. For example, 30 minutes gives 1,800,000 ms, which is passed both as the
     * trigger time and as the interval.
     */
    public static void scheduleUpdates(Context context) {
        if (context == null || AppConfig.widgetUpdateIntervalMinutes == -1) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Intent intent = new Intent(context, WidgetUpdateReceiver.class);
        intent.setAction("android.appwidget.action.APPWIDGET_PROCESS");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        int window = AppConfig.widgetUpdateIntervalMinutes * 60 * 1000;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, window, window, sender);
    }

    public void cancelUpdates(Context context) {
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Intent intent = new Intent(context, WidgetUpdateReceiver.class);
        intent.setAction("android.appwidget.action.APPWIDGET_PROCESS");
        // Built with the same target, action and request code as in scheduleUpdates, so the alarm
        // manager matches it and cancels that alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (sender != null) {
            alarmManager.cancel(sender);
        }
    }

    /**
     * Reads all stored widgets on the calling thread. It schedules updates only when widgets are
     * enabled and at least one record exists.
     */
    public static void restartIfNeeded(Context context) {
        if (AppConfig.widgetEnabled) {
            List<CursorRecord> records = AppWidgetResolver.loadAllWidgets(context.getContentResolver());
            if (records.size() > 0) {
                WidgetProvider.scheduleUpdates(context);
            }
        }
    }
}
