/*
 * Mutable holder for one contact row; each field starts as 0 or null and keeps whatever its setter
 * last stored, with no checks or conversion.
 */
package com.arcsoft.privarex.setting;

/**
 * One phone contact row: id, display name, number and sort key.
 */
public class ContactEntry
{

    /**
     * The loader is stored as passed, even if null, and cannot change afterwards because the field
     * is final.
     */
    public ContactEntry(ContactsLoader contactsloader)
    {
        loader = contactsloader;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int i)
    {
        id = i;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String s)
    {
        name = s;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String s)
    {
        number = s;
    }

    public String getSortKey()
    {
        return sortKey;
    }

    public void setSortKey(String s)
    {
        sortKey = s;
    }

    private int id;
    private String name;
    private String number;
    private String sortKey;
    final ContactsLoader loader;
}
