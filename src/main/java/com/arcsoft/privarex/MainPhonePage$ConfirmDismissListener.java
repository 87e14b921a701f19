/*
 * Closes the clicked dialog and then schedules a camera list refresh; this happens for any button,
 * since which is ignored.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class MainPhonePage$ConfirmDismissListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$ConfirmDismissListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        page.scheduleListRefresh();
    }
}
