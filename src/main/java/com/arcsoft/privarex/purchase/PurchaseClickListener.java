/*
 * Starts a purchase from a plan row's button. The checked radio's tag, which getView sets to the
 * monthly or yearly ServicePurInfo, picks the plan.
 */
package com.arcsoft.privarex.purchase;

import android.view.View;
import android.widget.RadioButton;

import com.talmera.aws.R;
import com.arcsoft.esd.ServicePurInfo;

class PurchaseClickListener implements View.OnClickListener {
    final ServicePurchaseAdapter adapter;
    final ServiceOption option;
    final View view;

    PurchaseClickListener(ServicePurchaseAdapter adapter, View view, ServiceOption option) {
        this.adapter = adapter;
        this.view = view;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        ServicePurInfo purInfo = null;
        if (((RadioButton) view.findViewById(R.id.privarex_service_item_rb_month)).isChecked()) {
            purInfo = (ServicePurInfo) view.findViewById(R.id.privarex_service_item_rb_month).getTag();
        } else if (((RadioButton) view.findViewById(R.id.privarex_service_item_rb_year)).isChecked()) {
            purInfo = (ServicePurInfo) view.findViewById(R.id.privarex_service_item_rb_year).getTag();
        }

        // If neither radio is checked, or both are hidden, the tap does nothing.
        if (purInfo != null) {
            adapter.selectedInfo = purInfo;
            adapter.renewing = option.autoRenew;
            // Clearing the order id keeps subscribeViaWeb from reporting an order left over from
            // an earlier attempt; OrderSubmitTask sets a fresh one.
            adapter.orderId = null;
            adapter.startPurchase(purInfo);
        }
    }
}
