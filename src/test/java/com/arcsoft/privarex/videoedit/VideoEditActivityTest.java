/*
 * Robolectric tests drive the video editor on a clip file: refusing a clip whose file is missing,
 * trimming it, adding a text and exporting, seeking with the playback thumb, and opening the text
 * input early. editorOfDownloadedClip writes the fixed MP4 bytes into the download directory and
 * only creates the activity. shownEditorOfDownloadedClip then sends surface sizes, lays the window
 * out at 720x1280, runs the rest of the lifecycle, and waits until loading is over. Input goes
 * through touch, which drains the main looper after each event. waitFor polls a condition for up
 * to 20 s, idling the main looper between tries so that work posted back to it gets run.
 */
package com.arcsoft.privarex.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.privarex.ShadowPlayerSurfaceView;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.download.DownloadService;
import com.talmera.aws.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * ShadowPlayerSurfaceView is installed as a shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlayerSurfaceView.class})
public class VideoEditActivityTest {

    /** The recordings page opens the editor on a downloaded clip; a clip whose file is gone is refused. */
    @Test
    public void clipWhoseFileIsGoneIsNotEdited() {
        // Nothing writes this file, so the path given to the editor names a clip that does not
        // exist.
        File clip = new File(DownloadService.getDownloadDir(), "gone.mp4");
        RecordVideoInfo info = new RecordVideoInfo();
        info.setTitle("gone");
        info.setPath(clip.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class);
        intent.putExtra("videoFilePath", clip.getAbsolutePath());
        // Unlike editorOfDownloadedClip, this passes a length of 0 and sets no file name on the
        // info.
        intent.putExtra("videoTime", 0L);
        intent.putExtra("tempInfo", info);

        // setup() runs create through resume in one go; the editor has already finished itself and
        // shown its toast by the time setup returns.
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.video_edit_toast_videoFile_dose_not_exist),
                ShadowToast.getTextOfLatestToast());
    }

    /** A downloaded 20 s clip is trimmed, given a text and exported. */
    @Test
    public void downloadedClipIsTrimmedGivenTextAndExported() throws Exception {
        final VideoEditActivity activity = shownEditorOfDownloadedClip("front-door");
        final TextView time = (TextView) activity.findViewById(R.id.videoEdit_textView_time);

        // Trim: the right handle is dragged to the middle; the clip now lasts 8 s.
        CustomView trim = (CustomView) activity.findViewById(R.id.videoEdit_trim);
        // The trim view is drawn once onto an offscreen bitmap of its own size before any touch is
        // sent.
        trim.draw(new Canvas(Bitmap.createBitmap(trim.getWidth(), trim.getHeight(), Bitmap.Config.ARGB_8888)));
        // Every touch uses a y 2 px above the view's bottom edge; an x of width - 2 starts the
        // drag at the right end, where the right handle sits.
        float y = trim.getHeight() - 2;
        touch(trim, MotionEvent.ACTION_DOWN, trim.getWidth() - 2, y);
        touch(trim, MotionEvent.ACTION_MOVE, trim.getWidth() / 2f, y);
        touch(trim, MotionEvent.ACTION_UP, trim.getWidth() / 2f, y);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The total no longer reading 00:20 and no export running means the trim has been
                // applied before the label is read.
                return !time.getText().toString().endsWith("00:20") && !activity.exporting;
            }
        });
        // The label reads current position / total, both as mm:ss.
        assertEquals("00:00/00:08", time.getText().toString());

        // Text.
        activity.findViewById(R.id.videoEdit_btn_text).performClick();
        ((EditText) activity.findViewById(R.id.videoEdit_editText)).setText("Front door");
        activity.findViewById(R.id.videoEdit_btn_done).performClick();
        // Runs the UI work posted by the done click before any visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The text's font bar takes the place of the text button's bar.
        assertTrue(activity.findViewById(R.id.videoEdit_ll_font).isShown());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.videoEditActivity_relativelayout_text_edit).getVisibility());

        // Export: the output is written from the clip, and the editor says so.
        activity.findViewById(R.id.videoEdit_output).performClick();
        // The success message arrives later as an alert dialog, so the latest dialog is polled
        // until it is showing with that text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing()
                        && activity.getString(R.string.video_edit_export_success).equals(shadowOf(dialog).getMessage().toString());
            }
        });
        // The output is named after the clip's title with "_01" added and is written to the
        // external cache path.
        File out = new File(StoragePaths.getExternalCachePath(), "front-door_01.mp4");
        // The exported file is compared byte for byte with the clip that editorOfDownloadedClip
        // wrote.
        assertTrue(Arrays.equals(TWENTY_SECOND_MP4, Files.readAllBytes(out.toPath())));
    }

    /** The playback thumb, pressed and held past the selection's end, moves the clip to its end before it is let go. */
    @Test
    public void thumbHeldPastTheSelectionSeeksWhileHeld() throws Exception {
        final VideoEditActivity activity = shownEditorOfDownloadedClip("porch");
        CustomView trim = (CustomView) activity.findViewById(R.id.videoEdit_trim);
        trim.draw(new Canvas(Bitmap.createBitmap(trim.getWidth(), trim.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = trim.getHeight() - 2;
        // The thumb starts at the selection's left end, next to the left handle.
        int handle = BitmapFactory.decodeResource(activity.getResources(), R.drawable.video_edit_btn_trim_left_n).getWidth();
        touch(trim, MotionEvent.ACTION_DOWN, handle + 1, y);
        // The finger moves to near the right edge, past where the selection ends, and stays down.
        touch(trim, MotionEvent.ACTION_MOVE, trim.getWidth() - 2, y);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 20000 ms is the clip's full length, as passed in videoTime; reaching it before
                // ACTION_UP proves that the seek happens while the thumb is held.
                return activity.player.getCurrentTime() == 20000;
            }
        });
        // The gesture is ended only after the seek has been seen.
        touch(trim, MotionEvent.ACTION_UP, trim.getWidth() - 2, y);
    }

    /** The text button, tapped while the preview has not come up yet, opens the text input. */
    @Test
    public void textButtonTappedBeforeThePreviewOpensTheTextInput() throws Exception {
        // The editor is only created here, with no surface callbacks sent, so the preview has not
        // come up when the button is tapped.
        ActivityController<VideoEditActivity> controller = editorOfDownloadedClip("garden");
        VideoEditActivity activity = controller.get();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        // create already ran in editorOfDownloadedClip, so only the later lifecycle steps follow
        // the layout.
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.videoEdit_btn_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.videoEdit_editText).isShown());
    }

    /** The clip as downloaded: an MP4 whose movie header gives 20 s (timescale 1000). */
    private static final byte[] TWENTY_SECOND_MP4 = ByteBuffer.allocate(52).putInt(16).put("ftypisom".getBytes()).putInt(0)
            .putInt(36).put("moov".getBytes()).putInt(28).put("mvhd".getBytes()).putInt(0)
            .putInt(0).putInt(0).putInt(1000).putInt(20000).array();

    /** The editor of a downloaded 20 s clip of that title, shown and done loading the clip. */
    private static VideoEditActivity shownEditorOfDownloadedClip(String title) throws Exception {
        ActivityController<VideoEditActivity> controller = editorOfDownloadedClip(title);
        final VideoEditActivity activity = controller.get();
        // The host's part: the screen is laid out and the preview and export surfaces come with
        // their size before the engine has started, as on a phone.
        for (int id : new int[] {R.id.videoEdit_preview, R.id.videoEdit_surfaceView_forExport}) {
            SurfaceHolder holder = ((SurfaceView) activity.findViewById(id)).getHolder();
            // Robolectric's SurfaceView hands out a FakeSurfaceHolder, so the editor's registered
            // callbacks can be called directly; each gets surfaceChanged with 640x360 before
            // start, as the comment above describes.
            for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 360);
            }
        }
        // An exact 720x1280 measure and layout give every view its size before the activity
        // starts, which the trim touches above rely on.
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        controller.start().postCreate(null).resume().visible();
        final TextView time = (TextView) activity.findViewById(R.id.videoEdit_textView_time);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Loading is done when the waiting overlay is not visible and the total reads
                // 00:20, the clip's 20000 ms.
                return activity.findViewById(R.id.videoEditActivity_relativelayout_waitting).getVisibility() != View.VISIBLE
                        && time.getText().toString().endsWith("00:20");
            }
        });
        return activity;
    }

    /** The editor, created, for a downloaded 20 s clip of that title. */
    private static ActivityController<VideoEditActivity> editorOfDownloadedClip(String title) throws Exception {
        // Each test writes its own title's file; writing again under the same title overwrites it.
        File clip = new File(DownloadService.getDownloadDir(), title + ".mp4");
        Files.write(clip.toPath(), TWENTY_SECOND_MP4);
        RecordVideoInfo info = new RecordVideoInfo();
        info.setTitle(title);
        info.setName(title + ".mp4");
        info.setPath(clip.getAbsolutePath());
        // videoTime is 20000 ms, matching the 20 s in the clip's header; tempInfo carries title,
        // name and path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("videoFilePath", clip.getAbsolutePath()).putExtra("videoTime", 20000L)
                .putExtra("tempInfo", info);
        // Only create runs here, so callers choose when surfaces, layout and the later lifecycle
        // steps happen.
        return Robolectric.buildActivity(VideoEditActivity.class, intent).create();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with a meta state of 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Idling after each event runs whatever the view posted before the next touch is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 s ahead: 20_000_000_000 ns.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            // The condition is checked before the deadline, so a condition that turns true right
            // at the limit still passes; otherwise the test fails with "timed out".
            assertTrue("timed out", System.nanoTime() < end);
            // Sleeping 20 ms per try gives about 1000 tries before the deadline; each try idles
            // the main looper so that results posted to it can change the condition.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
