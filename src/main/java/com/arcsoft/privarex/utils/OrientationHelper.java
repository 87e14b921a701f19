package com.arcsoft.privarex.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns an activity between portrait and landscape ("island"): on request through setIsland, and,
 * while enabled, when the phone is held upright or turned on its side.
 */
public class OrientationHelper extends OrientationEventListener {
    private final Activity activity;
    private boolean island;

    public OrientationHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public boolean isIsland() {
        return island;
    }

    public void setIsland(boolean island) {
        this.island = island;
        activity.setRequestedOrientation(island ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Near upright (within 30 degrees) gives portrait, near either side (60 to 120 or 240 to 300
     * degrees) landscape; angles between keep the current orientation.
     */
    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        boolean upright = degrees <= 30 || degrees >= 330;
        boolean sideways = (degrees >= 60 && degrees <= 120) || (degrees >= 240 && degrees <= 300);
        if (upright && island) {
            setIsland(false);
        } else if (sideways && !island) {
            setIsland(true);
        }
    }
}
