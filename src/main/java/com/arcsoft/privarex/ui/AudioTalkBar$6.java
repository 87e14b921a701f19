package com.arcsoft.privarex.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Button listener that only closes its dialog.
 */
class AudioTalkBar$6
  implements View.OnClickListener
{
  final AudioTalkBar talkBar;
  final AlertDialog dialog;
  
  AudioTalkBar$6(AudioTalkBar talkBar, AlertDialog dialog)
  {
    this.talkBar = talkBar;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
