/*
 * Checks the upload and restore of a config file between the cache directory and the signed-in
 * account's cloud storage. UserSession.uploadConfigFile reports 0 when it sends an existing file
 * and -1 when the file is missing. The test then lists every cloud file through CoreCloudAPI to
 * find where the backup was stored. The restore through downloadConfigFile is judged by what it
 * leaves in the "GeneralInfo" preferences, the file's item id and version, and not by its result
 * code.
 */
package com.arcsoft.privarex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.privarex.StartSeed;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Backing up the cameras' config file (devices.xml) to the account's cloud, and finding it again
 * for a restore. The restore finds the file and prepares the local path, and ends with its result
 * -1, as the task does for every restore.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileCloudTest {

    @Test
    public void backupIsKeptInTheCloudAndTheRestoreFindsIt() throws Exception {
        StartSeed.loggedInAccount();
        Context context = RuntimeEnvironment.getApplication();
        File local = new File(context.getCacheDir(), "devices.xml");
        // try-with-resources closes the stream before the upload reads the file.
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write("<devices><device id=\"xxxxS_0001\" name=\"Hall\"/></devices>".getBytes("UTF-8"));
        }

        final int[] uploaded = {Integer.MIN_VALUE};
        UserSession.uploadConfigFile(local.getAbsolutePath(), result -> uploaded[0] = result);
        StartSeed.waitFor(() -> uploaded[0] != Integer.MIN_VALUE);
        assertEquals(0, uploaded[0]);

        // Starts the listing at parent "0" and includes hidden files and subfolders, so a backup
        // kept in its own folder is found.
        CoreCloudDef.CoreGetFileListParam all = new CoreCloudDef.CoreGetFileListParam();
        all.szParentFileID = "0";
        all.bHidden = true;
        all.bRecursion = true;
        CoreCloudDef.CoreFileInfo stored = null;
        // Keeps the last entry whose remote path matches the backup's folder and name; its id is
        // compared with what the restore saves.
        for (CoreCloudDef.CoreFileInfo file : CoreCloudAPI.getInstance().getFileList(all, null).pFileInfo) {
            if ("/arc_IPCamera_Config/devices.xml".equals(file.szPathRemote)) {
                stored = file;
            }
        }
        assertEquals(13, stored.dwFileType);
        assertEquals("devices.xml", stored.szName);

        // A missing local file is not sent.
        final int[] missing = {Integer.MIN_VALUE};
        // The path points at a file that was never written.
        UserSession.uploadConfigFile(new File(context.getCacheDir(), "none.xml").getAbsolutePath(), result -> missing[0] = result);
        StartSeed.waitFor(() -> missing[0] != Integer.MIN_VALUE);
        assertEquals(-1, missing[0]);

        PreferenceStore prefs = PreferenceStore.open(context, "GeneralInfo");
        // Seeding -100 means that any other value read back below must have been written by the
        // restore.
        prefs.putLong("com.talmera.aws.ConfigFileItemId", -100L).commit();
        File restoreDir = new File(context.getCacheDir(), "restore");
        final int[] restored = {Integer.MIN_VALUE};
        // The target directory is passed with a trailing slash, and the file name is passed
        // separately.
        UserSession.downloadConfigFile(context, restoreDir.getAbsolutePath() + "/", "devices.xml", result -> restored[0] = result);
        StartSeed.waitFor(() -> restored[0] != Integer.MIN_VALUE);
        assertEquals(-1, restored[0]);
        // The restore found the backup: its item id is kept for the next restore.
        assertEquals(Long.parseLong(stored.szFileID), prefs.getLong("com.talmera.aws.ConfigFileItemId", -100L));
        // The restore also stores a non-zero version for the file.
        assertNotEquals(0L, prefs.getLong("com.talmera.aws.ConfigFileVersion", 0L));
    }
}
