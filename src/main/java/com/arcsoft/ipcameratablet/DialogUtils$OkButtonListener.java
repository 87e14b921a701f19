/*
 * Forwards a dialog button click, with its dialog and which value, to the wrapped listener; with a
 * null listener the click does nothing here.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

final class DialogUtils$OkButtonListener
  implements DialogInterface.OnClickListener
{
  final DialogInterface.OnClickListener listener;

  DialogUtils$OkButtonListener(DialogInterface.OnClickListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (listener != null) {
      listener.onClick(dialog, which);
    }
	  
  }
}
