/*
 * Drives AddNewDeviceActivity through adding a camera by device id and password while no camera
 * with that id comes online. The test signs in, opens the screen with the account and a from-main
 * flag, fills both fields and taps add. It then waits for the first dialog that is not a progress
 * dialog and checks that it shows the add-failed message.
 */
package com.arcsoft.privarex.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talmera.aws.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding a camera by its device id and password, over P2P. */
@RunWith(RobolectricTestRunner.class)
public class AddNewDeviceActivityTest {

    @Test
    public void cameraAddedByIdFailsWhenNoCameraOfThatIdComesOnline() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String account = DiscoveryTestSupport.signIn(app);
        // The activity is given the signed-in account and password, and is told it was opened from
        // the main screen.
        Intent intent = new Intent(app, AddNewDeviceActivity.class)
                .putExtra("com.talmera.aws.username", account)
                .putExtra("com.talmera.aws.password", DiscoveryTestSupport.PASSWORD)
                .putExtra("com.talmera.aws.FromMain", true);
        final AddNewDeviceActivity add = Robolectric.buildActivity(AddNewDeviceActivity.class, intent).setup().visible().get();
        ((EditText) add.findViewById(R.id.add_new_device_etwc_device_id)).setText("P2P00042");
        ((EditText) add.findViewById(R.id.add_new_device_etwc_password)).setText("cam-pass");
        // Runs pending main-looper work, so the add button's enabled state follows the text just
        // entered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.findViewById(R.id.add_new_camera_tv_add).isEnabled());
        add.findViewById(R.id.add_new_camera_tv_add).performClick();
        // Polls until a showing dialog other than a ProgressDialog appears; the progress dialog
        // that shows while the add runs is skipped.
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog);
            }
        });
        // The dialog found must carry the add_camera_failed text.
        assertEquals(add.getString(R.string.add_camera_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
