/*
 * Runs when the confirm-email fragment reports back: it detaches the fragment held in the
 * activity's keyHandler and clears that field, ignoring the bundle contents.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Bundle;

class ConfirmEmailCloseListener implements FragmentCallback {
    final SignupResultHandler outer;

    ConfirmEmailCloseListener(SignupResultHandler signupResultHandler) {
        outer = signupResultHandler;
    }

    @Override
    public void onBundle(Bundle bundle) {
        if (outer.activity.keyHandler != null) {
            outer.activity.keyHandler.detachSelf();
            outer.activity.keyHandler = null;
        }
    }
}
