package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

final class DialogUtils$1
  implements DialogInterface.OnClickListener
{
  final DialogInterface.OnClickListener listener;

  DialogUtils$1(DialogInterface.OnClickListener paramOnClickListener)
  {
    listener = paramOnClickListener;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (listener != null) {
      listener.onClick(paramDialogInterface, paramInt);
    }
	  
  }
}
