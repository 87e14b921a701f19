package com.arcsoft.privarex.download;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.arcsoft.privarex.PlayerSeed;

import java.net.ServerSocket;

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
        Application app = RuntimeEnvironment.getApplication();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String server = "http://localhost:" + port;
        DownloadService.startDownload(app, 1, "clip.mp4", server + "/lecam/v1/file/download?item_id=11", "",
                "token", server);

        // The host starts the service with the app's intent and binds the screen to it.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start)
                .create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.get().onBind(start));
        DownloadTask task = service.get().getDownloadManager().getTasks().get(0);
        StartSeed.waitFor(() -> task.state == DownloadTask.STATE_FAILED);

        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class).setup().visible();
        StartSeed.idleFor(100);
        ListView rows = screen.get().findViewById(android.R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("clip.mp4  0%", rows.getAdapter().getItem(0));
        screen.pause().stop().destroy();
        service.destroy();
    }
}
