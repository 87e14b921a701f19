/*
 * Pushes state into the camera list through CameraStandIn's online switch, StartSeed's device
 * commands and PeerManager.notifyResult, then polls the first row until its status text or
 * controls change. rowText returns null for a hidden view, so null means the row shows no status
 * message. The second test follows the removed-account event through its dialog to the login
 * screen it starts.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.esd.LeCam;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.widget.CameraListView;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The camera list reacting to the user and to live events: turning a camera that is off on from
 * its row, cameras coming online and going offline, and the account being removed elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraListEventsTest {

    /** The row of the list's first camera. */
    private static View firstRow(DrawerMainActivity main) {
        // Called inside the waitFor lambdas, so each poll reads whichever view holds position 0 at
        // that moment.
        return StartSeed.cameraRow((CameraListView) main.findViewById(R.id.main_dslv_camera_list), 0);
    }

    private static String rowText(View row, int id) {
        View view = row.findViewById(id);
        // A hidden view yields null rather than stale text, so rows with no message are asserted
        // against null.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void aCameraThatIsOffIsTurnedOnFromItsRow() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        // Turned off from its settings (command 1815, value 4).
        StartSeed.sendCommand(srcId, 1815, -1, 4);
        // The camera is online and turned off, so the row must show the off tip awaited below, not
        // the disconnected tip that an offline camera shows.
        CameraStandIn.setOnline(srcId, true);

        DrawerMainActivity main = StartSeed.openMain();
        StartSeed.waitFor(() -> main.getString(R.string.camera_list_tips_off).equals(rowText(firstRow(main), R.id.camera_item_tv_icon)));
        SettingsSwitch turnOn = (SettingsSwitch) firstRow(main).findViewById(R.id.camera_item_turn_on);
        assertTrue(turnOn.getVisibility() == View.VISIBLE);

        // Checking the switch sends the turn-on. The test then waits for the switch to hide, and
        // the status text must be gone.
        turnOn.setChecked(true);
        StartSeed.waitFor(() -> turnOn.getVisibility() == View.GONE);
        assertEquals(null, rowText(firstRow(main), R.id.camera_item_tv_icon));
        // The camera took the command: the server lists it as on.
        assertEquals(1, LeCam.GetDeviceList(UserSession.getToken(), "", email, srcId, null, null).deviceList[0].iDeviceStatus);
    }

    @Test
    public void onlineAndOfflineCamerasAndARemovedAccount() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        DrawerMainActivity main = StartSeed.openMain();
        String disconnected = main.getString(R.string.camera_list_tips_disconnect);
        // A freshly bound camera is offline at first, so the row first shows the disconnected tip.
        StartSeed.waitFor(() -> disconnected.equals(rowText(firstRow(main), R.id.camera_item_tv_icon)));

        CameraStandIn.setOnline(srcId, true);
        StartSeed.waitFor(() -> rowText(firstRow(main), R.id.camera_item_tv_icon) == null);

        CameraStandIn.setOnline(srcId, false);
        StartSeed.waitFor(() -> disconnected.equals(rowText(firstRow(main), R.id.camera_item_tv_icon)));
        // Going offline tells the user nothing: the camera is still the account's.
        StartSeed.idleFor(2000);
        // Passes both when no alert was ever made and when the latest alert is no longer showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The removal event is given to PeerManager directly for this account's email.
        PeerManager.notifyResult(EventType.RemoveAccount, email);
        StartSeed.idleFor(100);
        AlertDialog removed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(removed.isShowing());
        assertEquals(main.getString(R.string.account_removed_message), String.valueOf(org.robolectric.Shadows.shadowOf(removed).getMessage()));
        // Confirming the alert finishes the main screen, signs the session out and starts the
        // login screen.
        removed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartSeed.idleFor(100);
        assertTrue(main.isFinishing());
        assertFalse(UserSession.isLoggedIn());
        // The login it opens does not speak of a password change.
        Intent login = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login activity is built from the started intent so it can act on its extras. The
        // check passes if the latest dialog is hidden or shows some other message.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        StartSeed.idleFor(100);
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(latest.isShowing() && main.getString(R.string.password_changed).equals(
                String.valueOf(org.robolectric.Shadows.shadowOf(latest).getMessage())));
    }
}
