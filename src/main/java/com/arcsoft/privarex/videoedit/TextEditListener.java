/*
 * Callbacks TextEditView raises for size, color and time-range choices.
 */
package com.arcsoft.privarex.videoedit;

public interface TextEditListener {
	public void onSizeChanged(int sizeType);
	public void onColorChanged(int color);
	public void onTimeRangeSelected(int type);
}
