/*
 * Opens the event editor with an intent shaped like the player's and checks the duration and title
 * it shows. It then taps save and expects a refusal, because no recording covers the event's
 * range. The save ends in the setting_failed toast, while the editor stays open and starts
 * nothing. The edit helper builds the CloudVideoEvent and its extras, and SettingsSeed supplies
 * the camera and closes the editor afterwards.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CloudVideoEvent;
import com.arcsoft.privarex.utils.DurationUtils;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Saving an event of the player's timeline as a clip: the editor shows the event (an unflagged
 * event is saved as 30 seconds); the cloud refuses a range it holds no recording of (saving one
 * the camera recorded starts from the player: Player1ActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class EventSaveEditActivityTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void anEventWithoutARecordingIsNotSaved() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        // Times are in milliseconds, and the end lies 120,000 ms (two minutes) after start.
        long start = 1_700_000_000_000L;
        EventSaveEditActivity editor = edit(camera, start, start + 120_000L);
        // The range spans two minutes, yet the unflagged event shows 30 seconds; the expected text
        // comes from DurationUtils.format itself, so formatting details do not matter.
        assertEquals(DurationUtils.format(0, 30),
                ((TextView) editor.findViewById(R.id.event_save_edit_tv_duration)).getText().toString());
        // The editor fills the title field in itself rather than leaving it blank.
        assertFalse(((EditText) editor.findViewById(R.id.event_save_edit_tv_title)).getText().toString().isEmpty());

        editor.findViewById(R.id.event_save_edit_tv_save).performClick();
        // The refusal arrives from background work, so the toast is polled.
        SettingsSeed.waitFor(() -> editor.getString(R.string.setting_failed).equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the editor neither finishes nor starts another screen.
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /**
     * The editor of a camera's event, opened as the player's timeline hands the event to it
     * (PlayerBarController.editEvent).
     */
    private static EventSaveEditActivity edit(CameraInfo camera, long start, long end) {
        // The false argument leaves the event unflagged, which is why a 30-second clip is
        // expected.
        CloudVideoEvent event = new CloudVideoEvent(camera.getSrcId(), start, end, "", false, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventSaveEditActivity.class);
        intent.putExtra("com.talmera.aws.eventinfo", event);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        // A UTC zone keeps the editor's times independent of the machine's own zone.
        intent.putExtra("com.talmera.aws.timezone", "UTC");
        intent.putExtra("com.talmera.aws.downloadserver", "");
        return SettingsSeed.start(EventSaveEditActivity.class, intent);
    }
}
