/*
 * Dialog button handler that dismisses the dialog, whichever button was pressed.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener
{
    final MainTabletPage owner;
    DialogDismissListener(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // Any exception thrown by dismiss is swallowed here.
            dialog.dismiss();
        }
        catch (Exception xcp) {}
    }
}
