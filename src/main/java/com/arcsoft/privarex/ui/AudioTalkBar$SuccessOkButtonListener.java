/*
 * OK button of the update-success dialog built in showSuccess; it dismisses the dialog it is
 * called with and touches no state.
 */
package com.arcsoft.privarex.ui;

import android.content.DialogInterface;

/**
 * Button listener that only closes the dialog.
 */
class AudioTalkBar$SuccessOkButtonListener
  implements DialogInterface.OnClickListener
{
  final AudioTalkBar talkBar;
  
  AudioTalkBar$SuccessOkButtonListener(AudioTalkBar talkBar)
  {
    this.talkBar = talkBar;
  }
  
  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
  }
}
