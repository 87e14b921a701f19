/*
 * Checks WidgetProvider's switch broadcast against two records: the local widget store and the
 * server's device list. The widget row is inserted with AppWidgetResolver.saveWidget. Each
 * broadcast then changes the stored state, and the test polls until the row settles before reading
 * the status the server reports for the camera. The values 1 and 4 are expected to match on both
 * sides.
 */
package com.arcsoft.privarex.widget2;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.arcsoft.esd.LeCam;
import com.arcsoft.privarex.StartSeed;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.data.CursorRecord;
import com.arcsoft.privarex.database.AppWidgetResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A home-screen widget's switch turns its camera off and on again. The screen that ties a new
 * widget to a camera is not in the app; the test ties it with the app's own widget store call.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    private static int widgetState(ContentResolver resolver, int widgetId) {
        Cursor cursor = AppWidgetResolver.queryWidgetById(resolver, widgetId);
        try {
            // Returns -1 when the store has no row for the id; the cursor is closed on every path.
            return cursor.moveToFirst() ? CursorRecord.fromCursor(cursor).getStatus() : -1;
        } finally {
            cursor.close();
        }
    }

    private static int serverState(String email, String srcId) {
        // Reads the status of the first device in the list returned by LeCam.GetDeviceList,
        // queried with the session token, the account and the camera id.
        return LeCam.GetDeviceList(UserSession.getToken(), "", email, srcId, null, null).deviceList[0].iDeviceStatus;
    }

    @Test
    public void theWidgetSwitchTurnsItsCameraOffAndOn() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // The user puts the widget on the home screen.
        int widgetId = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(context))
                .createWidget(WidgetProvider.class, com.talmera.aws.R.layout.widget_item_small);
        // The single-row cursor has the widget table's columns and is read back as a CursorRecord.
        // The row has state 1 and is enabled for the bound camera.
        MatrixCursor row = new MatrixCursor(new String[] {"_id", "widgetid", "email", "name", "srcid", "state", "enable", "timestamp"});
        row.addRow(new Object[] {0, widgetId, email, "Hall", srcId, 1, 1, 0L});
        row.moveToFirst();
        AppWidgetResolver.saveWidget(resolver, CursorRecord.fromCursor(row), true);
        // State 1 is stored before any click.
        assertEquals(1, widgetState(resolver, widgetId));

        // The same explicit intent, carrying the widget id and camera id, is sent for both clicks.
        Intent click = new Intent("com.arcsoft.privarex.AppWidgetSwitchChanged").setClass(context, WidgetProvider.class)
                .putExtra("AppWidgetID", widgetId).putExtra("com.talmera.aws.src", srcId);
        context.sendBroadcast(click);
        // The first click must bring the stored state to 4, and the server must report 4 as well.
        StartSeed.waitFor(() -> widgetState(resolver, widgetId) == 4);
        assertEquals(4, serverState(email, srcId));

        // The second click must restore 1 on both sides.
        context.sendBroadcast(click);
        StartSeed.waitFor(() -> widgetState(resolver, widgetId) == 1);
        assertEquals(1, serverState(email, srcId));
    }
}
