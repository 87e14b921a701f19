/*
 * Holds one support topic as parsed by SupportManager: its name, raw _links JSON text,
 * support-center flag and position.
 */
package com.arcsoft.privarex.support;

public class Topic {
	private String name;
	private String links;
	private boolean inSupportCenter = false;
	/**
	 * Package-private and without a getter, so TopicPositionComparator reads it directly.
	 */
	int position;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setLinks(String links) {
		this.links = links;
	}

	public String getLinks() {
		return this.links;
	}

	public void setInSupportCenter(boolean inSupportCenter) {
		this.inSupportCenter = inSupportCenter;
	}

	public boolean isInSupportCenter() {
		return this.inSupportCenter;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
