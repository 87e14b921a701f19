/*
 * Reacts to the monthly price radio being checked by marking the option as monthly, redrawing so
 * the yearly radio and coupon text follow, and scrolling to the row.
 */
package com.arcsoft.privarex.purchase;

import android.widget.CompoundButton;

class MonthlyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ServicePurchaseAdapter adapter;
    final ServiceOption option;
    final int position;

    MonthlyCheckListener(ServicePurchaseAdapter adapter, ServiceOption option, int position) {
        this.adapter = adapter;
        this.option = option;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored; YearlyCheckListener handles the opposite choice.
        if (isChecked) {
            option.yearlySelected = false;
            adapter.notifyDataSetChanged();
            adapter.activity.lvAvailablePlan.smoothScrollToPosition(position);
        }
    }
}
