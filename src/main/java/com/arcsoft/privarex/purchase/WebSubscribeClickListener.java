/*
 * Acts as the confirm button of the web-subscription prompt: it dismisses the dialog, then passes
 * the chosen plan to subscribeViaWeb, which may report a pending order and opens the purchase
 * page.
 */
package com.arcsoft.privarex.purchase;

import android.content.DialogInterface;

import com.arcsoft.esd.ServicePurInfo;

class WebSubscribeClickListener implements DialogInterface.OnClickListener {
    final ServicePurchaseAdapter adapter;
    final ServicePurInfo info;

    WebSubscribeClickListener(ServicePurchaseAdapter adapter, ServicePurInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        adapter.subscribeViaWeb(info);
    }
}
