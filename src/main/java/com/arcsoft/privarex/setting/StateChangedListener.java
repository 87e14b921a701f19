/*
 * Callback that receives a single boolean toggle state.
 */
package com.arcsoft.privarex.setting;

interface StateChangedListener {
	void onToggled(boolean flag);
}
