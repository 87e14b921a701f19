/*
 * Handles taps on a plan row's summary area by toggling that option's expanded flag, folding every
 * other option, redrawing the list and scrolling to the row.
 */
package com.arcsoft.privarex.purchase;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final ServicePurchaseAdapter adapter;
    final ServiceOption option;
    final int position;

    ExpandClickListener(ServicePurchaseAdapter adapter, ServiceOption option, int position) {
        this.adapter = adapter;
        this.option = option;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (option != null) {
            // toggle expanded state
            option.expanded = !option.expanded;

            // fold other items
            if (option.expanded) {
                // The sweep runs only on expanding, since the others were already folded when this
                // one opened; this keeps at most one option expanded.
                for (ServiceOption sibling : adapter.options) {
                    if (option != sibling) {
                        sibling.expanded = false;
                    }
                }
            }

            // getView reads the expanded flags, so the redraw swaps the arrows and shows or hides
            // the detail sections.
            adapter.notifyDataSetChanged();

            // make it visible
            adapter.activity.lvAvailablePlan.smoothScrollToPosition(position);
        }
    }
}
