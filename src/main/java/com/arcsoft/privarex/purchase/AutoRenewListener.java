/*
 * Records the auto-renew checkbox state on its plan option; PurchaseClickListener later copies
 * that flag into the adapter's renewing field.
 */
package com.arcsoft.privarex.purchase;

import android.widget.CompoundButton;

class AutoRenewListener implements CompoundButton.OnCheckedChangeListener {
    final ServicePurchaseAdapter adapter;
    final ServiceOption option;

    AutoRenewListener(ServicePurchaseAdapter adapter, ServiceOption option) {
        this.adapter = adapter;
        this.option = option;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        option.autoRenew = isChecked;
    }
}
