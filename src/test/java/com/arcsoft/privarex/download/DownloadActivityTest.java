/*
 * Robolectric tests that drive DownloadService and DownloadActivity together. Each test queues a
 * download through the service's static start or restart call and takes the queued intent from the
 * shadow application. It then delivers that intent to a service it built or bound to, and polls
 * the shared DownloadTask until it reaches an end state. Failing downloads come from
 * failedDownload, which points at a port nothing listens on. The pause-and-restart case instead
 * runs a small HTTP server on a thread, paced by a semaphore. The download screen is built last,
 * its list adapter is read, and every screen and service a test built is torn down at its end.
 */
package com.arcsoft.privarex.download;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.RecordedVideosWithModeActivity;
import com.arcsoft.privarex.SignedInAccount;
import com.arcsoft.privarex.ui.RecordedVideosPageTest;
import com.talmera.aws.R;

import com.arcsoft.privarex.PlayerSeed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /** A clip whose server does not answer: the download fails and the download screen lists it. */
    @Test
    public void downloadOfAnUnreachableClipFailsAndIsListed() throws Exception {
        // The item id only changes the download URL; the failure comes from the closed port, not
        // from the id.
        ServiceController<DownloadService> service = failedDownload(11);

        // setup() runs create, start and resume, and visible() attaches the window so the list is
        // laid out; the screen binds to the service that failedDownload registered for binding.
        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class).setup().visible();
        // Gives queued main-thread work time to run, so the bind and the list fill can finish
        // before the adapter is read.
        StartSeed.idleFor(100);
        ListView rows = screen.get().findViewById(android.R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        // A row reads as the clip name, two spaces and the percent loaded; the unreachable server
        // never sent a byte, so it shows 0%.
        assertEquals("clip.mp4  0%", rows.getAdapter().getItem(0));
        screen.pause().stop().destroy();
        service.destroy();
    }

    /** A failed download retried, as its recordings row offers, is still listed once. */
    @Test
    public void aFailedDownloadRetriedIsListedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A different item id from the first test keeps the two download URLs apart.
        ServiceController<DownloadService> service = failedDownload(13);
        // Index 0 is the failed download just queued; the retry below is checked against this same
        // task object.
        DownloadTask task = service.get().getDownloadManager().getTasks().get(0);

        // Like startDownload, the restart only queues an intent; it is delivered by hand with
        // start id 2, after the first start's id 1.
        DownloadService.restartDownload(app, task.id);
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // The retry goes to the same closed port, so the task ends failed again.
        StartSeed.waitFor(() -> task.state == DownloadTask.STATE_FAILED);

        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class).setup().visible();
        StartSeed.idleFor(100);
        // One row, not two: retrying must not add a second entry for the same clip.
        assertEquals(1, ((ListView) screen.get().findViewById(android.R.id.list)).getAdapter().getCount());
        screen.pause().stop().destroy();
        service.destroy();
    }

    /** A download paused partway and restarted by the service downloads again from the start. */
    @Test
    public void aPausedDownloadRestartedCountsTheClipOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        ServerSocket server = new ServerSocket(0);
        // No permits at first: the server thread blocks after each first half until the test
        // releases it.
        Semaphore goOn = new Semaphore(0);
        Thread clipServer = new Thread(() -> {
            // Each request gets the 2048-byte clip: the first stops after 1024 bytes when the
            // download is paused, the second is sent whole.
            for (int request = 0; request < 2; request++) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads and drops the request headers up to the blank line that ends them.
                    while (!in.readLine().isEmpty()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    // Content-Length 2048 makes the client expect the whole clip; Connection:
                    // close means each request arrives on a fresh socket, matching the two
                    // accepts.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 2048\r\nConnection: close\r\n\r\n".getBytes());
                    out.write(new byte[1024]);
                    out.flush();
                    // Holds the response at 1024 bytes so the test can see loadedSize reach 1024
                    // and pause mid-transfer.
                    goOn.acquire();
                    // On the first request nothing more is sent and the socket closes short; only
                    // the second request delivers all 2048 bytes.
                    if (request == 1) {
                        out.write(new byte[1024]);
                    }
                } catch (Exception e) {
                    // Any I/O failure, or an interrupt while waiting on the semaphore, ends the
                    // thread so the join below cannot hang on it.
                    return;
                }
            }
        });
        clipServer.start();
        String address = "http://localhost:" + server.getLocalPort();
        // Same argument shape as in failedDownload, but pointed at the live server's port.
        DownloadService.startDownload(app, 1, "clip.mp4", address + "/lecam/v1/file/download?item_id=12", "",
                "token", address);
        Intent start = shadowOf(app).getNextStartedService();
        // create() then startCommand(0, 1) delivers the queued intent with start id 1.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start)
                .create().startCommand(0, 1);
        DownloadTask task = service.get().getDownloadManager().getTasks().get(0);
        // Waits until the first 1024 bytes have arrived before pausing.
        StartSeed.waitFor(() -> task.loadedSize == 1024);

        // What the row's pause button calls, then the service's restart, which the row offers only for a
        // failed download.
        task.pause();
        // The first permit lets the first handler close its socket, ending the paused download's
        // connection.
        goOn.release();
        // The service hears that the paused download has stopped.
        StartSeed.waitFor(() -> shadowOf(service.get()).isForegroundStopped());
        // The restart is delivered by hand as in the retry test; the server's second accept
        // answers it.
        DownloadService.restartDownload(app, task.id);
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // The second permit lets the second response send its remaining 1024 bytes.
        goOn.release();
        StartSeed.waitFor(() -> task.state == DownloadTask.STATE_DONE);
        // 2048, not 1024 + 2048 = 3072: the restarted download counts from zero rather than adding
        // onto what the paused one had loaded.
        assertEquals(2048, task.loadedSize);
        // The thread ends after its two requests; joining before close keeps the server socket
        // open while it still uses it.
        clipServer.join();
        server.close();
        service.destroy();
    }

    /** A recording downloaded from its row: the row shows its progress, the download screen lists it. */
    @Test
    public void aRecordingDownloadsFromItsRowAndIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordedVideosWithModeActivity videos = RecordedVideosPageTest.openWithRecordings();
        ExpandableListView all = RecordedVideosPageTest.list((ViewPager) videos.findViewById(R.id.vPager), -1);
        SignedInAccount.waitFor(() -> all.getExpandableListAdapter().getGroupCount() == 2);
        // Group 0, child 0 is the first recording of the first of the two groups waited for above.
        View row = RecordedVideosPageTest.cell(all, 0, 0);
        String name = ((TextView) row.findViewById(R.id.recorded_item_name)).getText().toString();
        // Tapping the row's download button queues the app's start intent on the shadow
        // application.
        row.findViewById(R.id.recorded_item_download).performClick();

        // The host hands the app's start intent to the download service the screens are bound to.
        DownloadService[] service = new DownloadService[1];
        // The bound service is reached through its DownloadBinder; nothing is done on disconnect.
        app.bindService(new Intent(app, DownloadService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName component, IBinder binder) {
                service[0] = ((DownloadBinder) binder).getService();
            }

            public void onServiceDisconnected(ComponentName component) {
            }
        }, Context.BIND_AUTO_CREATE);
        SignedInAccount.waitFor(() -> service[0] != null);
        Intent start = shadowOf(app).getNextStartedService();
        // Other intents may be queued before the download's, so earlier ones are skipped until the
        // download start action appears.
        while (!"com.talmera.aws.download.start".equals(start.getAction())) {
            start = shadowOf(app).getNextStartedService();
        }
        // Delivered by hand with start id 1, as the host would.
        service[0].onStartCommand(start, 0, 1);
        DownloadTask task = service[0].getDownloadManager().getTasks().get(0);
        SignedInAccount.waitFor(() -> task.state == DownloadTask.STATE_DONE);
        // The full 2048 bytes must arrive, whatever serves the recording here.
        assertEquals(2048, task.loadedSize);
        // Once downloaded, the row hides its download button; the cell is fetched again on each
        // poll so the check reads the current row view.
        SignedInAccount.waitFor(() -> RecordedVideosPageTest.cell(all, 0, 0).findViewById(R.id.recorded_item_download)
                .getVisibility() == View.GONE);

        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class).setup().visible();
        StartSeed.idleFor(100);
        ListView rows = screen.get().findViewById(android.R.id.list);
        // The row shows the recording's displayed name, two spaces and 100%.
        assertEquals(name + "  100%", rows.getAdapter().getItem(0));
        screen.pause().stop().destroy();
    }

    /** Starts the download of a clip whose server does not answer, and waits until it has failed. */
    private static ServiceController<DownloadService> failedDownload(int itemId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port;
        // Opening and at once closing a socket yields a free port that nothing listens on, so
        // connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String server = "http://localhost:" + port;
        DownloadService.startDownload(app, 1, "clip.mp4", server + "/lecam/v1/file/download?item_id=" + itemId, "",
                "token", server);

        // The host starts the service with the app's intent and binds the screen to it.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start)
                .create().startCommand(0, 1);
        // Registers this service's binder with the shadow application, so a DownloadActivity built
        // later binds to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.get().onBind(start));
        DownloadTask task = service.get().getDownloadManager().getTasks().get(0);
        // Returns only once the task has failed, so callers assert on a settled list.
        StartSeed.waitFor(() -> task.state == DownloadTask.STATE_FAILED);
        return service;
    }
}
