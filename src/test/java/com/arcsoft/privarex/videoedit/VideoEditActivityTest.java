package com.arcsoft.privarex.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.privarex.download.DownloadService;
import com.talmera.aws.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    /** The recordings page opens the editor on a downloaded clip; a clip whose file is gone is refused. */
    @Test
    public void clipWhoseFileIsGoneIsNotEdited() {
        File clip = new File(DownloadService.getDownloadDir(), "gone.mp4");
        RecordVideoInfo info = new RecordVideoInfo();
        info.setTitle("gone");
        info.setPath(clip.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class);
        intent.putExtra("videoFilePath", clip.getAbsolutePath());
        intent.putExtra("videoTime", 0L);
        intent.putExtra("tempInfo", info);

        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.video_edit_toast_videoFile_dose_not_exist),
                ShadowToast.getTextOfLatestToast());
    }
}
