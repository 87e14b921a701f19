/*
 * Pairs a name with an enabled flag; both are fixed at construction and have no setters.
 */
package com.arcsoft.privarex.data;

public class NamedToggle {

	private String name;

	private boolean enabled;

	public NamedToggle(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
