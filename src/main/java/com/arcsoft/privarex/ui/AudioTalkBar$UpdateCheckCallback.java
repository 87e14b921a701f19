/*
 * Receives the result of the check that checkUpdate starts for the bar's camera. Ids are compared
 * with the camera's source id, ignoring case, and a matching result is stored through
 * applyUpdateCheck. The host hears onCheckCompleted even when no id matches.
 */
package com.arcsoft.privarex.ui;

import com.arcsoft.privarex.tasks.CheckCameraUpdateCallback;
import com.arcsoft.esd.CheckCameraRet;

import java.util.List;

/**
 * Stores the check result for this bar's device; the listener is told only when the bar is open
 * and both arrays are present and the same length.
 */
class AudioTalkBar$UpdateCheckCallback
  implements CheckCameraUpdateCallback
{
  final AudioTalkBar talkBar;
  
  AudioTalkBar$UpdateCheckCallback(AudioTalkBar talkBar)
  {
    this.talkBar = talkBar;
  }
  
  @Override
  public void onResult(List<String> deviceIds, CheckCameraRet[] results, boolean firstFlag, boolean secondFlag)
  {
    // A closed bar, or ids and results of different lengths, drops the whole result: nothing is
    // stored and the host is not told. For example, two ids with one result do nothing.
    if ((!this.talkBar.closed) && (deviceIds != null) && (results != null) && (deviceIds.size() == results.length))
    {
      // Every index is scanned, so if the id is listed twice, the last match wins.
      for (int i = 0; i < deviceIds.size(); i++) {
        if (this.talkBar.config.getSrcId().equalsIgnoreCase(deviceIds.get(i))) {
          this.talkBar.config.applyUpdateCheck(results[i]);
        }
      }
      if (this.talkBar.listener != null) {
        this.talkBar.listener.onCheckCompleted();
      }
    }
  }
}
