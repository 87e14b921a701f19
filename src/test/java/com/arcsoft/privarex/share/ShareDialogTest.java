package com.arcsoft.privarex.share;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.RecordedVideosWithModeActivity;
import com.arcsoft.privarex.SignedInAccount;
import com.arcsoft.privarex.account.SaveEventTask;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.ui.RecordedVideosPageTest;
import com.arcsoft.privarex.xmpp.CameraStandIn;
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
 * Sharing a recorded clip from the recordings list: a clip the user saved gets a link; one the
 * cloud does not keep gets no link and takes no post, and each way ends in the message the app
 * shows for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void copyLinkOfAClipTheCloudCannotShareFails() {
        // Each test seeds its own owner and camera; the camera's source id links the dialog to the
        // clip built in openFor.
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        // A bare activity hosts the dialog, so nothing of the recordings screen is involved; the
        // host's shadow supplies the started activities and the clipboard.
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

        // Clip 77 was never recorded, so no link exists for it; the test waits for the first toast
        // instead of reading one straight away.
        dialog.findViewById(R.id.share_copylink_ll).performClick();
        StartSeed.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.getString(R.string.copy_link_failed), ShadowToast.getTextOfLatestToast());
        // A failed copy still closes the dialog and puts no clip on the clipboard.
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
    }

    @Test
    public void mailOfAClipTheCloudCannotShareFails() {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With no link to put in a mail, the share-failed toast shows and no chooser or other
        // activity is started.
        openFor(host, camera).findViewById(R.id.share_email_ll).performClick();
        StartSeed.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void youTubePostOfAClipIsRefused() {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // YouTube does not fail on the tap: it starts the post screen, and the clip's file id "77"
        // from openFor arrives there as a long extra.
        openFor(host, camera).findViewById(R.id.share_youtube_ll).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareYouTubeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77L, next.getLongExtra("videofileId", 0));

        ShareYouTubeActivity post = Robolectric.buildActivity(ShareYouTubeActivity.class, next).setup().get();
        // Publishing with an empty description is refused on the spot, so this toast is read
        // without waiting.
        post.findViewById(R.id.share_youtube_publish).performClick();
        assertEquals(post.getString(R.string.share_desc_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.share_youtube_desc)).setText("At the door");
        // With a description the post is attempted and fails for the unknown clip; the post screen
        // stays open instead of finishing.
        post.findViewById(R.id.share_youtube_publish).performClick();
        StartSeed.waitFor(() -> post.getString(R.string.share_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post.isFinishing());
    }

    /** A clip the user saved: its link is copied, and mailed, from its row in the recordings. */
    @Test
    public void aSavedClipsLinkIsCopiedAndMailed() throws Exception {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        // Unlike the tests above, this one needs the app services to answer so the clip can be
        // saved and linked.
        SignedInAccount.serveAppServices();
        // The clip starts five minutes ago (300,000 ms) and lasts 30 seconds, so it lands in the
        // list's single group for today.
        long start = System.currentTimeMillis() - 300_000L;
        CameraStandIn.record(camera.getSrcId(), start, start + 30_000L, "1", new byte[64], RecordedVideosPageTest.picture());
        boolean[] saved = new boolean[1];
        // The save runs in the background; its callback sets the flag polled on the next line, so
        // the list opens only once the clip is saved.
        new SaveEventTask(RuntimeEnvironment.getApplication(), camera, start, start + 30_000L, true,
                (task, ok, code, ids) -> saved[0] = ok).execute();
        SignedInAccount.waitFor(() -> saved[0]);

        // These are the player's extras without the from-player flag, device name or service id;
        // macid and did tie the list to the seeded camera.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordedVideosWithModeActivity.class)
                .putExtra("com.talmera.aws.src", "ArcSoftCloud")
                .putExtra("com.talmera.aws.iscloud", true)
                .putExtra("com.talmera.aws.macid", camera.getSrcId())
                .putExtra("com.talmera.aws.did", camera.getDid());
        RecordedVideosWithModeActivity videos = Robolectric.buildActivity(RecordedVideosWithModeActivity.class, intent)
                .setup().visible().get();
        ExpandableListView list = RecordedVideosPageTest.list((ViewPager) videos.findViewById(R.id.vPager), -1);
        // One group means the saved clip has arrived, which cell(list, 0, 0) below relies on.
        SignedInAccount.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);

        // The row's share button builds the dialog itself, so the test picks it up as the latest
        // dialog instead of building one.
        RecordedVideosPageTest.cell(list, 0, 0).findViewById(R.id.recorded_item_share).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_copylink_ll).performClick();
        StartSeed.waitFor(() -> videos.getString(R.string.copy_link_success).equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) videos.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is kept so the mail text can be checked against it below.
        String link = clipboard.getText().toString();
        assertTrue(link, link.contains("/lecam/v1/file/download?item_id="));

        // The share button is tapped again, so the mail goes through a new dialog, now the latest
        // one.
        RecordedVideosPageTest.cell(list, 0, 0).findViewById(R.id.recorded_item_share).performClick();
        ((ShareDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.share_email_ll).performClick();
        // The mail goes out through a chooser, and the mail intent itself is wrapped in the
        // chooser's EXTRA_INTENT.
        Intent chooser = SignedInAccount.waitForStarted(videos);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The link ends its line; what the app is follows on the next.
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains(link + "\n"));
    }

    /** The share dialog as the recordings list opens it for one of the camera's clips. */
    private static ShareDialog openFor(Activity host, CameraInfo camera) {
        // The clip carries only an id, a name and the camera's source id; with no recording behind
        // id 77, every share from this dialog fails.
        RecordVideoInfo clip = new RecordVideoInfo();
        clip.setFileId("77");
        clip.setName("Front door");
        clip.setDeviceId(camera.getSrcId());
        // The camera's source id goes to the dialog directly as well as through the clip's device
        // id, so both agree.
        ShareDialog dialog = new ShareDialog(host, R.style.share_dialog_style, camera.getSrcId());
        dialog.setRecordVideoInfo(clip, null, false, null);
        // Shown before returning, so callers can find its rows and click them at once.
        dialog.show();
        return dialog;
    }

    @Test
    public void aSnapshotOpensItsShareChoices() {
        CameraInfo camera = PurchaseSeed.ownerWithCamera();
        // The snapshot is dated one minute back (60,000 ms) so the photos list has a tile to open.
        CameraStandIn.snapshot(camera.getSrcId(), System.currentTimeMillis() - 60000, RecordedVideosPageTest.picture());
        // The camera settings' timed-snapshot row opens the camera's photos.
        Intent photosIntent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingClipImagesActivity.class)
                .putExtra("com.talmera.aws.src", camera.getSrcId());
        CameraSettingClipImagesActivity photos = Robolectric.buildActivity(CameraSettingClipImagesActivity.class, photosIntent)
                .setup().visible().get();
        // The photo tiles appear only later, so the view tree is polled until a RecyclerView has a
        // child.
        StartSeed.waitFor(() -> firstPhoto(photos.getWindow().getDecorView()) != null);
        firstPhoto(photos.getWindow().getDecorView()).performClick();
        // Robolectric records the viewer's intent without starting it, so the intent is replayed
        // into a fresh activity.
        Intent seeIntent = shadowOf(photos).getNextStartedActivity();
        CameraSettingClipImagesSeeImageActivity see = Robolectric.buildActivity(CameraSettingClipImagesSeeImageActivity.class, seeIntent)
                .setup().visible().get();

        see.findViewById(R.id.activity_see_clip_image_share).performClick();
        // Without share keys in this build no network is offered for it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows, but the Weixin, Weixin timeline and Weibo rows stay hidden.
        assertTrue(dialog.isShowing());
        for (int id : new int[] { R.id.share_weixin_ll, R.id.share_weixin_timeline_ll, R.id.share_weibo_ll }) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }

        // An edition with Weibo sharing offers Weibo; with no Weibo keys shipped, its tap ends in
        // the share-failed message.
        dialog.dismiss();
        // The flag is static and seen by every test in this process, so the finally block resets
        // it to false whatever happens.
        AppConfig.weiboShareEnabled = true;
        try {
            // The old dialog was dismissed and the share button is tapped again, so the latest
            // dialog is the one built with the flag on.
            see.findViewById(R.id.activity_see_clip_image_share).performClick();
            View weibo = ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo_ll);
            assertEquals(View.VISIBLE, weibo.getVisibility());
            weibo.performClick();
            StartSeed.waitFor(() -> see.getString(R.string.share_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppConfig.weiboShareEnabled = false;
        }
    }

    /** The first photo tile of the photos list, once it is laid out. */
    private static View firstPhoto(View view) {
        // Depth-first: the first child of the first non-empty RecyclerView wins; an empty
        // RecyclerView gives null and the search moves on to its siblings.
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
        // Plain views and trees with no filled RecyclerView give null, which the caller's wait
        // reads as not ready yet.
        return null;
    }
}
