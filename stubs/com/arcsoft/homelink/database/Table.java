package com.arcsoft.homelink.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.database.Table} (HomeLink SDK): names the
 * SQLite table that an {@link Entry} subclass is stored in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String value();
}
