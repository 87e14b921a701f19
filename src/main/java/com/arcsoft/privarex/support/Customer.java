/*
 * Plain holder for a support customer's name, email and link; SupportManager fills it from a
 * customer response and later sends the link as a case's customer reference.
 */
package com.arcsoft.privarex.support;

public class Customer {
	private String firstName;
	private String lastName;
	private String email;
	private String link;

	public Customer() {

	}

	/**
	 * Leaves link null; findOrCreateCustomer sets it on the Customer it returns.
	 */
	public Customer(String firstName, String lastName, String email) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLastName() {
		return this.lastName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return this.link;
	}
}
