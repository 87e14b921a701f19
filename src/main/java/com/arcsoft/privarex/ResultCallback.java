/*
 * Single-method callback that hands a ViewPanel to its implementer's onResult.
 */
package com.arcsoft.privarex;

import com.arcsoft.ui.panel.ViewPanel;

public interface ResultCallback {
   void onResult(ViewPanel v);
}
