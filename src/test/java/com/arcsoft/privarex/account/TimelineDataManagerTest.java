/*
 * Checks TimelineDataManager and TimelineShareFileTask for a bound camera that has no cloud
 * recordings. TimelineDataManager is a shared instance: the test sets its device id, adds a
 * listener, and asks for one day of records. The listener keeps only range updates, and their
 * arrival shows the load has finished. Then a share of a clip from that camera hands back a null
 * link.
 */
package com.arcsoft.privarex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.privarex.StartSeed;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera's cloud timeline and sharing a clip of it. No camera records into the cloud here, so
 * the timeline of the last day is empty and there is no clip to share.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineDataManagerTest {

    @Test
    public void aCamerasCloudTimelineLoadsEmptyAndItsClipCannotBeShared() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        CameraManager.getInstance().loadCamerasFromServer();
        // The camera info is needed later by the share task.
        CameraInfo camera = CameraManager.getInstance().findCameraById(srcId);

        TimelineDataManager timeline = TimelineDataManager.getInstance();
        // The device id must be set before the load, which asks for this camera's records.
        timeline.setDeviceId(srcId);
        final List<long[]> ranges = new ArrayList<long[]>();
        // Only range updates are kept; an empty timeline adds no records.
        TimelineListener listener = new TimelineListener() {
            public void onRecordAdded(LecamCloudDef.OutTimeLineParam record) {
            }

            public void onRecordRemoved(LecamCloudDef.OutTimeLineParam record) {
            }

            public void onRangeAdded(long from, long to) {
            }

            public void onRangeRemoved(long from, long to) {
            }

            public void onRangeUpdated(long from, long to) {
                ranges.add(new long[] {from, to});
            }
        };
        // The listener is removed in finally because the manager is shared and would keep it after
        // the test.
        timeline.addListener(listener);
        try {
            long now = System.currentTimeMillis();
            // 86400000 ms is 24 hours, so the range asked for ends now and starts one day earlier;
            // the update reports those same bounds.
            timeline.loadAllCloudRecords(now - 86400000L, now, true);
            StartSeed.waitFor(() -> !ranges.isEmpty());
            assertEquals(now - 86400000L, ranges.get(0)[0]);
            assertEquals(now, ranges.get(0)[1]);
            assertTrue(timeline.isEmpty());
            assertEquals(0, timeline.getRecords().getEventCount());
        } finally {
            timeline.removeListener(listener);
        }

        LecamCloudDef.ShareFileInParam share = new LecamCloudDef.ShareFileInParam();
        share.szEmail = email;
        // A non-null marker is used because null is the answer the test expects.
        final String[] url = {"none yet"};
        new TimelineShareFileTask(share, camera, (task, shareUrl) -> url[0] = shareUrl).execute();
        StartSeed.waitFor(() -> !"none yet".equals(url[0]));
        assertNull(url[0]);
    }
}
