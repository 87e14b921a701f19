/*
 * Click handler for a help button in a failure dialog: it starts NewIssueActivity from the bar's
 * activity with the device id as an extra, then dismisses the dialog it was built with.
 */
package com.arcsoft.privarex.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.support.NewIssueActivity;

/**
 * Opens a new-issue screen for this bar's device and then closes the dialog.
 */
class AudioTalkBar$FailureGetHelpClickListener
  implements View.OnClickListener
{
  final AudioTalkBar talkBar;
  final AlertDialog dialog;
  
  AudioTalkBar$FailureGetHelpClickListener(AudioTalkBar talkBar, AlertDialog dialog)
  {
    this.talkBar = talkBar;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setClass(this.talkBar.activity, NewIssueActivity.class);
    // The extra key "src" holds the device id.
    intent.putExtra("com.talmera.aws.src", this.talkBar.config.getSrcId());
    this.talkBar.activity.startActivity(intent);
    // The dialog is dismissed only after the intent is sent, so it closes behind the new screen.
    this.dialog.dismiss();
  }
}
