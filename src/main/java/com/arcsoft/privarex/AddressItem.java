/*
 * Holds one selectable address entry: its name, an optional suffix shown after it, a priority, a
 * selected index and a visibility flag. The adapters use that flag to show or hide the row's
 * right-hand view.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;

class AddressItem {
	private String name;
	private String suffix;
	private int priority;
	private int selectedIndex;
	private boolean visible;
	final AddressSelectorActivity activity;

	AddressItem(AddressSelectorActivity activity) {
		this.activity = activity;
		// Defaults: priority 1, no selection (-1), and the right-hand view shown.
		priority = 1;
		selectedIndex = -1;
		visible = true;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getDisplayName() {
		// With name "A" and suffix "B" the result is "A B"; a null or empty suffix returns the
		// name alone.
		if (!TextUtils.isEmpty(suffix)) {
			return String.format("%s %s", name, suffix);
		}
		return name;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
