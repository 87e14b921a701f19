/*
 * Tapping the panel background hides the soft keyboard for whichever view in the activity has
 * focus, without changing any panel state.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;

class HideKeyboardClickListener implements View.OnClickListener {
    final CheckCodePanel outer;

    HideKeyboardClickListener(CheckCodePanel checkCodePanel) {
        outer = checkCodePanel;
    }

    @Override
    public void onClick(View v) {
        DeviceUtils.hideKeyboard(outer.context, outer.activity.getCurrentFocus());
    }
}
