/*
 * Checks the camera list's warnings drawer end to end. Both tests sign in with StartSeed, bind a
 * camera, open DrawerMainActivity, and then feed alerts through
 * NotificationUtils.broadcastMessage. After each push, StartSeed.idleFor gives the app time to
 * handle the alert, and the tests then read the drawer, the warnings ListView and the camera rows.
 * Taps go straight to the list's item-click listener and to performClick, so the tests need no
 * touch events. The second test shows that a warning row and its camera row's marker go away
 * together when the warning is opened.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.utils.NotificationUtils;
import com.arcsoft.privarex.widget.CameraListView;
import com.arcsoft.privarex.widget.MultiDirectionSlidingDrawer;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The motion and sound warnings drawer of the camera list: pushed camera alerts open it, a tap on
 * one opens that camera's live player, and "clear all" empties it after asking.
 */
@RunWith(RobolectricTestRunner.class)
public class WarningsDrawerTest {

    @Test
    public void pushedAlertsFillTheDrawerAndCanBeOpenedOrCleared() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        StartSeed.nameCamera(srcId, "Kitchen");
        DrawerMainActivity main = StartSeed.openMain();
        // One bound camera gives three rows in the ListView's own adapter, while the second test
        // counts one row on getInputAdapter, so the wait here is on the wrapped count.
        StartSeed.waitFor(() -> ((ListView) main.findViewById(R.id.main_dslv_camera_list)).getAdapter().getCount() == 3);
        MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) main.findViewById(R.id.main_notification_drawer);
        ListView warnings = (ListView) main.findViewById(R.id.main_lv_notification);
        assertFalse(drawer.isOpened());

        // Arguments are the message text, a time label, the camera's src id and a timestamp; only
        // the motion push becomes a drawer row, so the count below is 1.
        NotificationUtils.broadcastMessage(main, "Motion detection", "10:15", srcId, System.currentTimeMillis());
        // Other pushes are not warnings.
        NotificationUtils.broadcastMessage(main, "Camera online", "10:16", srcId, System.currentTimeMillis());
        // Lets the queued broadcast work run before the drawer state is read; without the wait the
        // drawer would still be closed.
        StartSeed.idleFor(500);
        assertTrue(drawer.isOpened());
        assertEquals(1, warnings.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, so the labels read here come
        // straight from the first warning; the name is the one set by nameCamera, not the src id.
        android.view.View row = warnings.getAdapter().getView(0, null, warnings);
        assertEquals("Kitchen", ((TextView) row.findViewById(R.id.notification_name)).getText().toString());
        assertEquals("Motion detection", ((TextView) row.findViewById(R.id.notification_msg)).getText().toString());

        // A tap on the warning takes it away and opens the camera's live player.
        warnings.getOnItemClickListener().onItemClick(warnings, row, 0, 0);
        // Robolectric records started activities instead of launching them, so this pops the
        // player intent that the item click sent.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(Player1Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(srcId, player.getStringExtra("com.talmera.aws.src"));
        // No idle is needed, because the tapped warning is removed within the click itself.
        assertEquals(0, warnings.getAdapter().getCount());

        NotificationUtils.broadcastMessage(main, "Sound detection", "10:20", srcId, System.currentTimeMillis());
        NotificationUtils.broadcastMessage(main, "Motion detection", "10:21", srcId, System.currentTimeMillis());
        StartSeed.idleFor(500);
        assertEquals(2, warnings.getAdapter().getCount());
        // The open icon shows only while warnings are waiting, here the two new ones.
        assertTrue(main.findViewById(R.id.main_iv_notification_open).isShown());
        main.findViewById(R.id.main_iv_notification_clear).performClick();
        // The clear button asks before it empties the list, and this reads the dialog it raised.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.clear_notifications), String.valueOf(shadowOf(confirm).getMessage()));
        // Only the positive button clears; both warnings go, the drawer closes, and the open icon
        // hides again.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartSeed.idleFor(500);
        assertEquals(0, warnings.getAdapter().getCount());
        assertFalse(drawer.isOpened());
        assertFalse(main.findViewById(R.id.main_iv_notification_open).isShown());
    }

    /** A pushed motion or sound alert marks its camera's row until the warning is opened. */
    @Test
    public void pushedAlertsMarkTheCamerasRowUntilOpened() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        DrawerMainActivity main = StartSeed.openMain();
        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        // The input adapter counts only cameras, one here, unlike the three rows of the wrapped
        // adapter in the first test.
        StartSeed.waitFor(() -> list.getInputAdapter().getCount() == 1);
        // Before any push the motion marker is gone from the layout, not just invisible.
        assertEquals(View.GONE, StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_iv_motion).getVisibility());

        NotificationUtils.broadcastMessage(main, "Motion detection", "10:15", srcId, System.currentTimeMillis());
        NotificationUtils.broadcastMessage(main, "Sound detection", "10:16", srcId, System.currentTimeMillis());
        StartSeed.idleFor(500);
        // Each kind of alert sets its own marker on the same camera row.
        assertEquals(View.VISIBLE, StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_iv_motion).getVisibility());
        assertEquals(View.VISIBLE, StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_iv_sound).getVisibility());

        ListView warnings = (ListView) main.findViewById(R.id.main_lv_notification);
        // Row 0 is the first warning pushed, the motion one, so opening it clears only the motion
        // marker while the sound marker stays on.
        warnings.getOnItemClickListener().onItemClick(warnings, warnings.getAdapter().getView(0, null, warnings), 0, 0);
        StartSeed.idleFor(500);
        assertEquals(View.GONE, StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_iv_motion).getVisibility());
        assertEquals(View.VISIBLE, StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_iv_sound).getVisibility());
    }
}
