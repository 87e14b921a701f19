/*
 * A click handler that holds the CheckCodePanel it belongs to and, on every click, hands straight
 * to that panel's hide, with no other state or checks.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

/**
 * Cancel in the check-code panel: hides the panel.
 */
class CancelClickListener implements View.OnClickListener {
    final CheckCodePanel outer;

    CancelClickListener(CheckCodePanel checkCodePanel) {
        outer = checkCodePanel;
    }

    @Override
    public void onClick(View v) {
        outer.hide();
    }
}
