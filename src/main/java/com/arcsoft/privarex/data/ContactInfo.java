/*
 * Parcelable contact record holding a name, phone, email, address, photo URL and an integer type,
 * with plain accessors and four predicates that test the type against 0, 1, 2 and 3. Instances
 * cross Android component boundaries through writeToParcel and the static CREATOR, whose reading
 * side lives in ContactInfo$ParcelCreator.
 */
package com.arcsoft.privarex.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable {

	/**
	 * Starts at -1 and is never written by writeToParcel, so the sender's id does not travel with
	 * a parcelled contact.
	 */
	private int id = -1;

	String name = "";

	String phone = "";

	String email = "";

	String address = "";
	
	String photoUrl = "";

	/**
	 * Defaults to 3, so a contact built with the no-argument constructor answers true to
	 * isTypeThree().
	 */
	int type = 3;

	public ContactInfo() {
	}

	/**
	 * Sets only name, phone and type; email, address and photoUrl keep their empty-string defaults
	 * and id stays -1.
	 */
	public ContactInfo(String name, String phone, int type) {

		this.name = name;
		this.phone = phone;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public boolean isTypeZero() {
		return this.type == 0;
	}
	
	public boolean isTypeOne() {
		return this.type == 1;
	}
	
	public boolean isTypeTwo() {
		return this.type == 2;
	}
	
	public boolean isTypeThree() {
		return this.type == 3;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}


	/**
	 * Android locates the rebuilding logic through this exact static field name; the creator must
	 * read fields in the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<ContactInfo> CREATOR = new ContactInfo$ParcelCreator();

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in ContactInfo$ParcelCreator.readFromParcel: name, phone,
	 * email, address, photoUrl, type. The id is not written.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(address);
		dest.writeString(photoUrl);
		dest.writeInt(type);
	}

}
