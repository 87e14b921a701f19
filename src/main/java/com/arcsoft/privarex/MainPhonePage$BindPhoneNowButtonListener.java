/*
 * Positive choice of the bind-phone dialog: it dismisses the dialog, nulls the page's
 * bindPhoneDialog field and then starts BindPhoneActivity from the page's activity. The field is
 * cleared before the new screen starts, the same as in the later button.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.privarex.setting.BindPhoneActivity;

/**
 * Clears the bind-phone dialog reference before opening the bind-phone screen, so it is not shown
 * again.
 */
class MainPhonePage$BindPhoneNowButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$BindPhoneNowButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.page.bindPhoneDialog = null;
        this.page.activity.startActivity(new Intent(this.page.activity, BindPhoneActivity.class));
    }
}
