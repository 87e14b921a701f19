/*
 * View click handler that dismisses the owner page's alertDialog2; the clicked view is not used.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener
{
    final MainTabletPage owner;
    DismissClickListener(MainTabletPage mainpage)
    {
        owner = mainpage;
    }

    @Override
    public void onClick(View view)
    {
        owner.alertDialog2.dismiss();
    }
}
