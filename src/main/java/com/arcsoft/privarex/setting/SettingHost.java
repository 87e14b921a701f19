/*
 * A single-method callback through which a hosted setting page hands back its changed values.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

/**
 * Receives the result of a setting page hosted in the settings screen's fragment container, when
 * the page is done. The bundle carries the values the page changed.
 */
public interface SettingHost {
    void onResult(Bundle bundle);
}
