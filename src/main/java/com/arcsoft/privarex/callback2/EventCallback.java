/*
 * Single-method callback that hands its listener the ViewPanel on which an event fired.
 */
package com.arcsoft.privarex.callback2;

import com.arcsoft.ui.panel.ViewPanel;

public interface EventCallback {
	public void onEvent(ViewPanel sourceView);
}
