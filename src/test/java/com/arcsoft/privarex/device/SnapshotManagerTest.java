/*
 * Checks SnapshotManager.snapshot with a VideoPlayer built with null that has no frame to show.
 * The manager answers through a callback with a SnapshotResult code. With a file path the code is
 * 1. With an empty path the code is 2. The shared manager is closed at the end.
 */
package com.arcsoft.privarex.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.arcsoft.privarex.StartSeed;
import com.arcsoft.privarex.VideoPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Taking a snapshot of the live video. A player that shows no frame (it opened no source) has no
 * picture to save: the snapshot fails, and without a path it fails as "no storage".
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotManagerTest {

    @Test
    public void aPlayerWithoutAFrameGivesNoSnapshot() {
        Context context = RuntimeEnvironment.getApplication();
        // The player is built with null, so it has opened no source and has no frame.
        VideoPlayer player = new VideoPlayer(null);
        final SnapshotResult[] result = new SnapshotResult[1];
        String path = new File(context.getCacheDir(), "snap.png").getAbsolutePath();
        SnapshotManager.getInstance().snapshot(context, player, path, r -> result[0] = r);
        StartSeed.waitFor(() -> result[0] != null);
        // Code 1: the path is given, but there is no picture to save.
        assertEquals(1, result[0].code);

        result[0] = null;
        SnapshotManager.getInstance().snapshot(context, player, "", r -> result[0] = r);
        StartSeed.waitFor(() -> result[0] != null);
        // Code 2: no path was given.
        assertEquals(2, result[0].code);
        SnapshotManager.getInstance().close();
    }
}
