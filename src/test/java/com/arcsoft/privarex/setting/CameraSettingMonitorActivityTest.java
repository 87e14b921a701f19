package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The monitor position screen from the camera settings: an arrow moves the lens one step and
 * saving stores the position to return to on the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingMonitorActivityTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void aStepAndTheSavedPositionReachTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingMonitorActivity monitor = openMonitor(camera);
        assertEquals(monitor.getString(R.string.setting_monitor_recover_off),
                ((TextView) monitor.findViewById(R.id.monitor_tv_recover)).getText().toString());

        monitor.findViewById(R.id.ib_ptz_right).performClick();
        int[] stepKept = {-2};
        XmppSender.send(camera.getSrcId(), new XmppValueMessage(1792, 5), (src, sent, answer) -> stepKept[0] = answer.getResultCode());
        SettingsSeed.waitFor(() -> stepKept[0] == 0);

        monitor.findViewById(R.id.monitor_tv_save).performClick();
        SettingsSeed.waitFor(() -> monitor.getString(R.string.setting_save_monitor_success).equals(ShadowToast.getTextOfLatestToast()));
        String subtitle = savedSubtitle(camera);
        // Returning was left off, and the camera reported no lens position to return to.
        assertFalse(PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).cDeviceLensPTZ.status);
        assertEquals(monitor.getString(R.string.setting_monitor_close), subtitle);
    }

    @Test
    public void returningIsSavedForALensNeverMoved() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingMonitorActivity monitor = openMonitor(camera);

        // Returning on, after the first time offered; the camera reports its lens at home.
        monitor.findViewById(R.id.monitor_tv_recover).performClick();
        monitor.findViewById(R.id.monitor_tv_save).performClick();
        SettingsSeed.waitFor(() -> monitor.getString(R.string.setting_save_monitor_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(monitor.getString(R.string.setting_save_monitor_tips, "15"), savedSubtitle(camera));
    }

    @Test
    public void aLoadedReturnTimeIsSavedAgainUnchanged() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingMonitorActivity monitor = openMonitor(camera);
        // Returning on after 45 seconds, saved.
        monitor.findViewById(R.id.monitor_tv_recover).performClick();
        ((Spinner) monitor.findViewById(R.id.monitor_sp_time)).setSelection(2);
        monitor.findViewById(R.id.monitor_tv_save).performClick();
        SettingsSeed.waitFor(() -> monitor.getString(R.string.setting_save_monitor_success).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        // Opened again and saved without touching the time: the camera keeps 45 seconds.
        CameraSettingMonitorActivity second = openMonitor(camera);
        second.findViewById(R.id.monitor_tv_save).performClick();
        SettingsSeed.waitFor(() -> second.getString(R.string.setting_save_monitor_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(monitor.getString(R.string.setting_save_monitor_tips, "45"), savedSubtitle(camera));
    }

    /** Opens the monitor position screen from the camera settings' row, once the settings are loaded. */
    private static CameraSettingMonitorActivity openMonitor(CameraInfo camera) {
        CameraSettingActivity settings = CameraSettingActivityTest.open(camera);
        settings.findViewById(R.id.camera_setting_monitor).performClick();
        CameraSettingMonitorActivity monitor = SettingsSeed.start(CameraSettingMonitorActivity.class,
                shadowOf(settings).getNextStartedActivity());
        SettingsSeed.waitFor(() -> monitor.profile != null);
        return monitor;
    }

    /** Waits until the camera answers for the saved position, then reads the settings row's subtitle. */
    private static String savedSubtitle(CameraInfo camera) {
        int[] positionKept = {-2};
        XmppSender.send(camera.getSrcId(), new XmppValueMessage(1792, 96), (src, sent, answer) -> positionKept[0] = answer.getResultCode());
        SettingsSeed.waitFor(() -> positionKept[0] == 0);
        return ((TextView) CameraSettingActivityTest.open(camera)
                .findViewById(R.id.camera_setting_monitor).findViewById(R.id.setting_item_subtitle)).getText().toString();
    }
}
