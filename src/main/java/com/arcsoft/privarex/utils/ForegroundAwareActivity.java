package com.arcsoft.privarex.utils;

import android.app.Activity;

/**
 * An activity that knows whether it is in the foreground, between onResume and onPause, and
 * whether it has been destroyed.
 */
public class ForegroundAwareActivity extends Activity {
    private boolean visible;
    private boolean closed;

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

    @Override
    protected void onDestroy() {
        closed = true;
        super.onDestroy();
    }

    /**
     * Whether the activity has been destroyed, so late callbacks leave its views alone.
     */
    public boolean isClosed() {
        return closed;
    }
}
