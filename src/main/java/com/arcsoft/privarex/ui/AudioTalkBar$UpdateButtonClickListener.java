/*
 * Tap handler for the bar's update button, set in the AudioTalkBar constructor; the log line is
 * written on every tap, while startUpdate runs only when isUpdateAllowed passes.
 */
package com.arcsoft.privarex.ui;

import android.view.View;

import com.arcsoft.privarex.Logger;

/**
 * Starts the update on tap, but only when the bar allows it.
 */
class AudioTalkBar$UpdateButtonClickListener
  implements View.OnClickListener
{
  final AudioTalkBar talkBar;
  
  AudioTalkBar$UpdateButtonClickListener(AudioTalkBar talkBar)
  {
    this.talkBar = talkBar;
  }
  
  @Override
  public void onClick(View view)
  {
    Logger.info("CameraUpdateView", "start camera update");
    if (this.talkBar.isUpdateAllowed()) {
      this.talkBar.startUpdate();
    }
  }
}
