/*
 * Forwards a click on its view to the owning PlayerBarController's showBiterateMask and holds no
 * state of its own.
 */
package com.arcsoft.privarex;

import android.view.View;

class BitrateMaskClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    BitrateMaskClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showBiterateMask();
    }
}
