/*
 * Gives an activity at most one blocking progress dialog of its own. showProgressCircle opens it,
 * hideProgressCircle closes it, and the field is the only record of it.
 */
package com.arcsoft.privarex.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * An activity that can put a spinning progress circle over itself while it waits for work to
 * finish.
 */
public class BaseActivity extends Activity {
    private ProgressDialog progressCircle;

    /**
     * Shows the circle; it cannot be cancelled by the user, only hideProgressCircle closes it.
     */
    public void showProgressCircle() {
        // The null check keeps a second call from stacking a dialog that hideProgressCircle could
        // no longer reach.
        if (progressCircle == null) {
            progressCircle = ProgressDialog.show(this, null, null, true, false);
        }
    }

    /**
     * Safe to call when no circle is shown.
     */
    public void hideProgressCircle() {
        if (progressCircle != null) {
            progressCircle.dismiss();
            // Cleared so the next showProgressCircle opens a new dialog.
            progressCircle = null;
        }
    }
}
