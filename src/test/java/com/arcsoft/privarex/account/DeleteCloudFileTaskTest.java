/*
 * Checks UserSession.deleteCloudFile against the local clip store kept by ClipDbHelper. The test
 * binds a camera, loads it into CameraManager and puts two cloud clips for it into the store. It
 * then deletes one clip by id. The cloud answers ERR_FILE_NOT_FOUND, and the count of that
 * camera's clips drops by one.
 */
package com.arcsoft.privarex.account;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.arcsoft.coreapi.sdk.CloudStore;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.privarex.StartSeed;
import com.arcsoft.privarex.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Deleting a camera's cloud recording. The cloud holds no recording here, so it answers that the
 * file is gone, which the app takes as done: the clip leaves the local clip store as well.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteCloudFileTaskTest {

    /**
     * Counts the camera's clips with source "cloud"; the cursor is closed in finally even when
     * getCount throws.
     */
    private static int clips(Context context, String srcId) {
        Cursor cursor = ClipDbHelper.queryCameraClips(context, "cloud", srcId);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aRecordingTheCloudNoLongerHasLeavesTheLocalStoreToo() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        // Loads the bound camera into CameraManager before any clip refers to it.
        CameraManager.getInstance().loadCamerasFromServer();
        Context context = RuntimeEnvironment.getApplication();
        // Two clips, so the count after the delete can show that only the named one went.
        for (long clipId : new long[] {4711L, 4712L}) {
            RecordVideoInfo clip = new RecordVideoInfo();
            clip.setClipId(clipId);
            clip.setDeviceId(srcId);
            clip.setSourceId("cloud");
            clip.setStartTime(System.currentTimeMillis());
            ClipDbHelper.insertClip(context, clip);
        }
        assertEquals(2, clips(context, srcId));

        final int[] result = {Integer.MIN_VALUE};
        // The clip id goes in as a string; the callback gets the cloud's code.
        UserSession.deleteCloudFile("4711", 0L, srcId, code -> result[0] = code);
        StartSeed.waitFor(() -> result[0] != Integer.MIN_VALUE);
        assertEquals(CloudStore.ERR_FILE_NOT_FOUND, result[0]);
        // 2 − 1 = 1: clip 4711 is gone and clip 4712 is still there.
        assertEquals(1, clips(context, srcId));
    }
}
