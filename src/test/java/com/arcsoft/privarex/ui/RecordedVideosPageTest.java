package com.arcsoft.privarex.ui;

import static com.arcsoft.privarex.SignedInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.esd.LeCam;
import com.arcsoft.privarex.RecordedVideosWithModeActivity;
import com.arcsoft.privarex.SignedInAccount;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/**
 * A camera's recorded videos, one page per record mode, opened the way the live player's button
 * opens them. The cloud stand-in holds no recordings (no camera records into it, no plan is paid).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedVideosPageTest {

    @Test
    public void aCameraWithoutRecordingsShowsNoVideoOnEveryModePage() throws Exception {
        SignedInAccount.signIn();
        SignedInAccount.serveAppServices();
        String did = UUID.randomUUID().toString().substring(0, 12);
        assertEquals(0, LeCam.BindWiredCameraInfo(did, UserSession.email, UserSession.getToken(), "").ret);
        CameraManager.getInstance().loadCamerasFromServer();
        CameraInfo camera = CameraManager.getInstance().findCameraById("xxxxS_" + did);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordedVideosWithModeActivity.class)
                .putExtra("com.talmera.aws.src", "ArcSoftCloud")
                .putExtra("com.talmera.aws.iscloud", true)
                .putExtra("com.talmera.aws.fromplayer", true)
                .putExtra("com.talmera.aws.macid", camera.getSrcId())
                .putExtra("com.talmera.aws.did", camera.getDid())
                .putExtra("com.talmera.aws.devicename", camera.getDisplayName())
                .putExtra("com.talmera.aws.dvrserviceid", 0);
        RecordedVideosWithModeActivity videos = Robolectric.buildActivity(RecordedVideosWithModeActivity.class, intent)
                .setup().visible().get();
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));

        ViewPager pager = (ViewPager) videos.findViewById(R.id.vPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(showsNoVideo(pager));

        tab(videos, videos.getString(R.string.record_events)).performClick();
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> showsNoVideo(pager));
        assertNull(shadowOf(videos).getNextStartedActivity());
    }

    /** Whether a page of the pager shows the empty view with its text. */
    private static boolean showsNoVideo(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View empty = pager.getChildAt(i).findViewById(R.id.no_video_layout);
            if (empty.isShown() && ((TextView) empty.findViewById(R.id.nomediatext)).getText().toString()
                    .equals(pager.getContext().getString(R.string.no_video_available))) {
                return true;
            }
        }
        return false;
    }

    private static View tab(RecordedVideosWithModeActivity videos, String title) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) videos.findViewById(R.id.icontitle)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }
}
