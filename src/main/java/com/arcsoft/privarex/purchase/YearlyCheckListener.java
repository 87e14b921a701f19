/*
 * Reacts to the yearly price radio being checked by marking the option as yearly, redrawing so the
 * monthly radio and coupon text follow, and scrolling to the row.
 */
package com.arcsoft.privarex.purchase;

import android.widget.CompoundButton;

class YearlyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ServicePurchaseAdapter adapter;
    final ServiceOption option;
    final int position;

    YearlyCheckListener(ServicePurchaseAdapter adapter, ServiceOption option, int position) {
        this.adapter = adapter;
        this.option = option;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored; MonthlyCheckListener handles the opposite choice.
        if (isChecked) {
            option.yearlySelected = true;
            adapter.notifyDataSetChanged();
            adapter.activity.lvAvailablePlan.smoothScrollToPosition(position);
        }
    }
}
