/*
 * Closes upgradeFailedDialog and makes no other change; the field must hold a dialog when the
 * button is clicked.
 */
package com.arcsoft.privarex;

import android.view.View;

class MainPhonePage$UpgradeDialogDismissListener implements View.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$UpgradeDialogDismissListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.upgradeFailedDialog.dismiss();
    }
}
