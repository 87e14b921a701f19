/*
 * Opens the sensitivity page inside the camera settings and drags its motion slider to three
 * quarters, then expects the camera to keep the matching stop. It then reopens the page and drags
 * the sound slider to the end. drag sends synthetic touch events to move a slider. The page's
 * uiHandler keeps posting refreshes, so stopRefreshing clears it after the test; the page field
 * always holds the latest page opened.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Motion sensitivity from the camera settings: the user drags the slider and the new
 * sensitivity goes to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionSensitivityFragmentTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    /**
     * Maps fraction onto the padded track as x = left padding + fraction × (width − both
     * paddings); with width 200, paddings 10 and fraction 0.75, x = 10 + 0.75 × 180 = 145. Down,
     * move and up are sent at that one point 10 ms apart, so the bar sees a full press, move and
     * release.
     */
    static void drag(View bar, float fraction) {
        long now = SystemClock.uptimeMillis();
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // The vertical centre keeps the touch inside the bar's bounds.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Latest sensitivity page opened, read by stopRefreshing; stays null if the test fails before
     * a page opens.
     */
    private MotionSensitivityFragment page;

    /** The page refreshes its camera's state every 10 seconds for as long as it lives. */
    @After
    public void stopRefreshing() {
        if (page != null) {
            // A null token makes the handler drop every pending callback and message, which ends
            // the repeating refresh.
            page.uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /** A camera that takes raw values gets the value of the stop each slider is left at. */
    @Test
    public void theDraggedMotionSensitivityIsKeptByTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        CameraSettingActivity settings = SettingsSeed.start(CameraSettingActivity.class, intent);
        // The profile loads in the background; the motion value from before the drag is kept so
        // the change can be detected.
        SettingsSeed.waitFor(() -> settings.profile != null);
        int before = settings.profile.iMotionSensitivity;

        settings.sensitiveItem.performClick();
        SettingsSeed.waitFor(() -> settings.findViewById(R.id.alerts_sb_motion_controller) != null);
        // Runs the posted layout so the slider has a width before drag uses it.
        shadowOf(Looper.getMainLooper()).idle();
        // sceneTask holds the opened page, so its handler can be stopped afterwards.
        page = settings.sceneTask;
        View bar = settings.findViewById(R.id.alerts_sb_motion_controller);
        drag(bar, 0.75f);

        // Waits for any change away from the old value before asserting the exact stop.
        SettingsSeed.waitFor(() -> PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid())
                .iMotionSensitivity != before);
        // The fourth of the five motion stops (80, 85, 90, 95, 100).
        assertEquals(95, PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).iMotionSensitivity);
        // The detection area control stays visible after the change.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.delection_areas_controller).getVisibility());

        // The last sound stop, 100.
        SettingsSeed.waitFor(() -> settings.sceneTask == null);
        settings.sensitiveItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page = settings.sceneTask;
        // A fraction of 1 puts x at the right end of the track, the highest stop.
        drag(settings.findViewById(R.id.alerts_sb_sound_controller), 1f);
        // sceneTask turns null once the page has gone, and iSoundSensitivity is then read without
        // polling.
        SettingsSeed.waitFor(() -> settings.sceneTask == null);
        assertEquals(100, PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).iSoundSensitivity);
    }
}
