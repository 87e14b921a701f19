/*
 * Describes one level of the address hierarchy: a name, a depth number starting at 1, a link to
 * its parent level, a code string and the grouped items shown at this level. The position-based
 * methods check bounds and return null, or do nothing, instead of throwing.
 */
package com.arcsoft.privarex;

import java.util.ArrayList;

public class AddressLevel {
	private AddressLevel parent;
	private String name;
	private int level = 1;
	private ArrayList<AddressGroup> groups;
	private String code;

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Shallow copy: the new level shares the same parent and the same groups list, so changing
	 * items through either object changes both.
	 */
	public AddressLevel copy() {
		AddressLevel level = new AddressLevel();
		level.parent = parent;
		level.name = name;
		level.level = this.level;
		level.groups = groups;
		level.code = code;
		return level;
	}

	public void setGroups(ArrayList<AddressGroup> groups) {
		this.groups = groups;
	}

	public ArrayList<AddressGroup> getGroups() {
		return groups;
	}

	public void setChildren(int position, ArrayList<AddressItem> children) {
		// A missing group list or an out-of-range or negative position is ignored without any
		// error.
		if (groups != null && position < groups.size() && position >= 0) {
			groups.get(position).setItems(children);
		}
	}

	public ArrayList<AddressItem> getChildren(int position) {
		if (groups != null && position < groups.size() && position >= 0) {
			return groups.get(position).getItems();
		} else {
			return null;
		}
	}

	public void setParent(AddressLevel parent) {
		this.parent = parent;
	}

	public AddressLevel getParent() {
		return parent;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public int getNextLevel() {
		return level + 1;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Returns null when either index is out of range, for example childPosition 3 in a group with
	 * 3 items.
	 */
	public AddressItem getChild(int groupPosition, int childPosition) {
		if (groups != null && groupPosition < groups.size()
				&& groupPosition >= 0) {
			ArrayList<AddressItem> children = groups.get(groupPosition)
					.getItems();
			if (childPosition < children.size() && childPosition >= 0) {
				return children.get(childPosition);
			}
		}
		return null;
	}
}
