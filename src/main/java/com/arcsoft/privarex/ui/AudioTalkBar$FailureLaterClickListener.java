/*
 * Closes the update-failure dialog it was built with when its button is tapped, and changes no
 * update state; showFailure in AudioTalkBar attaches it to the later button.
 */
package com.arcsoft.privarex.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Button listener that only closes its dialog.
 */
class AudioTalkBar$FailureLaterClickListener
  implements View.OnClickListener
{
  final AudioTalkBar talkBar;
  final AlertDialog dialog;
  
  AudioTalkBar$FailureLaterClickListener(AudioTalkBar talkBar, AlertDialog dialog)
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
