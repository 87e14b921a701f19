/*
 * Holds one named section of address items, plus an expanded flag that GroupListAdapter reads to
 * decide whether the section header shows its name.
 */
package com.arcsoft.privarex;

import java.util.ArrayList;

class AddressGroup {
	private String name;
	private boolean expanded;
	private ArrayList<AddressItem> items;
	final AddressSelectorActivity activity;

	AddressGroup(AddressSelectorActivity activity) {
		this.activity = activity;
		expanded = false;
		// Starts with an empty list; setItems replaces it with the caller's list by reference.
		items = new ArrayList<AddressItem>();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setItems(ArrayList<AddressItem> items) {
		this.items = items;
	}

	public ArrayList<AddressItem> getItems() {
		return items;
	}
}
