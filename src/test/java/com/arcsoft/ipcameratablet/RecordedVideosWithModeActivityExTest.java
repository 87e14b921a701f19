/*
 * Opens a camera's recorded-videos screen with the extras its live player would pass, for a camera
 * on an account with no plan. It waits for the cloud list to load, then presses the subscribe
 * prompt's positive button and expects the plan-fetch-failed toast with no new screen.
 * porchFromItsPlayer seeds the account, the camera and the intent. The second test overlaps the
 * lifecycles of two instances of the screen, and ownedBy picks out the dialogs that belong to the
 * new one.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A camera's cloud recordings on the tablet, opened from its player: no plan, so no recordings to buy into. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TabletSeed.TABLET)
public class RecordedVideosWithModeActivityExTest {

    @Test
    public void cameraWithoutPlanOffersSubscriptionButNoPlanIsOnSale() {
        Intent intent = porchFromItsPlayer();
        // setup runs create, start, post-create, resume and visible, so the screen starts its
        // loading at once.
        RecordedVideosWithModeActivityEx videos = Robolectric.buildActivity(RecordedVideosWithModeActivityEx.class, intent)
                .setup().get();
        // The name on screen comes from the devicename extra.
        assertEquals("Porch", ((TextView) videos.findViewById(R.id.ipcamera_name)).getText().toString());

        // the cloud list loads (empty) and the loading dialog goes
        StartSeed.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        // Once the progress dialog is gone, the first other dialog still showing is taken as the
        // subscribe prompt.
        AlertDialog subscribe = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && !(d instanceof ProgressDialog)).findFirst().get();
        assertEquals(videos.getString(R.string.bummer), shadowOf(subscribe).getTitle().toString());
        subscribe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The failure text is formatted with the app's name, so the expected string is built the
        // same way.
        String failed = videos.getString(R.string.dvr_get_plan_failed, DeviceUtils.getAppName(videos));
        StartSeed.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // A failed plan fetch opens no screen.
        assertNull(TabletSeed.nextScreen(videos));
    }

    /**
     * The screen is opened again while the last one is still closing, so the last one's end comes
     * after the new one's start: the new one still loads its list and answers its subscribe button.
     */
    @Test
    public void aScreenOpenedAgainWhileTheLastOneClosesStillLoadsAndAnswers() {
        Intent intent = porchFromItsPlayer();
        ActivityController<RecordedVideosWithModeActivityEx> last =
                Robolectric.buildActivity(RecordedVideosWithModeActivityEx.class, intent).setup();
        ActivityController<RecordedVideosWithModeActivityEx> next =
                Robolectric.buildActivity(RecordedVideosWithModeActivityEx.class, intent).create();
        last.pause().stop().destroy();
        // The rest of the next screen's lifecycle runs only after the last one has been destroyed.
        RecordedVideosWithModeActivityEx videos = next.start().postCreate(null).resume().visible().get();

        StartSeed.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // The last screen's dialogs may still be in the shown list, so only a dialog whose context
        // leads back to the new screen is taken.
        AlertDialog subscribe = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && !(d instanceof ProgressDialog) && ownedBy(d.getContext(), videos))
                .findFirst().get();
        subscribe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        String failed = videos.getString(R.string.dvr_get_plan_failed, DeviceUtils.getAppName(videos));
        StartSeed.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog raised by the button must close again after the failure.
        StartSeed.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** A camera named Porch, signed in and listed; the extras its live player's "recorded videos" button puts in. */
    private static Intent porchFromItsPlayer() {
        String email = TabletSeed.signIn();
        String srcId = TabletSeed.bindCamera(email);
        // Names the camera Porch on the cloud; the idle lets that land before the camera list is
        // reloaded.
        PurchaseManager.sendCommand(srcId, 1, "Porch", null);
        StartSeed.idleFor(100);
        // Reloads the cameras so findCameraById knows the newly bound one; without it camera would
        // be null at getDid.
        CameraManager.getInstance().loadCamerasFromServer();
        CameraInfo camera = CameraManager.getInstance().findCameraById(srcId);
        // The camera's own id goes under macid, while src carries a fixed cloud source name, as
        // the player sends them.
        return new Intent().putExtra("com.talmera.aws.src", "ArcSoftCloud")
                .putExtra("com.talmera.aws.iscloud", true)
                .putExtra("com.talmera.aws.fromplayer", true)
                .putExtra("com.talmera.aws.macid", srcId)
                .putExtra("com.talmera.aws.did", camera.getDid())
                .putExtra("com.talmera.aws.devicename", camera.getDisplayName())
                .putExtra("com.talmera.aws.dvrserviceid", TabletSeed.cloudCamera(srcId).iServiceID);
    }

    /**
     * Unwraps ContextWrapper layers until the activity is reached or the context is not a wrapper.
     * A dialog's context wrapping videos unwraps once to videos and gives true; the last screen's
     * chain never meets it and gives false.
     */
    private static boolean ownedBy(Context context, Context activity) {
        while (context != activity && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }
}
