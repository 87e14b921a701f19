/*
 * One-method Bundle callback, held by LoginBaseFragment as listener.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Bundle;

public interface FragmentCallback {
    void onBundle(Bundle bundle);
}
