/*
 * Handles the end of an event save. The progress indicator is dismissed in every case; on success
 * the screen opens the saved video or the recorded video list and then finishes. On failure the
 * screen stays open and shows a message chosen by error code.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.account.SaveEventListener;
import com.arcsoft.privarex.account.SaveEventTask;
import com.arcsoft.privarex.utils.DeviceUtils;

class EventSaveEditActivity$SaveFinishedListener
  implements SaveEventListener
{
  final EventSaveEditActivity activity;
  /**
   * Captured when the save starts and used only to open the saved video when NAS storage is on.
   */
  final String videoName;
  
  EventSaveEditActivity$SaveFinishedListener(EventSaveEditActivity activity, String videoName)
  {
    this.activity = activity;
    this.videoName = videoName;
  }
  
  @Override
  public void onSaveFinished(SaveEventTask task, boolean result, int errorCode, long[] itemids)
  {
    activity.dismissProgress();
    if (result)
    {
      // With NAS storage the new item ids returned by the save are passed along with the video
      // name; otherwise only the recorded videos list is opened.
      if (AppConfig.useNasStorage) {
        activity.openVideoView(videoName, itemids);
      } else {
        activity.openRecordedVideos();
      }
      activity.finish();
    }
    else if (errorCode == 20041)
    {
      // 20041 gets a blocking dialog, 209 gets an invalid-name toast, and any other code gets a
      // generic toast.
      activity.showMessage(R.string.save_failed_no_space);
    }
    else if (errorCode == 209)
    {
      DeviceUtils.showToast(activity, R.string.video_edit_invalid_file_name);
    }
    else
    {
      DeviceUtils.showToast(activity, R.string.setting_failed);
    }
  }
}
