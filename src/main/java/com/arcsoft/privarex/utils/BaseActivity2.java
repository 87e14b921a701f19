package com.arcsoft.privarex.utils;

import android.app.Activity;

/**
 * An activity that knows whether it is in the foreground, between onResume and onPause.
 */
public class BaseActivity2 extends Activity {
    private boolean visible;

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisble() {
        return visible;
    }
}
