package com.arcsoft.privarex.share;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseSeed;
import com.arcsoft.privarex.setting.CameraSettingClipImagesActivity;
import com.arcsoft.privarex.setting.CameraSettingClipImagesSeeImageActivity;
import com.arcsoft.privarex.ui.RecordedVideosPageTest;
import com.arcsoft.privarex.xmpp.CameraStandIn;

import androidx.recyclerview.widget.RecyclerView;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a recorded clip from the recordings list. This cloud holds no recording, so it makes no
 * share link and takes no post: each way ends in the message the app shows for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void copyLinkOfAClipTheCloudCannotShareFails() {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = openFor(host, camera);

        // Without share keys in this build only the link, e-mail and YouTube are offered.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_copylink_ll).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_email_ll).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_youtube_ll).getVisibility());
        for (int id : new int[] { R.id.share_facebook_ll, R.id.share_weixin_ll, R.id.share_weixin_timeline_ll,
                R.id.share_weibo_ll, R.id.share_qq_ll, R.id.share_qqzone_ll, R.id.share_douban_ll,
                R.id.share_twitter_ll }) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }

        dialog.findViewById(R.id.share_copylink_ll).performClick();
        StartSeed.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.getString(R.string.copy_link_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
    }

    @Test
    public void youTubePostOfAClipIsRefused() {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        openFor(host, camera).findViewById(R.id.share_youtube_ll).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareYouTubeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77L, next.getLongExtra("videofileId", 0));

        ShareYouTubeActivity post = Robolectric.buildActivity(ShareYouTubeActivity.class, next).setup().get();
        post.findViewById(R.id.share_youtube_publish).performClick();
        assertEquals(post.getString(R.string.share_desc_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.share_youtube_desc)).setText("At the door");
        post.findViewById(R.id.share_youtube_publish).performClick();
        StartSeed.waitFor(() -> post.getString(R.string.share_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post.isFinishing());
    }

    /** The share dialog as the recordings list opens it for one of the camera's clips. */
    private static ShareDialog openFor(Activity host, CameraInfo camera) {
        RecordVideoInfo clip = new RecordVideoInfo();
        clip.setFileId("77");
        clip.setName("Front door");
        clip.setDeviceId(camera.getSrcId());
        ShareDialog dialog = new ShareDialog(host, R.style.share_dialog_style, camera.getSrcId());
        dialog.setRecordVideoInfo(clip, null, false, null);
        dialog.show();
        return dialog;
    }

    @Test
    public void aSnapshotOpensItsShareChoices() {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        CameraStandIn.snapshot(camera.getSrcId(), System.currentTimeMillis() - 60000, RecordedVideosPageTest.picture());
        // The camera settings' timed-snapshot row opens the camera's photos.
        Intent photosIntent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingClipImagesActivity.class)
                .putExtra("com.talmera.aws.src", camera.getSrcId());
        CameraSettingClipImagesActivity photos = Robolectric.buildActivity(CameraSettingClipImagesActivity.class, photosIntent)
                .setup().visible().get();
        StartSeed.waitFor(() -> firstPhoto(photos.getWindow().getDecorView()) != null);
        firstPhoto(photos.getWindow().getDecorView()).performClick();
        Intent seeIntent = shadowOf(photos).getNextStartedActivity();
        CameraSettingClipImagesSeeImageActivity see = Robolectric.buildActivity(CameraSettingClipImagesSeeImageActivity.class, seeIntent)
                .setup().visible().get();

        see.findViewById(R.id.activity_see_clip_image_share).performClick();
        // Without share keys in this build no network is offered for it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int id : new int[] { R.id.share_weixin_ll, R.id.share_weixin_timeline_ll, R.id.share_weibo_ll }) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }
    }

    /** The first photo tile of the photos list, once it is laid out. */
    private static View firstPhoto(View view) {
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getChildCount() > 0 ? ((RecyclerView) view).getChildAt(0) : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstPhoto(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
