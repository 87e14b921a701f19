/*
 * Dialog button handler that dismisses its dialog. Unlike DialogDismissListener, it does not catch
 * exceptions from dismiss.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class DismissDialogListener
    implements DialogInterface.OnClickListener
{
    final MainTabletPage owner;
    DismissDialogListener(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
