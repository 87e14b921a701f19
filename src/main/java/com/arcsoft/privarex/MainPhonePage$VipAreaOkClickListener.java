/*
 * Wired by onVipPromptConfirmed to the VIP area's OK button, with the area itself captured. One
 * tap hides the area and switches the activity's app icon to the VIP logo through flipToImage.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.widget.FlipImageView;

/**
 * Hides the view captured at creation, then flips the app icon to the VIP logo.
 */
class MainPhonePage$VipAreaOkClickListener implements View.OnClickListener {
    final MainPhonePage page;
    /**
     * The area view that onVipPromptConfirmed made visible.
     */
    final View hiddenView;

    MainPhonePage$VipAreaOkClickListener(MainPhonePage mainPhonePage, View view) {
        this.page = mainPhonePage;
        this.hiddenView = view;
    }

    @Override
    public void onClick(View v) {
        // Value 8 is View.GONE, so the view also stops taking layout space.
        this.hiddenView.setVisibility(View.GONE);
        ((FlipImageView) this.page.activity.findViewById(R.id.app_icon)).flipToImage(R.drawable.logo_privarex_vip);
    }
}
