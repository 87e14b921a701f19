/*
 * Callbacks that MoreMenuPopup makes after dismissing its dialog, one for each menu row and one
 * for the hdsd switch.
 */
package com.arcsoft.privarex;

public interface MoreMenuListener {

	public abstract void onSettingsClicked();

	public abstract void onHdsdChanged(boolean checked);

	public abstract void onRecordedVideosClicked();

	public abstract void onDetailClicked();

	public abstract void onAddNewDeviceClicked();

}
