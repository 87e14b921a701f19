/*
 * OK button of the dialog from showVipNoProblem. That dialog is not cancelable, so this is how it
 * closes, and the icon then ends on the VIP logo just as the VIP area's OK leaves it.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

import com.talmera.aws.R;
import com.arcsoft.privarex.widget.FlipImageView;

/**
 * Dismissing this dialog also flips the app icon to the VIP logo.
 */
class MainPhonePage$VipNoProblemOkButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$VipNoProblemOkButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        ((FlipImageView) this.page.activity.findViewById(R.id.app_icon)).flipToImage(R.drawable.logo_privarex_vip);
    }
}
