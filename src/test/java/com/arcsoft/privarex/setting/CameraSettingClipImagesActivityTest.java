package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.ui.RecordedVideosPageTest;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The camera's timed snapshots in the cloud: listed by day, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingClipImagesActivityTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void snapshotsShowByDayAndOneIsRenamedAndDeleted() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        long now = System.currentTimeMillis();
        // 26 * 3600_000 ms is 93,600,000 ms, more than a full day back. This snapshot therefore
        // always falls on a different calendar day from the one taken a minute ago, whatever the
        // time of day the test runs.
        CameraStandIn.snapshot(camera.getSrcId(), now - 26 * 3600_000L, RecordedVideosPageTest.picture());
        CameraStandIn.snapshot(camera.getSrcId(), now - 60_000L, RecordedVideosPageTest.picture());
        // As the camera settings' snapshot row opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingClipImagesActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        CameraSettingClipImagesActivity photos = SettingsSeed.start(CameraSettingClipImagesActivity.class, intent);
        // Two groups means both days have loaded, one group for each snapshot.
        SettingsSeed.waitFor(() -> photos.photoList.getExpandableListAdapter().getGroupCount() == 2);

        // Galleries are filled only after the group rows are laid out, so the lookup is redone on
        // every poll. Each day holds one snapshot, so the gallery has one child.
        SettingsSeed.waitFor(() -> gallery(photos) != null && gallery(photos).getChildCount() == 1);
        gallery(photos).getChildAt(0).performClick();
        Intent open = shadowOf(photos).getNextStartedActivity();
        CameraSettingClipImagesSeeImageActivity photo = SettingsSeed.start(CameraSettingClipImagesSeeImageActivity.class, open);
        photo.findViewById(R.id.activity_see_clip_image_rename).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.rename_dlg_input_new_name)).setText("Garden");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The title changes only once the rename has gone through, so the test waits for it.
        SettingsSeed.waitFor(() -> "Garden".equals(photo.tvTitle.getText().toString()));

        photo.findViewById(R.id.activity_see_clip_image_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsSeed.waitFor(photo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        // Delivering the viewer's result makes the list reload. The deleted snapshot was alone on
        // its day, so that day's group disappears and 1 group is left.
        shadowOf(photos).receiveResult(open, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
        SettingsSeed.waitFor(() -> photos.photoList.getExpandableListAdapter().getGroupCount() == 1);
    }

    /** The gallery of the first day on screen. */
    private static ViewGroup gallery(CameraSettingClipImagesActivity photos) {
        // Walks the visible rows from the top. Rows without a gallery view give null from
        // findViewById and are skipped.
        for (int i = 0; i < photos.photoList.getChildCount(); i++) {
            View gallery = photos.photoList.getChildAt(i).findViewById(R.id.activity_clip_image_gallery);
            if (gallery != null) {
                return (ViewGroup) gallery;
            }
        }
        // Returns null when no gallery is laid out yet. Callers check for null before counting
        // children.
        return null;
    }
}
