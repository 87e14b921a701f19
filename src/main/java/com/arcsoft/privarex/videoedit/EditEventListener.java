/*
 * Callback methods an editor screen implements to learn player status, playback position and text
 * selection changes.
 */
package com.arcsoft.privarex.videoedit;

public interface EditEventListener {
	public void onPlayerStatus(int status);
	public void onPositionUpdate(int current, int total);
	public void onTextSelected(int text);
	public void onTextDeselected(int text);
};
