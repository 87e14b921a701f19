/*
 * Stores one item's id, name, address, url, time and count as mutable fields, each read and
 * written only through its own getter and setter, with no validation or derived values.
 */
package com.arcsoft.privarex.data;

/**
 * Plain holder for an item. The count starts at 0.
 */
public class ItemInfo
{
	private int id;

	private String name;

	private String address;

	private String url;

	private long time;

	private int count = 0;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * Any int is accepted, including a negative one; nothing clamps it.
	 */
	public void setCount(int count)
	{
		this.count = count;
	}
}
