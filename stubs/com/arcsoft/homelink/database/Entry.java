package com.arcsoft.homelink.database;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.database.Entry} (HomeLink SDK): a row of a
 * table described by an {@link EntrySchema}. The row id is kept in the {@code _id} column.
 */
public abstract class Entry {
    @Column("_id")
    public long id = 0;
}
