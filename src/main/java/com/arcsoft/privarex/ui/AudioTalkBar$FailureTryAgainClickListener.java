/*
 * Handles the try-again button of the update-failure dialog. The camera's update state goes back
 * to waiting first, so a later tap on the bar's update button can pass isUpdateAllowed. Then the
 * host hears of the reset, and the dialog closes.
 */
package com.arcsoft.privarex.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Resets the stored update state, tells the listener if there is one, then closes the dialog.
 */
class AudioTalkBar$FailureTryAgainClickListener
  implements View.OnClickListener
{
  final AudioTalkBar talkBar;
  final AlertDialog dialog;
  
  AudioTalkBar$FailureTryAgainClickListener(AudioTalkBar talkBar, AlertDialog dialog)
  {
    this.talkBar = talkBar;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    this.talkBar.config.resetToWaiting();
    if (this.talkBar.listener != null) {
      this.talkBar.listener.onUpdateReset();
    }
    this.dialog.dismiss();
  }
}
