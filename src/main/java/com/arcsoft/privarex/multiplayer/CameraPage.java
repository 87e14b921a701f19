/*
 * Holds the ordered camera items of one pager page. The index-based methods act directly on the
 * backing list, so out-of-range positions throw, and setItems keeps the caller's list itself as
 * that backing list.
 */
package com.arcsoft.privarex.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraPage {
	
	private List<CameraItem> items;
	
	public CameraPage() {
		items = new ArrayList<CameraItem>();
	}
	
	public List<CameraItem> getItems() {
		return items;
	}

	public void setItems(List<CameraItem> items) {
		this.items = items;
	}
	
	public void addItem(CameraItem item) {
		items.add(item);
	}
	
	public void addItemAt(int position, CameraItem item) {
		items.add(position, item);
	}
	
	public int getCount() {
		return items.size();
	}
	
	public void swapItems(int fromIndex, int toIndex) {
		Collections.swap(items, fromIndex, toIndex);
	}
	
	public CameraItem removeItem(int position) {
		return items.remove(position);
	}

}
