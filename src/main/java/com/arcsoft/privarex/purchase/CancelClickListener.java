/*
 * Dismisses its dialog when pressed; the adapter uses it as the cancel button of the
 * web-subscription prompt.
 */
package com.arcsoft.privarex.purchase;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ServicePurchaseAdapter adapter;

    CancelClickListener(ServicePurchaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
