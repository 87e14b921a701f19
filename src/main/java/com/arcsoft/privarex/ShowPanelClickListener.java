/*
 * Click listener whose every tap calls the controller's showPtzPanel; it keeps no state beyond the
 * controller reference.
 */
package com.arcsoft.privarex;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    ShowPanelClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        // Delegates showing the panel to the owner.
        owner.showPtzPanel();
    }
}
