/*
 * Closes the dialog whose button was pressed; NetworkStateHandler's dialog field stays set, so
 * showConnectionError can show the same dialog again.
 */
package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final NetworkStateHandler outer;

    DismissClickListener(NetworkStateHandler networkStateHandler)
    {
        outer = networkStateHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
