package com.arcsoft.privarex.ui;

import static com.arcsoft.privarex.SignedInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.privarex.RecordedVideosWithModeActivity;
import com.arcsoft.privarex.SignedInAccount;
import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.xmpp.CameraStandIn;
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

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.UUID;

/**
 * A camera's recorded videos, one page per record mode, opened the way the live player's button
 * opens them, with the recordings the camera uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedVideosPageTest {

    @Test
    public void aCameraWithoutRecordingsShowsNoVideoOnEveryModePage() throws Exception {
        RecordedVideosWithModeActivity videos = open(newCamera());

        ViewPager pager = (ViewPager) videos.findViewById(R.id.vPager);
        // Four mode pages in all, and a camera with no recordings shows the no-video text.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(showsNoVideo(pager));

        // The events tab is pager item 1, while list() finds the events page by its page type, 2.
        tab(videos, videos.getString(R.string.record_events)).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The events page fills in after the tab switch, so its empty view is waited for; nothing
        // has started another activity.
        waitFor(() -> showsNoVideo(pager));
        assertNull(shadowOf(videos).getNextStartedActivity());
    }

    @Test
    public void recordingsShowByDayAndTypeAndOneOfThemPlays() throws Exception {
        // Two clips: one from yesterday and one from a minute ago.
        RecordedVideosWithModeActivity videos = openWithRecordings();
        ViewPager pager = (ViewPager) videos.findViewById(R.id.vPager);
        ExpandableListView all = list(pager, -1);
        // Clips are grouped by day with one clip per group, and today's group comes first with the
        // label Today.
        waitFor(() -> all.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("Today", groupText(all, 0));
        assertEquals(1, all.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, all.getExpandableListAdapter().getChildrenCount(1));

        tab(videos, videos.getString(R.string.record_events)).performClick();
        ExpandableListView events = list(pager, 2);
        waitFor(() -> events.getExpandableListAdapter().getGroupCount() == 1);
        // Only yesterday's clip is on the events page, under a group whose label contains
        // yesterday's day of the month.
        assertTrue(groupText(events, 0).contains(String.valueOf(yesterday().get(Calendar.DAY_OF_MONTH))));

        // A real tap goes through the list's own touch handling, which opens the player with the
        // clip's download path.
        click(events, 0, 0);
        Intent play = SignedInAccount.waitForStarted(videos);
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("com.talmera.aws.path").contains("/lecam/v1/file/download"));
    }

    @Test
    public void aRecordingIsRenamedAndSeveralAreDeleted() throws Exception {
        RecordedVideosWithModeActivity videos = openWithRecordings();
        ExpandableListView all = list((ViewPager) videos.findViewById(R.id.vPager), -1);
        waitFor(() -> all.getExpandableListAdapter().getGroupCount() == 2);

        // A long press selects a clip; rename acts on that one.
        longPress(all, 1, 0);
        // The selection bar's title counts the selected clips; with one clip it is the single-item
        // text formatted with 1.
        TextView count = (TextView) videos.findViewById(R.id.selectallmenu).findViewById(R.id.titlename);
        assertEquals(String.format(videos.getString(R.string.multi_item_select), 1), count.getText().toString());
        // Rename acts on the clip in group 1, which is yesterday's, since group 0 holds today's.
        videos.findViewById(R.id.actiondownrename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_dlg_input_new_name)).setText("Front door");
        // A one-element array, so the anonymous observer can count reloads.
        int[] reloads = {0};
        all.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reloads from the clip store once the menu closes.
        waitFor(() -> reloads[0] > 0 && "Front door".equals(childText(all, 1, 0)));

        // Two selected clips go together.
        longPress(all, 0, 0);
        // The long press above selected today's clip; an item click at the flat position of group
        // 1's clip adds it, and the title changes to the plural text with 2.
        int flat = all.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        all.performItemClick(cell(all, 1, 0), flat, all.getItemIdAtPosition(flat));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(videos.getString(R.string.multi_items_select), 2), count.getText().toString());
        // Deleting both clips leaves the camera with none, so the empty view returns.
        videos.findViewById(R.id.actiondowndelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> showsNoVideo((ViewPager) videos.findViewById(R.id.vPager)));
    }

    /** A camera on a plan shows how much of the plan's cloud storage its recordings use. */
    @Test
    public void aCameraOnAPlanShowsItsCloudStorage() throws Exception {
        CameraInfo camera = newCamera();
        // The clip starts an hour ago and lasts 30 minutes (1,800,000 ms).
        long start = System.currentTimeMillis() - 3_600_000L;
        CameraStandIn.record(camera.getSrcId(), start, start + 1_800_000L, null, new byte[1024], picture());
        ServicePurInfo plan = new ServicePurInfo();
        plan.iServiceID = 7;
        plan.sServiceName = "7 days recording";
        plan.iDVRDays = 7;
        plan.iCloudStorageTime = 7200;
        // The plan runs for 30 more days (30 × 86,400,000 ms) from now.
        BackOffice.givePlan(camera.getSrcId(), plan, System.currentTimeMillis() + 30 * 86_400_000L);

        RecordedVideosWithModeActivity videos = open(camera);
        // Reading the plan's 7200 as seconds, the 30-minute clip uses 1800 of 7200, which is 25%,
        // and 7200 seconds is 2 hours, the two values in the expected text.
        String used = String.format(videos.getString(R.string.storage_percent_hours), "25%", 2);
        waitFor(() -> used.equals(((TextView) videos.findViewById(R.id.tv_storage_percent)).getText().toString()));
        // The storage row must be visible on screen, not just filled in.
        assertTrue(videos.findViewById(R.id.ll_storage).isShown());
    }

    /** The recordings of a new camera that recorded an event clip yesterday and an alarm clip today. */
    public static RecordedVideosWithModeActivity openWithRecordings() throws Exception {
        CameraInfo camera = newCamera();
        // Yesterday's clip lasts 30,000 ms and today's 20,000 ms starting a minute ago; each has
        // its own string and byte size.
        long start = yesterday().getTimeInMillis();
        CameraStandIn.record(camera.getSrcId(), start, start + 30000, "100", new byte[4096], picture());
        start = System.currentTimeMillis() - 60000;
        CameraStandIn.record(camera.getSrcId(), start, start + 20000, "200", new byte[2048], picture());
        return open(camera);
    }

    /** A camera newly bound to a signed-in account. */
    private static CameraInfo newCamera() throws Exception {
        SignedInAccount.signIn();
        SignedInAccount.serveAppServices();
        // Twelve characters of a random UUID give each call a new device id, so tests never share
        // a camera.
        String did = UUID.randomUUID().toString().substring(0, 12);
        // The bind must return 0 before the camera list is reloaded from the server.
        assertEquals(0, LeCam.BindWiredCameraInfo(did, UserSession.email, UserSession.getToken(), "").ret);
        CameraManager.getInstance().loadCamerasFromServer();
        // The bound camera is looked up by its did with the prefix xxxxS_ in front.
        return CameraManager.getInstance().findCameraById("xxxxS_" + did);
    }

    /** The camera's recorded videos, opened the way the live player's button opens them. */
    private static RecordedVideosWithModeActivity open(CameraInfo camera) throws Exception {
        // Compared with the share test's intent, this one also carries the from-player flag, the
        // device name and a service id of 0.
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
        // Waits as long as the latest dialog is a progress dialog that is still showing, so the
        // first load has finished before callers read the lists.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        // The screen settles: its permission tip comes in shortly after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return videos;
    }

    /** Noon yesterday. */
    static Calendar yesterday() {
        // Steps back one calendar day before setting the hour to 12, so the result is on the
        // previous day even just after midnight.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 12);
        return day;
    }

    /** A preview picture as a camera uploads it. */
    public static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 16 × 9 bitmap compressed as PNG gives valid image bytes for the clip previews.
        Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The clip list of the pager's page of a record mode (-1 all). */
    public static ExpandableListView list(ViewPager pager, int mode) {
        // Only pages the ViewPager has built are its children, so a mode whose page is not built
        // yet ends in the AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ExpandableListView list = pager.getChildAt(i).findViewById(R.id.video_date_list);
            if (((RecordListAdapter) list.getExpandableListAdapter()).page.pageType == mode) {
                return list;
            }
        }
        throw new AssertionError("no page of mode " + mode);
    }

    static String groupText(ExpandableListView list, int group) {
        // The adapter builds a new view with no convertView, so the text can be read whether or
        // not the row is on screen.
        View view = list.getExpandableListAdapter().getGroupView(group, true, null, list);
        return ((TextView) view.findViewById(R.id.dateinfo)).getText().toString();
    }

    static String childText(ExpandableListView list, int group, int child) {
        View view = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        return ((TextView) view.findViewById(R.id.recorded_item_name)).getText().toString();
    }

    /** A clip's cell, scrolled into view. */
    public static View cell(ExpandableListView list, int group, int child) throws Exception {
        // The group and child are packed into one value and turned into the list's flat position,
        // which counts group rows too.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The user scrolls the list to it.
        list.setSelection(flat);
        // Frames lay the list out with its current clips, once their previews came in.
        RecordListAdapter clips = (RecordListAdapter) list.getExpandableListAdapter();
        waitFor(() -> {
            // Each check lets 50 ms of main-looper time pass so that layout and thumbnail loading
            // can go on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                Object holder = list.getChildAt(i).getTag();
                // Any visible clip row whose thumbnail is not yet in the adapter keeps the wait
                // going.
                if (holder instanceof DownloadViewHolder && clips.getThumbnail(
                        ((RecordVideoInfo) ((DownloadViewHolder) holder).nameText.getTag()).getThumbPath()) == null) {
                    return false;
                }
            }
            // The target row must be laid out and among the visible children; its index there is
            // the flat position minus the first visible position.
            return !list.isLayoutRequested() && list.getChildAt(flat - list.getFirstVisiblePosition()) != null;
        });
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** Presses a clip's cell for long: the list hands a held press to its item long-click listener. */
    static void longPress(ExpandableListView list, int group, int child) throws Exception {
        View cell = cell(list, group, child);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The long-click listener is called directly, with the arguments the list itself would
        // pass.
        list.getOnItemLongClickListener().onItemLongClick(list, cell, flat, list.getItemIdAtPosition(flat));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a clip's cell on screen, as the user does. */
    static View click(ExpandableListView list, int group, int child) throws Exception {
        View cell = cell(list, group, child);
        // The touch lands a third of the way across and halfway down the cell, in list
        // coordinates, since the cell's left and top are measured within the list.
        float x = cell.getLeft() + cell.getWidth() / 3f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart make a short tap; the second of looper time that follows lets
        // the click reach the screen's handlers.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return cell;
    }

    /** Whether a page of the pager shows the empty view with its text. */
    private static boolean showsNoVideo(ViewPager pager) {
        // True as soon as any built page shows the empty view with the no-video text.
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
        // The tabs are the TextView children of the first child of the icontitle view, matched by
        // their exact text.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) videos.findViewById(R.id.icontitle)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }
}
