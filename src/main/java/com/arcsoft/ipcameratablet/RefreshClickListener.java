/*
 * View click handler that, for any clicked view, calls one method on the owner page with no
 * arguments and does nothing else.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener
{
    final MainTabletPage owner;
    RefreshClickListener(MainTabletPage mainpage)
    {
        owner = mainpage;
    }

    @Override
    public void onClick(View view)
    {
        owner.openSimplicamStore();
    }
}
