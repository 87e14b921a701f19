/*
 * Named item with an integer bit mask and a public selection flag. Only bit 0 is tested: flags 1
 * or 3 report true, and 2 reports false.
 */
package com.arcsoft.privarex.data;

public class NamedFlags {

	private String name;

	private int flags;

	public boolean selected = false;
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	public boolean isFlagOneSet() {
		return (this.flags&1)==1;
	}
}
